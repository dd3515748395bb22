/*
 * Runs the main screen: a toolbar, a sliding drawer menu whose titles come from
 * R.array.menuOptions, and a container that starts with HomeMenuFragment. On API 23 and later,
 * onCreate first asks for storage access, then inflates the layout, looks up the views, and wires
 * the toolbar, menu and drawer before showing the first fragment. Menu clicks reach
 * onOptionClicked, which chooses an action by position and then closes the drawer. Permission
 * answers arrive in onRequestPermissionsResult, which chains storage to camera. onResume reapplies
 * full-screen immersive flags.
 */
package valrelin.fakevideocall.fakegirlsvideocall.drawer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.HomeMenuFragment;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.MoreFragment;
import valrelin.fakevideocall.fakegirlsvideocall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

/**
 * Home screen using the Duo{Drawer,Menu}View
 * with a Toolbar
 */
public class HomeActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener {

    /**
     * Loaded in onCreate from the string array. The adapter keeps this same list object, so the
     * array's order fixes which position maps to which action in onOptionClicked.
     */
    private ArrayList<String> menuTitles = new ArrayList<>();
    private MenuAdapter menuAdapter;
    /**
     * Built only after setContentView, because its constructor finds views in the inflated layout.
     */
    private Views views;
    /**
     * Request codes that let onRequestPermissionsResult tell the storage request from the camera
     * request. They only need to differ from each other.
     */
    private static final int REQUEST_PERMISSION = 1234;
    private static final int REQUEST_CAMERA_PERMISSION = 21;

    /**
     * When addToBackStack is true the transaction joins the back stack with no name; otherwise the
     * replacement cannot be undone with back.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // add places the fragment into R.id.container alongside whatever is already there. commit
        // schedules the transaction rather than running it at once.
        transaction.add(R.id.container, fragment).commit();
    }


    //ACTIONBAR
    private void setupToolbar() {
        setSupportActionBar(views.toolbar);
    }

    //DRAWER
    private void setupDrawer() {
        final DuoDrawerToggle actionBarDrawerToggle = new DuoDrawerToggle(this, views.drawerLayout, views.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        views.drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Makes the toggle icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }


    //MENU
    private void setupMenu() {
        // menuTitles must already be loaded. The adapter keeps the list it is given, so building
        // it earlier would leave it holding the initial empty list.
        menuAdapter = new MenuAdapter(menuTitles);

        views.menuView.setOnMenuClickListener(this);
        views.menuView.setAdapter(menuAdapter);
    }


    private void requestStoragePermission() {
        // When READ_EXTERNAL_STORAGE is already granted, this only logs. Otherwise the answer
        // comes back in onRequestPermissionsResult under REQUEST_PERMISSION.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        Log.d("System out", "permission check " + permission);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            Log.i("System out", "location permission granted..");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    private void requestCameraPermission() {
        // Same pattern for CAMERA, with the answer returned under REQUEST_CAMERA_PERMISSION.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        Log.d("System out", "permission check " + permission);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            Log.i("System out", "location permission granted..");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions are chained: storage first, then camera once storage is granted. A denial
        // asks again for the same permission only while the system still shows its dialog, so a
        // user who chose not to be asked again is left alone.
        switch (requestCode) {

            case REQUEST_CAMERA_PERMISSION:
                // An empty grantResults array counts as a denial. A grant needs no further step
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    requestCameraPermission();
                }

                break;

            case REQUEST_PERMISSION:

                // The camera is requested only after storage is granted, so a refused storage
                // request never leads to a camera dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestStoragePermission();
                }
                break;

        }
    }

    //the callback received when the user "clicks" on a menu item
    @Override
    public void onOptionClicked(int position, Object object) {
        Intent intent;
        //track which menu item is selected
        setTitle(menuTitles.get(position));
        // Highlights the clicked entry and clears every other item view the adapter has built so
        // far.
        menuAdapter.setItemSelected(position, true);

        // Positions follow the order of R.array.menuOptions. Any other position does nothing
        // except close the drawer below.
        switch (position) {
            case 0:
                showFragment(new HomeMenuFragment(), false);

                break;
            case 1:
                // Launches MoreFragment as an activity through an explicit intent, instead of
                // putting it in the container.
                intent = new Intent(this, MoreFragment.class);
                startActivity(intent);
                break;
            case 2:
                try {
                    // The market: scheme opens an installed store app. If no activity handles it,
                    // startActivity throws ActivityNotFoundException and the same listing opens as
                    // a web page.
                    Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(myAppLinkToMarket);
                }
                break;
            case 3:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.feedbackEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_sub));
                intent.putExtra(Intent.EXTRA_TEXT, "write your problem here...");

                // Among activities that accept this send intent, the loop keeps the last one whose
                // package ends in ".gm" or whose class name contains "gmail". When one is found
                // the intent is pinned to it; otherwise the system resolves the handler.
                final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
                ResolveInfo best = null;
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                if (best != null)
                    intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

                startActivity(intent);
                break;
            case 4:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
                    String shareText = "\nLet me recommend you this application\n\n";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The chooser asks the user which app shares the text. Any exception here is
                    // dropped, so the drawer still closes.
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
                break;


        }

        // Runs after every option, including positions with no action.
        views.drawerLayout.closeDrawer();
    }

    @Override
    public void onFooterClicked() {
        // A footer click ends the activity.
        finish();
    }

    @Override
    public void onHeaderClicked() {
        // Opens AppConfig.developerUrl with whichever app handles that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.developerUrl)));

    }

    @Override
    public void onBackPressed() {
        // Back ends the activity directly, without popping any fragment transaction.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runtime permission requests exist from API 23. Below that, permissions are granted
            // at install, so no request is made.
            if (Build.VERSION.SDK_INT >= 23) {
                requestStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must be inflated before Views is built, because its constructor finds the
        // drawer and toolbar by id.
        setContentView(R.layout.activity_home);
        Log.e("tag", "token_______" + AppConfig.buildPackageKey(this));
        menuTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        views = new Views();

        setupToolbar();
        // setupMenu must run before the setItemSelected call below, which needs menuAdapter to
        // exist.
        setupMenu();
        setupDrawer();

        showFragment(new HomeMenuFragment(), false);
        // Marks the home entry, but this only reaches item views the adapter has already built.
        menuAdapter.setItemSelected(0, true);
        setTitle(menuTitles.get(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
// Hide Status Bar
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Reapplied on each resume, so the bars hide again after returning from another screen.
        // With IMMERSIVE_STICKY, a swipe shows them only briefly.
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Holds the views looked up once from activity_home. The menu view is taken from the drawer
     * layout rather than found by id.
     */
    private class Views {
        private DuoDrawerLayout drawerLayout;
        private DuoMenuView menuView;
        private Toolbar toolbar;

        Views() {
            drawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
            menuView = (DuoMenuView) drawerLayout.getMenuView();
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
    }


}
