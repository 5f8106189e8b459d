/*
 * Screen for writing a share post with photos. It reads the item id passed in by luanch and shows
 * the selected photos in a four-column grid backed by one shared list. That list is refreshed when
 * a picker started through previewPhoto returns. A Handler turns message code 0 into a failure
 * toast; code 1 shows a success toast, returns the item id to the caller with result code 2 and
 * closes the screen.
 */
package com.obvovan.yckx.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class WriteShareActivity extends BaseActivity {

    /**
     * Request code for the picker started by previewPhoto; onActivityResult only accepts a result
     * that carries this code together with RESULT_OK.
     */
    public final static int REQUEST_CODE = 1;
    // 选中的图片
    ArrayList<String> selectedPhotos = new ArrayList<>();
    PhotoAdapter photoAdapter;
    RecyclerView recyclerView;
    EditText et;
    String itemid;

    public static void luanch(BaseActivity activity, String itemid) {
        Intent intent = new Intent();
        intent.putExtra("itemid", itemid);
        intent.setClass(activity, WriteShareActivity.class);
        // The caller gets this screen's result under request code 1024, and that is the request
        // code it must match when handleMessage sets result code 2.
        AppActivityManager.getInstance().goFoResult(activity, intent, 1024);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_write_share);
        initUI();
    }

    @Override
    protected void initUI() {
        itemid = getIntent().getStringExtra("itemid");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        et = (EditText) findViewById(R.id.et_write);
        // The "default" entry is put in first. The adapter is given this same list instance, so
        // later clear and add calls followed by notifyDataSetChanged refresh the grid without
        // building a new adapter.
        selectedPhotos.clear();
        selectedPhotos.add("default");
        photoAdapter = new PhotoAdapter(WriteShareActivity.this, selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);

    }

    @Override
    protected void initData() {
    }

    @Override
    public String setTag() {
        return null;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message first dismisses the progress dialog, whatever its what code is.
            UIHelper.cancleProgressDialog();
            switch (msg.what) {
                case 0:
                    showToast("晒单失败请重试");
                    break;
                case 1:
                    // count is a String, so this compares text; with its initial value "0" the
                    // plain success toast is shown.
                    if (!count.equals("0")) {
                        showToast("晒单成功，获得" + count + "夺宝币");
                    } else {
                        showToast("晒单成功");
                    }
                    Intent it = new Intent();
                    it.putExtra("itemid", itemid);
                    setResult(2, it);
                    finish();
                    break;
            }
        }
    };

    public void previewPhoto(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE);
    }

    String count = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        // Example: the picker returns [a.jpg, b.jpg] and the list becomes [a.jpg, b.jpg, default].
        // With null data or a null extra the list is reduced to [default], and a returned list
        // that already holds "default" gets no second copy.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }

            if (!selectedPhotos.contains("default")) {
                selectedPhotos.add("default");
            }
            photoAdapter.notifyDataSetChanged();
        }
    }
}
