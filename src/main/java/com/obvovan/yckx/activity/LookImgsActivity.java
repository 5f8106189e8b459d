/*
 * Shows the pictures of one OrderLineBean as swipeable full pages, starting at a chosen index.
 * luanch packs the bean, the start position and the isAllNet flag into the intent, and initUI
 * reads them back and builds a LookPagerAdapter over the bean's picture list. Each page is a
 * LookPageFragment built from one picture, its index and isAllNet. The title keeps the form
 * "current/total" and is updated on each page change.
 */
package com.obvovan.yckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.bean.response.OrderLineBean;
import com.obvovan.yckx.framgent.LookPageFragment;
import com.obvovan.yckx.widget.photoview.HackyViewPager;

public class LookImgsActivity extends BaseActivity {

    OrderLineBean orderLineBean;
    private HackyViewPager hackyViewPager;

    /**
     * Passed unchanged to every page fragment; read from the intent with true as the default when
     * the extra is missing.
     */
    private boolean isAllNet;

    /**
     * The extra keys here must match those read in initUI; position is zero-based.
     */
    public static void luanch(BaseActivity activity,OrderLineBean orderLineBean,int position,boolean isAllNet) {
        Intent intent = new Intent();
        intent.setClass(activity, LookImgsActivity.class);
        intent.putExtra("orderLineBean",orderLineBean);
        intent.putExtra("position",position);
        intent.putExtra("isAllNet", isAllNet);
        AppActivityManager.getInstance().goTo(activity, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_look);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        isAllNet=getIntent().getBooleanExtra("isAllNet",true);
        orderLineBean=(OrderLineBean)getIntent().getSerializableExtra("orderLineBean");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        hackyViewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
        hackyViewPager.setAdapter(new LookPagerAdapter(getSupportFragmentManager()));
        // The page listener is attached only after this jump, so the start page fires no
        // onPageSelected; the title below is therefore set by hand from the same intent position,
        // e.g. position 2 with 5 pictures reads "3/5".
        hackyViewPager.setCurrentItem(getIntent().getIntExtra("position",0));
        hackyViewPager.setOffscreenPageLimit(0);
        ((TextView) findViewById(R.id.tv_title)).setText((getIntent().getIntExtra("position", 0) + 1) + "/" + orderLineBean.getPictures().size());

        hackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            // Turns the zero-based page index into a one-based count over the picture list size.
            @Override
            public void onPageSelected(int arg0) {
                ((TextView)findViewById(R.id.tv_title)).setText((arg0+1)+"/"+orderLineBean.getPictures().size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return null;
    }

    /**
     * One page per picture, so getCount and getItem both index the bean's picture list, which must
     * not change while the pager shows it.
     */
    public class LookPagerAdapter extends FragmentStatePagerAdapter {
        public LookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override

        public Fragment getItem(int position) {
            // Builds each page from the picture at that index.
            return LookPageFragment.create(orderLineBean.getPictures().get(position),position,isAllNet);
        }

        @Override
        public int getCount() {
            return orderLineBean.getPictures().size();
        }

        /**
         * Removes the page fragment in its own transaction through the fragment's own manager,
         * then lets the base class do its cleanup for that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
            super.destroyItem(container, position, object);
        }

    }

}
