/*
 * Retrofit service that GETs an AppConfig from a caller-chosen path under the base URL.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.AppConfig;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

public interface IConfigGetter {

    @GET("/{path}")
    Call<AppConfig> getConfigJson(@Path("path") String path);
}
