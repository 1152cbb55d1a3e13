package com.velletix.internal.widget;

import java.util.List;

import com.velletix.internal.Point;

public class PatternSerializer {

    /**
     * Each cell's index, row * 3 + column, in drawing order. Null for a null or empty pattern.
     */
    public static String patternToString(List<Point> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Point cell : pattern) {
            result.append(cell.y * 3 + cell.x);
        }
        return result.toString();
    }
}
