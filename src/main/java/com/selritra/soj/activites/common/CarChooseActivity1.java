/*
 * Shows the car brand list as the first step of a two-step vehicle pick. A background task loads
 * the brands, and refreshUI sorts them with PinyinComparator and hands them to CarModelAdapter.
 * Touching a SideBar letter jumps the list to that letter's section. Tapping a brand opens
 * CarChooseActivity2 with its id and name under request code 15, and a RESULT_OK reply carrying
 * data is passed on to this activity's caller before it finishes. The activity registers with the
 * task manager in initViews before setupViews queues the task, and it unregisters when the
 * progress dialog is cancelled or in onDestroy.
 */
package com.selritra.soj.activites.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.selritra.common.ado.CarAdo;
import com.selritra.common.bean.CarBrandInfo;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CarModelAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.PinyinComparator;
import com.selritra.soj.view.SideBar;

import java.util.Collections;
import java.util.List;

/**
 * 车型选择 -- step 1
 */
@SuppressLint("DefaultLocale")
public class CarChooseActivity1 extends BaseActivity implements BaseHead.More,
        IUIController {
    private ListView mCarModelListView;
    private 
    CarModelAdapter cmAdapter;
    private SideBar sideBar;
    private TextView dialog;
    /** CarModelActivity's root view **/
    private View mCarLayout;
    /** the list of brand informations **/
    private List<CarBrandInfo> list;
    /**
     * Sorts the brand list before it reaches the adapter, so the adapter and the list field hold
     * brands in the same order.
     */
    private PinyinComparator pinyinComparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carmodel);

        // Set up the title bar
        initActivityExtend(R.string.carmodel_title, this);

        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // Registers for listener's task.
        AsynApplication.TaskManager.getInstance().registerUIController(this);

        mCarModelListView = (ListView) find(R.id.carmodel_listview);
        mCarLayout = (View) find(R.id.carlayout);
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) find(R.id.sidrbar);
        dialog = (TextView) find(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String letter) {
                        // Only the first character of the touched letter is used, and cmAdapter is
                        // read at touch time, after initViews has assigned it below. A result of
                        // -1 leaves the list where it is.
                        int mPosition = cmAdapter
                                .getPositionForSection(letter.charAt(0));
                        if (mPosition != -1) {
                            mCarModelListView.setSelection(mPosition);
                        }
                    }
                }
        );
        // The image URL prefix is read from preferences, with an empty string as the default until
        // a value is stored.
        cmAdapter = new CarModelAdapter(this,
                UPreference.getString(this, "ImgUrlPrefix", ""));
        mCarModelListView.setAdapter(cmAdapter);
    }

    @Override
    public void setupViews() {

        // Cancelling the progress dialog closes the screen without waiting for the brand list.
        showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Removes the listener's task so that it will be not
                // callbacked.
                AsynApplication.TaskManager.getInstance().unRegisterUIController(
                        CarChooseActivity1.this);
                finish();
            }
        });
        // refreshUI ignores the id 1, so any result delivered to this controller is treated as the
        // brand list.
        AsynApplication.TaskManager.getInstance().addTask(
                new CarModelTask(1, getIdentification()));

        mCarModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list is the sorted list that was passed to the adapter, so position picks the
                // tapped brand from it.
                Bundle data = getExtrasData();
                data.putInt("brandId", list.get(position).brand_id);
                //把品牌名也传过去
                data.putString("brandName", list.get(position).brand_name);
                // Request code 15 is the one onActivityResult checks before forwarding the chosen
                // model.
                redirectActivityForResult(CarChooseActivity2.class, data, 15);
            }
        });

        // Pauses bitmap loading while the list flings but keeps loading during a slow touch scroll
        // (pauseOnScroll false, pauseOnFling true).
        mCarModelListView.setOnScrollListener(new PauseOnScrollListener(BitmapCreator.newInstance(this),false, true));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 当requestCode,resultCode同时满足条件且有返回数据时，就往下finish()下去
        if (data != null && requestCode == 15 && resultCode == RESULT_OK) {

            // Passing the step-2 intent through unchanged gives the caller the modelid, brandid,
            // brandname and modelname extras.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void refreshUI(int id, Object params) {
        // A null result shows the no-data prompt without making mCarLayout visible.
        if (params == null) {
            hideProgressDialog();
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            hideProgressDialog();
            // params is whatever CarAdo.ListBrand returned in the task.
            list = (List<CarBrandInfo>) params;
            mCarLayout.setVisibility(View.VISIBLE);
            if (list != null) {
                // 根据a-z进行排序
                Collections.sort(list, pinyinComparator);
                // Re-reads the prefix so that images use the value stored at the time the data
                // arrives.
                cmAdapter.setImgUrl(UPreference.getString(this, "ImgUrlPrefix", ""));
                cmAdapter.addList(list, true);
            } else {
                finish();
            }
        }
    }

    @Override
    public String getIdentification() {
        // A fixed name, unlike the step-2 screen, which uses getLocalClassName.
        return "CarModelActivity";
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters listener for UIController
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * get the car brand list through a new thread.
     */
    class CarModelTask extends ITask {

        public CarModelTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            // Its return value becomes refreshUI's params, so a null here leads to the no-data
            // prompt.
            CarAdo carAdo = new CarAdo(getBaseContext());
            return carAdo.ListBrand();
        }
    }
}
