/*
 * Shows a vertical list of songs, each as a card with a title and an image loaded through Fresco,
 * and asks for more data as the user scrolls near the end. A scroll listener registered in the
 * constructor calls the load-more callback and then blocks further calls through isLoading until
 * the owner calls resetLoading. A null entry in the list is drawn as a loading row instead of a
 * card. Tapping a card starts FullScreenViewActivity with the whole list and the tapped position.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import valrelin.fakevideocall.fakegirlsvideocall.FullScreenViewActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Song;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Refreshed on every scroll event and read only inside that same listener.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    /**
     * True from the moment a load is triggered until resetLoading is called; while it is set,
     * scrolling fires no new request.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the first visible row may be before the next page is asked for.
     */
    private int visibleThreshold = 1;
    RecyclerView recyclerView;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference, not a copy, so the owner's additions appear once it calls
     * a notify method.
     */
    private List<Song> items = Collections.emptyList();
    private ActionCallback loadMoreListener;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;


    public GifAdapter(Context context, List<Song> items, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.recyclerView = recyclerView;
        this.calendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // The cast requires the RecyclerView to already have a LinearLayoutManager when the
        // adapter is built, and the manager is captured once here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Fires when the rows left below the view reach the threshold, e.g. 10 rows, 3
                // visible, first visible at 6: 10 - 3 = 7 <= 6 + 1 = 7, so it triggers.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // The callback runs only once the list holds at least 10 entries, the same
                    // page size the fragment requests; isLoading is set even when it does not run,
                    // so nothing more triggers until resetLoading.
                    if (loadMoreListener != null && items.size() >= 10) {
                        loadMoreListener.onAction();
                    }
                    isLoading = true;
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
        // A null entry marks the load-more row.
        return items.get(position) != null ? viewTypeItem : viewTypeLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Picks the card layout for songs and the loading layout for null entries, matching
        // getItemViewType.
        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ringtone_dp_item_recycler, parent, false);
            viewHolder = new GifHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            viewHolder = new LoadMoreHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows carry no data, so nothing is bound.
        if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
        } else {
            final GifHolder gifHolder = (GifHolder) holder;
            final Song song = items.get(position);
            // Shown on every bind because holders are reused, and hidden again once this item's
            // image has loaded.
            gifHolder.progressBar.setVisibility(View.VISIBLE);
            gifHolder.title.setText(song.getTitle());
            // FULL_FETCH lets the request go to the network when the image is not cached, and
            // progressive rendering draws partial images while they download.
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(song.getUrl()))
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .setProgressiveRenderingEnabled(true)
                            .setLocalThumbnailPreviewsEnabled(false)
                            .build();
            PipelineDraweeControllerBuilder controllerBuilder =
                    Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(true).setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // anim is null for still images, so only animated results are started.
                            if (anim != null) {
                                anim.start();
                            }
                            // Posting to the item view runs the hide on the view's own thread.
                            gifHolder.itemView.post(new Runnable() {

                                @Override
                                public void run() {
                                    gifHolder.progressBar.setVisibility(View.GONE);
                                }
                            });

                        }

                    });
            gifHolder.image.setController(controllerBuilder.build());
            // The card's view id is set to its adapter position.
            gifHolder.cardView.setId(position);
            gifHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(context, FullScreenViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole list goes under "arrayList" with the tapped index under
                    // "position"; the cast only succeeds while the list passed in is Serializable,
                    // such as an ArrayList.
                    bundle.putSerializable("arrayList", (Serializable) items);
                    bundle.putInt("position", position);
                    mainIntent.putExtra("BUNDLE", bundle);
                    // context must be an Activity, since it is cast for the slide transition right
                    // after starting.
                    context.startActivity(mainIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        }
    }

    /**
     * Replaced on each call; the fragment registers a fresh one after every page.
     */
    public void setLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after a load finishes or fails, or scrolling will never request another page.
     */
    public void resetLoading() {
        isLoading = false;
    }

    /**
     * Looks up the card's views once so each bind can reuse them.
     */
    class GifHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView title;
        RelativeLayout container;
        CardView cardView;
        ProgressBar progressBar;

        public GifHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loader);
            image = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            title = (TextView) itemView.findViewById(R.id.tv_title_name);
            container = (RelativeLayout) itemView.findViewById(R.id.containt);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(View itemView) {
            super(itemView);
        }
    }
}
