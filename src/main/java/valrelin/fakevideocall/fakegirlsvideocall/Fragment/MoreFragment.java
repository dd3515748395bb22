/*
 * Activity screen that fetches a list of other apps from the server and shows each as a row with
 * icon, name and description below a banner ad. When a network is available, setupViews sends one
 * Retrofit getApps request keyed by AppConfig.buildPackageKey; otherwise it shows a toast.
 * AppsCallback either fills a MoreAdapter with the returned AppInfo list or swaps the list for the
 * empty-state text. Each row opens its app link when tapped and loads its icon through the shared
 * AppConfig.imageLoader. The icon URL is a base prefix the adapter works out once, followed by the
 * item's icon name.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;
import valrelin.fakevideocall.fakegirlsvideocall.apps.AppInfo;
import valrelin.fakevideocall.fakegirlsvideocall.apps.AppResponse;
import valrelin.fakevideocall.fakegirlsvideocall.utils.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreFragment extends AppCompatActivity {

    TextView noDataView;
    RecyclerView recyclerView;
    MoreAdapter adapter;
    ArrayList<AppInfo> apps;
    int page = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        setupViews();
    }

    private void setupViews() {
        View adContainer = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The shared image loader is set up here, before any adapter exists, because
        // onBindViewHolder calls displayImage on it.
        AppConfig.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        recyclerView = (RecyclerView) findViewById(R.id.recentrecyclerview);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());
        if (AppConfig.isNetworkAvailable(this)) {
            // The request runs asynchronously. Its outcome only reaches the views through
            // AppsCallback, which Retrofit calls on the main thread on Android.
            ApiClient.getClient().create(ApiService.class).getApps(AppConfig.buildPackageKey(this))
                    .enqueue(new AppsCallback());
        } else {
            // Offline, no request is sent, so the list and the empty-state text keep the
            // visibility the layout gives them.
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    class AppsCallback implements Callback<AppResponse> {
        @Override
        public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
            // Any status other than 1, or a response without a parsed body, swaps the list for
            // the empty-state text.
            if (response.body() != null && response.body().getStatus().intValue() == 1) {
                MoreFragment.this.noDataView.setVisibility(View.GONE);
                MoreFragment.this.recyclerView.setVisibility(View.VISIBLE);
                // The response data is copied into a fresh list that the new adapter reads; each
                // successful response replaces the adapter.
                MoreFragment.this.apps = new ArrayList<>(response.body().getData());
                MoreFragment.this.adapter = new MoreAdapter(MoreFragment.this.apps);
                MoreFragment.this.recyclerView.setAdapter(MoreFragment.this.adapter);
                return;
            }
            MoreFragment.this.noDataView.setVisibility(View.VISIBLE);
            MoreFragment.this.recyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<AppResponse> call, Throwable t) {
            // A failed request is only logged. The views keep their current visibility, so no
            // empty-state text appears.
            Log.e("aa *** ", t.toString());
        }
    }

    public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AppInfo> items;
        /**
         * Prefix joined in front of each item's icon name; it is set once per adapter.
         */
        String imageBaseUrl = null;

        public MoreAdapter(List<AppInfo> values) {
            this.items = values;
            try {
                // The prefix comes from AppConfig.decrypt applied to liveAdsPackage and to the
                // encodedKey bytes read as UTF-8 text. Every Java platform must support UTF-8, so
                // the catch is not expected to run. If it did, the field would stay null and the
                // joined URLs would begin with the text null.
                this.imageBaseUrl = AppConfig.decrypt(AppConfig.liveAdsPackage, new String(ApiClient.encodedKey, "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout params but not attached,
            // because RecyclerView attaches it itself.
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dpgif_row_layout_more, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a MoreViewHolder.
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            final AppInfo appInfo = this.items.get(position);
            viewHolder.title.setText(appInfo.getName());
            viewHolder.description.setText(appInfo.getDescription());
            // Tapping a row asks the system to view the item's app link, parsed as a Uri.
            viewHolder.rowView.setOnClickListener(view -> MoreFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getApplink()))));
            // The loader is only started when ImageUtils.fileExists accepts the joined URL;
            // otherwise the row shows no icon and no progress bar.
            if (ImageUtils.fileExists(this.imageBaseUrl + appInfo.getIcon())) {
                // The display options are built from the _3sdp dimension, converted to pixels and
                // truncated to an int by the cast.
                AppConfig.imageLoader.displayImage(this.imageBaseUrl + appInfo.getIcon(), viewHolder.image, ImageUtils.createDisplayOptions((int) MoreFragment.this.getResources().getDimension(R.dimen._3sdp)), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure only the progress bar is hidden; the image view keeps
                        // whatever it showed before.
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded icon fades in from fully transparent to opaque over 450 ms,
                        // slowing toward the end, and then the progress bar is hidden.
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(450);
                        animation.setInterpolator(new DecelerateInterpolator());
                        viewHolder.image.startAnimation(animation);
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // The drawable is cleared because a recycled holder may still show the icon of the
                // row it was bound to before.
                viewHolder.image.setImageDrawable(null);
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given to the constructor.
            return this.items.size();
        }

        public class MoreViewHolder extends RecyclerView.ViewHolder {
            protected ImageView image;
            protected View rowView;
            protected TextView title;
            protected TextView description;
            protected ProgressBar progressBar;

            /**
             * Looks up the row's views once when the row is inflated, so binding does not repeat
             * findViewById.
             */
            public MoreViewHolder(View v) {
                super(v);
                rowView = v;
                image = (ImageView) v.findViewById(R.id.ivImage);
                title = (TextView) v.findViewById(R.id.tvTitle);
                description = (TextView) v.findViewById(R.id.tv_description);
                progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            }
        }
    }
}
