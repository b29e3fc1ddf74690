package com.renbevia.velderioModule.interfaces;

import java.util.Map;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface IProfieReletedCallGetter {
    @Headers({"Content-Type: application/json"})
    @POST("/{path}")
    Call<JSONObject> registerUser(@Body Map<String, String> data);
}
