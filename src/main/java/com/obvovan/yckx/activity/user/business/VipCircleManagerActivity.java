/*
 * Shows a VIP circle's members in two lists, recommended members and all others, and lets the user
 * recommend, un-recommend or delete each member. The circle detail comes in as an intent extra
 * from the launcher and fills both lists. Each action button sends one request and keeps its id in
 * a flag field. When any action succeeds, the detail is requested again, and its reply replaces
 * the held detail and rebuilds both lists through updateUI. On finish the activity returns whether
 * such a refresh was sent.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.VipCicleMenber;
import com.obvovan.yckx.bean.response.VipCircleMenberResponse;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.hlistview_circleview.ClubsHorizonScrollView;
import com.obvovan.yckx.widget.mygridview.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子管理
 * 
 * 
 */
public class VipCircleManagerActivity extends BaseActivity {
	private MyListview lv_recommand;
	private MyListview lv_member;
	private ClubsHorizonScrollView mClubsHorizonScrollView;
	/**
	 * Request ids returned by UserProtocol for the latest remove, recommend, delete and detail
	 * calls; onHttpSuccess compares each reply's flag against them to decide what to do.
	 */
	private long deleteFlag, removeFlag, recommandFlag, vipcircleDetailFlag;
	/**
	 * Current circle detail: starts as the launch extra and is replaced by each detail reply.
	 */
	private VipCircleMenberResponse msg;
	private MemberAdapter1 adapterRecommand, adapterMember;
	private String companyId;
	/**
	 * Becomes true once refreshData has sent a detail request, which happens only after a
	 * successful action; finish passes it back to the caller.
	 */
	private boolean isUpdate;
	/**
	 * Never changed in this class, so every refresh asks for page 0.
	 */
	private int pageNo=0;
	/**
	 * Backing lists for the two adapters; they are cleared and refilled in place, so the adapters
	 * keep reading the same list objects.
	 */
	List<VipCicleMenber> recomemdList = new ArrayList<VipCicleMenber>();
	List<VipCicleMenber> normalList = new ArrayList<VipCicleMenber>();
	
	/**
	 * 
	 * @param activity
	 *            发起页面
	 * @param companyId
	 *            商家id
	 * @param msg
	 *            圈子详情
	 */
	public static void luanch(BaseActivity activity, String companyId,VipCircleMenberResponse msg) {
		// These two extra keys are the ones initData reads back; the result returns to the caller
		// under request code 1002.
		Intent intent = new Intent();
		intent.putExtra("companyId", companyId);
		intent.putExtra("VipCircleMenberResponse", msg);
		intent.setClass(activity, VipCircleManagerActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1002);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vip_remmand_manager);
		
		initUI();
		initData();
	}
	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_recommand = (MyListview) findViewById(R.id.lv_recommand);
		lv_member = (MyListview) findViewById(R.id.lv_member);
	
		// Tag 1 makes an adapter read the recommended list and label its button as cancel; any
		// other tag reads the non-recommended list.
		adapterRecommand = new MemberAdapter1(1);
		adapterMember = new MemberAdapter1(2);
		
		lv_recommand.setAdapter(adapterRecommand);
		lv_member.setAdapter(adapterMember);
		
	}

	@Override
	protected void initData() {
		msg = (VipCircleMenberResponse) getIntent().getSerializableExtra("VipCircleMenberResponse");
		companyId = getIntent().getStringExtra("companyId");
		((TextView)findViewById(R.id.centerTitle)).setText(msg.getName());
		// The recommended list is filled only when the detail has at least one recommended entry;
		// otherwise it stays empty.
		if(msg!=null&&msg.getRecommendVips()!=null&&msg.getRecommendVips().size()>0){
			recomemdList.clear();
			recomemdList.addAll(msg.getRecommendVips());
			adapterRecommand.notifyDataSetInvalidated();
		}
		if(msg!=null&&msg.getMembers()!=null&&msg.getMembers().size()>0){
			normalList.clear();
			// A member goes to normalList only if no recommended entry has the same id. For
			// example, members A, B, C with B recommended give A, C. When getRecommendVips()
			// returns null, every member is added.
			for(int i=0;i<msg.getMembers().size();i++){
				boolean flag=true;
				if(msg.getRecommendVips()!=null){
					
					for(int j=0;j<msg.getRecommendVips().size();j++){
						
						if(msg.getMembers().get(i).getId().equals(msg.getRecommendVips().get(j).getId())){
							flag=false;
						}
					}
				}
		
				if(flag){
					normalList.add(msg.getMembers().get(i));
				}
			}
			adapterMember.notifyDataSetInvalidated();
		}
	}

	private void updateUI(){
		// Unlike initData, both lists are cleared first, so a detail with no recommended entries
		// or no members empties the matching list instead of keeping old rows.
		recomemdList.clear();
		adapterRecommand.notifyDataSetInvalidated();
		if(msg!=null&&msg.getRecommendVips()!=null&&msg.getRecommendVips().size()>0){
			recomemdList.addAll(msg.getRecommendVips());
			adapterRecommand.notifyDataSetInvalidated();
		}
		
		normalList.clear();
		adapterRecommand.notifyDataSetInvalidated();
		
		// Uses the same filtering as initData, so recommended members stay out of normalList. A
		// detail without a member list leaves normalList empty.
		for(int i=0;msg.getMembers()!=null&&i<msg.getMembers().size();i++){
			boolean flag=true;
			if(msg.getRecommendVips()!=null){
				
				for(int j=0;j<msg.getRecommendVips().size();j++){
					
					if(msg.getMembers().get(i).getId().equals(msg.getRecommendVips().get(j).getId())){
						flag=false;
					}
				}
			}
	
			if(flag){
				normalList.add(msg.getMembers().get(i));
			}
		}
		adapterMember.notifyDataSetInvalidated();
	}
	
	
	@Override
	public String setTag() {
		return getClass().getSimpleName();
	}

	/**
	 * Each action sends the member id as userId and stores the request id so onHttpSuccess can
	 * match the reply. It then shows a progress dialog, which the success or error handler closes.
	 */
	private void removeRecommandMember(String _id) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId",_id);
		removeFlag = UserProtocol.vipCircleRemoveRecommandMember(activity, setTag(),
				params);
		UIHelper.showProgressDialog(activity, "正在解除推荐...");

	}
	
	private void recommandMember(String _id) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId",_id);
		recommandFlag = UserProtocol.vipRecmmandMember(activity, setTag(),
				params);
		UIHelper.showProgressDialog(activity, "正在推荐...");
		
	}
	private void deleteMember(String _id){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", _id);
		deleteFlag = UserProtocol.vipCircleDelteMember(activity, setTag(),
				params);
		UIHelper.showProgressDialog(activity, "正在删除该会员...");
		
	}

	/**
	 * Adapter for one of the two lists, chosen by tag; its click handlers look up the entry by the
	 * captured position when tapped, so they act on whatever row holds that position then.
	 */
	class MemberAdapter1 extends BaseAdapter {
		ViewHolder holder = null;
		public int tag;
		public MemberAdapter1(int  tag) {
			this.tag=tag;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			// Rows are reused: a new view gets a ViewHolder stored as its tag, and a recycled view
			// gives that holder back.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_vip_manager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(tag==1){
				holder.tv_recommand.setText("取消");
			}else{
				holder.tv_recommand.setText("推荐");
			}
			final VipCicleMenber item;
			if(tag==1){
				
				item =recomemdList.get(position);
			}else{
			
				item =normalList.get(position);
			}
			UIHelper.imageNet(activity, item.getHeadImage(), holder.img_head,
					false, R.drawable.icon_imgs_default);

			// Only the exact gender value 女 selects the first icon; null or any other value uses
			// the second.
			if (item.getGender() != null && item.getGender().equals("女")) {
				holder.img_sex.setBackgroundResource(R.drawable.icon_sex1);
			} else {
				holder.img_sex.setBackgroundResource(R.drawable.icon_sex0);
			}

			holder.tv_nickName.setText(item.getNickname());
			// A missing role shows a placeholder text and a missing signature shows nothing.
			holder.tv_job.setText(item.getRole()==null?"暂无职务":item.getRole());
			holder.tv_sign.setText(item.getSignature()==null?"":item.getSignature());
			holder.tv_recommand.setTag(position);
			// On the recommended list this button cancels the recommendation, and on the other
			// list it recommends the member; either way the lists change only after the refresh
			// that follows a success.
			holder.tv_recommand.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VipCicleMenber item;
					final int mposition = position;
					if(tag==1){
						
						item =recomemdList.get(mposition);
						removeRecommandMember(item.getId());
						
					}else{
					
						item =normalList.get(mposition);
				        recommandMember(item.getId());
					}
				}
			});
			// Deletion asks for confirmation first; only the confirm button calls deleteMember,
			// and the second button has no listener.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VipCicleMenber item;
					int mposition = position;
					if(tag==1){
						
						item =recomemdList.get(mposition);
						
					}else{
					
						item =normalList.get(mposition);
					}
					final VipCicleMenber item1=item;
					UIHelper.showTowButtonDialog(activity, "温馨提示", "是否删除"+item.getNickname()+"该会员", "马上删除", "不忍舍弃",
							new UIHelper.OnDialogClickListener() {

								@Override
								public void onClick() {
									deleteMember(item1.getId());
								}
							}, null);
				
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// The row count uses the same list choice as getView, so count and rows always come
			// from one list.
			return tag==1?recomemdList.size():normalList.size();
		}

		@Override
		public Object getItem(int position) {
			return tag==1?recomemdList.get(position):normalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	class ViewHolder {
		public ViewHolder(View view) {
			img_head = (ImageView) view.findViewById(R.id.img_head);
			img_sex = (ImageView) view.findViewById(R.id.img_sex);
			tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
			tv_job = (TextView) view.findViewById(R.id.tv_job);
			tv_sign = (TextView) view.findViewById(R.id.tv_sign);
			tv_recommand = (TextView) view.findViewById(R.id.tv_recommand);
			tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		}

		public ImageView img_head, img_sex;
		public TextView tv_nickName, tv_job, tv_sign,tv_recommand,tv_delete;
	}
	
	/**
	 * Requests the circle detail for companyId; the reply is handled in onHttpSuccess under
	 * vipcircleDetailFlag. No progress dialog is opened here.
	 */
	private void refreshData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("page", pageNo);
		vipcircleDetailFlag = UserProtocol.vipCicle(activity, setTag(),
				params);
		isUpdate=true;
	}
	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		
		// Closes the progress dialog whichever request failed, so a failed action or refresh does
		// not leave it showing.
		UIHelper.cancleProgressDialog();
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		// The three action branches each fetch a fresh detail and close the action's dialog. For
		// example, recommending member B succeeds, refreshData sends the detail request, and
		// updateUI then moves B from normalList to recomemdList when the reply arrives.
		if(recommandFlag==flag){
			refreshData();
			UIHelper.cancleProgressDialog();
		}
		if(removeFlag==flag){
			refreshData();
			UIHelper.cancleProgressDialog();
		}
		if(deleteFlag==flag){
			refreshData();
			UIHelper.cancleProgressDialog();
		}
		if(vipcircleDetailFlag==flag){
			// The detail reply replaces msg before updateUI rebuilds both lists from it.
			msg = (VipCircleMenberResponse) response;
	        updateUI();
	        UIHelper.cancleProgressDialog();
		}
	}

	@Override
	public void finish() {
		// The result is set on every finish, including the one from the return button, so the
		// caller always gets isUpdate, which is false if no action succeeded.
		Intent intent = new Intent();
		intent.putExtra("isUpdate", isUpdate);
		activity.setResult(VipCircleMainActivity.RESULT_CODE2, intent);
		super.finish();
	}
}
