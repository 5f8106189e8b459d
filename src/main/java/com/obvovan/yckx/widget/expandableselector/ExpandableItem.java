/*
 * Holds the drawable resource id of one selector icon, which ExpandableSelector shows on a button.
 */
package com.obvovan.yckx.widget.expandableselector;

/**
 * 扩展按钮的一项: the icon it shows.
 */
public class ExpandableItem {
	private int resourceId;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
