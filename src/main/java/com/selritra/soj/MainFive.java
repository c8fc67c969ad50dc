/*
 * Shows the tools tab: three icons with their layouts, set up under a header titled by
 * R.string.tool. Each icon darkens while pressed through a shared touch listener, and one click
 * listener routes by view id to the car log or the violation lookup screen, passing a bundle built
 * from the same title. No tasks are queued, so refreshUI only reports a null result.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.asyn.IUIController;

public class MainFive extends MainFragment implements IUIController, BaseHead.More {

    private View view;
    private ImageView iv_cheji, iv_chaweizhang, iv_tingchenan;    
    private LinearLayout cheji_layout,chaweizhang_layout,tingchenan_layout;

    /**
     * Dark overlay on press, cleared on release or cancel. Returning false leaves the event unconsumed, so
     * the click listener still fires.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.icon_black));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) v).setImageDrawable(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Only iv_cheji and iv_chaweizhang open screens; a click from any other view, such as
     * iv_tingchenan or one of the layouts, reaches the default case and does nothing.
     */
    View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = getExtrasNewData(R.string.tool);
            switch (v.getId()) {
                case R.id.iv_cheji:
                    redirectActivity(CarLogActivity.class, bundle);
                    break;
                case R.id.iv_chaweizhang:
                    redirectActivity(illegalActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and the fields stay null.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.main_five, container, false);
        // Passes this fragment as the BaseHead.More callback; its initExtend here does nothing.
        initActivityExtend(R.string.tool,this, false, view);
        iv_cheji = (ImageView) find(R.id.iv_cheji,view);
        iv_chaweizhang = (ImageView) find(R.id.iv_chaweizhang,view);
        iv_tingchenan = (ImageView) find(R.id.iv_tingchenan,view);
        cheji_layout = (LinearLayout)find(R.id.cheji_layout,view);
        chaweizhang_layout = (LinearLayout)find(R.id.chaweizhang_layout,view);
        tingchenan_layout = (LinearLayout)find(R.id.tingchenan_layout,view);
        return view;
    }

    @Override
    public void refreshUI(int id, Object result) {
        hideProgressDialog();
        // Shows a no-data prompt for a null result and ignores any other.
        if (result == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            return;
        }
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {

    }

    @Override
    public void setupListener() {
        // Touch listeners only on the icons, since onTouchListener casts its view to ImageView;
        // the layouts get click listeners only.
        iv_cheji.setOnTouchListener(onTouchListener);
        iv_chaweizhang.setOnTouchListener(onTouchListener);
        iv_tingchenan.setOnTouchListener(onTouchListener);

        iv_cheji.setOnClickListener(onclickListener);
        iv_chaweizhang.setOnClickListener(onclickListener);
        iv_tingchenan.setOnClickListener(onclickListener);

        cheji_layout.setOnClickListener(onclickListener);
        chaweizhang_layout.setOnClickListener(onclickListener);
        tingchenan_layout.setOnClickListener(onclickListener);
    }

    @Override
    public String getIdentification() {
        return "MainFive";
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {

    }


}
