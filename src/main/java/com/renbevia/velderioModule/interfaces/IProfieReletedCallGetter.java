/*
 * Retrofit service that POSTs a string map as the body to a caller-given path and yields a
 * JSONObject.
 */
package com.renbevia.velderioModule.interfaces;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface IProfieReletedCallGetter {
    /**
     * The header forces a JSON content type on the body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/{path}")
    Call<JSONObject> registerUser(@Path("path") String path, @Body Map<String, String> data);
}
