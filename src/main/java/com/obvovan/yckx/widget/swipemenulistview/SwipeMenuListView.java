/*
 * Wraps any ListAdapter so that each row becomes a MenuRow: the adapter's view, with a menu of
 * buttons laid out just past its right edge. MenuAdapter builds the rows and asks the creator to
 * fill each new row's SwipeMenu. Touch handling tracks one row under the finger (touchRow) and at
 * most one open row (openRow). A sideways drag scrolls touchRow by the distance moved. On release
 * the row snaps fully open or shut. A later touch elsewhere closes the open row. A tap on a button
 * closes its row and reports the row's position and the button's index.
 */
package com.obvovan.yckx.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 侧滑菜单列表: swiping a row to the left reveals the actions its creator put in the row's menu;
 * tapping one tells the listener the row's position and the action's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * The distance a finger may move before it counts as a drag. A swipe needs a sideways move
	 * larger than this.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * The row's scroll at touch-down. Dragging an already open row continues from its open offset.
	 */
	private int startOffset;
	private boolean swiping;
	/**
	 * touchRow is the row under the current touch, or null. openRow is the row left open after the
	 * last swipe, or null.
	 */
	private MenuRow touchRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Each row of the adapter is wrapped with its menu. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the list without wrapping.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Seeing ACTION_DOWN here records the touch even when a child takes the event. A sideways
		// move then takes the gesture away from the children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (swiping || startSwipe(ev)) {
					// The offset grows as the finger moves left. For example, startOffset 0, downX
					// 300 and x 200 give 100; setOffset clamps this to 0..menuWidth.
					touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Past half the menu it opens, else it closes.
					touchRow.setOffset(touchRow.getScrollX() * 2 > touchRow.menuWidth ? touchRow.menuWidth : 0);
					// Only a row that ended open is remembered for closing on the next touch.
					openRow = touchRow.getScrollX() > 0 ? touchRow : null;
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** A new touch closes the row left open, unless it is on that row. */
	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		// pointToPosition gives -1 off the rows. getChildAt then gets an out-of-range index and
		// returns null, so touchRow becomes null.
		View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
		touchRow = child instanceof MenuRow ? (MenuRow) child : null;
		startOffset = touchRow == null ? 0 : touchRow.getScrollX();
		if (openRow != null && openRow != touchRow) {
			openRow.setOffset(0);
			openRow = null;
		}
	}

	/** A move mostly sideways on a row with a menu starts a swipe; the list stops its own handling. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// No swipe starts without a row, on a row with an empty menu, within the slop, or when the
		// move is at least as much vertical as horizontal.
		if (touchRow == null || touchRow.menuWidth == 0 || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		swiping = true;
		// Keeps an enclosing scroller from taking the drag once the row is swiping.
		getParent().requestDisallowInterceptTouchEvent(true);
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// A cancel sent to ListView's own handling ends its pending press, click and scroll. The
		// swipe does not then also scroll the list or select the row.
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** A row: the adapter's view, and its menu to the right, shown by scrolling the row. */
	private class MenuRow extends ViewGroup {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * The sum of the item widths. It is both the menu's exact width and the largest scroll
		 * offset.
		 */
		int menuWidth;
		/**
		 * Set by MenuAdapter each time the row is bound, so a recycled row reports its current
		 * position.
		 */
		int position;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			addView(content);
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				// Each button is as wide as its item's width and fills the row's height.
				menuView.addView(itemView(items.get(i), i), new LinearLayout.LayoutParams(items.get(i).width, LayoutParams.MATCH_PARENT));
				menuWidth += items.get(i).width;
			}
			addView(menuView);
		}

		private View itemView(SwipeMenuItem item, final int index) {
			LinearLayout view = new LinearLayout(getContext());
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(item.background);
			if (item.icon != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(item.icon);
				view.addView(icon);
			}
			if (item.title != null) {
				TextView title = new TextView(getContext());
				title.setText(item.title);
				title.setTextSize(item.titleSize);
				title.setTextColor(item.titleColor);
				view.addView(title);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row closes before the listener runs. The listener then sees no open row.
					setOffset(0);
					openRow = null;
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			return view;
		}

		void setOffset(int offset) {
			// Scrolling the row by the offset slides the menu in from the right edge. The clamp
			// keeps it between closed (0) and fully open (menuWidth).
			scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content takes the full list width. Its height comes from its own layout params
			// within the list's height spec.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			// The menu is given exactly the content's height, so its buttons match the row.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			// The menu sits just outside the row's right edge and is seen only through scrolling.
			menuView.layout(r - l, 0, r - l + menuWidth, b - t);
		}
	}

	/** Hands the adapter's rows over wrapped in a MenuRow each, closed. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An existing row is kept only when the wrapped adapter reuses its content view.
			// Otherwise a new row is built and the creator fills a new menu for it.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			}
			// A recycled row showing a new position is closed, so it can no longer count as the
			// open row.
			if (row == openRow) {
				openRow = null;
			}
			row.setOffset(0);
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
