/*
 * With a listener set, every touch goes to it and is consumed; without one, the SurfaceView
 * handles touches as usual.
 */
package com.mivenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * SurfaceView that hands every touch event to a listener (used by the camera screen to focus).
 */
public class CustomSurfaceView extends SurfaceView {
    private CustomEvent mCustomEvent;

    /**
     * 触摸事件回调
     */
    public interface CustomEvent {
        void onTouch(MotionEvent event);
    }

    /**
     * The three constructors cover creation in code and inflation from XML, with or without a
     * style attribute.
     */
    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomEvent(CustomEvent customEvent) {
        mCustomEvent = customEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCustomEvent == null) {
            return super.onTouchEvent(event);
        }
        mCustomEvent.onTouch(event);
        // Returning true claims the gesture, so the listener also gets the MOVE and UP events that
        // follow a DOWN.
        return true;
    }
}
