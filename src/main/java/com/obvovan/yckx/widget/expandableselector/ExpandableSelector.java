package com.obvovan.yckx.widget.expandableselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收缩按钮: a column of icons of which only item 0 (the toggle, at the bottom) shows while collapsed.
 * A tap on item 0 while collapsed expands the column itself; while expanded every tap goes to the
 * item click listener, which collapses it.
 */
public class ExpandableSelector extends LinearLayout {
	private final List<ImageView> buttons = new ArrayList<ImageView>();
	private boolean expanded;
	private OnExpandableItemClickListener itemClickListener;
	private ExpandableSelectorListener selectorListener;

	public ExpandableSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void showExpandableItems(List<ExpandableItem> items) {
		removeAllViews();
		buttons.clear();
		expanded = false;
		int size = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			ImageView button = new ImageView(getContext());
			button.setImageResource(items.get(i).getResourceId());
			button.setVisibility(i == 0 ? VISIBLE : GONE);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!expanded) {
						if (position == 0) {
							expand();
						}
					} else if (itemClickListener != null) {
						itemClickListener.onExpandableItemClickListener(position, v);
					}
				}
			});
			buttons.add(button);
			// each later item goes above the earlier ones, so item 0 stays at the bottom
			addView(button, 0, new LayoutParams(size, size));
		}
	}

	private void expand() {
		expanded = true;
		if (selectorListener != null) {
			selectorListener.onExpand();
		}
		for (ImageView button : buttons) {
			button.setVisibility(VISIBLE);
		}
		if (selectorListener != null) {
			selectorListener.onExpanded();
		}
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;
		if (selectorListener != null) {
			selectorListener.onCollapse();
		}
		for (int i = 1; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(GONE);
		}
		if (selectorListener != null) {
			selectorListener.onCollapsed();
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void updateExpandableItem(int position, ExpandableItem item) {
		buttons.get(position).setImageResource(item.getResourceId());
	}

	public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
		selectorListener = listener;
	}
}
