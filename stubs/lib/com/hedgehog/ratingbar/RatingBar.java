// Replacement for com.hedgehog.ratingbar.RatingBar (hedgehog RatingBar, not served here):
// only the members the app calls, written from its call sites.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; {@link #setStar} fills that many (a fraction fills part of a star).
 * When clickable ({@link #setmClickable}), a touch sets the rating to the star touched.
 */
public class RatingBar extends View {
    /**
     * The star count is fixed at five and the constructor reads no star attributes from the
     * layout, unlike the library's RatingBar, which takes its star count, star images and size
     * from XML attributes.
     */
    private static final int STAR_COUNT = 5;

    private float star;
    private boolean mClickable = true;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.LTGRAY);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    private float starSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w / (float) STAR_COUNT, h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (16 * density);
        int w = resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(path, emptyPaint);
            float filled = Math.min(1f, star - i);
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star centred on (cx, cy) with the outer radius r. */
    private void buildStar(float cx, float cy, float r) {
        path.reset();
        float inner = r * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = (k % 2 == 0) ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = starSize();
            if (size > 0) {
                setStar((float) Math.ceil((event.getX() - getPaddingLeft()) / size));
            }
        }
        return true;
    }
}
