package com.obvovan.yckx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.protocol.BaseProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.ToastUtil;

/**
 * 所有页面的基类. Subclasses call initUI/initData themselves after setContentView.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseProtocol.Receiver {
	protected BaseActivity activity;

	protected abstract void initUI();

	protected abstract void initData();

	/**
	 * The tag of this page's requests; replies sent without a callback come back to every live
	 * page with the same tag. null means the page sends no request.
	 */
	public abstract String setTag();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		AppActivityManager.getInstance().add(this);
		BaseProtocol.register(setTag(), this);
	}

	@Override
	protected void onDestroy() {
		BaseProtocol.unregister(this);
		AppActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
	}

	@Override
	public void onHttpError(long flag, VolleyError error, CodeResponse response) {
	}

	public void showToast(String text) {
		ToastUtil.showToast(this, text);
	}

	/** A toast shown for about duration milliseconds: a long one from 2000 on. */
	public void showToast(String text, int duration) {
		if (!StringUtils.isEmpty(text)) {
			Toast.makeText(this, text, duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}
}
