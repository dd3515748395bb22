/*
 * Shows a paged list of videos with Glide thumbnails, using the same null-footer rows and
 * scroll-threshold paging as the GIF list. Tapping a row opens the offline player on a local file
 * when the video's file already exists under the app-named folder. Otherwise it opens the online
 * player at the row's position. After each page request, the caller must call resetLoading to
 * re-arm paging.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ArrayList is replaced in the constructor by the caller's list, which is kept without
     * copying.
     */
    List<VideoItem> videos = new ArrayList<>();
    private final int TYPE_ITEM = 1;
    private final int TYPE_LOADING = 0;
    /**
     * Static, so these counters are shared by every instance of the adapter.
     */
    public static Integer downloadCount = 0, viewCount = 0;
    public static int cachedCount = 0, pendingCount = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private boolean isLoading;
    private int visibleThreshold = 1;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private ActionCallback pagingListener;
    private LayoutInflater inflater;

    private Context context;

    /**
     * The RecyclerView must already have a LinearLayoutManager attached; it is cast once here and
     * reused by the scroll listener.
     */
    public VideoAdapter(final List<VideoItem> data, Context context, final RecyclerView recyclerView) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.videos = data;
        this.recyclerView = recyclerView;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading) {
                    // With 20 items, 5 visible and the first visible at position 14, the test is
                    // 15 <= 15, which triggers; at position 13 it does not, because 15 > 14.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                        if (pagingListener != null) {

                            // This uses the constructor's list, so a list with fewer than 10
                            // entries never requests another page.
                            if (data.size() >= 10) {
                                pagingListener.onAction();
                            }
                        }
                        // Set even when no request is made, so paging stays off until resetLoading
                        // clears it.
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry is drawn as the load-more footer.
        if (videos.get(position) != null) {
            return TYPE_ITEM;
        } else {
            return TYPE_LOADING;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
            return new VideoViewHolder(view);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);

            return new VideoLoadMoreViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        // The footer has nothing to bind.
        if (holder1 instanceof VideoLoadMoreViewHolder) {

            VideoLoadMoreViewHolder holder = (VideoLoadMoreViewHolder) holder1;
        } else {
            final VideoViewHolder holder = (VideoViewHolder) holder1;
            final VideoItem item = videos.get(position);

            // Shown until Glide reports either success or failure.
            holder.progressBar.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(item.getThumb())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                         Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {


                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still set the drawable after the spinner
                            // is hidden.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.thumbnail);


            holder.title.setText(item.getTitle());


            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check uses the file name derived from the video URL, the same name used
                    // to build the local path below.
                    if (AppConfig.isFileDownloaded(context, AppConfig.getFileName(item.getUrl()))) {
                        // The path is external storage, then a folder named after the app_name
                        // string, then the derived file name.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name) + "/" + AppConfig.getFileName(item.getUrl()));

                        Intent intent = new Intent(context, SelectedSongOfflineActivity.class);
                        // File is Serializable, so it travels in the intent as a serializable
                        // extra.
                        intent.putExtra("data", file);
                        context.startActivity(intent);

                    } else {
                        // The online player gets only the position and the "VideoList" marker, so
                        // it must locate the list on its own.
                        Intent i = new Intent(context, SelectedSongActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("GoTo", "VideoList");
                        context.startActivity(i);
                    }
                }
            });

        }

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        ProgressBar progressBar;
        View rootView;


        private VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

            rootView = itemView;
        }
    }

    public class VideoLoadMoreViewHolder extends RecyclerView.ViewHolder {
        public VideoLoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Set this before scrolling, or the first trigger sets isLoading without asking for a page.
     */
    public void setPagingListener(ActionCallback pagingListener) {
        this.pagingListener = pagingListener;
    }

    /**
     * Call this once a requested page has been appended, so scrolling near the end can trigger
     * again.
     */
    public void resetLoading() {
        isLoading = false;
    }


    RecyclerView recyclerView;


}
