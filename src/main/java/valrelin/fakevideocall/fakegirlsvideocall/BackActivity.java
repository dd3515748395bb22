/*
 * Shows a full-screen layout holding an ExpandableGridView set to expanded mode, and closes itself
 * when back is pressed.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import valrelin.fakevideocall.fakegirlsvideocall.config.AppConfig;

public class BackActivity extends AppCompatActivity {
    private AppConfig appConfig;
    private TextView moreAppsText;
    private boolean initialized = false;
    ExpandableGridView appGrid;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        // Passing FLAG_FULLSCREEN as both the flags and the mask turns on full-screen mode for
        // this window only, which hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appConfig = AppConfig.getInstance(this);
        moreAppsText = (TextView) findViewById(R.id.mor_app);

        appGrid = (ExpandableGridView) findViewById(R.id.gvAppList);
        appGrid.setExpanded(true);

    }

}
