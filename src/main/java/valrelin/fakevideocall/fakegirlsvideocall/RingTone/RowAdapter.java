/*
 * Adapter that shows one drawer row per Category and fills only the row's title with the category
 * name. The constructor keeps the given list reference, so that list must be non-null.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model.Category;

import java.util.Collections;
import java.util.List;

public class RowAdapter extends RecyclerView.Adapter {
    List<Category> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public RowAdapter(Context context, List<Category> items){

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RowViewHolder instances.
        bindRowHolder((RowViewHolder)holder, position);
    }

    public void bindRowHolder(RowViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getCatName());

    }

    public RowViewHolder createRowHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies its layout params.
        View view = inflater.inflate(R.layout.dpgif_nav_drawer_row, parent, false);

        RowViewHolder holder = new RowViewHolder(view);
        return holder;

    }


    class RowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        /**
         * Looks up both views once per row so bindRowHolder can reuse them on each rebind.
         */
        public RowViewHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.title);
            iconView = (ImageView)view.findViewById(R.id.rowIcon);


        }
    }
}
