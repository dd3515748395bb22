/*
 * A single Retrofit GET for a paged GIF list. The string page and per_page arguments become query
 * values, and the body is converted into PagedResponse.
 */
package valrelin.fakevideocall.fakegirlsvideocall.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import valrelin.fakevideocall.fakegirlsvideocall.apps.paged.PagedResponse;

public interface ApiInterface {

    @GET("api/gifs")
    Call<PagedResponse> getGifs(@Query("key") String key, @Query("per_page") String perPage, @Query("page") String page, @Query("size") int size);
}
