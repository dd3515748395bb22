/*
 * Gson-mapped page of VideoItem entries with status, page count and current page. Unlike
 * PagedResponse, cur_page is read as a String, and data defaults to null, so getData returns null
 * when that key is absent.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPage {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("pages")
    private Integer pages;
    @Expose
    @SerializedName("cur_page")
    private String curPage;
    @Expose
    @SerializedName("data")
    private List<VideoItem> data = null;

    public Integer getStatus() {
        return status;
    }

    public Integer getPages() {
        return pages;
    }

    public String getCurPage() {
        return curPage;
    }

    public List<VideoItem> getData() {
        return data;
    }
}
