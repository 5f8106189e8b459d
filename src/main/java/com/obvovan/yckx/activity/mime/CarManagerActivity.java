/*
 * Lists the user's cars fetched from the server. Depending on the carNeed extra, a tapped car is
 * either returned to the caller or opened for editing. selectCars sends the request and stores its
 * flag in carsFlags, and the HTTP callbacks act only on the response carrying that flag, stopping
 * the loading indicators and refilling the adapter. Adding a car starts CarBrandActivity with
 * CAR_REQUEST_CODE, and a RESULT_OK returned under that code triggers onRefresh, which fetches the
 * list again. When the server returns no cars, the empty-state layout replaces the list.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.adapter.BaseAdapter2;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.bean.response.Car;
import com.obvovan.yckx.protocol.UserProtocol;
import com.obvovan.yckx.util.StringUtils;
import com.obvovan.yckx.util.UIHelper;
import com.obvovan.yckx.widget.ProgressWheel;

import java.util.ArrayList;

/**
 * 车辆管理
 */
public class CarManagerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code shared with CarBrandActivity, which is opened with it and also checks it when
     * passing on a child's result, so both screens must use this same value.
     */
    public static final int CAR_REQUEST_CODE = 0x07C;
    private ListView mListView;
    private CarManagerAdapter carAdapter;
    /**
     * Read from the launch intent in initUI. When true, this screen acts as a picker and a tapped
     * car is returned as the result.
     */
    boolean carNeed;

    public static void luanch(BaseActivity activity, boolean carNeed) {
        Intent intent = new Intent();
        intent.setClass(activity, CarManagerActivity.class);
        intent.putExtra("carNeed", carNeed);
        AppActivityManager.getInstance().goFoResult(activity, intent, CAR_REQUEST_CODE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_car_manager);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        // Has to be read before any row can be clicked, because the row listeners check it.
        carNeed = getIntent().getBooleanExtra("carNeed", false);
        carAdapter = new CarManagerAdapter(this);
        ((SwipeRefreshLayout) findViewById(R.id.swipe_container))
                .setOnRefreshListener(this);
        findViewById(R.id.leftButton).setOnClickListener(listener);
        findViewById(R.id.rightButton).setOnClickListener(listener);
        findViewById(R.id.tv_do).setOnClickListener(listener);
        UIHelper.initLoadView(((SwipeRefreshLayout) findViewById(R.id.swipe_container)),
                ((ProgressWheel) findViewById(R.id.progress_wheel)));
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(carAdapter);
    }

    @Override
    protected void initData() {
        selectCars();
    }

    @Override
    public String setTag() {
        return CarManagerActivity.class.getSimpleName();
    }

    /**
     * Identifier returned by the latest carslist request; the callbacks compare against it to
     * ignore other requests of this activity. A refresh overwrites it, so only a response carrying
     * the newest flag is handled.
     */
    private long carsFlags;

    private void selectCars() {
        carsFlags = UserProtocol.carslist(activity, setTag());
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftButton:
                    finish();
                    break;
                // The right header button and tv_do both open the brand picker under
                // CAR_REQUEST_CODE.
                case R.id.rightButton:
                    CarBrandActivity.luanch(activity);
                    break;
                case R.id.tv_do:
                    CarBrandActivity.luanch(activity);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onHttpError(long flag, VolleyError e, CodeResponse errorResponse) {
        super.onHttpError(flag, e, errorResponse);
        // On failure only the loading UI is reset; the list keeps its previous rows.
        if (flag == carsFlags) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
        }
    }

    @Override
    public <T> void onHttpSuccess(long flag, String json, T response) {
        super.onHttpSuccess(flag, json, response);
        if (flag == carsFlags) {
            ((ProgressWheel) findViewById(R.id.progress_wheel)).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setEnabled(true);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
            // The cast is unchecked. A null response leaves the list and the empty view as they
            // were.
            ArrayList<Car> carlist = (ArrayList<Car>) response;
            if (carlist != null) {
                if (carlist.size() >= 0) {
                    // Clearing before adding replaces the rows instead of appending, so a refresh
                    // does not duplicate cars.
                    carAdapter.clearAdapter();
                    carAdapter.addAdapterData(carlist);
                }
                // For example, with zero cars the empty layout and its message show while the list
                // and right button hide; with three cars the list and right button show again.
                if (carlist.size() <= 0) {
                    findViewById(R.id.lay_null).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_txt)).setText("你的车库还是空空如也～");
                    mListView.setVisibility(View.GONE);
                    findViewById(R.id.rightButton).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lay_null).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class CarManagerAdapter extends BaseAdapter2<Car> {

        public CarManagerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_car_manager, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listener below can capture the car at this position.
            final Car car = getItem(position);
            // The image is requested only when the URL is non-empty.
            if (!StringUtils.isEmpty(car.getImageUrl()))
                UIHelper.imageNet(activity, car.getImageUrl(), viewHolder.iv_img, false, R.drawable.icon_imgs_default);
            viewHolder.carName.setText(car.getBrandName() + "");
            viewHolder.cardNo.setText(car.getCarPlate() + "");
            viewHolder.carColor.setText(car.getColor() + "");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In picker mode the Car goes back in the "car" extra, which requires Car to
                    // be Serializable or Parcelable.
                    if (carNeed) {
                        Intent intent = new Intent();
                        intent.putExtra("car", car);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CarInfoEditActivity.luanch(activity, car);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so a reused convertView skips the findViewById lookups.
         */
        class ViewHolder {
            public TextView carName, cardNo, carColor;
            public ImageView iv_img;

            public ViewHolder(View view) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                carName = (TextView) view.findViewById(R.id.carName);
                cardNo = (TextView) view.findViewById(R.id.cardNo);
                carColor = (TextView) view.findViewById(R.id.carColor);
            }
        }

    }

    /**
     * Runs when a child started with CAR_REQUEST_CODE returns RESULT_OK, and then fetches the list
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAR_REQUEST_CODE && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Called both by the swipe gesture and by onActivityResult. It just sends the request again;
     * the response handlers stop the spinner.
     */
    @Override
    public void onRefresh() {
        selectCars();

    }
}
