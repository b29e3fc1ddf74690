/*
 * Checks how ResponseCodeValidator maps server codes and exception names to texts, under
 * Robolectric, which supplies the application context the validator is built from. Each test pins
 * one path: code lookup, exception lookup, whole-reply validation, and the result replies with the
 * error code they leave behind.
 */
package com.renbevia.networker.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseCodeValidatorTest {

    private ResponseCodeValidator validator;

    @Before
    public void setUp() {
        validator = ResponseCodeValidator.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void swarmCodesMapToTheirTextOrTheFallback() {
        assertEquals("Invalid credentials", validator.getSwarmCodeinfo("12"));
        // Unknown codes fall back to a text carrying the code, whatever its length.
        assertEquals("Service unreachable: code 99", validator.getSwarmCodeinfo("99"));
        assertEquals("Service unreachable: code 777", validator.getSwarmCodeinfo("777"));
    }

    @Test
    public void exceptionsMapToTheirTextOrTheFallback() throws Exception {
        assertEquals("Not enough money on the balance", validator.getExceptionInfo("InsufficientBalance"));
        assertEquals("Service unreachable: code Strange", validator.getExceptionInfo("Strange"));
        // When msg is present its exception text wins over the code's: code 12 alone reads Invalid
        // credentials, but with msg InvalidCredentials it reads Wrong login or password.
        assertEquals("Wrong login or password",
                validator.validateSwarmResponseCode(new JSONObject("{\"code\":12,\"msg\":\"InvalidCredentials\"}")));
        // An unknown msg comes back as it is, unlike getExceptionInfo's fallback; code 0 without
        // msg gives null.
        assertEquals("Strange", validator.validateSwarmResponseCode(new JSONObject("{\"msg\":\"Strange\"}")));
        assertNull(validator.validateSwarmResponseCode(new JSONObject("{\"code\":0}")));
    }

    @Test
    public void theUnknownMsgHasAText() throws Exception {
        assertEquals("The request is not known to the server",
                validator.validateSwarmResponseCode(new JSONObject("{\"code\":2,\"msg\":\"Unknown\"}")));
    }

    @Test
    public void basaltResultsGiveTheirTextAndCode() {
        assertNull(validator.validateBasaltResponseCode("{\"result\":0}"));
        assertNull(validator.validateBasaltResponseCode("null"));
        assertNull(validator.validateBasaltResponseCode("not json"));
        assertEquals("Amount out of limits",
                validator.validateBasaltResponseCode("{\"result\":-2003,\"result_text\":\"Amount out of limits\"}"));
        // The kept error code is the result without its minus sign.
        assertEquals("2003", validator.getErrorCode());
    }
}
