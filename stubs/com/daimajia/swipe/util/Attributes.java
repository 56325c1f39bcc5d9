// Stand-in for the daimajia AndroidSwipeLayout library, which no registry here serves:
// only the open-mode setting that RecentFragment passes to BaseSwipeAdapter.setMode.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: at most one row open at a time. Multiple: any number of rows open. */
    public enum Mode {
        Single, Multiple
    }
}
