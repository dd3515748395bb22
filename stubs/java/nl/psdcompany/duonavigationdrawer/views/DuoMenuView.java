// Stand-in for the Duo navigation drawer menu (not served here): a header, the adapter's
// option views and an "Exit" footer in a vertical list; reports clicks to its listener.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DuoMenuView extends LinearLayout {
    private final LinearLayout options;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#3F51B5"));
        // Header and footer are built in code here, from the app label and a fixed "Exit" text;
        // the library's DuoMenuView instead inflates them from layouts named by its header and
        // footer attributes.
        TextView header = textView(context.getApplicationInfo().loadLabel(context.getPackageManager()), 22);
        header.setOnClickListener(v -> {
            if (listener != null) listener.onHeaderClicked();
        });
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        TextView footer = textView("Exit", 18);
        footer.setOnClickListener(v -> {
            if (listener != null) listener.onFooterClicked();
        });
        addView(header);
        addView(options);
        addView(footer);
    }

    private TextView textView(CharSequence text, int size) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(final BaseAdapter adapter) {
        options.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, options);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onOptionClicked(position, adapter.getItem(position));
            });
            options.addView(view);
        }
    }
}
