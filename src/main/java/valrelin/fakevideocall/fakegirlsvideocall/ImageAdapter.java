/*
 * Supplies a horizontal list with circular thumbnails decoded from asset paths and outlines the
 * item at the selected position. The selection changes only through setSelectedPosition, and the
 * caller must then call notifyDataSetChanged for getView to redraw the outline.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	ArrayList<String> imagePaths;
	Context context;
	/**
	 * Defaults to 0, so the first item is outlined until another is chosen.
	 */
	private int selectedPosition;

	public ImageAdapter(ArrayList<String> paths, Context context) {
		imagePaths = paths;
		this.context = context;
	}
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}
	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder {
		CircleImageView image;
		LinearLayout container;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_santa, null);
		} 
		viewHolder.image = (CircleImageView) convertView.findViewById(R.id.imageitem);
		viewHolder.container = (LinearLayout) convertView.findViewById(R.id.fl_Main);
		// The bitmap is decoded from the asset on every call. If opening fails, a recycled view
		// keeps its previous picture.
		try (InputStream in = context.getAssets().open(imagePaths.get(position))) {
			viewHolder.image.setImageBitmap(
					BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Other rows have their background cleared because a recycled view may still carry the
		// outline.
		if (selectedPosition == position) {
			viewHolder.container.setBackgroundResource(R.drawable.ovel);
		} else {
			viewHolder.container.setBackgroundResource(0);
		}
		return convertView;
	}
}
