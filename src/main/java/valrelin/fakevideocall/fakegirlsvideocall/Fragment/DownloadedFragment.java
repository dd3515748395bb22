/*
 * Activity screen that lists every file found under a folder named after the app on external
 * storage, with a banner ad at the top. On creation and on each swipe-to-refresh it starts a
 * LoadFilesTask. The task walks the folder tree on a background thread and stores the file list in
 * the app-wide VideoStatusApp.downloadedFiles. Then, on the UI thread, it binds that list to an
 * OfflineVideoAdapter or shows the empty-state text.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.adapter.OfflineVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends AppCompatActivity {
    ImageView backButton;
    OfflineVideoAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView noDataView;
    /**
     * Rebuilt as a new LinearLayoutManager each time a scan finishes.
     */
    private RecyclerView.LayoutManager layoutManager;

    // Recursively lists all files below the given directory.
    private List<File> collectFiles(File file) {
        ArrayList<File> list = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, so a missing folder
        // gives an empty list instead of an exception. Directories themselves are never added,
        // only the files inside them: a folder holding a.mp4 and sub/b.mp4 yields [a.mp4, b.mp4],
        // in whatever order listFiles returns them.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    list.addAll(collectFiles(child));
                } else {
                    list.add(child);
                }
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_fragment);
        // The banner is built in code and added to this container, which the cast requires to be a
        // RelativeLayout in the layout.
        View adContainer = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        this.noDataView = (TextView) findViewById(R.id.tvNodata);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A pull-to-refresh runs a fresh scan; showResults stops the spinner when it ends.
        this.swipeRefresh.setOnRefreshListener(new DownloadedRefreshListener());
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The first scan starts right away; its result only reaches the views in onPostExecute.
        new LoadFilesTask().execute();
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class DownloadedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            new LoadFilesTask().execute();
        }
    }

    class LoadFilesTask extends AsyncTask<Void, Integer, String> {

        String tag = getClass().getSimpleName();

        protected String loadFiles(Void... params) {
            // The scanned root is the external storage directory plus the app_name string as a
            // folder. The list is written to the shared singleton from the worker thread and read
            // back on the UI thread in showResults.
            VideoStatusApp.getInstance().downloadedFiles = DownloadedFragment.this.collectFiles(new File(Environment.getExternalStorageDirectory() + "/"
                    + DownloadedFragment.this.getResources().getString(R.string.app_name) + "/"));
            return "You are at PostExecute";
        }

        protected void showResults(String str) {
            super.onPostExecute(str);
            DownloadedFragment.this.swipeRefresh.setRefreshing(false);
            DownloadedFragment.this.recyclerView.setHasFixedSize(true);
            DownloadedFragment.this.layoutManager = new LinearLayoutManager(DownloadedFragment.this);
            DownloadedFragment.this.recyclerView.setLayoutManager(DownloadedFragment.this.layoutManager);
            // A non-empty list hides the empty text and returns. An empty list still gets an
            // adapter but falls through, so the empty text is shown over no rows.
            if (VideoStatusApp.getInstance().downloadedFiles != null) {
                DownloadedFragment.this.noDataView.setVisibility(View.GONE);
                DownloadedFragment.this.adapter = new OfflineVideoAdapter(DownloadedFragment.this, VideoStatusApp.getInstance().downloadedFiles);
                DownloadedFragment.this.recyclerView.setAdapter(DownloadedFragment.this.adapter);
                if (VideoStatusApp.getInstance().downloadedFiles.size() != 0) {
                    return;
                }
            }
            DownloadedFragment.this.noDataView.setVisibility(View.VISIBLE);
        }

        protected void publishProgressUi(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the returned text is only passed on to onPostExecute.
            return this.loadFiles(params);
        }

        @Override
        protected void onPostExecute(String result) {
            this.showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.publishProgressUi(values);
        }
    }
}
