/*
 * Feeds a paged RecyclerView of online VideoItem entries, in which a null entry stands for a
 * load-more row drawn with its own layout. The constructor attaches a scroll listener to the given
 * RecyclerView, which must already have a LinearLayoutManager. Near the end of the list, that
 * listener sets loading and, when a listener is registered and the list holds at least 10 entries,
 * calls the ActionCallback; the caller must call resetLoading once the page is handled so that the
 * next request can fire. Tapping a video opens SelectedSongOfflineActivity with the local file
 * when AppConfig reports a downloaded copy, and otherwise opens SelectedSongActivity with the row
 * position.
 */
package valrelin.fakevideocall.fakegirlsvideocall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static Integer selectedIndex = 0, lastPosition = 0;
    private Context context;
    /**
     * Replaced by the constructor's list, kept by reference; the scroll listener reads the
     * constructor parameter, which is the same list object.
     */
    List<VideoItem> items = new ArrayList<>();
    public static int pageNumber,pageSize;
    private final int viewTypeVideo = 1;
    private final int viewTypeLoadMore = 0;
    private boolean loading;
    /**
     * With threshold 1, a load fires when at most one item lies past the visible window: for
     * example, with 20 total, 5 children and first visible 14, 20 - 5 = 15 <= 14 + 1.
     */
    private int visibleThreshold = 1;
    RecyclerView recyclerView;
    private ActionCallback loadMoreListener;
    /**
     * Updated on each scroll callback and used only inside that callback's check.
     */
    int visibleItemCount,totalItemCount,firstVisibleItem;
    private LayoutInflater inflater;


    public VideoListAdapter(final List<VideoItem> items, Context context, RecyclerView recyclerView) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.recyclerView = recyclerView;
        // The cast throws unless the RecyclerView already has a LinearLayoutManager; a missing
        // manager gives null here and makes the first scroll callback throw.
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                 visibleItemCount = recyclerView.getChildCount();
                 totalItemCount = layoutManager.getItemCount();
                 firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Ask for the next page once the end of the list comes near
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        // With fewer than 10 entries no page is requested, yet loading is still
                        // set below, so nothing fires again until resetLoading.
                        if(items.size()>=10) {
                            loadMoreListener.onAction();
                        }
                    }
                    // Set even when no callback ran, which blocks further triggers until
                    // resetLoading is called.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the load-more layout; every other entry is drawn as a video row.
        return items.get(position) != null ? viewTypeVideo : viewTypeLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeVideo) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_video_item, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The load-more row has no data to bind.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
        } else {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            final VideoItem item = items.get(position);

            // The spinner is shown on every bind and hidden by either Glide callback; returning
            // false lets Glide still apply the image or the failure handling to the view.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getThumb())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.thumbView);
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The file name is derived from the item URL by AppConfig.getFileName, and the
                    // same name locates the copy in the app-named folder on external storage.
                    if (AppConfig.isFileDownloaded(context, AppConfig.getFileName(item.getUrl()))) {
                        File videoFile = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name) + "/" + AppConfig.getFileName(item.getUrl()));
                        Intent intent = new Intent(context, SelectedSongOfflineActivity.class);
                        intent.putExtra("data", videoFile);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SelectedSongActivity.class);
                        // Sends the position captured as final when this row was bound.
                        intent.putExtra("position", position);
                        intent.putExtra("GoTo", "FullVideo");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public void setLoadMoreListener(ActionCallback loadMore) {
        this.loadMoreListener = loadMore;
    }

    /**
     * Must be called after a requested page has been handled; until then the scroll listener never
     * asks for another page.
     */
    public void resetLoading(){
        loading = false;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView titleView;
        ImageView thumbView;
        /**
         * Shadows the inherited itemView field with the same view.
         */
        View itemView;

        private VideoViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.itemView = itemView;
        }
    }
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {


        public LoadMoreViewHolder(View v) {
            super(v);

        }
    }

}
