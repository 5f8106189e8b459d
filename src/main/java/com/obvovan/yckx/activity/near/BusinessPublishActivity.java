/*
 * Shows one of two read-only views of a company carried in the launch intent: with type "ad" the
 * content of its latest announcement, otherwise its description and telephone number. luanch packs
 * the CompanyDetailResponse and type as extras, and initUI reads them back and chooses the layout,
 * so setContentView happens inside select1 or select2 rather than in onCreate. In both layouts the
 * return area only finishes the activity.
 */
package com.obvovan.yckx.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.CompanyDetailResponse;
import com.obvovan.yckx.util.StringUtils;

/**
 * 商家信息
 *
 */
public class BusinessPublishActivity extends BaseActivity {

	private String type;
	private CompanyDetailResponse companyDetail;

	/**
	 * The extra keys "CompanyDetailResponse" and "type" must match the ones initUI reads back.
	 */
	public static void luanch(BaseActivity activity,
                              CompanyDetailResponse companyDetail, String type) {
		Intent intent = new Intent();
		intent.setClass(activity, BusinessPublishActivity.class);
		intent.putExtra("CompanyDetailResponse", companyDetail);
		intent.putExtra("type", type);
		AppActivityManager.getInstance().goTo(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	protected void initUI() {
		type = getIntent().getStringExtra("type");
		companyDetail = (CompanyDetailResponse) getIntent()
				.getSerializableExtra("CompanyDetailResponse");
		// Only the exact string "ad" selects the announcement view; every other value shows the
		// introduction.
		if (type.equals("ad")) {// 查看更多公告
			select1();
		} else {// 商家简介
			select2();
		}
	}

	@Override
	protected void initData() {

	}

	private void select1() {
		setContentView(R.layout.act_business_publish);
		String ad = "暂无公告";
		// If there is no detail or no latest announcement, the placeholder text set just above
		// stays on screen.
		if (companyDetail != null && companyDetail.getLastestOpen() != null) {
			ad = companyDetail.getLastestOpen().getContent();
		}
		TextView tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish.setText(ad);

		// 返回
		findViewById(R.id.lay_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void select2() {
		setContentView(R.layout.act_company_detail);

		// 商家简介
		String detai;
		// An empty description, as judged by StringUtils.isEmpty, is replaced by placeholder text;
		// the phone number below follows the same rule.
		if (StringUtils.isEmpty(companyDetail.getDescription())) {
			detai = "暂无介绍";
		} else {
			detai = companyDetail.getDescription();
		}
		TextView tv_companyIntroductio = ((TextView) findViewById(R.id.tv_companyIntroduction));
		tv_companyIntroductio.setText("" + detai);

		// 商家电话
		String s;
		if (StringUtils.isEmpty(companyDetail.getTelPhone())) {
			s = "暂无";
		} else {
			s = companyDetail.getTelPhone();
		}
		((TextView) findViewById(R.id.companyPhone)).setText("" + s);

		// 返回
		findViewById(R.id.lay_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}
}
