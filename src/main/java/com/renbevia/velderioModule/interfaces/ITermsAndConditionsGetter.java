/*
 * Retrofit service for terms and conditions: a GET that returns a CMS item, sent to /getjson
 * rather than the /json path the other CMS getters use.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.CMSItem;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ITermsAndConditionsGetter {

    @GET("/getjson")
    Call<CMSItem> getTermsJson(@Query("base_host") String base_host, @Query("ssl") String ssl,
                               @Query("lang") String lang, @Query("json") String json,
                               @Query("slug") String slug);
}
