package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

/**
 * Second step. It takes the new phone number and forwards it together with the password received
 * from step one.
 */
public class ModidyPhone2Activity extends BaseActivity {

	public static void luanch(BaseActivity activity,String password) {
		Intent intent = new Intent();
		intent.putExtra("password", password);
		intent.setClass(activity, ModidyPhone2Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}
	/**
	 * Launches without a password extra.
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ModidyPhone2Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_phone2);
		initUI();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.rightButton:
				if (checkEt()) {
					// The password comes from the launching intent. It is null when this screen
					// was started through the overload without one.
					ModidyPhone3Activity.luanch(activity,content,getIntent().getStringExtra("password"));
				}
				break;
			}
		}
	};

	@Override
	protected void initUI() {
		findViewById(R.id.leftButton).setOnClickListener(listener);
		findViewById(R.id.rightButton).setOnClickListener(listener);
	}

	@Override
	protected void initData() {
	}

	@Override
	public String setTag() {
		return ModidyPhone2Activity.class.getSimpleName();
	}

	String content;

	boolean checkEt() {
		boolean result = true;
		content = ((EditText) findViewById(R.id.et_phone)).getText().toString();

		if (StringUtils.isEmpty(content)) {
			showToast("手机号码不能为空");
			result = false;
		} else if (!StringUtils.phoneNumberValid(content)) {
			showToast("请输入正确手机号码");
			result = false;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result 2003 from step three is passed up the same way, closing this screen and step one.
		if (requestCode == 1024
				&& resultCode == 2003) {
			setResult(2003);
			finish();
		}

	}
}
