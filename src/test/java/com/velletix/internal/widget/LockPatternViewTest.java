/*
 * Checks that, after cells 0 then 1 are drawn in practice mode, the view paints one pointer path
 * on cell 0, aimed at cell 1 and in the first segment's colour.
 */
package com.velletix.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Test
    public void aCellPointsTowardTheNextCellInItsSegmentColour() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        view.setPracticeMode(true);
        view.layout(0, 0, 300, 300);
        PatternTouches.draw(view, 0, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        // The test expects exactly one path, for the single link from cell 0 to cell 1.
        assertEquals(1, drawn.getPathPaintHistoryCount());
        RectF pointer = new RectF();
        drawn.getDrawnPath(0).computeBounds(pointer, true);
        // At cellSize 100, cell 0 is centred at (50, 50), so the path must lie right of that
        // centre and left of the border with cell 1, on row 0; HUE_COLORS[1] matches segment 1,
        // selected for the first cell.
        assertTrue(pointer.left > 50 && pointer.right < 100);
        assertEquals(50, pointer.centerY(), 0.5f);
        assertEquals(ColorRingDrawable.HUE_COLORS[1], drawn.getDrawnPathPaint(0).getColor());
    }
}
