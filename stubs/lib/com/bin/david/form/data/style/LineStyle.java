// Replacement for com.bin.david.form.data.style.LineStyle (SmartTable, not served here).
package com.bin.david.form.data.style;

import android.graphics.Color;
import android.graphics.Paint;

/** The grid of a part of the table: its colour, and whether the cells are filled with that colour. */
public class LineStyle {
    private int color = Color.GRAY;
    private boolean fill;
    private float width = 1f;

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public LineStyle setFill(boolean fill) {
        this.fill = fill;
        return this;
    }

    public int getColor() {
        return color;
    }

    public boolean isFill() {
        return fill;
    }

    /** Sets the paint up to draw the grid lines. */
    public void fillPaint(Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
    }
}
