/*
 * Shows a payment QR code image loaded from a URL, with a close button that hides the view and
 * hands back the business string it was shown with. setBusinessAndWxQrcode stores both values and
 * starts the image load. The optional listener only hears about the close. If close happens before
 * any values are set, the listener receives the empty-string default.
 */
package com.cydavex.viscene.ui.fastdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydavex.viscene.R;
import com.squareup.picasso.Picasso;

public class WxpayQrcodeView extends RelativeLayout {

    ImageView wxQrcodeView;

    WxpayQrcodeViewLisenter lisenter;

    String wxQrcode = "";
    String business = "";


    public WxpayQrcodeView(Context context) {
        super(context);
        initView(context);
    }

    public WxpayQrcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        initView(context);

    }

    public WxpayQrcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setLisenter(WxpayQrcodeViewLisenter lisenter) {
        this.lisenter = lisenter;
    }

    private void initView(Context context) {
        inflate(context, R.layout.wxpay_qrcode_view, this);

        wxQrcodeView = findViewById(R.id.wxQrcode);

        ImageButton imageViewClose = (ImageButton) findViewById(R.id.view_close);
        // The view hides itself before notifying, and a listener that was never set just skips the
        // callback.
        imageViewClose.setOnClickListener(view -> {
            WxpayQrcodeView.this.setVisibility(GONE);
            if (lisenter != null){
                lisenter.onWxpayQrcodeViewClose(business);
            }
        });
    }

    public void setBusinessAndWxQrcode(String business, String wxcode){
        this.business = business;
        this.wxQrcode = wxcode;
        // Picasso loads the URL asynchronously, so the image appears only after the fetch
        // completes, not when this method returns.
        Picasso.get().load(this.wxQrcode).into(wxQrcodeView);
    }

    public interface WxpayQrcodeViewLisenter{
        void onWxpayQrcodeViewClose(String business);
    }
}
