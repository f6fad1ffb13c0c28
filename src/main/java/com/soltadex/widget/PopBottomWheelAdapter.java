/*
 * Wheel rows built exactly as PopWheelAdapter builds them, under a separate type.
 */
package com.soltadex.widget;

import android.content.Context;

import java.util.ArrayList;

/**
 * The rows of the bottom wheel; the same rows as PopWheel's.
 */
public class PopBottomWheelAdapter extends PopWheelAdapter {

	public PopBottomWheelAdapter(Context context, ArrayList<WheelContent> contents) {
		super(context, contents);
	}
}
