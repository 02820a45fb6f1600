package com.drabetia.vietnamese;

/**
 * What a drag-and-swipe list adapter does when a row is moved or swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
