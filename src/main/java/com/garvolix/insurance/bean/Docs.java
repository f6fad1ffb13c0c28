/*
 * One claim document: id, name, and a checked flag that ContinueProcessBeanResult fills from the
 * 0/1 checked key.
 */
package com.garvolix.insurance.bean;

public class Docs {
	private String docsId;
	private String docsName;
	private boolean checked;

	public String getDocsId() {
		return docsId;
	}

	public void setDocsId(String docsId) {
		this.docsId = docsId;
	}

	public String getDocsName() {
		return docsName;
	}

	public void setDocsName(String docsName) {
		this.docsName = docsName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
