// Stand-in for the everything.me overscroll-decor library, which no registry here serves:
// hands over-scrolling on to the platform's own over-scroll effect.
package me.everything.android.ui.overscroll;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public final class OverScrollDecoratorHelper {

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setUpOverScroll(ListView listView) {
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
