/*
 * Retrofit service whose single call GETs /json with host, ssl, language, json and slug query
 * values and returns a CMS item.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.CMSItem;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ICopyRightGetter {
    @GET("/json")
    Call<CMSItem> getJson(@Query("base_host") String base_host, @Query("ssl") String ssl, @Query("lang") String lang,
                          @Query("json") String json, @Query("slug") String slug);
}
