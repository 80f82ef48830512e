/*
 * Wraps the platform scale detector so that an IllegalArgumentException thrown while handling a
 * touch event is logged and the event is reported as unhandled.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger2;

public final class SafeScaleDetector extends ScaleGestureDetector {
	public SafeScaleDetector(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		}
		catch (IllegalArgumentException e) {
			Logger2.error(e);
		}

		return false;
	}
}
