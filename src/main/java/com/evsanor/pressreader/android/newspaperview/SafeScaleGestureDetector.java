/*
 * Wraps the platform ScaleGestureDetector so that an IllegalArgumentException thrown while it
 * handles a touch event is logged and returned as false instead of reaching the view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger2;

public final class SafeScaleGestureDetector extends ScaleGestureDetector  {
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e){
            Logger2.log(e);
            return false;
        }
    }

    public SafeScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }
}
