// Stand-in for the daimajia AndroidSwipeLayout library, which no registry here serves:
// the list adapter FavoriteAdapter and RecentAdapter extend.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Makes each row with generateView (only when there is no row to reuse), fills it with fillValues,
 * and keeps track of which positions are swiped open so reused rows show the right state.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Multiple;
    private final Set<Integer> openPositions = new HashSet<>();
    /** Every row's swipe view this adapter made, with the position it currently shows. */
    private final Map<SwipeLayout, Integer> rows = new WeakHashMap<>();

    private final SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = rows.get(layout);
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : rows.keySet().toArray(new SwipeLayout[0])) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
            if (position != null) {
                openPositions.add(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = rows.get(layout);
            if (position != null) {
                openPositions.remove(position);
            }
        }
    };

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView == null ? generateView(position, parent) : convertView;
        SwipeLayout swipe = row.findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            rows.put(swipe, position);
            swipe.setSwipeListener(listener);
        }
        fillValues(position, row);
        if (swipe != null) {
            if (openPositions.contains(position)) {
                swipe.open();
            } else {
                swipe.close();
            }
        }
        return row;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        if (mode == Attributes.Mode.Single && openPositions.size() > 1) {
            closeAllItems();
        }
    }

    /** Closes every open row. */
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : rows.keySet().toArray(new SwipeLayout[0])) {
            layout.close();
        }
    }
}
