/*
 * Builds a product-creation screen. The user picks a category from ProductClassActivity, enters a
 * name, two prices, a discount window and a description, and adds photos to a grid whose first
 * tile is an add button. Saving checks the form first. If any photos were added, it compresses and
 * uploads them with XUtilsImgUp and passes the returned picture ids to save(); otherwise save()
 * runs directly. save() posts the product through UserProtocol, the HTTP callbacks match the
 * response by addFlag, and on success the screen returns result 1024 with update=true.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.activity.LookImgsActivity;
import com.obvovan.yckx.activity.user.LoginActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.CateResponse;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.config.RelationType;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.GlobalGUIServicerUtil;
import com.obvovan.yckx.util.ImageCompress;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.TimeUtil;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.util.XUtilsImgUp;
import com.obvovan.yckx.widget.DateTimePickDialogUtil;
import com.obvovan.yckx.widget.mygridview.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 产品添加
 */
public class ProductAddActivity extends BaseActivity {
	/**
	 * Request code for the photo picker; onActivityResult tells its result apart from the category
	 * screen's, which arrives as result code 1024.
	 */
	private final static int REQUEST_CODE = 1;
	
	private MyGridView gv_img;
	private ImageAdapter mAdapter;
	private TextView tv_sale_start, tv_sale_end, tv_class;
	private EditText ev_name, ev_price, ev_priced, ev_content;
	// 上传资源id
	private List<Pictures> fileLoad;
	/**
	 * Upper bound on picked photos; the picker is asked for imgCount minus photoPaths.size(), and
	 * that size includes the add placeholder, so with 3 real photos the request is 9 - 4 = 5.
	 */
	private int imgCount = 9 ;//预设图片数量
	/**
	 * Backs both the grid and the upload; index 0 holds the "def" placeholder from initData, which
	 * the delete handler's position guard never removes.
	 */
	private List<Pictures> photoPaths;

	/**
	 * tv_class only gets text when this is set, so the tv_class check in the save handler keeps
	 * save() from reading cateBean.getId() on a null bean.
	 */
	private CateResponse cateBean;

	// HTTP FLAG
	private long addFlag;

	/**
	 * Opens this screen with request code 1024; a successful save returns result 1024 with an
	 * "update" extra of "true".
	 */
	public static void luanch(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ProductAddActivity.class);
		AppActivityManager.getInstance().goFoResult(activity, intent,
				1024);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists must exist before initData adds the placeholder and before the grid first
		// asks the adapter for its count.
		photoPaths = new ArrayList<Pictures>();
		fileLoad = new ArrayList<Pictures>();
		setContentView(R.layout.act_product_add);
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		findViewById(R.id.lay_return).setOnClickListener(listener);
		findViewById(R.id.lay_class).setOnClickListener(listener);
		findViewById(R.id.lay_starTime).setOnClickListener(listener);
		findViewById(R.id.lay_endTime).setOnClickListener(listener);
		findViewById(R.id.tv_save).setOnClickListener(listener);

		ev_name = (EditText) findViewById(R.id.ev_name);
		tv_class = (TextView) findViewById(R.id.tv_class);
		ev_price = (EditText) findViewById(R.id.ev_price);
		ev_priced = (EditText) findViewById(R.id.ev_priced);
		tv_sale_start = (TextView) findViewById(R.id.tv_starTime);
		tv_sale_end = (TextView) findViewById(R.id.tv_endTime);
		ev_content = (EditText) findViewById(R.id.et_content);

		gv_img = (MyGridView) findViewById(R.id.gv_product);
		mAdapter = new ImageAdapter();
		gv_img.setAdapter(mAdapter);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tiles other than the add placeholder open the photo viewer on the whole list at
				// the tapped position.
				if (position != 0){
					OrderLineBean beanPic = new OrderLineBean();
					beanPic.setPictures(photoPaths);
					LookImgsActivity.luanch(activity, beanPic, position, false);
					return;
				}
				if (photoPaths.size() >= 9) {
					showToast("图片已达上限");
				}
				// Results come back to onActivityResult under REQUEST_CODE as a list of selected
				// paths.
				PhotoPickerIntent intent = new PhotoPickerIntent(activity);
				intent.setPhotoCount(imgCount-photoPaths.size()); // 选择数量
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		});

	}
	
	@Override
	protected void initData() {
		// Seeds the add-photo tile; the adapter recognises it by position 0 together with the path
		// "def".
		Pictures pic = new Pictures();
		pic.setPath("def");
		photoPaths.add(pic);
		mAdapter.notifyDataSetInvalidated();
	}

	@Override
	public String setTag() {
		return ProductAddActivity.class.getSimpleName();
	}

	private void setTime(final TextView tv) {

		// Preset to now in the same pattern that checkTime and save() parse, so changing one
		// pattern means changing all three.
		String initDateTime = TimeUtil.todayTime("yyyy年MM月dd日 HH:mm");
		DateTimePickDialogUtil dateUtils = new DateTimePickDialogUtil(activity,
				initDateTime);
		dateUtils.dateTimePicKDialog(tv);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_return:
				finish();
				break;
			case R.id.tv_save:
				// Checks run left to right and stop at the first failure, so only one toast shows;
				// checkPrice runs only after both price fields are known to be non-empty.
				if (!checkEv(tv_class, "请选择产品类别")
						|| !checkEv(ev_name, "请输入产品名称")
						|| !checkEv(ev_price, "请输入价格")
						|| !checkEv(ev_priced, "请输入折扣价") || !checkPrice()
						|| !checkTime() || !checkEv(ev_content, "介绍一下产品吧")
						)
					break;
				UIHelper.showProgressDialog(activity, "提交中...");
				// A size above 1 means at least one real photo besides the placeholder.
				if (photoPaths.size()>1) {
					// 先上传图片，成功后再保存
					uploadImge(photoPaths);
				} else {
					save();
				}
				break;
			case R.id.lay_class:
				ProductClassActivity.luanch(activity);
				break;
			case R.id.lay_starTime:
				setTime(tv_sale_start);
				break;
			case R.id.lay_endTime:
				setTime(tv_sale_end);
				break;
			default:
				break;
			}
		}
	};

	private void save() {
		// Stays disabled until onHttpError re-enables it, which keeps a second tap from posting a
		// duplicate product.
		findViewById(R.id.tv_save).setClickable(false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 折扣结束时间
		long discountEndTime = TimeUtil.timeToSecond3(tv_sale_end.getText()
				.toString().trim(), "yyyy年MM月dd日 HH:mm");
		// 折扣开始时间
		long discountStartTime = TimeUtil.timeToSecond3(tv_sale_start.getText()
				.toString().trim(), "yyyy年MM月dd日 HH:mm");

		// Both times are sent as strings of the values TimeUtil.timeToSecond3 returns for the two
		// fields.
		params.put("discountEndTime", discountEndTime + "");
		params.put("discountStartTime", discountStartTime + "");
		params.put("cateId", cateBean.getId());
		
		params.put("companyId", GlobalGUIServicerUtil.getGloubalServiceSession("companyId") + "");
		// ev_price is sent as discountPrice and ev_priced as price, matching checkPrice, which
		// requires ev_priced to be at least ev_price.
		params.put("discountPrice", ((EditText) findViewById(R.id.ev_price))
				.getText().toString().trim());
		params.put("price", ((EditText) findViewById(R.id.ev_priced)).getText()
				.toString().trim());
		params.put("description", ev_content.getText().toString());
		
		params.put("name", ev_name.getText().toString().trim());
		// 返回回来的图片id 例如：1,2,3,4,5
		String pictures = "";
		// Joins the uploaded ids with commas: ids 7, 8, 9 give "7,8,9", and an empty fileLoad
		// gives an empty string.
		for (int i = 0; i < fileLoad.size(); i++) {
			pictures += fileLoad.get(i).getId();
			if (i < fileLoad.size() - 1) {
				pictures += ",";
			}
		}
		params.put("pictures", pictures);
		// Keeps the request id so the shared HTTP callbacks react only to this request.
		addFlag = UserProtocol.createProduct(activity, setTag(), params);
	}

	@Override
	public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
		super.onHttpError(flag, e, errorResponse);
		// A null errorResponse counts as a network failure. An "Unauthorized" description sends
		// the user to login without re-enabling the save button, while the other two branches
		// re-enable it for a retry.
		if (addFlag == flag) {
			UIHelper.cancleProgressDialog();
			if (errorResponse == null) {
				showToast("网络异常");
				findViewById(R.id.tv_save).setClickable(true);
			} else if (errorResponse.getDesc().equals("Unauthorized")) {
				LoginActivity.luanch(activity);
			} else {
				showToast(errorResponse.getDesc());
				findViewById(R.id.tv_save).setClickable(true);
			}
		}
	}

	@Override
	public <T> void onHttpSuccess(long flag, String json, T response) {
		super.onHttpSuccess(flag, json, response);
		if (addFlag == flag) {
			UIHelper.cancleProgressDialog();
			Intent intent = new Intent();
			intent.putExtra("update", "true");
			// Result code 1024 with update=true is what the caller looks for; ProductClassActivity
			// reloads on the same extra.
			activity.setResult(1024, intent);
			activity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, requestCode, data);
		// Result code 1024 comes from ProductClassActivity and carries the chosen category under
		// "class".
		if (resultCode == 1024) {
			if (data != null) {
				cateBean = (CateResponse) data.getExtras().getSerializable(
						"class");
				tv_class.setText(cateBean.getName());
			}
		}
		// Picked paths are appended after the placeholder and earlier picks, so the grid grows
		// with each pick.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			if (data != null) {
				ArrayList<String> photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				for (String photo : photos){
					Pictures pic = new Pictures();
					pic.setPath(photo);
					photoPaths.add(pic);
				}
				if (photoPaths.size()>0)
					((TextView)findViewById(R.id.tv_notice)).setVisibility(View.INVISIBLE);
				mAdapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Passes only when both times are filled in and TimeUtil.compare_date returns -1 for start
	 * against end; any other result shows the end-after-start toast and fails.
	 */
	private boolean checkTime() {
		boolean result = false;
		String mStartTime = tv_sale_start.getText().toString().trim();
		String mEndTime = tv_sale_end.getText().toString().trim();
		if (!StringUtils.isEmpty(mStartTime) && !StringUtils.isEmpty(mEndTime)) {
			if (TimeUtil.compare_date(mStartTime, mEndTime, "yyyy年MM月dd日 HH:mm") == -1) {
				result = true;
			}else{
				showToast("结束时间要大于开始时间");
			}
		}else{
			showToast("请输入完整的折扣时间");
		}

		return result;
	}
	/**
	 * Passes only when the ev_priced value is at least the ev_price value. Text that is not a
	 * number fails with a toast.
	 */
	private boolean checkPrice() {
			double price, priced;
			try {
				price = Double.parseDouble(ev_price.getText().toString());
				priced = Double.parseDouble(ev_priced.getText().toString());
			} catch (NumberFormatException e) {
				showToast("请输入正确的价格");
				return false;
			}
			boolean result ;
			if (priced < price) {
						result =false;
						showToast("折扣价不能大于原价");
					} else {
						result =true;
					}
			return result;
	}
	/**
	 * The text is trimmed before the emptiness test, so a field of only spaces fails with msg.
	 */
	private boolean checkEv(TextView editText, String msg){
		boolean result ;
		if (StringUtils.isEmpty(editText.getText().toString().trim())) {
			showToast(msg);
			return false;
		}else{
			result = true ;
		}
		return result;
	}
	
	/**
	 * 压缩并上传产品图片，成功后保存产品
	 * 
	 * @param outPaths
	 */
	private void uploadImge(final List<Pictures> outPaths) {
		// Each picture is compressed with ImageCompress.scal, and only compressed files that exist
		// are uploaded; the old and new sizes are logged in megabytes.
		List<File> files = new ArrayList<File>();
		for (Pictures outpath : outPaths) {
		
		File file = new File(outpath.getPath());
		if (file != null) {
			File mCurrentPhotoPathFile = ImageCompress
					.scal(outpath.getPath());

			float oldSize = file.length() / 1024f / 1024f;
			float newSize = mCurrentPhotoPathFile.length() / 1024f / 1024f;
			String mCurrentPhotoPath = mCurrentPhotoPathFile.getPath();
			LogUtil.i("xxxxxxxxxxxxxxxxxxxxmCurrentPhotoPathxxxx",
					"mCurrentPhotoPath-" + mCurrentPhotoPath
							+ "-oldSize=" + oldSize + "-newSize="
							+ newSize);
			if (mCurrentPhotoPathFile.exists()) {
				files.add(mCurrentPhotoPathFile);
			}
		}
		}
		// On success the response JSON is read as a list of Pictures carrying ids, stored in
		// fileLoad, and save() is called. An empty body, a null parsed list or a transport failure
		// each close the progress dialog and show the failure toast.
		XUtilsImgUp.UpImg(files, RelationType.producuts.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
							String response) {
						UIHelper.cancleProgressDialog();
						showToast("添加失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("ProductAdd", ""+response);
						String json = response.result;
						Log.d("ProductAdd", ""+json);
						if (!StringUtils.isEmpty(json)) {
							Gson gson = new Gson();
							List<Pictures> fileList = gson.fromJson(json,
									new TypeToken<List<Pictures>>() {
									}.getType());
							if (fileList != null) {
								// a save that failed before leaves its ids; this upload replaces them
								fileLoad.clear();
								fileLoad.addAll(fileList);
								save();
							} else {
								UIHelper.cancleProgressDialog();
								showToast("添加失败");
							}
						} else {
							UIHelper.cancleProgressDialog();
							showToast("添加失败");
						}

					}
				}, false);
	}
	
	

	/**
	 * Draws photoPaths in the grid: position 0 with the "def" path shows the add icon and hides
	 * the delete button, and every other tile loads its path as an image with a visible delete
	 * button.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public ImageView img;
			public ImageView img_delete;

			public ViewHolder(View view) {
				img = (ImageView) view.findViewById(R.id.img);
				img_delete = (ImageView) view.findViewById(R.id.img_remove);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_proudcts, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			Pictures item = photoPaths.get(position);
			if (position == 0 && item.getPath()!=null && item.getPath().equals("def")) {
				viewHolder.img.setBackgroundResource(R.drawable.icon_img_add);
				viewHolder.img_delete.setVisibility(View.GONE);
			}else{
				viewHolder.img_delete.setVisibility(View.VISIBLE);
				UIHelper.imageNet(activity, photoPaths.get(position).getPath(),
						viewHolder.img, true, R.drawable.icon_imgs_default);
			}
			// The listener captures the bound position and ignores position 0; after the user
			// confirms in the dialog, that entry is removed and the grid refreshed.
			viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position != 0)
						UIHelper.showTowButtonDialog(activity, "温馨提示",
								"是否删除此图片", "马上删除", "我要留着",
								new UIHelper.OnDialogClickListener() {
									@Override
									public void onClick() {
										photoPaths.remove(position);
										mAdapter.notifyDataSetChanged();
										if (photoPaths.size()<=0)
											((TextView)findViewById(R.id.tv_notice)).setVisibility(View.VISIBLE);
									}
								}, null);
				}
			});
			return convertView;
		}
	}
}
