/*
 * Describes one image filter choice: a display name, a resource id and a filter type from the
 * GPUImage sample tools. The constructor sets all three fields, and each one can be replaced later
 * through its setter.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

public class GpuItem extends ResponseObject {

	private String filtername;
	private int resID;
	private GPUImageFilterTools.FilterType type;

	public GpuItem(String filtername, int resID, GPUImageFilterTools.FilterType type,
			   boolean isselect) {
		super();
		this.filtername = filtername;
		this.resID = resID;
		this.type = type;
	}

	public GPUImageFilterTools.FilterType getType() {
		return type;
	}

	public int getResID() {
		return resID;
	}

	public String getFiltername() {
		return filtername;
	}

	public void setFiltername(String filtername) {
		this.filtername = filtername;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public void setType(GPUImageFilterTools.FilterType type) {
		this.type = type;
	}



}
