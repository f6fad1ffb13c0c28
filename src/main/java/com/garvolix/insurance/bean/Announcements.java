/*
 * An announcement with an id, title and image. Its detail and sharing message have setters but no
 * getters, so nothing here reads them back.
 */
package com.garvolix.insurance.bean;

public class Announcements {
	private int id;
	private String title;
	private String detail;
	private String image;
	private String sharingMessage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSharingMessage(String sharingMessage) {
		this.sharingMessage = sharingMessage;
	}
}
