/*
 * Shows up to five related videos as thumbnails with titles, loaded through Glide. Tapping one
 * copies the whole list into the app-wide relatedVideos list and opens a fresh
 * SelectedSongActivity at the tapped position. It then finishes the current activity.
 */
package valrelin.fakevideocall.fakegirlsvideocall.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongActivity;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The hosting activity: used as the Glide context, to start the next screen and to finish
     * itself.
     */
    SelectedSongActivity activity ;
    List<VideoItem> songs;
    boolean showRelated ;
    public SongAdapter(SelectedSongActivity activity, List<VideoItem> songs, boolean showRelated) {
        this.activity = activity;
        this.songs = songs;
        this.showRelated=showRelated;
    }

    /**
     * The count is capped at five, so 3 songs show 3 rows and 12 songs show only the first 5.
     */
    @Override
    public int getItemCount() {

        if(songs.size()<5){
            return songs.size();
        }

        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final SongViewHolder holder = (SongViewHolder) holder1;
        final VideoItem song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.progressBar.setVisibility(View.VISIBLE);
        // Glide is bound to the activity, so the load stops with the activity's lifecycle.
        Glide.with(activity)
                .load(song.getThumb())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The spinner is hidden on both success and failure; returning false lets
                        // Glide still put the result into the ImageView.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole list is added, not just the five shown rows, so the position extra
                // indexes into it correctly. Entries are appended to what relatedVideos already
                // holds.
                VideoStatusApp.getInstance().relatedVideos.addAll(songs);
                Intent i = new Intent(activity, SelectedSongActivity.class);
                // The bind-time position is captured, which matches the row because the list is
                // not reordered here.
                i.putExtra("position", position);
                i.putExtra("GoTo", "RelatedVideo");
                activity.startActivity(i);
                // Finishing means the new SelectedSongActivity replaces this one instead of
                // stacking on top of it.
                activity.finish();
            }
        });

    }


    public class SongViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;

        protected ImageView thumbnail;

        protected TextView title;

        ProgressBar progressBar;

        public SongViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

}
