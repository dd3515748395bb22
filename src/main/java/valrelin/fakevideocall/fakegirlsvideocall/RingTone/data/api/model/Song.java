package valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one song: title, image url and ringtone url. Serializable so a list of them can
 * travel in an intent.
 */
public class Song implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("ringtone_url")
    private String ringtoneUrl;

    /**
     * Each getter returns null when its key is missing from the JSON.
     */
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }
}
