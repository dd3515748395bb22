// Stand-in for the Duo navigation drawer menu entry (not served here): shows a text;
// the selected entry is drawn white with blue text.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DuoOptionView extends LinearLayout {
    private final TextView textView;

    public DuoOptionView(Context context) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setTextSize(18);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(textView);
        setSelected(false);
    }

    /**
     * Both drawables are ignored; the library uses them for the selected look.
     */
    public void bind(String text, Drawable selector, Drawable sideSelector) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        textView.setTextColor(selected ? Color.parseColor("#3F51B5") : Color.WHITE);
    }
}
