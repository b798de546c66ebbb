/*
 * Decodes a GIF resource with ImageDecoder on Android 9 and later and starts its animation; older
 * versions, or a failed decode, fall back to setImageResource.
 */
package com.quadazo.stickersnombres.utils;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/** An ImageView that plays a GIF resource (before Android 9 it shows the first frame). */
public class GifImageView2 extends ImageView {
    /**
     * Only this two-argument constructor is given, which is the one the layout inflater calls for
     * views declared in XML.
     */
    public GifImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int id) {
        // ImageDecoder and AnimatedImageDrawable exist only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setImageResource(id);
            return;
        }
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), id));
            setImageDrawable(drawable);
            // A resource that is not animated decodes to a plain drawable, which is shown without
            // calling start.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
        } catch (IOException e) {
            setImageResource(id);
        }
    }
}
