package com.gardetia.haian.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.gardetia.haian.dragablegrid.DragGridBaseAdapter;

/**
 * The module grid of the "all services" editor. It always measures tall enough for all its rows
 * (it sits in a list). A long press on a cell asks the item adapter to enter edit mode; when the
 * grid is dragable and may move, the pressed cell can then be dragged onto another cell's place,
 * the adapter reordering its list as the finger passes over cells.
 */
public class DragGrid extends GridView {

    private boolean canMove = false;
    private boolean dragable = true;
    private boolean dragging = false;
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof NewMoreDragItemAdapter) {
                    ((NewMoreDragItemAdapter) adapter).setOnItemLongClick();
                }
                if (canMove && dragable) {
                    startDrag(position);
                }
                return true;
            }
        });
    }

    /** Whether cells of this grid may be dragged to a new place. */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    private void startDrag(int position) {
        dragging = true;
        dragPosition = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragGridBaseAdapter) {
            ((DragGridBaseAdapter) adapter).setHideItem(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    moveItem(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                ListAdapter adapter = getAdapter();
                if (adapter instanceof DragGridBaseAdapter) {
                    ((DragGridBaseAdapter) adapter).setHideItem(INVALID_POSITION);
                }
                dragPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    private void moveItem(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragGridBaseAdapter) {
            DragGridBaseAdapter a = (DragGridBaseAdapter) adapter;
            a.reorderItems(from, to);
            a.setHideItem(to);
        } else if (adapter instanceof NewMoreDragItemAdapter) {
            ((NewMoreDragItemAdapter) adapter).exchange(from, to);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
