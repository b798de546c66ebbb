// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, not served on Maven Central):
// a plain image view that only records the zoomable flag.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only records the flag; this stub has no pinch or double-tap zoom at all, unlike PhotoView,
     * where this setting turns those gestures on or off.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
