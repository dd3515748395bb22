/*
 * Gson-mapped holder for one photo URL string read from the "url" key.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps.paged;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoUrl {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
