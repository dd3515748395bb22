/*
 * Hosts a navigation drawer and a GifHomeFragment in container_body under a toolbar. The toolbar's
 * options menu opens the developer page, the app's store page or a feedback email. The activity
 * also answers the storage permission request with code 1, and it finishes on back instead of
 * popping fragments.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import valrelin.fakevideocall.fakegirlsvideocall.Gif.BaseActivity;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.DPFragmentDrawer;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.GifHomeFragment;

public class Ringtone_MainActivity extends BaseActivity implements DPFragmentDrawer.DrawerSelectionListener {


    public Toolbar toolbar;
    public EditText searchText;
    public ImageView backImage;
    public RelativeLayout searchLayout;
    boolean isDisplay=false;

    @Override
    public void onSelected(View view, int position) {
        // Hides the fourth toolbar menu item on every drawer selection, so the menu must already
        // be inflated with at least four items.
        toolbar.getMenu().getItem(3).setVisible(false);


    }

    Menu menu;
    GifHomeFragment homeFragment;


    /**
     * Adds the home fragment to container_body, unless one was restored, and records it on the
     * back stack under "Ringtone_HomeFragment". It also closes the search bar if it is open.
     */
    public void setupHomeFragment() {
        homeFragment = (GifHomeFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
        // A recreated activity gets its home fragment back from the saved state, so one is added
        // only when none is there.
        if (homeFragment == null) {
            homeFragment = new GifHomeFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.container_body,
                    homeFragment);
            fragmentTransaction.addToBackStack("Ringtone_HomeFragment");
            fragmentTransaction.commit();

        }
        getSupportActionBar().setTitle("Ringtone & Wallpaper");
        if (searchLayout.getVisibility() == View.VISIBLE) {
            backImage.performClick();
        }

    }

    @Override
    public void onBackPressed() {

        // Finishing directly means back never pops the entry added in setupHomeFragment; popping
        // it would leave the container empty before the activity closed.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpgif_dp_activity_main);
        if(getIntent()!=null){
            isDisplay=getIntent().getBooleanExtra("isDiaplay",false);
        }
        searchLayout = (RelativeLayout) findViewById(R.id.searchLay);
        searchText = (EditText) findViewById(R.id.searchText);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This call must come before getSupportActionBar, which returns the toolbar only after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        backImage = (ImageView) findViewById(R.id.backImage);

        ((DPFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer))
                .setUp(this, (DrawerLayout) findViewById(R.id.drawer_layout), findViewById(R.id.fragment_navigation_drawer));

        // Called last because it sets the action bar title and reads searchLayout and backImage,
        // which are assigned above.
        setupHomeFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dpgif_menu_main, menu);
        // Keeps a reference to the inflated menu; returning true makes the menu shown.
        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the developer page from AppConfig. If no app can handle the link, a toast is shown
        // instead.
        if (id == R.id.action_moreapp) {
            Intent intent;
            try {

                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConfig.developerUrl));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        " unable to find market app", Toast.LENGTH_SHORT)
                        .show();
            }
            return true;
        } else if (id == R.id.action_rateapp) {
            // The store page link is built from this app's own package name.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName()));
            startActivity(rateIntent);
            return true;
        } else if (id == R.id.action_suggestion) {
            // ACTION_SENDTO with a mailto URI limits the targets to email apps. The address,
            // subject and empty body are URI-encoded into it.
            Intent emailIntent = new Intent(
                    Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"
                    + Uri.encode(AppConfig.feedbackEmail) + "?subject="
                    + Uri.encode("Suggestion for app") + "&body="
                    + Uri.encode("")));

            // The chooser lets the user pick among the mail apps each time.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Code 1 is the storage request. Only a single granted result counts, and the user
                // is asked to tap download again because the download is not retried here.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(toolbar, "Click on download again to download Image", Snackbar.LENGTH_LONG).show();

                } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When the permission is denied, it is requested again while the system still
                    // shows its dialog, so a user who chose not to be asked again is left alone.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
            break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
