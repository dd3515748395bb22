package valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one ringtone category; only its name is shown.
 */
public class Category {

    @Expose
    @SerializedName("cat_name")
    private String catName;

    /**
     * Null when the JSON has no cat_name key.
     */
    public String getCatName() {
        return catName;
    }
}
