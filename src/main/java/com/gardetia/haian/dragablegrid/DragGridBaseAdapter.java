package com.gardetia.haian.dragablegrid;

/**
 * An adapter whose items a drag grid can reorder.
 */
public interface DragGridBaseAdapter {

    /**
     * Moves the item at oldPosition to newPosition, shifting the items between.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Hides the cell at hidePosition while it is dragged; -1 shows all cells.
     */
    void setHideItem(int hidePosition);
}
