/*
 * Shows a paged, scrolling list of animated GIFs loaded through Fresco; each row can share its GIF
 * to a chosen app or save it to external storage. Null entries in the list are drawn as
 * loading-footer rows. A scroll listener, set up in the constructor, calls pagingListener once the
 * user nears the bottom, then stays quiet until resetLoading is called. Sharing and saving both
 * work only once Fresco has the GIF in its disk cache. They copy the cached bytes to a file: a
 * temporary one for sharing, a timestamped one for saving.
 */
package valrelin.fakevideocall.fakegirlsvideocall.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Gif.GIF_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.apps.paged.PhotoUrl;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list itself, not a copy, so rows the caller appends show up
     * once it notifies the adapter.
     */
    List<PhotoUrl> items = Collections.emptyList();
    private LayoutInflater inflater;
    /**
     * Called from onBindViewHolder when the final row is bound, subject to the page check there.
     */
    OnNearEndListener loadMoreListener;
    /**
     * View-type codes: getItemViewType returns TYPE_ITEM for a real entry and TYPE_LOADING for a
     * null one.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_LOADING = 0;
    /**
     * Asked for the next page by the scroll listener; while it is null, scrolling only sets
     * isLoading.
     */
    private ActionCallback pagingListener;
    /**
     * Refreshed on every scroll event and read right away by the threshold test.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private boolean isLoading;
    private int visibleThreshold = 1;
    /**
     * Reused for every save to build a to-the-second timestamp for the file name.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private Context context;


    /**
     * The RecyclerView must already have a LinearLayoutManager attached, because it is cast once
     * here and the scroll listener reuses that reference.
     */
    public GifAdapter(Context context, final List<PhotoUrl> data, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = data;
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // While isLoading is true, no further request is made; only resetLoading clears
                // it.
                if (!isLoading) {
                    // With 20 items, 5 visible and the first visible at position 14, the test is
                    // 15 <= 15, so it triggers; at position 13 it does not.
                    if ((totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {

                        if (pagingListener != null) {

                            // This reads the list given to the constructor, so a list with fewer
                            // than 10 entries never asks for another page.
                            if (data.size() >= 10) {
                                pagingListener.onAction();
                            }
                        }
                        // Set even when no request went out, so paging stays off until
                        // resetLoading re-arms it.
                        isLoading = true;
                    }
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


        // A null entry gets the load-more footer, so the caller can add a null as a placeholder
        // row.
        if (items.get(position) != null) {

            return TYPE_ITEM;
        } else {
            return TYPE_LOADING;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dpgif_gif_item_recycler, parent, false);
            return new GifViewHolder(view);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);

            return new GifLoadMoreViewHolder(v);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        // The footer has no content to bind.
        if (holder1 instanceof GifLoadMoreViewHolder) {

            GifLoadMoreViewHolder holder = (GifLoadMoreViewHolder) holder1;
        } else {
            final GifViewHolder holder = (GifViewHolder) holder1;
            final PhotoUrl photo = items.get(position);

            // onNearEnd only fires when the last row is bound, and only while the last page's
            // current page has not passed its page count.
            if (position >= getItemCount() - 1 && VideoStatusApp.getInstance().getPagedResponse().getCurPage() <= VideoStatusApp.getInstance().getPagedResponse().getPages()) {
                if (loadMoreListener != null) {
                    loadMoreListener.onNearEnd();
                }
            }

            // The spinner stays visible until onFinalImageSet hides it.
            holder.progressBar.setVisibility(View.VISIBLE);
            // FULL_FETCH lets the request go to the network. Progressive rendering is on and local
            // thumbnail previews are off.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photo.getUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).setProgressiveRenderingEnabled(true).setLocalThumbnailPreviewsEnabled(false).build();
            holder.image.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // For an animated GIF, Fresco hands over an Animatable here; starting
                            // it makes the GIF play as soon as it is shown.
                            if (anim != null) {
                                anim.start();
                            }
                            holder.progressBar.setVisibility(View.GONE);

                        }
                    })
                    .build());


            holder.messengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app is looked up by package name first, so a missing app gets a toast
                    // instead of a share attempt.
                    if (AppConfig.isPackageInstalled(context, "com.facebook.orca")) {
                        shareGif(photo.getUrl(), holder, "Messenger");

                    } else {
                        Toast.makeText(context, "Messenger is not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.isPackageInstalled(context, "com.facebook.katana")) {
                        shareGif(photo.getUrl(), holder, "Facebook");

                    } else {
                        Toast.makeText(context, "Facebook is not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.isPackageInstalled(context, "com.whatsapp")) {
                        shareGif(photo.getUrl(), holder, "WhatsApp");

                    } else {
                        Toast.makeText(context, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // An empty app name makes shareGif show the system chooser instead of targeting one
            // package.
            holder.otherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareGif(photo.getUrl(), holder, "");
                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below API 23 the storage permission is granted at install. On newer
                    // versions, the save goes ahead unless the permission is currently denied.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                        confirmDownload(photo.getUrl(), holder.itemView);
                    } else {
                        // The context must be a GIF_MainActivity here, or this cast throws a
                        // ClassCastException.
                        GIF_MainActivity activity = (GIF_MainActivity) context;
                        // The activity receives the result under request code 1; this click does
                        // not start the save after the grant, so the user must tap again.
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            });
        }


    }

    /**
     * Holds one GIF row: the drawee and its spinner, plus the five action buttons.
     */
    class GifViewHolder extends RecyclerView.ViewHolder {

        ImageView messengerButton, facebookButton, whatsappButton, otherButton, downloadButton;
        SimpleDraweeView image;
        ProgressBar progressBar;
        RelativeLayout container;
        LinearLayout bottomLayout;

        public GifViewHolder(View itemView) {
            super(itemView);


            progressBar = (ProgressBar) itemView.findViewById(R.id.loader);
            image = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            messengerButton = (ImageView) itemView.findViewById(R.id.ivMessanger);
            facebookButton = (ImageView) itemView.findViewById(R.id.ivFb);
            whatsappButton = (ImageView) itemView.findViewById(R.id.ivWatsapp);
            otherButton = (ImageView) itemView.findViewById(R.id.ivOther);
            container = (RelativeLayout) itemView.findViewById(R.id.containt);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.llBottom);
            downloadButton = (ImageView) itemView.findViewById(R.id.ivDownload);
        }
    }

    /**
     * Gives the scroll listener a listener to call for the next page; set this before scrolling,
     * or the first trigger is used up with no request.
     */
    public void setPagingListener(ActionCallback pagingListener) {
        this.pagingListener = pagingListener;
    }

    /**
     * Builds the same encoded cache key that Fresco uses for this URI. Returns true if either disk
     * cache (main or small-image) holds it; the memory cache is not checked. A null URI gives
     * false.
     */
    public boolean isCached(Uri resUri) {
        if (resUri == null) return false;
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(resUri), context);

        return ImagePipelineFactory.getInstance()
                .getMainFileCache().hasKey(cacheKey)
                || ImagePipelineFactory.getInstance()
                .getSmallImageFileCache().hasKey(cacheKey);
    }

    /**
     * Call this after a requested page has been added, so the next scroll near the end can trigger
     * again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    /**
     * Offers the save only once the GIF is in the disk cache; otherwise it tells the user the
     * image is still loading.
     */
    private void confirmDownload(final String url, final View view) {

        if (isCached(Uri.parse(url))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Are you sure you want to download this Image !");
            builder.setCancelable(true);

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // The bytes come straight from Fresco's main disk cache, so the file holds the
                    // encoded GIF as it was fetched.
                    BinaryResource result = ImagePipelineFactory.getInstance().getMainFileCache()
                            .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), context));
                    File directory = new File(Environment.getExternalStorageDirectory() +
                            "/DP N GIF Status");
                    boolean success = true;
                    if (!directory.exists()) {
                        // mkdir creates only this last folder, so the external storage root must
                        // already exist.
                        success = directory.mkdir();
                    }
                    if (success) {
                        try {
                            // Use the current time so each download gets its own file name
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            // The name uses the current time, formatted yyyyMMddHHmmss: a
                            // 14-digit, to-the-second stamp.
                            File file = new File(directory, "DP_N_GIF_STATUS_" + dateFormat.format(calendar.getTime()) + ".gif");
                            // try-with-resources closes the stream before the success message and
                            // the media scan.
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                fos.write(result.read());
                            }
                            Snackbar.make(view, "Successfully Downloaded!", Snackbar.LENGTH_LONG).show();
                            class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            }
                            // Scanning the new file lets the gallery pick it up.
                            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new ScanListener());
                            // Returning here skips the failure message below.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a write error, the dialog is closed and control falls through to
                            // the failure message.
                            dialog.cancel();
                        }
                    }
                    // Reached when the folder could not be created or the write threw.
                    Snackbar.make(view, "Something went wrong, Please try again later!", Snackbar.LENGTH_LONG).show();


                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            Snackbar.make(view, "Image is loading. Please Wait...", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Writes the cached GIF to a temporary file, then sends it with ACTION_SEND. The app argument
     * picks a fixed package, or the chooser when it matches none.
     */
    private void shareGif(final String url, GifViewHolder holder, final String app) {
        if (isCached(Uri.parse(url))) {

            BinaryResource result = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), context));
            // The name is fixed, so each share overwrites the previous temp.gif in the external
            // cache folder.
            File tempFile = new File(context.getExternalCacheDir(), "temp.gif");
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(result.read());
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(holder.itemView, "Something went wrong, Please try again later!", Snackbar.LENGTH_LONG).show();
                return;
            }

            Log.i("TAG", tempFile.getName());

            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                // The stream is passed as a plain file URI that points to that temp file.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                // These strings must match exactly what the button handlers pass; anything else,
                // including the empty string, opens the chooser.
                if (app.equals("WhatsApp")) {
                    share.setPackage("com.whatsapp");
                    context.startActivity(share);
                } else if (app.equals("Facebook")) {
                    share.setPackage("com.facebook.katana");
                    context.startActivity(share);
                } else if (app.equals("Messenger")) {
                    share.setPackage("com.facebook.orca");
                    context.startActivity(share);
                } else {
                    context.startActivity(Intent.createChooser(share, "Share Gif"));
                }
            } catch (Exception e) {
                Toast.makeText(context, "No App Found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else
            Snackbar.make(holder.itemView, "GIF is loading. Please Wait...", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Callback for when the final row comes on screen.
     */
    public interface OnNearEndListener {

        void onNearEnd();
    }

    /**
     * Footer row; its layout needs no bound views.
     */
    public class GifLoadMoreViewHolder extends RecyclerView.ViewHolder {
        public GifLoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
