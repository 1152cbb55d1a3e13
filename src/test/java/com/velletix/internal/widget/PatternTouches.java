/*
 * Sends one DOWN at the first cell's centre, one MOVE for each further cell and one UP at the last
 * cell, straight to the view; at least one cell must be given.
 */
package com.velletix.internal.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Traces cells (row * 3 + column) on a laid out LockPatternView with one finger.
 */
public class PatternTouches {

    public static void draw(View patternView, int... cells) {
        float cellSize = Math.min(patternView.getWidth(), patternView.getHeight()) / 3.0f;
        // There is one more event than cells: for cells 0 and 1 on a 300 px view, that is DOWN
        // (50, 50), MOVE (150, 50), UP (150, 50).
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            patternView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    (cell % 3 + 0.5f) * cellSize, (cell / 3 + 0.5f) * cellSize, 0));
        }
    }
}
