/*
 * Shows car brands read from a bundled SQLite database in a letter-indexed list, and passes the
 * tapped brand name on to the car edit screen. initUI first copies the asset database to
 * DBRead.carFile and then builds the adapter. The adapter's field initializer reads the brand
 * rows, so the copy has to come before the adapter is created. The adapter wraps each brand as a
 * name/value pair and marks letter headers with a reserved name. A successful result from a child
 * screen is passed back to the caller, and this screen closes.
 */
package com.obvovan.yckx.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovan.yckx.R;
import com.obvovan.yckx.activity.BaseActivity;
import com.obvovan.yckx.app.AppActivityManager;
import com.obvovan.yckx.db.AssetsDBManager;
import com.obvovan.yckx.db.CarClassInfo;
import com.obvovan.yckx.db.DBRead;
import com.obvovan.yckx.widget.letter.LetterBaseListAdapter;
import com.obvovan.yckx.widget.letter.LetterListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 品牌设置
 */
public class CarBrandActivity extends BaseActivity {

    /**
     * Started with CarManagerActivity.CAR_REQUEST_CODE, so a RESULT_OK from this screen makes the
     * car list reload.
     */
    public static void luanch(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CarBrandActivity.class);
        AppActivityManager.getInstance().goFoResult(activity, intent, CarManagerActivity.CAR_REQUEST_CODE);
    }

    private LayoutInflater inflate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_carbrand);
        initUI();
    }

    @Override
    protected void initUI() {
        try {
            // A failed copy only shows a toast; setup carries on and the adapter is still created.
            AssetsDBManager.copyAssetsFileToFile(this.getApplicationContext(),
                    "db/carsplist.db", DBRead.carFile);
        } catch (IOException e) {
            Toast.makeText(this, "初始化车辆信息数据库异常", Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The inflater is used by the adapter's row methods, so it is set before the adapter is
        // attached below.
        inflate = getLayoutInflater();
        LetterListView listView = (LetterListView) findViewById(R.id.letterListView);
        listView.setAdapter(new CarBrandAdapter());
    }

    /**
     * Left empty, and onCreate never calls it; all setup happens in initUI.
     */
    @Override
    protected void initData() {

    }

    @Override
    public String setTag() {
        return null;
    }

    /**
     * Holds one pair per brand plus the header pairs made by create(). The pair name tells the two
     * kinds apart, and the pair value is the text shown in the row.
     */
    class CarBrandAdapter extends LetterBaseListAdapter<NameValuePair> {

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The value is the brand name or the header letter, the same text each row displays.
         */
        @Override
        public String getItemString(NameValuePair t) {
            return t.getValue();
        }

        /**
         * Field initializers run before the constructor body, so this brand list is already loaded
         * when the loop below reads it.
         */
        ArrayList<CarClassInfo> datalist = DBRead.readCardbClasslist();

        public CarBrandAdapter() {
            List<NameValuePair> dataList = new ArrayList<NameValuePair>();
            for (int i = 0; i < datalist.size(); i++) {
                // The position index becomes the pair name; for example, the third brand gets the
                // name "2". Numeric names can never equal LETTER_KEY, so isLetter stays false for
                // every brand.
                NameValuePair pair = new BasicNameValuePair(
                        String.valueOf(i), datalist.get(i).getName());
                dataList.add(pair);
            }
            setContainerList(dataList);
        }

        /**
         * Reserved pair name that marks header rows; create() sets it and isLetter() tests for it.
         */
        private final static String LETTER_KEY = "letter";

        @Override
        public NameValuePair create(char letter) {
            return new BasicNameValuePair(LETTER_KEY, String.valueOf(letter));
        }

        @Override
        public boolean isLetter(NameValuePair t) {
            return t.getName().equals(LETTER_KEY);
        }

        @Override
        public View getLetterView(int position, View convertView,
                                  ViewGroup parent) {

            // Colours and the disabled state are set on every call, not only on inflate, so a
            // reused view always ends up styled as a header. The white background set on inflate
            // is replaced right after it.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.view_lette, null);
                convertView.setBackgroundColor(getResources().getColor(
                        android.R.color.white));
            }
            ((TextView) convertView).setText(list.get(position).getValue());
            ((TextView) convertView).setBackgroundColor(getResources()
                    .getColor(R.color.common_bg));
            ((TextView) convertView).setTextColor(getResources().getColor(
                    R.color.top_bg));
            ((TextView) convertView).setEnabled(false);
            return convertView;
        }

        @Override
        public View getContainerView(final int position, View convertView,
                                     ViewGroup parent) {
            // Brand rows use the same layout as headers but are enabled, and each call attaches a
            // listener for the current position.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.view_lette, null);
            }
            ((TextView) convertView).setText(list.get(position).getValue());
            ((TextView) convertView).setEnabled(true);
            ((TextView) convertView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The edit screen receives only the brand name, which is the value of the pair
                    // at this position.
                    CarInfoEditActivity.luanch(activity,list.get(position).getValue());
                }
            });
            return convertView;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with CAR_REQUEST_CODE that returns RESULT_OK is passed upward, and this
        // screen closes, so the car list beneath it reloads.
        if(requestCode==CarManagerActivity.CAR_REQUEST_CODE&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
