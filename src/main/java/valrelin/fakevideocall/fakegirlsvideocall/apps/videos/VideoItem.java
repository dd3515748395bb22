/*
 * Gson-mapped video entry with title, thumbnail and URL strings. A getter returns null for any key
 * missing from the JSON.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoItem {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("thumb")
    private String thumb;
    @Expose
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }
}
