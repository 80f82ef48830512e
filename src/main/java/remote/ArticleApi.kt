/*
 * Retrofit interface whose suspending GET calls take a full URL at call time, append an
 * accessToken query parameter and return the raw Response.
 */
package remote

import apimodel.ArticleData
import apimodel.DirectLink
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ArticleApi {

    @GET
    suspend fun fetchDirectLink(@Url url: String, @Query("accessToken") accessToken: String):
            Response<DirectLink>

    @GET
    suspend fun fetchArticle(@Url url: String, @Query("accessToken") accessToken: String):
            Response<ArticleData>
}
