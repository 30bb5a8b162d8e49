// Replacement for com.bin.david.form.data.style.FontStyle (SmartTable, not served here).
package com.bin.david.form.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/** Text colour, size and alignment of a part of the table. */
public class FontStyle {
    private int textColor = Color.BLACK;
    /** In pixels; 0 leaves the table's default size. */
    private float textSize;
    private Paint.Align align = Paint.Align.CENTER;

    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontStyle setTextSpSize(Context context, int sp) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return this;
    }

    public FontStyle setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Paint.Align getAlign() {
        return align;
    }

    /** Sets the paint up for this style; {@code defaultSize} is used when no size was set. */
    public void fillPaint(Paint paint, float defaultSize) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize > 0 ? textSize : defaultSize);
        paint.setTextAlign(align);
    }
}
