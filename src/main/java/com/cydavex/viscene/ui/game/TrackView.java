/*
 * Draws a track of points as a polyline stretched to fill the view, with larger y values drawn
 * higher. Two kinds of marker can sit on top: a blue dot at showCircleIndex, and grey circles at
 * the indices in channelShowIndexMap, whose radius grows with the mapped count. The setters only
 * store references and do not request a redraw, so callers must call invalidate after changing
 * them. A track list must be set before the first draw.
 */
package com.cydavex.viscene.ui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.util.LogUtil;

import java.util.List;
import java.util.Map;

public class TrackView extends View {

    /**
     * Base radius in pixels for the playback dot; the grey circles scale from it up to three
     * times.
     */
    public final float circleRadius = 8;

    private int mHeight;
    private int mWidth;

    private List<PointF> trackList;

    private Paint paintLine;
    private Paint paintCircle;
    private Paint paintGryCircle;

    /**
     * Negative means no playback dot; a valid index puts the blue dot on that point.
     */
    private int showCircleIndex = -1;

    /**
     * Maps a point index to a count; the count sets that point's grey circle size.
     */
    private Map<Integer, Integer> channelShowIndexMap;


    public TrackView(Context context) {
        super(context);
        initPaint();
    }


    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public TrackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    public void initPaint() {

        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(3);
        paintLine.setColor(getContext().getResources().getColor(R.color.colorPrimary));

        paintLine.setAntiAlias(true);

        paintCircle = new Paint();
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(Color.BLUE);
        paintCircle.setAntiAlias(false);


        paintGryCircle = new Paint();
        paintGryCircle.setStyle(Paint.Style.FILL);
        paintGryCircle.setColor(getResources().getColor(R.color.transparentGrey));
        paintGryCircle.setAntiAlias(false);


    }

    public void setTrackList(List<PointF> trackList) {
        this.trackList = trackList;
    }

    public void setShowCircleIndex(int showCircleIndex) {
        this.showCircleIndex = showCircleIndex;
    }

    public void setChannelShowIndexMap(Map<Integer, Integer> channelShowIndexMap){
        this.channelShowIndexMap = channelShowIndexMap;
    }

    /**
     * 获得控件宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the spec sizes, which onDraw uses as the drawing area for scaling.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 绘制曲线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();

        // Bounding box of the points, with x treated as longitude and y as latitude. It starts
        // from opposite extremes so the first point sets all four values.
        float minLatitude = Float.MAX_VALUE;
        float minLongtitude = Float.MAX_VALUE;
        float maxLatitude = -Float.MAX_VALUE;
        float maxLongtitude = -Float.MAX_VALUE;


        for (PointF p : trackList) {
            float lg = p.x;
            float lt = p.y;
            if (lg > maxLongtitude) {
                maxLongtitude = lg;
            }
            if (lt > maxLatitude) {
                maxLatitude = lt;
            }
            if (lg < minLongtitude) {
                minLongtitude = lg;
            }
            if (lt < minLatitude) {
                minLatitude = lt;
            }
        }

        // Each axis is scaled on its own, so the track fills the view and its aspect ratio is not
        // kept. For example, x from 10 to 20 in a 500 px view gives 50 px per unit, so x = 15
        // lands at 250.
        float adjustWidth = mWidth / (maxLongtitude - minLongtitude);
        float adjustHeight = mHeight / ((maxLatitude - minLatitude) * 1.0f);

        PointF first = trackList.get(0);

        float adjustX = 0.0f;
        float adjustY = 0.0f;
        float circleX = 0.0f;
        float circleY = 0.0f;


        // Subtracting from mHeight flips the axis, so the smallest y lies on the bottom edge and
        // the largest on the top.
        path.moveTo((first.x - minLongtitude) * adjustWidth, mHeight - (first.y - minLatitude) * adjustHeight);

        // Starts from index 0 so the dot can also land on the first point; the segment it adds
        // there has zero length.
        for (int i = 0; i < trackList.size(); i++) {
            PointF p = trackList.get(i);
            adjustX = (p.x - minLongtitude) * adjustWidth;
            adjustY = mHeight - (p.y - minLatitude) * adjustHeight;
            path.lineTo(adjustX, adjustY);
            //添加显示播放标记
            if (showCircleIndex == i) {
                // Screen coordinates for the dot are caught during the path pass, so they are not
                // computed twice.
                circleX = adjustX;
                circleY = adjustY;
            }
        }
        canvas.drawPath(path, paintLine);

        //添加显示播放标记

        if (showCircleIndex >= 0) {
            canvas.drawCircle(circleX, circleY, circleRadius, paintCircle);//圆点
        }
        //显示相同频道的播放记录
        if(channelShowIndexMap != null && channelShowIndexMap.size() > 0){
            for(Integer index : (channelShowIndexMap.keySet())) {
                // Keys at or beyond the list size are skipped, so a stale map from a longer track
                // draws nothing for those keys.
                if(index < trackList.size()) {
                    PointF p = trackList.get(index);
                    adjustX = (p.x - minLongtitude) * adjustWidth;
                    adjustY = mHeight - (p.y - minLatitude) * adjustHeight;
                    // The radius grows with count^0.3, capped at 3. Count 1 gives radius 8, count
                    // 10 gives about 16, and counts of 39 or more give 24.
                    double factor = Math.pow(channelShowIndexMap.get(index), 0.3);
                    if(factor > 3) factor = 3.0;
                    float radius = circleRadius * (float)factor;
                    canvas.drawCircle(adjustX, adjustY, radius, paintGryCircle);//圆点
                    LogUtil.e("TEST",index + "," + String.valueOf(channelShowIndexMap.get(index)) + ",adjust:" + factor);
                }
            }
        }
    }


}
