/*
 * Draws the 26 letters spaced evenly down the view's height. A touch at any height is mapped to
 * one letter. The ListView's adapter, if it is a SectionIndexer, is then searched for a section
 * whose text starts with that letter, and the list jumps to that section's first position. Letters
 * that match no section do nothing.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.garvolix.crazycarinsurance.R;

/**
 * The A–Z strip beside a list: touching a letter jumps the list to that letter's section, through
 * the adapter's SectionIndexer.
 */
public class SideBar extends View {

	/**
	 * The drawn letters and the touch mapping both use this array, so its length sets the spacing.
	 */
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
	}

	/** Scales the letters to the screen density. */
	public void setTextSize(DisplayMetrics metrics) {
		// The size is scaled by the ratio of the given density to the view's own. Metrics with
		// density 3 on a density-2 display make the letters 1.5 times their default size.
		paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size) * metrics.density
				/ getResources().getDisplayMetrics().density);
		invalidate();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a view 520 px tall and a touch at y = 100 give 100 × 26 / 520 = 5, which is F.
		// Math.max guards against a view that has not been laid out and has zero height.
		int index = (int) (event.getY() * LETTERS.length / Math.max(1, getHeight()));
		// Drags above or below the view give indexes out of range, so they are held to A or Z.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			ListAdapter adapter = listView.getAdapter();
			Object[] sections = ((SectionIndexer) adapter).getSections();
			for (int i = 0; sections != null && i < sections.length; i++) {
				// A section is matched by the first character of its text, in upper case. The
				// first matching section wins.
				if (String.valueOf(sections[i]).toUpperCase().charAt(0) == LETTERS[index]) {
					listView.setSelection(((SectionIndexer) adapter).getPositionForSection(i));
					break;
				}
			}
		}
		// Every event is consumed, so move events keep arriving while the finger slides along the
		// strip.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits a quarter of a step above the bottom of its slot, and
			// the letter is centred across the width.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 1) - step / 4, paint);
		}
	}
}
