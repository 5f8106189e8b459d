package com.obvovan.yckx.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** 侧滑菜单: the actions of one row, in the order they were added. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
