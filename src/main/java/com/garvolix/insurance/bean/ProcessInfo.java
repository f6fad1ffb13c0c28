/*
 * A process step: its id can be set but not read, and its name can be set and read.
 */
package com.garvolix.insurance.bean;

public class ProcessInfo {
	private String procId;
	private String procName;

	public void setProcId(String procId) {
		this.procId = procId;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}
}
