/*
 * Serializable value holder for a version id, a models version text and a show flag, with plain
 * getters and setters and no checks.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class Version implements Serializable
{
	private String versionId;

	private String modelsVersion;

	/**
	 * Starts false, so a new Version reports not shown until setShow is called.
	 */
	private boolean isShow = false;

	public Version()
	{
	};

	public String getVersionId()
	{
		return versionId;
	}
	public void setVersionId(String versionId)
	{
		this.versionId = versionId;
	}
	public String getModelsVersion()
	{
		return modelsVersion;
	}
	public void setModelsVersion(String modelsVersion)
	{
		this.modelsVersion = modelsVersion;
	}
	
	public boolean isShow()
	{
		return isShow;
	}

	public void setShow(boolean isShow)
	{
		this.isShow = isShow;
	}
}
