// Replacement for pl.droidsonroids.gif.GifImageView (android-gif-drawable): the library decodes
// through a native library built for Android devices, which can't load on this host. The app only
// inflates it from layout_player_gif.xml and sets a picture on it, so a plain ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its picture as an ImageView does. */
public class GifImageView extends ImageView {

    /**
     * Only the layout constructor and no GIF animation, unlike the library's view.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
