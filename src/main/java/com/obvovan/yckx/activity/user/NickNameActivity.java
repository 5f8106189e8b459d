/*
 * Nickname editor that shows, while the user types, how many of six characters remain. The right
 * button returns the trimmed name in the "nickName" extra, with RequestCode as the result code,
 * and closes the screen; an empty name only shows a toast. The left button closes the screen
 * without setting a result.
 */
package com.obvovan.yckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

/**
 * 
 * 
 * 编辑昵称
 */
public class NickNameActivity extends BaseActivity {

	/**
	 * Used both as the request code for launching this screen and as the result code set on
	 * confirm, so the caller can match either.
	 */
	public static final int RequestCode = 0x02;
	private EditText ev_nickName;
	private TextView tv_limit;

	@SuppressWarnings("unchecked")
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, NickNameActivity.class);
		// Launched by class with RequestCode.
		AppActivityManager.getInstance().goFoResult(activity,
				NickNameActivity.class, RequestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nickname);
		initUI();

	}

	@Override
	protected void initUI() {
		ev_nickName = (EditText) findViewById(R.id.ev_nickName);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		ev_nickName.addTextChangedListener(textWatcher);
		findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(ev_nickName.getText().toString()
						.trim())) {
					// The intent only carries the "nickName" extra back as result data through
					// setResult; it is not started.
					Intent intent = new Intent(activity, EditUserActivity.class);
					intent.putExtra("nickName", ev_nickName.getText().toString().trim());
					activity.setResult(NickNameActivity.RequestCode, intent);
					activity.finish();
				} else {
					showToast("昵称不能为空");
				}
			}
		});
		
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Reads the field itself rather than s, trimmed, so leading and trailing spaces do not
			// count.
			int nickNameLength = ev_nickName.getText().toString().trim()
					.length();
			// Remaining count is 6 minus the trimmed length: "  abc " trims to 3 and shows "3";
			// eight characters show "-2".
			tv_limit.setText((6 - nickNameLength) + "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void initData() {

	}

	@Override
	public String setTag() {
		return NickNameActivity.class.getSimpleName();
	}

}
