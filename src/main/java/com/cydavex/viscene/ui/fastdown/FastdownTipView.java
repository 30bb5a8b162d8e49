/*
 * Shows a tip text under an icon for one of three status values and keeps the icon moving to
 * match. setFastdownStatus is the entry point: it updates the text, bumps statusChanges, then
 * spins the icon for Downloading or shakes it for any other value. Text and animations are set
 * directly on the views, so calls belong on the UI thread. Only the bounce timing runs on a
 * background thread, and it posts each shake back to this view.
 */
package com.cydavex.viscene.ui.fastdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavex.viscene.R;

public class FastdownTipView extends RelativeLayout {

    Context mContext;
    ImageView fastdownImage;
    TextView tipView;

    /**
     * Status values understood by tipsByStatus; any other value shows an empty tip and still
     * triggers bounce().
     */
    public static final int NoTicket = 0;
    public static final int Waiting = 1;
    public static final int Downloading = 2;

    private int fastdownStatus;
    // Counts status changes; a bounce thread stops once the status it bounces for has changed.
    private volatile int statusChanges;

    public FastdownTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        initView(context);

    }

    public FastdownTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FastdownTipView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.fastdown_tip_view, this);

        fastdownStatus = NoTicket;
        fastdownImage = findViewById(R.id.fastdownImage);
        tipView = findViewById(R.id.fastdownTip);
        tipView.setText(tipsByStatus(fastdownStatus));
    }

    /**
     * The counter is bumped before the animation is chosen, so bounce() captures the new count and
     * any loop started earlier sees a mismatch and stops. A running spin is not stopped here; the
     * first shake arrives a second later and replaces it, because startAnimation swaps the view's
     * current animation.
     */
    public void setFastdownStatus(int status){
        fastdownStatus = status;
        statusChanges++;
        tipView.setText(tipsByStatus(fastdownStatus));

        if (fastdownStatus == Downloading){
            rotate();
        }else{
            bounce();
        }
    }

    public void rotate(){
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        // A linear interpolator keeps the spin at a constant speed instead of the easing the
        // loaded animation would use.
        animation.setInterpolator(new LinearInterpolator());
        fastdownImage.startAnimation(animation);

    }

    public void bounce(){
        // Sleeps off the UI thread, then triggers ten bounces one second apart, roughly ten
        // seconds in all; the next status change ends them.
        int change = statusChanges;
        new Thread(()->{
                // The count is checked both in the loop and in the posted task. A change during
                // the one-second sleep ends the loop, and a task queued before the change but run
                // after it is dropped. An interrupt only cuts a sleep short; the loop carries on.
                for(int i=0;i<10 && change == statusChanges;i++){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    post(() -> { if (change == statusChanges) bounceOnce(); });
                }
        }).start();
    }

    public void bounceOnce(){
        // Shifts the icon down by up to 20 pixels; CycleInterpolator(3) takes it out and back
        // three times within the 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 20f);
        animation.setDuration(500);
        animation.setInterpolator(new CycleInterpolator(3));
        fastdownImage.startAnimation(animation);
    }





    /**
     * Unknown values fall out of the switch and get the empty string.
     */
    private String tipsByStatus(int status){
        switch (status){
            case NoTicket:
                return "要加速吗？";
            case Waiting:
                return "等着加速呢";

            case Downloading:
                return "加速中...";
        }
        return "";
    }

}
