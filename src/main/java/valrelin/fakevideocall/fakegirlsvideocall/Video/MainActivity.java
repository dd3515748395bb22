/*
 * Sets up the toolbar, a two-page ViewPager linked to the tabs, and a downloads button. Page 0 is
 * a PopularFragment and page 1 a PopularFragment2, both created with the argument "3", with tab
 * titles taken from getPageTitle. The button starts DownloadedFragment as an activity.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Video;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import valrelin.fakevideocall.fakegirlsvideocall.Fragment.DownloadedFragment;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.PopularFragment;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.PopularFragment2;
import valrelin.fakevideocall.fakegirlsvideocall.R;

/**
 * The video screen: a grid tab and a list tab of online videos, and a button to the downloads.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setTitle("Video Status");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.btnDownloads).setOnClickListener(v -> startActivity(new Intent(this, DownloadedFragment.class)));
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so these instances are created once and reused.
     */
    class VideoPagerAdapter extends FragmentPagerAdapter {

        VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? PopularFragment.newInstance("3") : PopularFragment2.newInstance("3");
        }

        @Override
        public int getCount() {
            // This must match getItem and getPageTitle, which treat any position other than 0 as
            // the second page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Grid" : "List";
        }
    }
}
