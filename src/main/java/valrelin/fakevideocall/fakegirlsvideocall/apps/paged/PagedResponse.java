/*
 * Gson-mapped page of PhotoUrl entries with a status, the current page number and the total page
 * count. data starts empty, so getData is non-null when the key is missing, while curPage and
 * pages stay null then.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps.paged;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PagedResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("data")
    private List<PhotoUrl> data = new ArrayList<>();
    @Expose
    @SerializedName("cur_page")
    private Integer curPage;
    @Expose
    @SerializedName("pages")
    private Integer pages;

    public Integer getStatus() {
        return status;
    }

    public List<PhotoUrl> getData() {
        return data;
    }

    public Integer getCurPage() {
        return curPage;
    }

    public Integer getPages() {
        return pages;
    }
}
