/*
 * Lists the user's bank cards and returns the one tapped to the caller. The list is fetched on
 * create. An empty reply shows an empty-state view, and a non-empty one fills the adapter and
 * switches the page to its normal colors. The save button opens the add-card screen, and when that
 * screen comes back with its update extra the list is fetched again. Tapping a row sets that card
 * as the result under REQUEST_CODE and finishes.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.BankCardResponse;
import com.obvovan.yckx.protocol.UserProtocol;

import java.util.List;

/**
 * 提现（选择银行卡列表）
 * 
 * 
 */
public class WithdrawCash3Activity extends BaseActivity {
	public static final int REQUEST_CODE = 2000;

	/**
	 * Request id of the latest card list call, matched in onHttpSuccess.
	 */
	private long  bankcardListFlag;

	private ListView lv_bank;
	private BankAdapter bankAdapter;
	
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WithdrawCash3Activity.class);
		AppActivityManager.getInstance().goFoResult(activity,
				WithdrawCash3Activity.class, REQUEST_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdra_cash3);
		initUI();
		initData();

	}

	@Override
	protected void initUI() {
		lv_bank = (ListView) findViewById(R.id.lv_bank);
		bankAdapter = new BankAdapter(activity);
		lv_bank.setAdapter(bankAdapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
                 // The chosen card is returned as an extra named bank, with REQUEST_CODE used as
                 // the result code.
                 intent.putExtra("bank", (BankCardResponse)parent.getAdapter().getItem(position));
				activity.setResult(REQUEST_CODE, intent);
				activity.finish();
			}

		});
		
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 去添加银行卡页面
				WithdrawCash2Activity.luanch(activity);
			
			}
		});

		findViewById(R.id.lay_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	
	@Override
	protected void initData() {
		bankcard();
	}

	@Override
	public String setTag() {
		return WithdrawCash3Activity.class.getSimpleName();
	}
	private void bankcard() {

		// Used for the first load and for reloads after a card is added; each call overwrites the
		// flag, so only the latest request's reply is matched.
		bankcardListFlag = UserProtocol.bankList(activity, setTag());

	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);

		// A null reply is ignored and the list stays as it was.
		if (bankcardListFlag == flag&&response!=null) {
			List<BankCardResponse> msg=  (List<BankCardResponse>)response;

			if (msg!=null&&msg.size() == 0) {
				((RelativeLayout) findViewById(R.id.lay_empty))
						.setVisibility(View.VISIBLE);
				lv_bank.setVisibility(View.GONE);
			}
			if (msg!=null&&msg.size() > 0) {
				lv_bank.setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.lay_empty))
						.setVisibility(View.GONE);
				// a reload after adding a card replaces the rows
				bankAdapter.clearAdapter();
				bankAdapter.addAdapterData(msg);
				// Background, title color and back icon are set only here, when at least one card
				// exists.
				findViewById(R.id.lay_main).setBackgroundColor(
						getResources().getColor(R.color.page_bg));
				((TextView) findViewById(R.id.centerTitle))
						.setTextColor(getResources().getColor(R.color.black));
				findViewById(R.id.img_back).setBackgroundResource(
						R.drawable.icon_back);
			}
		}
	}
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for the add-card request code with result data carrying the update extra;
		// leaving that screen by its return button sets no result data, so nothing is reloaded.
		if(requestCode==WithdrawCash2Activity.BANK_CARD_CODE&&data!=null&&data.getExtras().getString("update").equals("update")){
			bankcard();
		}
	}
	
	class BankAdapter extends BaseAdapter2<BankCardResponse>{

		public BankAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_bank, null);
			}
			BankCardResponse bank=getItem(position);
			TextView tv_bankName=(TextView) convertView.findViewById(R.id.tv_bankName);
			tv_bankName.setText(bank.getRegisterBank());
			TextView tv_bankNo=(TextView) convertView.findViewById(R.id.tv_bankNo);
			// Masks the card number as its first four characters, six asterisks and its last four;
			// for example, 1234567890123456 shows as 1234******3456.
			tv_bankNo.setText(bank.getBankCardNo().substring(0,4)+"******"+bank.getBankCardNo().substring(bank.getBankCardNo().length()-4));
			return convertView;
		}
		
	}

}
