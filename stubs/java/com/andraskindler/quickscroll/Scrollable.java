// Stand-in for the quick-scroll library's Scrollable: the list adapter tells the bar what to show and where to go.
package com.andraskindler.quickscroll;

public interface Scrollable {
    String getIndicatorForPosition(int childPosition, int groupPosition);

    int getScrollPosition(int childPosition, int groupPosition);
}
