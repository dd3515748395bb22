/*
 * Lists local video files in a RecyclerView, one row per File showing its name and a thumbnail
 * that Glide loads from the file's Uri. Tapping a row starts SelectedSongOfflineActivity with that
 * File as the "data" extra, which that activity reads to play and share it.
 */
package valrelin.fakevideocall.fakegirlsvideocall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity;

import java.io.File;
import java.util.List;

public class OfflineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Kept by reference, not copied; the caller must notify the adapter after changing the list so
     * row counts stay in step.
     */
    List<File> files;

    public OfflineVideoAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
        OfflineViewHolder viewHolder = new OfflineViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfflineViewHolder viewHolder = (OfflineViewHolder) holder;

        // Declared final so the click listener opens the file of this binding; each bind sets a
        // new listener, so a reused holder opens its current row's file.
        final File file = files.get(position);
        viewHolder.titleView.setText(file.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectedSongOfflineActivity.class);
                intent.putExtra("data", file);
                context.startActivity(intent);
            }
        });

        // Glide is given the video file's own Uri as the image source for the row thumbnail.
        Uri imageUri = Uri.fromFile(new File(String.valueOf(file.getAbsoluteFile())));
        Glide.with(context).load(imageUri)
                .into(viewHolder.thumbView);


    }

    public class OfflineViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        /**
         * Shadows the inherited itemView field with the same row view.
         */
        protected View itemView;
        ImageView thumbView;

        public OfflineViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
        }
    }
}
