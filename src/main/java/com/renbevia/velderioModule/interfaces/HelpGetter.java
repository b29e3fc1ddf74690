/*
 * Retrofit service for a CMS item fetched by GET from /json at the host root.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.CMSItem;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface HelpGetter {

    /**
     * Each argument is sent as the query parameter named in its annotation.
     */
    @GET("/json")
    Call<CMSItem> getInfoJson(@Query("base_host") String base_host, @Query("ssl") String ssl,
                              @Query("lang") String lang, @Query("json") String json,
                              @Query("slug") String slug);
}
