/*
 * Hosts the GIF screen: onCreate reads the isDiaplay flag, installs the toolbar as the action bar,
 * then puts a GifHomeFragment into container_body titled "Gif Status". The options menu opens a
 * developer page, this package's store page or an email composer, and hides its third item. Back
 * closes the activity outright.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Gif;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.GifHomeFragment;
import valrelin.fakevideocall.fakegirlsvideocall.R;

public class GIF_MainActivity extends BaseActivity {
    Handler handler;

    Runnable pendingRunnable;
    GifHomeFragment categoryFragment;
    boolean isDisplay = false;
    private Toolbar toolbar;

    public void showCategoryFragment() {
        // Each call builds a new fragment, replaces whatever container_body holds and records the
        // swap on the back stack as "GIFCategoryFragment".
        categoryFragment = new GifHomeFragment();
        if (categoryFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_body, categoryFragment);
            ft.addToBackStack("GIFCategoryFragment");
            ft.commit();
        }

        // Needs the action bar installed in onCreate, so this must run after setSupportActionBar.
        getSupportActionBar().setTitle("Gif Status");
    }


    @Override
    public void onBackPressed() {
        // Finishes instead of popping the back stack, so Back leaves the screen despite the entry
        // added in showCategoryFragment.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpgif_gif_activity_main);

        if (getIntent() != null) {
            isDisplay = getIntent().getBooleanExtra("isDiaplay", false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so these lines and
        // showCategoryFragment keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showCategoryFragment();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dpgif_menu_main, menu);
        // Chosen by position, not id: reordering dpgif_menu_main changes which item is hidden.
        MenuItem downloadItem = menu.getItem(2);
        downloadItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_moreapp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.developerUrl));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (itemId == R.id.action_rateapp) {
            // Appends the package name as the id parameter, so package a.b yields id=a.b.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.action_suggestion) {
            // Address and subject are percent-encoded so spaces and symbols survive in the mailto
            // URI.
            String uriText = "mailto:" + Uri.encode(AppConfig.feedbackEmail) + "?subject=" + Uri.encode("Suggestion for app") + "&body=" + Uri.encode("");
            Uri uri = Uri.parse(uriText);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(uri);
            startActivity(Intent.createChooser(intent, "Send mail..."));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Removes a still-queued pendingRunnable so it cannot run while paused; applies only when
        // both fields are set.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
