// Replacement for com.github.mikephil.charting.charts.LineChart (MPAndroidChart, not served here):
// a plain view that layouts can hold; the ride screen gives it points to draw as a polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * MPAndroidChart's LineChart takes LineData through setData and draws axes; this view only strokes
 * the given points.
 */
public class LineChart extends View {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<PointF> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The points (x, y) to draw, scaled to fill the view. */
    public void setPoints(List<PointF> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.isEmpty()) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points) {
            minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
        }
        float sx = getWidth() / Math.max(maxX - minX, 1f), sy = getHeight() / Math.max(maxY - minY, 1f);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = (points.get(i).x - minX) * sx, y = getHeight() - (points.get(i).y - minY) * sy;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF4CAF50);
        canvas.drawPath(path, paint);
    }
}
