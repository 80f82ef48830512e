/*
 * Keeps a seek bar in step with a MediaControllerCompat. Metadata sets the bar's maximum to the
 * track duration, and playback state sets the position. While playing, a linear ValueAnimator
 * moves the thumb to the end at playback speed, so no polling is needed. A user drag sets
 * tracking, which stops the running animator on its next frame, and releasing the thumb seeks the
 * controller to the chosen progress. For that, setMediaController must have been given a
 * controller before the user drags.
 */
package com.evsanor.pressreader.android.radio.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MediaSeekBar extends AppCompatSeekBar {

	public MediaControllerCompat controller;
	public ValueAnimator progressAnimator;
	/**
	 * True from touch start to touch end; the animator's update callback checks it.
	 */
	public boolean tracking = false;

	public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			tracking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			controller.getTransportControls().seekTo((long)getProgress());
			tracking = false;
		}
	};

	public MediaSeekBar(Context context) {
		super(context);

		// Calls the superclass setter directly because this class's own setter discards whatever
		// listener it gets, so seekListener remains the bar's listener.
		super.setOnSeekBarChangeListener(seekListener);
	}

	public MediaSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		super.setOnSeekBarChangeListener(seekListener);
	}

	public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		super.setOnSeekBarChangeListener(seekListener);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Do Nothing
	}

	public MediaControllerCallback mediaCallback;

	public void setMediaController(MediaControllerCompat mediaController) {
		// Null unregisters the callback from the current controller; non-null unregisters it too
		// and registers a fresh callback on the new one.
		if (mediaController != null) {
			if (controller != null && mediaCallback != null) {
				controller.unregisterCallback(mediaCallback);
			}
			mediaCallback = new MediaControllerCallback();
			mediaController.registerCallback(mediaCallback);
		} else if (controller != null) {
			controller.unregisterCallback(mediaCallback);
			mediaCallback = null;
		}
		controller = mediaController;
	}

	public class MediaControllerCallback extends MediaControllerCompat.Callback
		implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			// The duration key holds milliseconds, so progress and max are in milliseconds as
			// well; with no metadata the max becomes 0.
			final int max = metadata != null ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
			MediaSeekBar.super.setProgress(0);
			MediaSeekBar.super.setMax(max);
		}

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			// Cancels the animator from the previous state so that two animators never drive the
			// bar at once.
			if (progressAnimator != null) {
				progressAnimator.cancel();
				progressAnimator = null;
			}
			final int progress = state != null
				? (int) state.getPosition()
				: 0;
			MediaSeekBar.super.setProgress(progress);
			if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
				// Remaining time divided by speed gives the animation length. Example: max 180000
				// ms and position 60000 ms at speed 1.0 give 120000 ms; at speed 2.0 the animation
				// takes 60000 ms.
				final int timeToEnd = (int) ((getMax() - progress) / state.getPlaybackSpeed());
				progressAnimator = ValueAnimator.ofInt(progress, getMax())
					.setDuration(timeToEnd);
				progressAnimator.setInterpolator(new LinearInterpolator());
				progressAnimator.addUpdateListener(this);
				progressAnimator.start();
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Once the user starts dragging, this animator stays stopped; only the next playback
			// state change starts a new one.
			if (tracking) {
				animation.cancel();
				return;
			}
			// Values are Integer because the animator was built with ofInt.
			int position = (Integer) animation.getAnimatedValue();
			MediaSeekBar.super.setProgress(position);
		}

		@Override public void onSessionDestroyed() {}
	};
}
