package valrelin.fakevideocall.fakegirlsvideocall.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds a fixed gap under every item; top, left and right offsets are left untouched.
 */
public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;

    /**
     * spacing is in pixels, as written straight into the item offset rect.
     */
    public BottomSpacingDecoration(int spacing) {
        this.bottomSpacing = spacing;
    }

    // Item offsets: only the bottom spacing is applied to each item
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
    }
}
