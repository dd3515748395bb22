/*
 * Retrofit declarations for apps, a page of videos, a page of songs and the ringtone categories.
 * Each is a GET whose annotated parameters become URL query values, with the path resolved against
 * the Retrofit base URL. Its JSON body is converted to the declared response type. Each method
 * returns a Call that does nothing until it is executed or enqueued.
 */
package valrelin.fakevideocall.fakegirlsvideocall.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Playlist;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model.CategoryResponse;
import valrelin.fakevideocall.fakegirlsvideocall.apps.AppResponse;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoPage;

public interface ApiService {

    @GET("api/apps")
    Call<AppResponse> getApps(@Query("key") String key);

    @GET("api/videos")
    Call<VideoPage> getVideos(@Query("key") String key, @Query("sort") String sort, @Query("limit") int limit, @Query("page") int page);

    @GET("api/songs")
    Call<Playlist> getGifs(@Query("key") String key, @Query("from") String from, @Query("page") String page, @Query("size") int size);

    @GET("api/categories")
    Call<CategoryResponse> getRingtoneCategories(@Query("key") String key);
}
