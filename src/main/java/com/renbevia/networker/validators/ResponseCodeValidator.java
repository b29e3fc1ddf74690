/*
 * Looks up readable messages for service response codes in string-array resources and pulls error
 * details out of JSON responses. getInstance keeps one shared instance and, on every call, reloads
 * all static lookup arrays from the given context, so lookups work only after it has run. Each
 * lookup finds a code's position in an index list and reads the message at the same position of a
 * parallel array. When there is no usable entry, it falls back to the first basalt exception text
 * plus the code. validateBasaltResponseCode also stores the last nonzero result code, which
 * getErrorCode reads back.
 */
package com.renbevia.networker.validators;

import android.content.Context;

import com.renbevia.networker.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCodeValidator {

    private static ResponseCodeValidator validator;

    /**
     * Index lists are searched with indexOf, and the position found is read from the matching
     * array (swarmCodes with swarmCodeInfo, swarmExceptionIndexes with swarmExceptions), so each
     * pair must share order and length.
     */
    private static List<String> swarmCodes;

    private static List<String> basaltExceptionIndexes;

    private static List<String> swarmExceptionIndexes;

    private static String[] swarmCodeInfo;

    private static String[] swarmExceptions;

    private static String[] basaltExceptions;

    /**
     * Instance field on the shared singleton, set only by validateBasaltResponseCode when it finds
     * a nonzero result and never cleared, so after a successful response it still holds the
     * previous code.
     */
    private String errorCode = "";

    /**
     * First entry of basalt_exceptions, used as the prefix of the fallback text that both lookup
     * methods return.
     */
    private static String serviceUnreachable;

    private ResponseCodeValidator() {
    }

    private void init(Context context) {
        swarmCodes = Arrays.asList(context.getResources().getStringArray(R.array.swarm_codes));
        swarmExceptionIndexes = Arrays.asList(context.getResources().getStringArray(R.array.swarm_exception_indexes));
        basaltExceptionIndexes = Arrays.asList(context.getResources().getStringArray(R.array.basalt_exception_indexes));
        swarmCodeInfo = context.getResources().getStringArray(R.array.swarm_code_info);
        swarmExceptions = context.getResources().getStringArray(R.array.swarm_exceptions);
        basaltExceptions = context.getResources().getStringArray(R.array.basalt_exceptions);
        serviceUnreachable = context.getResources().getStringArray(R.array.basalt_exceptions)[0];
    }

    /**
     * Creates the instance once but calls init on every call, so the resources of the latest
     * context replace the static arrays each time.
     */
    public static ResponseCodeValidator getInstance(Context context) {
        if (validator == null) {
            validator = new ResponseCodeValidator();
        }

        validator.init(context);
        return validator;
    }

    /**
     * Example: if code "42" sits at position 3 of swarm_codes, entry 3 of swarm_code_info is
     * returned; an unknown code or a placeholder entry gives serviceUnreachable followed by ":
     * code 42".
     */
    public String getSwarmCodeinfo(String code) {
        int index = swarmCodes.indexOf(code);
        System.out.println(":index: " + index);
        if (index >= 0) {
            String index_val = swarmCodeInfo[index];
            System.out.println(":index_value: " + index_val);
            // " " and "-" are placeholders for codes without a description
            if (!index_val.equals(" ") && !index_val.equals("-")) {

                return index_val;

            }

        }

        return serviceUnreachable + ": code " + code;
    }


    /**
     * Same lookup and fallback as getSwarmCodeinfo, but against swarm_exception_indexes and
     * swarm_exceptions.
     */
    public String getExceptionInfo(String code) {
        int index = swarmExceptionIndexes.indexOf(code);
        System.out.println(":index: " + index);
        if (index >= 0) {
            String index_val = swarmExceptions[index];
            System.out.println(":index_value: " + index_val);
            // " " and "-" are placeholders for exceptions without a description
            if (!index_val.equals(" ") && !index_val.equals("-")) {

                return index_val;

            }

        }

        return serviceUnreachable + ": code " + code;
    }

    /**
     * Returns the "message" field, or the literal four-letter string "null" when the key is
     * absent; malformed JSON throws JSONException to the caller.
     */
    public String validateGameResponseCode(String response) throws JSONException {

        JSONObject responseJsonObject = new JSONObject(response);
        return responseJsonObject.optString("message", "null");

    }

    /**
     * Returns null when "msg" is missing and an empty string when it is empty; a known code
     * becomes its swarm exception text, and any other value passes through unchanged. Placeholder
     * entries are returned as they stand, unlike in getExceptionInfo.
     */
    public String validateSwarmResponseCode(JSONObject response) {

        String msgCode = response.optString("msg", null);

        String msgResponse = msgCode;
        if (msgCode != null) {

            if (!msgCode.isEmpty()) {


                int index = swarmExceptionIndexes.indexOf(msgCode);

                if (index >= 0) {

                    msgResponse = swarmExceptions[index];

                } else {
                    msgResponse = msgCode;

                }

            }
        }


        return msgResponse;
    }

    /**
     * Returns null for null, empty, "null" or malformed input, and for a missing, non-integer or
     * zero result. Example: {"result": -12, "result_text": "Bad"} sets errorCode to "12" and
     * returns "Bad"; without result_text the string "null" is returned.
     */
    public String validateBasaltResponseCode(String response) {

        String resultText = null;
        if (response != null) {
            try {
                if (!response.isEmpty()) {
                    if (!response.equalsIgnoreCase("null")) {
                        JSONObject responseJsonObject = new JSONObject(response);
                        Object resultCode = responseJsonObject.opt("result");
                        if (resultCode != null)
                            if (!resultCode.toString().isEmpty()) {
                                if (isValidInteger(resultCode.toString())) {
                                    // Both "0" and "-0" pass isValidInteger and mean success, so
                                    // neither is recorded as an error.
                                    if (!resultCode.toString().equals("0")&&!resultCode.toString().equals("-0")) {

                                        String error = resultCode.toString();
                                        if (error.startsWith("-")) {
                                            error = error.substring(1);
                                        }

                                        resultText = new JSONObject(response).optString("result_text", "null");
                                        errorCode = error;

                                    }
                                }
                            }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Accepts only what Integer.parseInt accepts, so "1.5" or a value beyond the int range such as
     * "3000000000" is not taken as an error code.
     */
    private boolean isValidInteger(String val) {
        try {
            int x = Integer.parseInt(val);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
