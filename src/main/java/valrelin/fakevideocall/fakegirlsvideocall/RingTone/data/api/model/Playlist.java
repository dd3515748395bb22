package valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope for one page of songs; songs stays null when the server leaves the key out.
 */
public class Playlist {

    @Expose
    @SerializedName("songs")
    private List<Song> songs = null;

    /**
     * Null rather than empty when the response has no songs key.
     */
    public List<Song> getSongs() {
        return songs;
    }
}
