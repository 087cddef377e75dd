/*
 * Forwards the tracking and progress events of the base vertical seek bar to one optional
 * listener, skipping each call when no listener is set.
 */
package com.solravex.inotyos11.view.control.base.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.solravex.inotyos11.view.control.base.verticalseekbar.base.BaseVerticalSeekBar;

public class VerticalSeekBar extends BaseVerticalSeekBar {
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		// Chains to the three-argument constructor with the platform seek bar style as the
		// default.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.listener = l;
	}

	@Override
	public final void onStartTracking() {
		if (listener != null) listener.onStartTrackingTouch(this);
	}

	@Override
	public final void updateProgress(float percent, boolean fromUser) {
		// The base updates the progress first, so getProgress already returns the new value handed
		// to the listener.
		super.updateProgress(percent, fromUser);
		if (listener != null) listener.onProgressChanged(this, getProgress(), fromUser);
	}

	@Override
	public final void onTrackingMove() {
		if (listener != null) {}
	}

	@Override
	public final void onStopTracking() {
		if (listener != null) listener.onStopTrackingTouch(this);
	}

	@Override
	public final void onTrackingRelease() {
		// Passes the release to the listener's own onTrackingRelease, separately from
		// onStopTrackingTouch.
		if (listener != null) listener.onTrackingRelease(this);
	}

	public interface OnSeekBarChangeListener {
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onTrackingRelease(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
