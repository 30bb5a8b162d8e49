/*
 * A figure showing a gendered animated image and a name, which moveTo scales and places for a
 * distance ahead of the viewer. Nearer figures are drawn larger, lower and closer to their own
 * starting x. Farther ones shrink toward the layout's centre lines, and beyond 150 m they vanish.
 * Positions come from the static layout measurements in PlayerGifManager, so these must be set
 * before any call to moveTo.
 */
package com.cydavex.viscene.ui.game;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavex.viscene.R;

import pl.droidsonroids.gif.GifImageView;

import static com.cydavex.viscene.ui.game.PlayerGifManager.SightHeight;
import static com.cydavex.viscene.ui.game.PlayerGifManager.VisibleDistance;

public class PlayerGifView extends RelativeLayout {

    static String TAG = "PlayerGifView";
    GifImageView gifImageView;
    TextView nameView;
    int initSizeWidth;
    int initSizeHeight;
    int initLeft;

    int initBottom;
    String gender;

    public int lastDistance;
    public int toDistance; //上次，下次的距离（通过刷新更新），

    /**
     * Sets a first size and position with the bottom edge at bottom, clamping top to 0. The real
     * placement happens once the manager calls moveTo.
     */
    public PlayerGifView(Context context, String name, String gender, int initSizeWidth, int initSizeHeight, int left, int bottom) {
        super(context);
        inflate(context, R.layout.layout_player_gif, this);
        gifImageView = findViewById(R.id.gifImageView);
        nameView = findViewById(R.id.playerNameView);
        nameView.setText(name);
        this.gender = gender;
        // Any gender other than "m" gets the female image.
        if (gender.equals("m")) {
            this.gifImageView.setImageResource(R.mipmap.player_male);
        } else {
            this.gifImageView.setImageResource(R.mipmap.player_female);
        }
        this.initSizeWidth = initSizeWidth;
        this.initSizeHeight = initSizeHeight;
        this.initLeft = left;
        this.initBottom = bottom;

        int top = bottom > initSizeHeight ? bottom - initSizeHeight : 0;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(initSizeWidth, initSizeHeight);
        lp.leftMargin = left;
        lp.topMargin = top;
        this.setLayoutParams(lp);
    }

    public void moveTo(int distance){
        transTo(calGifSizeRatio(distance),calX(distance, initLeft),calY(distance));
        // Recorded after the move, because the manager measures its next step from lastDistance.
        lastDistance = distance;
    }

    private void transTo(double ratio, int left, int height) {
        int viewWidth = (int) (initSizeWidth * ratio);
        int viewHeight = (int) (initSizeHeight * ratio);
        // Below 20 px a figure is hidden rather than drawn as a speck. At 200 px wide that means a
        // ratio under 0.1, which is any distance past 135 m.
        if(viewWidth < 20 || viewHeight < 20) {
            setVisibility(INVISIBLE);
        }else{
            setVisibility(VISIBLE);
        }
        // Reuses the layout params set in the constructor and only changes size and margins.
        MarginLayoutParams lp = (MarginLayoutParams)this.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;

        int top = 0;
        // height is the y of the figure's bottom edge, so top is that minus the scaled height,
        // clamped at 0.
        if(height > viewHeight){
            top = height - viewHeight;
        }

        lp.topMargin = top;
        lp.leftMargin = left;
        this.setLayoutParams(lp);

    }

    // 距离越近缩放比例越大，超出可见距离时为0
    private double calGifSizeRatio(double distance) {
        if (VisibleDistance > distance) {
            // Falls off linearly: 0 m gives 1.0, 75 m gives 0.5, and 150 m or more gives 0.0. A
            // 200×400 figure at 75 m becomes 100×200.
            double ratio = (VisibleDistance - distance) * 0.01 / SightHeight;
            Log.e(TAG, "calGifSizeRatio:" + ratio);
            return ratio;
        } else {
            return 0.0;
        }
    }

    private int calHeight(int distance) {
        // Share of MaxMovingHeight still ahead, from the full amount at 0 m to none at 150 m.
        return (int) ((VisibleDistance - distance) / VisibleDistance * PlayerGifManager.MaxMovingHeight);
    }

    private int calY(int distance) {
        // With layout height 2000 and MaxMovingHeight 1000, the bottom edge sits at 2000 for 0 m
        // and at 1000 (the horizontal centre line) for 150 m.
        return PlayerGifManager.playerGifLayoutHeight - PlayerGifManager.MaxMovingHeight + calHeight(distance);
    }


    private int calX(int distance, int init) {
        // Interpolates between the starting x and the left edge of the moving area. With width
        // 1000, MaxMovingWidth 500 and init 550, the offset is (150 − d)/150 × 50, so x runs from
        // 550 at 0 m down to 500 at 150 m.
        int left = (int) ((VisibleDistance - distance) / VisibleDistance *
                (PlayerGifManager.MaxMovingWidth - (PlayerGifManager.playerGifLayoutWidth - init)));

        return PlayerGifManager.playerGifLayoutWidth - PlayerGifManager.MaxMovingWidth + left;
    }

}
