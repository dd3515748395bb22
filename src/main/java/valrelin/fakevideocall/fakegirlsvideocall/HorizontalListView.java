/*
 * A horizontally scrolling adapter view without a recycling pool. Each layout pass rebuilds one
 * child per adapter item, handing each old child back to getView as convertView by index. It then
 * measures all the children, clamps the scroll offset to the total width, and places them side by
 * side starting at −offset, each centered vertically. A GestureDetector fed from
 * dispatchTouchEvent turns drags into offset changes and taps into performItemClick. Data changes,
 * a new adapter and each scroll step all just request a new layout.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left edge; onLayout clamps it to 0..totalWidth − viewWidth.
     */
    private int offset = 0;
    private final GestureDetector gestureDetector;

    /**
     * Both a change and an invalidation simply rebuild the children on the next layout.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for GestureDetector to go on reporting the
                // scroll or tap that follows.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left is positive
                // and raises the offset, moving the content left. The fraction of a pixel is
                // dropped by the cast.
                offset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position, because onLayout adds one child for
                // every item in order from 0, not only for the visible ones.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from relaying out this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Drops the old children so the next onLayout does not pass a previous adapter's views to
        // getView as convertView.
        removeAllViewsInLayout();
        offset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The children from the previous pass are offered back to getView by position, so item i
        // reuses the view that item i had last time, if any.
        ArrayList<View> oldViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int totalWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
            // A fixed width in the params is used exactly. Otherwise (wrap or match parent, both
            // negative) the child picks its own width without a limit.
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            totalWidth += child.getMeasuredWidth();
        }
        // e.g. a total width of 1000 and a view 300 wide allow an offset of 0..700. When the
        // content is narrower than the view, totalWidth − width is negative and max(0, …) pins the
        // offset at 0.
        offset = Math.max(0, Math.min(offset, totalWidth - (right - left)));
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int y = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, but the detector still sees every event, including ones a
        // child consumed, so drags that start over a clickable item still scroll.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
