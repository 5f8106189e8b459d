/*
 * Single-field text editor opened for a result under request code 1024, prefilled from the "value"
 * extra. Only when the "from" extra is "ProductEditActivity" does it set the product-description
 * title and hint and allow saving. In that case, saving non-blank text returns it as "value" with
 * result code RESULTCODE and closes the screen.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.StringUtils;

public class ProductTVEditActivity extends BaseActivity{
	public static int RESULTCODE = 1;
	public static void luanch(BaseActivity activity,String from,String value){
		Intent intent = new Intent();
		intent.setClass(activity,ProductTVEditActivity.class);
		intent.putExtra("value", value);
		intent.putExtra("from", from);
		// Uses request code 1024, the code that ProductManagerActivity's onActivityResult also
		// handles.
		AppActivityManager.getInstance().goFoResultBottom(activity, intent,1024);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_tv_edit);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);
		ev_content = (EditText) findViewById(R.id.ev_content);
		String value = getIntent().getStringExtra("value");
		ev_content.setText(value);
	}

	@Override
	protected void initData() {
		// The text is already filled in by initUI; this branch only adds the title and hint when
		// the caller is the product edit screen.
		if (getIntent().getStringExtra("from") !=null && getIntent().getStringExtra("from").equals("ProductEditActivity")) {
			((TextView) this.findViewById(R.id.centerTitle)).setText("产品介绍");
			ev_content.setHint("详细描述产品有助于用户下单哦");
			String value = getIntent().getStringExtra("value");
			ev_content.setText(value);
		}
	}

	@Override
	public String setTag() {
		return null;
	}
	private EditText ev_content;
	

	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:// ----保存
				// When the caller is any other screen, the save button does nothing.
				if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("ProductEditActivity")) {
					if (checkEv("详细描述产品有助于用户下单哦")) {
						Intent intent = new Intent();
						intent.putExtra("value", ev_content.getText().toString());
						activity.setResult(ProductTVEditActivity.RESULTCODE, intent);
						activity.finish();
					}
				}
			
				break;
			}
		}
	};
	/**
	 * The text is trimmed first, so input made only of spaces counts as empty: the given message
	 * is shown as a toast and false is returned.
	 */
	private boolean checkEv(String inputString){
		if (StringUtils.isEmpty(ev_content.getText().toString().trim())) {
			showToast(inputString);
			return false;
		}
		return true;
	}
}
