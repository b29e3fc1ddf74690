/*
 * Retrofit service that sends six query parameters, among them partner id, device token and user
 * id, in a GET to the root path and returns the response as a String.
 */
package com.renbevia.velderioModule.interfaces;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface INotificationGetter {

    @GET("/")
    Call<String> getNotificationJson(@Query("partner_id") String partner_id, @Query("source") String source,
                             @Query("device_token") String device_token,  @Query("user_id") String user_id,
                                     @Query("token") String token, @Query("app_type") String app_type);
}
