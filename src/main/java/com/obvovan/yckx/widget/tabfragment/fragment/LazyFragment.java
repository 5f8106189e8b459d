/*
 * Returns an empty FrameLayout from onCreateView and fills it later. onCreateViewLazy runs at most
 * once per created view: right away if the page is already visible, else on the first
 * setUserVisibleHint(true) after the view exists. Subclasses put their layout into that frame with
 * setContentView and find views within it with findViewById.
 */
package com.obvovan.yckx.widget.tabfragment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvovan.yckx.framgent.BaseFragment;

/**
 * A pager page that builds its content (onCreateViewLazy) only once it is first shown.
 */
public abstract class LazyFragment extends BaseFragment {
	private FrameLayout content;
	private boolean created;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		content = new FrameLayout(inflater.getContext());
		// Reset on every onCreateView, so a page whose view is created again builds its content
		// again.
		created = false;
		if (getUserVisibleHint()) {
			create(savedInstanceState);
		}
		return content;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the hint arrives before any view exists, content is still null. onCreateView does
		// the building instead, because it checks the hint itself.
		if (isVisibleToUser && content != null && !created) {
			// A late build gets no saved state.
			create(null);
		}
	}

	private void create(Bundle savedInstanceState) {
		// Set before the callback, so a visibility change during onCreateViewLazy does not build a
		// second time.
		created = true;
		onCreateViewLazy(savedInstanceState);
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	/**
	 * Works only once onCreateView has made the frame, for example from onCreateViewLazy. Any
	 * earlier content is replaced.
	 */
	protected void setContentView(int layoutResId) {
		content.removeAllViews();
		LayoutInflater.from(content.getContext()).inflate(layoutResId, content, true);
	}

	/**
	 * Searches only the lazily filled frame, so it finds nothing until the content has been built.
	 */
	public View findViewById(int id) {
		return content.findViewById(id);
	}

	@Override
	public void initUI() {
	}

	@Override
	public void initData() {
	}
}
