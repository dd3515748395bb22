/*
 * Gson fills categories from the JSON array under that key. getCategories returns null when the
 * key is absent, so callers must check before iterating.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope for the ringtone category list.
 */
public class CategoryResponse {

    @Expose
    @SerializedName("categories")
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }
}
