/*
 * Gson-mapped wrapper of a status code and a list of AppInfo entries. data starts as an empty
 * list, so getData stays non-null when the JSON has no data key.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("data")
    private List<AppInfo> data = new ArrayList<>();

    public List<AppInfo> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
