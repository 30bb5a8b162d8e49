/*
 * Shows a centred captcha dialog and calls back only when the typed code matches. onCreate makes
 * one Captcha from PublicUtils, draws it into the image view and redraws it on each tap. The
 * submit button compares the input against that captcha's code. On a match it calls
 * DialogCallback.onConfirm and dismisses; otherwise it shows a toast and stays open.
 */
package com.cydavex.viscene.logic.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydavex.viscene.R;
import com.luck.picture.lib.utils.ToastUtils;

public class CaptchaDialog extends Dialog {

    public DialogCallback mCallback;

    private Context context;

    public CaptchaDialog(Context context, DialogCallback callback) {
        super(context,R.style.CaptchaDialog);
        this.mCallback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captcha_dialog);

        Window window = getWindow();
        // The dialog is 225 dp wide, converted to pixels, and its height follows the content.
        window.setLayout(PublicUtils.dip2px(getContext(),225.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);

        ImageView imageView = findViewById(R.id.image_view);
        EditText editText = findViewById(R.id.input_edit_text);
        Button button = findViewById(R.id.submit_button);

        Captcha captcha = PublicUtils.createCaptcha();
        imageView.setImageBitmap(captcha.create());
        // The same Captcha object is drawn again, so the code compared on submit is whatever
        // getCode returns at that moment.
        imageView.setOnClickListener((View v) -> {
            imageView.setImageBitmap(captcha.create());
        });

        button.setOnClickListener((View v) -> {
            // Both sides are lowercased before comparing, so "AbC" matches a code of "abc".
            String inputCode = editText.getText().toString().toLowerCase();
            if (inputCode.equals(captcha.getCode().toLowerCase())) {
                // onConfirm runs before dismiss, while the dialog is still showing.
                this.mCallback.onConfirm();
                dismiss();
            } else {
                ToastUtils.showToast(context, "验证码输入错误");
            }
        });


    }

    public interface DialogCallback {
        void onConfirm();
    }
}
