/*
 * Retrofit service that GETs /json and returns a CMS item, taking the same query values as the
 * help request plus two more.
 */
package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.CMSItem;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface IAccountRulesGetter {

    /**
     * children and exclude go out as query parameters alongside slug.
     */
    @GET("/json")
    Call<CMSItem> getRulesJson(@Query("base_host") String base_host, @Query("ssl") String ssl,
                               @Query("lang") String lang, @Query("json") String json,
                               @Query("slug") String slug, @Query("children") String children,
                               @Query("exclude") String exclude);
}
