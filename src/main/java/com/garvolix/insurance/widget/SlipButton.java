/*
 * An image that shows slip_on or slip_off according to the public IsOpen flag. A finger lifted on
 * the view goes through performClick, which flips the flag, redraws, and tells the listener the
 * new state.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garvolix.crazycarinsurance.R;

/**
 * An on/off switch: a tap flips it and tells the listener; setSlipOn sets it silently.
 */
public class SlipButton extends ImageView {

	/**
	 * Writing IsOpen directly does not redraw. setSlipOn keeps the image in step with it.
	 */
	public boolean IsOpen = false;
	private OnChangedListener listener;

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		show();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/** Sets the state without telling the listener. */
	public void setSlipOn(boolean on) {
		IsOpen = on;
		show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift toggles the switch, so one tap flips it once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// The state flips before the listener runs, so OnChanged receives the new value.
		setSlipOn(!IsOpen);
		if (listener != null) {
			listener.OnChanged(IsOpen);
		}
		return true;
	}

	private void show() {
		setImageResource(IsOpen ? R.drawable.slip_on : R.drawable.slip_off);
	}
}
