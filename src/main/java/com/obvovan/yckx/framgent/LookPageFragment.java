package com.obvovan.yckx.framgent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.photoview.PhotoView;

@SuppressLint("ValidFragment")
public class LookPageFragment extends Fragment {

	PhotoView iv;
	Pictures url;
	int position;
	private boolean isAllNet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.lookimg_page_item, container, false);
		if (url == null) {// 重建时从参数取回
			url = (Pictures) getArguments().getSerializable("url");
			position = getArguments().getInt("position");
			isAllNet = getArguments().getBoolean("isAllNet");
		}
		// The PhotoView is built in code and added to the inflated root, so it fills the whole
		// page.
		iv = new PhotoView(container.getContext());
		rootView.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		init();
		return rootView;
	}

	/**
	 * The framework recreates the page (rotation, process restore) by this constructor; the
	 * arguments then give the fields back.
	 */
	public LookPageFragment() {
		super();
	}

	/**
	 * The picture, position and isAllNet choice are kept in fields and in the arguments. init()
	 * reads url and isAllNet when the view is created.
	 */
	public LookPageFragment(Pictures url, int position,boolean isAllNet) {
		super();
		this.url = url;
		this.position = position;
		this.isAllNet=isAllNet;
		Bundle args = new Bundle();
		args.putSerializable("url", url);
		args.putInt("position", position);
		args.putBoolean("isAllNet", isAllNet);
		setArguments(args);
	}

	public static Fragment create(Pictures url, int position,boolean isAllNet) {
		Fragment fragment = new LookPageFragment(url, position,isAllNet);
		return fragment;
	}

	/**
	 * The fourth imageNet argument is true only when isAllNet is false and the picture id is
	 * empty. Every other case passes false.
	 */
	void init() {
		if (isAllNet) {
			UIHelper.imageNet(getActivity(), url.getPath(), iv, false, R.drawable.icon_img_defaults);
		} else {
			if (StringUtils.isEmpty(url.getId())) {
				UIHelper.imageNet(getActivity(), url.getPath(), iv, true, R.drawable.icon_img_defaults);
			} else {
				UIHelper.imageNet(getActivity(), url.getPath(), iv, false, R.drawable.icon_img_defaults);
			}
		}
	}
}
