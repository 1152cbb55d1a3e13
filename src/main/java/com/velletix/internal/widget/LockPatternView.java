/*
 * Draws a 3x3 grid of ring drawables and turns one finger's touches into an ordered list of cells,
 * which it hands to OnPatternListener. onSizeChanged must run before touches count, because it
 * creates the cells and sets cellSize; until then cells[0] is null and selectCellAt finds nothing.
 * ACTION_DOWN clears any earlier pattern and starts a new one, and ACTION_MOVE adds each ring the
 * finger enters. ACTION_UP reports a copy of the list and, outside practice mode, clears it.
 * Selection is shown by calling selectSegment and setAngle on the cell drawables, which onDraw
 * then draws.
 */
package com.velletix.internal.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velletix.internal.Point;

/**
 * A 3x3 grid of ColorRingDrawable cells. A pattern is a list of cells as (column, row).
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Point> pattern);
    }

    /**
     * Indexed row * 3 + column; every entry stays null until the first onSizeChanged.
     */
    private final ColorRingDrawable[] cells = new ColorRingDrawable[9];
    /**
     * Cells in drawing order as (column, row); selectCellAt keeps each index in the list at most
     * once.
     */
    private final List<Point> pattern = new ArrayList<Point>();
    private OnPatternListener listener;
    private boolean practiceMode;
    private float cellSize;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * When true, a drawn pattern stays shown after the finger lifts until clearPattern is called.
     */
    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public boolean hasPattern() {
        return !pattern.isEmpty();
    }

    public void clearPattern() {
        pattern.clear();
        for (ColorRingDrawable cell : cells) {
            if (cell != null) {
                cell.selectSegment(0);
            }
        }
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cells are square and fit the shorter side, laid out from the top left corner: a 300x300
        // view gives cellSize 100 and centres at 50, 150 and 250.
        cellSize = Math.min(w, h) / 3.0f;
        for (int i = 0; i < 9; i++) {
            // Cells are created anew on every size change, so selection state held by the old
            // drawables is not carried over.
            cells[i] = new ColorRingDrawable(cellSize, new Point((int) ((i % 3 + 0.5f) * cellSize),
                    (int) ((i / 3 + 0.5f) * cellSize)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ColorRingDrawable cell : cells) {
            if (cell != null) {
                cell.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pattern left in place by practice mode is cleared, which fires onPatternCleared,
            // before the new one starts.
            if (hasPattern()) {
                clearPattern();
            }
            selectCellAt(event.getX(), event.getY());
            // A touch that starts off the cells is left to the parent, as the lock window's swipe.
            return hasPattern();
        case MotionEvent.ACTION_MOVE:
            selectCellAt(event.getX(), event.getY());
            return true;
        case MotionEvent.ACTION_UP:
            if (hasPattern()) {
                if (listener != null) {
                    // A copy is passed so that the clearPattern below, or a later touch, does not
                    // empty the listener's list.
                    listener.onPatternDetected(new ArrayList<Point>(pattern));
                }
                if (!practiceMode) {
                    clearPattern();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the cell whose outer ring holds (x, y), once, and points the previous cell toward it.
     */
    private void selectCellAt(float x, float y) {
        for (int i = 0; i < 9 && cells[i] != null; i++) {
            Point center = cells[i].getCenter();
            // Hit test against a circle of diameter cellSize * RADIUS_SCALES[0] around the cell
            // centre; a touch farther out selects nothing.
            if (Math.hypot(x - center.x, y - center.y)
                    > cellSize * ColorRingDrawable.RADIUS_SCALES[0] / 2.0f) {
                continue;
            }
            // A cell already in the pattern ends the search, so revisiting it adds nothing and the
            // finger must reach a fresh cell.
            for (Point cell : pattern) {
                if (cell.y * 3 + cell.x == i) {
                    return;
                }
            }
            if (pattern.isEmpty()) {
                if (listener != null) {
                    listener.onPatternStart();
                }
            } else {
                Point last = pattern.get(pattern.size() - 1);
                ColorRingDrawable previous = cells[last.y * 3 + last.x];
                Point from = previous.getCenter();
                // The previous cell gets the angle of the vector from the new cell's centre to its
                // own; for cell 0 then cell 1 at cellSize 100, that is atan2(0, -100) = π.
                previous.setAngle((float) Math.atan2(from.y - center.y, from.x - center.x));
            }
            pattern.add(new Point(i % 3, i / 3));
            // Segments cycle from 1 to 4 by position: the first cell gets 1, the fourth gets 4 and
            // the fifth gets 1 again, while clearPattern resets every cell to 0.
            cells[i].selectSegment((pattern.size() - 1) % 4 + 1);
            invalidate();
            return;
        }
    }
}
