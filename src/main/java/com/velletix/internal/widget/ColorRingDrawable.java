/*
 * Draws three concentric ovals around a given center and an optional triangular pointer, all sized
 * from one size value. The constructor calls layoutRings once, which places the rings and derives
 * the pointer radii. selectSegment recolours the stroked outer ring and the pointer from
 * HUE_COLORS and hides the pointer for segment 0. setAngle rebuilds the pointer path, and draw
 * paints the rings in DRAW_ORDER, then the pointer only while angle is not NaN. Alpha and
 * colour-filter changes go to every ring and to the pointer paint.
 */
package com.velletix.internal.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.velletix.internal.Point;

public class ColorRingDrawable extends Drawable {
    /**
     * Set in layoutRings from size scaled by RADIUS_SCALES[1], and read by setAngle to place the
     * pointer's tip, base and width.
     */
    protected float outerRadius;
    protected float middleRadius;
    protected float pointerHalfWidth;
    /**
     * Stays null until setAngle receives a non-NaN angle; draw reads it only while angle is not
     * NaN, so it is never drawn while null.
     */
    protected Path pointerPath;

    public static final int[] HUE_COLORS = new int[] { 0xFFFFFFFF, 0xFF00CC00, 0xFF00CCCC, 0xFF1111FF, 0xFFDD1111, 0xFFFFFFFF };
    public static final int[] RING_COLORS = { HUE_COLORS[0], 0x00000000, 0xFFFFFFFF };
    /**
     * Per-ring diameter as a fraction of size; index i matches RING_COLORS[i] and
     * ringDrawables[i].
     */
    public static final float[] RADIUS_SCALES = new float[] { 0.7f, 0.68f, 0.2f };
    public static final int[] DRAW_ORDER = new int[] { 0, 1, 2 };

    protected ShapeDrawable[] ringDrawables = new ShapeDrawable[3];
    protected Paint pointerPaint;
    protected int defaultColor;

    protected Point center;
    protected float size;
    protected int state;
    protected float angle;


    public ColorRingDrawable(float size, Point center) {
        super();

        this.center = center;
        this.size = size;
        this.state = 0;
        // NaN means no pointer, so draw skips the path until setAngle gets a real angle.
        this.angle = Float.NaN;

        // This default colour is what selectSegment uses for segment 5.
        setDefaultColor(HUE_COLORS[5]);

        pointerPaint = new Paint();
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        layoutRings(size, center);
    }

    private void layoutRings(float size, Point center) {
        int radius = 0;
        for (int i = 0; i < 3; i++) {
            ringDrawables[i] = new ShapeDrawable(new OvalShape());

            Paint p = ringDrawables[i].getPaint();
            p.setColor(RING_COLORS[i]);
            p.setFlags(Paint.ANTI_ALIAS_FLAG);

            if (i == 0) {
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(4.0f);
            }

            // The radius is truncated to int before setting bounds; for example size 200 with
            // scale 0.7 gives (int) 70.0 = 70, so ring 0 spans center ± 70.
            radius = (int) (size * RADIUS_SCALES[i] / 2.0f);
            ringDrawables[i].setBounds(center.x - radius, center.y - radius,
                    center.x + radius, center.y + radius);
        }

        // Only the local parameter changes. With size 200 it becomes 136, so outerRadius = 61.2,
        // middleRadius = 40.8 and pointerHalfWidth = 20.4, keeping the pointer tip inside ring 1,
        // whose radius is 68.
        size = size * RADIUS_SCALES[1];
        outerRadius = 0.9f * size / 2.0f;
        middleRadius = 0.6f * size / 2.0f;
        pointerHalfWidth = 0.3f * size / 2.0f;
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            ringDrawables[DRAW_ORDER[i]].draw(canvas);
        }
        if (!Float.isNaN(angle)) {
            canvas.drawPath(pointerPath, pointerPaint);
        }
    }

    public void selectSegment(int segment) {
        int color = defaultColor;
        // Segment 5 takes defaultColor rather than HUE_COLORS[5]; any other value indexes
        // HUE_COLORS directly, so it must be 0 to 4, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        if (segment != 5) {
            color = HUE_COLORS[segment];
        }
        ringDrawables[0].getPaint().setColor(color);
        pointerPaint.setColor(color);
        if (segment == 0) {
            setAngle(Float.NaN);
        }
        state = segment;
    }

    public void setAngle(float angle) {
        if (!Float.isNaN(angle)) {
            // Triangle with its tip on the outer radius and its base across the middle radius.
            float x, y, x0, y0;
            float controlX0, controlY0, x1, y1;

            // The offsets are subtracted, so angle 0 puts the tip left of the center and angle π/2
            // puts it above the center in screen coordinates.
            x = center.x - (float) Math.cos(angle) * outerRadius;
            y = center.y - (float) Math.sin(angle) * outerRadius;
            x0 = center.x - (float) Math.cos(angle) * middleRadius;
            y0 = center.y - (float) Math.sin(angle) * middleRadius;
            // The two base corners sit on either side of the point at middleRadius, offset by
            // pointerHalfWidth along the directions at angle + π/2 and angle − π/2.
            controlX0 = x0 - pointerHalfWidth * (float) Math.cos(angle + Math.PI / 2.0);
            controlY0 = y0 - pointerHalfWidth * (float) Math.sin(angle + Math.PI / 2.0);
            x1 = x0 - pointerHalfWidth * (float) Math.cos(angle - Math.PI / 2.0);
            y1 = y0 - pointerHalfWidth * (float) Math.sin(angle - Math.PI / 2.0);
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(controlX0, controlY0);
            path.lineTo(x1, y1);
            path.lineTo(x, y);
            pointerPath = path;
        }
        // Stored even when NaN, which hides the pointer and leaves the last path in place for a
        // later angle.
        this.angle = angle;
    }

    public Point getCenter() {
        return center;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    @Override
    public int getOpacity() {
        // Opacity comes from ring 0 alone.
        return ringDrawables[0].getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        for (int i = 0; i < 3; i++)
            ringDrawables[i].setAlpha(alpha);
        pointerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        for (int i = 0; i < 3; i++)
            ringDrawables[i].setColorFilter(cf);
        pointerPaint.setColorFilter(cf);
    }
}
