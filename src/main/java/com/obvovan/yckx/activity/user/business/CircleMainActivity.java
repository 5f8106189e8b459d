/*
 * Screen opened by plain navigation, not for a result, that inflates act_circle_main and looks up
 * its title row, title text and add image. During setup it copies every entry of Constant.IMAGES,
 * in order, into a list local to initUI.
 */
package com.obvovan.yckx.activity.user.business;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.config.Constant;

import java.util.ArrayList;
import java.util.List;

public class CircleMainActivity extends BaseActivity {
    private ImageView img_add;
    private RelativeLayout lay_circleName;
    private ImageView img_manager;
    private TextView tv_circleName;

    /**
     * Uses goTo rather than goFoResult, so no result comes back to the caller.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CircleMainActivity.class);
        AppActivityManager.getInstance().goTo(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_main);
        initUI();
    }

    @Override
    protected void initUI() {
        lay_circleName = (RelativeLayout) findViewById(R.id.lay_circleName);
        tv_circleName= (TextView) findViewById(R.id.tv_circleName);

        img_add = (ImageView) findViewById(R.id.img_add);
        // The list lives only inside initUI and is rebuilt each time the method runs.
        List<String> mStringDatas = new ArrayList<String>();
        for(int i = 0; i < Constant.IMAGES.length; i++)
        {
            mStringDatas.add(Constant.IMAGES[i]);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return null;
    }
}
