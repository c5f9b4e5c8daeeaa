/*
 * Shared, lazily created holder for filter items. getInstance enters the synchronized syncInit
 * only when no instance exists yet, and syncInit checks again before creating one. items() returns
 * the live list, so entries added through add are visible to every caller.
 */
package com.nornefen.struct;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class GpuList extends ResponseObject
{
	private List<GpuItem> items = new ArrayList<GpuItem>();

	private static GpuList instance = null;

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GpuList();
			instance.init();
		}
	}

	public static GpuList getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private void init() {

	}

	public List<GpuItem> items() {
		return this.items;
	}

	public void add(GpuItem gpulist) {
		items.add(gpulist);
	}

	public void setItems(List<GpuItem> items)
	{
		this.items = items;
	}


}
