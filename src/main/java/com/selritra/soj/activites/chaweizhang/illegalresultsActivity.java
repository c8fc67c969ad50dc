/*
 * Shows the violation details for one plate taken from the extras, with a count, a face image, and
 * an optional header button that saves the list to the local database through DBWZ. onCreate runs
 * initView, which picks the extended header when the "sava" extra is true and reads the list from
 * the "info" extra. setinitView then fills the adapter and the header widgets. initExtend is the
 * BaseHead.More callback that wires the save button; its click handler reads mWZList and the plate
 * text in driver_number.
 */
package com.selritra.soj.activites.chaweizhang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.bean.c.WZDetails;
import com.selritra.common.db.DBWZ;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.illegalresultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class illegalresultsActivity extends BaseActivity implements BaseHead.More {
    private ListView mlist;
    private illegalresultsAdapter mAdapter;
    private List<WZDetails> mWZList;

    private TextView driver_number;// 车牌号
    private TextView count_text;// 多少条违章
    private ImageView face_img, no_wz_img;

    private boolean havaDataWZ = false;

    String cityCode, carPlate, engineNo, classNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegalresults_copy);
        initView();
        setinitView();

    }

    @Override
    public void initExtend(View more, TextView extend, final ImageView extendImage) {
        more.setVisibility(View.VISIBLE);
        extendImage.setImageResource(R.drawable.save);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list only shows a prompt; nothing is written.
                if (mWZList.size() > 0) {

                    DBWZ dbwz = new DBWZ(illegalresultsActivity.this);
                    // The whole list is stored under the plate text as displayed, which
                    // setinitView upper-cases.
                    boolean insertOk = dbwz.insertWZ(mWZList, driver_number.getText().toString());
                    if (insertOk) {

                        // After a successful insert the icon gives way to the "已添加" text and the
                        // button is disabled, so the same list cannot be saved twice from this
                        // screen.
                        extendImage.setVisibility(View.GONE);
                        extend.setVisibility(View.VISIBLE);
                        v.setEnabled(false);
                        extend.setText("已添加");
                    } else {
                        showInfoPrompt("添加记录失败");
                    }
                } else {
                    showInfoPrompt("没有记录可以保存");
                }
            }
        });
    }

    private void initView() {
        if (getExtrasData().getBoolean("sava")) {
            initActivityExtend(getExtrasData().getString("title"), this);
        } else {
            initActivity(getExtrasData().getString("title"));
        }
        // A missing "info" extra falls back to an empty list, so the later size checks never see
        // null.
        if (getExtrasData().containsKey("info")) {
            mWZList = (List<WZDetails>) getExtrasData().getSerializable("info");
        } else {
            mWZList = new ArrayList<WZDetails>();
        }
        count_text = (TextView) findViewById(R.id.count_text);
        no_wz_img = (ImageView) findViewById(R.id.no_wz_img);
        mlist = (ListView) findViewById(R.id.violationresults_list);
        face_img = (ImageView) findViewById(R.id.face_img);
        driver_number = (TextView) find(R.id.driver_number);
        mAdapter = new illegalresultsAdapter(this);
    }

    private void setinitView() {

        mlist.setAdapter(mAdapter);
        driver_number.setText(getExtrasData().getString("carPlate").toUpperCase());
        // An empty list keeps the layout's default count text and no-violation image; only a
        // non-empty list turns the count red, swaps the face image and shows the list, e.g. 3
        // entries give "3违章".
        if (mWZList != null) {
            if (mWZList.size() > 0) {

                count_text.setTextColor(getResourceColor(R.color.red));
                face_img.setImageResource(R.drawable.qiu);
                no_wz_img.setVisibility(View.GONE);
                mlist.setVisibility(View.VISIBLE);
                mAdapter.addList(mWZList, true);
                count_text.setText(mWZList.size() + "违章");
            }

        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setupViews() {

    }

}
