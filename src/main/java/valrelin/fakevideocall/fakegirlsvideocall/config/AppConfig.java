/*
 * Keeps one shared AppConfig object. Every getInstance call stores the given Context and reloads
 * appName from R.string.app_name, so appName reflects the context of the latest call.
 */
package valrelin.fakevideocall.fakegirlsvideocall.config;

import android.content.Context;

import valrelin.fakevideocall.fakegirlsvideocall.R;

public class AppConfig {

    private static AppConfig instance;
    private static Context context;
    public static String appName ;

    public static AppConfig getInstance(Context context) {
        AppConfig.context=context;
        appName = context.getString(R.string.app_name);

        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }


}
