/*
 * Shows a centred loading dialog with a text tip and an animated image. The sizing constructor
 * inflates the layout and scales the requested dp size by screen density. It then binds the views
 * and takes the image's background as the AnimationDrawable. show starts that animation,
 * setContent swaps the text, and close cancels only while showing.
 */
package com.cydavex.viscene.logic.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavex.viscene.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    //The dialog's height and width
    private static int default_width = 130;



    private static int default_height = 115;

    private AnimationDrawable mAnimation;

    private TextView mLoadingTv;

    private ImageView mImageView;
    //The prompt
    private String mLoadingTip;

    private static LoadingDialog instance;


    public LoadingDialog(Context context) {
        super(context);
    }


    public LoadingDialog(Context context,String loadingTip) {
        // Uses the 130 × 115 dp defaults.
        this(context, default_width, default_height, loadingTip);
    }


    public LoadingDialog(Context context, int width, int height, String loadingTip) {
        super(context, R.style.LoadingDialogTheme);
        // The content view must be set before initView, because findViewById searches this layout.
        setContentView(R.layout.loading_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getDensity(context);
        // width and height are given in dp
        lp.width = (int) (width * density);
        // Example: on a density-2.0 screen the defaults become 260 × 230 px.
        lp.height = (int) (height * density);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        this.mLoadingTip = loadingTip;
        initView();
        initData();
    }


    public float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }


    private void initView() {
        mLoadingTv = findViewById(R.id.load_tetv);
        mImageView = findViewById(R.id.load_imgv);
    }

    private void initData() {
        // The image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        mLoadingTv.setText(mLoadingTip);
    }

    /**
     * Dynamic update content
     *
     * @param content the new loading text
     */
    public void setContent(String content) {
        mLoadingTv.setText(content);
    }


    @Override
    public void show() {
        // Posting defers the start until the image view's queue runs, after super.show has put the
        // window on screen.
        mImageView.post(() -> mAnimation.start());
        super.show();
    }

    /**
     * Closes the dialog if it is showing.
     */
    public void close() {
        // The check makes repeated close calls do nothing. cancel also triggers any cancel
        // listener, which dismiss alone would not.
        if (isShowing()) {
            cancel();
        }
    }

}
