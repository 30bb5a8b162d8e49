// Replacement for com.yalantis.ucrop.UCropImageEngine (the uCrop fork PictureSelector pairs with,
// not served here): the image loader a caller hands to UCrop.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {
    /** Shows the picture at {@code url} in {@code imageView}. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Loads the picture at {@code url}, at most maxWidth x maxHeight, and hands it (or null) to {@code call}. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
