/*
 * Feeds the drawer menu one DuoOptionView per title and records the view shown at each position.
 * getView binds the title and stores the view by index; setItemSelected walks those stored views
 * to highlight one entry.
 */
package valrelin.fakevideocall.fakegirlsvideocall.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

class MenuAdapter extends BaseAdapter {

    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<DuoOptionView> itemViews = new ArrayList<>();

    MenuAdapter( ArrayList<String> titles ){
        this.titles = titles;
    }

    /**
     * With selected true, index is selected and the rest are cleared; false inverts this. Example:
     * four stored views, index 2, true gives 2 selected and 0, 1 and 3 cleared.
     */
    void setItemSelected(int index, boolean selected) {
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == index) {
                itemViews.get(i).setSelected(selected);
            } else {
                itemViews.get(i).setSelected(!selected);
            }
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int index) {
        return titles.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = titles.get(position);
        DuoOptionView view = null;
        if (convertView == null) {
            view = new DuoOptionView(parent.getContext());
        }else{
            view = (DuoOptionView) convertView;
        }
        view.bind(title, null, null);

        // Kept by position, so setItemSelected reaches the view shown for each index.
        while (itemViews.size() <= position) itemViews.add(view);
        // Padding fills lower slots with this same view: position 3 on an empty list adds four
        // entries. Later calls for positions 0 to 2 overwrite their own slots.
        itemViews.set(position, view);

        return view;
    }
}
