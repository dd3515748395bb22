/*
 * Gson-mapped record for one app entry. It holds description, name, icon and app-link strings read
 * from the JSON keys named in SerializedName, and exposes them only through getters.
 */
package valrelin.fakevideocall.fakegirlsvideocall.apps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("applink")
    private String applink;

    public String getDescription() {
        return description;
    }


    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getApplink() {
        return applink;
    }
}
