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
 * First step of changing the phone number. It asks for the password and passes it to step two.
 */
public class ModidyPhone1Activity extends BaseActivity {

	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ModidyPhone1Activity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_phone1);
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
					ModidyPhone2Activity.luanch(activity,content);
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
		return ModidyPhone1Activity.class.getSimpleName();
	}

	String content;

	boolean checkEt() {
		boolean result = true;
		content = ((EditText) findViewById(R.id.et_pw)).getText().toString();
		// Only emptiness is checked here.
		if (StringUtils.isEmpty(content)) {
			showToast("密码不能为空");
			result = false;
		}
		
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2003 means the final step completed. It is passed up so every step closes in
		// turn.
		if (requestCode == 1024 && resultCode == 2003) {
			setResult(2003);
			finish();
		}
		
	}
}
