/*
 * Holds one wheel row's text and the drawable resource id of its picture.
 */
package com.soltadex.widget;

/**
 * One row of a wheel: its text and its picture.
 */
public class WheelContent {
	private String name;
	/**
	 * An id of 0, the default, means no picture.
	 */
	private int imageResourId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageResourId() {
		return imageResourId;
	}

	public void setImageResourId(int imageResourId) {
		this.imageResourId = imageResourId;
	}
}
