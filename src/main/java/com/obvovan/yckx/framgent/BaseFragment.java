/*
 * Base for fragments that take BaseProtocol replies. onCreate registers the fragment under the tag
 * setTag returns, and onDestroy removes it, so replies for that tag reach it only between those
 * two calls. Both reply handlers do nothing unless a subclass overrides them.
 */
package com.obvovan.yckx.framgent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.BaseProtocol;
import com.obvovan.yckx.util.ToastUtil;

/**
 * 所有Fragment的基类: gets the replies of the requests sent under its own tag.
 */
public abstract class BaseFragment extends Fragment implements BaseProtocol.Receiver {
	protected BaseActivity activity;

	public abstract void initUI();

	public abstract void initData();

	public abstract String setTag();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host is not a BaseActivity; activity is null until
		// attach, so showToast must not run before it.
		activity = (BaseActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseProtocol.register(setTag(), this);
	}

	@Override
	public void onDestroy() {
		BaseProtocol.unregister(this);
		super.onDestroy();
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse response) {
	}

	public void showToast(String text) {
		ToastUtil.showToast(activity, text);
	}
}
