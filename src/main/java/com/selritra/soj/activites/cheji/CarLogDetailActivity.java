/*
 * Shows one car-log entry (repair or upkeep) read from the local DBCarLog table and lets the user
 * delete it. onCreate builds the header with a delete button through initActivityExtend. initViews
 * then reads the "logid" and "rid" extras, loads the record, fills the labelled rows and adds a
 * thumbnail for each bill image, each of which opens PictureViewActivity. Confirming the delete
 * queues a CarLogDetailTask on AsynApplication's task manager, whose doTask calls CarLogAdo.Del.
 * The returned object arrives in refreshUI, which removes the local row, reports the outcome and
 * finishes with result 1 on success. The activity registers as UI controller in initViews and
 * unregisters in onDestroy.
 */
package com.selritra.soj.activites.cheji;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.Constant;
import com.selritra.common.ado.CarLogAdo;
import com.selritra.common.bean.CarLogInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBCarLog;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.SettingUserItem;

import java.util.ArrayList;
import java.util.List;

public class CarLogDetailActivity extends BaseActivity implements BaseHead.More,IUIController {
    /**
     * Logid and Rid come from the "logid" and "rid" extras. Logid is the id passed to
     * CarLogAdo.Del and Rid is the local row removed from DBCarLog. refreshUI treats Rid>=1 with
     * Logid<=0 as an entry stored only locally.
     */
    int Logid = 1;
    int Rid=0;
	   CarLogInfo infoModel; 
	   private SettingUserItem txtItem;
	   private SettingUserItem txtType;
	   private SettingUserItem txtDate;
	   private SettingUserItem txtFee;
	   private SettingUserItem txtMerchant;
	   private SettingUserItem txtMileage;
	   private SettingUserItem txtRemark;
	   private AutoLayout add_img_layout;
	   private List<String> imgList;
	   private View mImageLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_log_detail);
        initActivityExtend(R.string.car_log_details, this);
        initViews();
    }

    @Override
    public void initViews() {
    	imgList = new ArrayList<String>();
    	// Registered here so that finished tasks reach refreshUI; onDestroy unregisters it.
    	AsynApplication.TaskManager.getInstance().registerUIController(this);
    	Logid=this.getExtrasData().getInt("logid");
    	Rid=this.getExtrasData().getInt("rid");
	 	// When both ids are zero or negative, nothing is looked up and only the no-data prompt is
	 	// shown.
	 	if(Logid>0||Rid>0)
	 	{
	 	   DBCarLog db=new DBCarLog(this.context);
	 	   infoModel=db.detail(Rid,Logid);
	 	   if(infoModel!=null)
	 	   {
	 		   this.mImageLayout=(View) this.find(R.id.imagelayout);
	 		   this.txtItem=(SettingUserItem) this.find(R.id.txtItem);  
	 		   if(this.txtItem!=null)
	 			   this.txtItem.setContentText(this.infoModel.item);
	 		   this.txtType=(SettingUserItem) this.find(R.id.txtType);
	 		   if(this.txtType!=null)
	 		   {
	 			  // Only flag 1 shows the repair label; any other value, including 0, shows
	 			  // upkeep.
	 			  if(infoModel.flag==1)
	 	 			   this.txtType.setContentText(getString(R.string.car_log_repair));
	 	 		   else
	 	 			  this.txtType.setContentText(getString(R.string.car_log_upkeep));
	 		   }
	 		   this.txtDate=(SettingUserItem) this.find(R.id.txtDate);
	 		   if(this.txtDate!=null)
	 		     this.txtDate.setContentText(this.infoModel.date);
	 		   this.txtFee=(SettingUserItem) this.find(R.id.txtFee);
	 		   if(this.txtFee!=null)
	 		    this.txtFee.setContentText("¥"+this.infoModel.fee);
	 		   this.txtMerchant=(SettingUserItem) this.find(R.id.txtMerchant);
	 		   if(this.txtMerchant!=null)
	 		      this.txtMerchant.setContentText(this.infoModel.merchant);
	 		   this.txtMileage=(SettingUserItem) this.find(R.id.txtMileage);
	 		   if(this.txtMileage!=null)
	 		   {
	 			  // An empty or null mileage is shown as "0" followed by the km unit, not as a
	 			  // bare unit.
	 			  if(!TextUtils.isEmpty(this.infoModel.mileage))
	 			     this.txtMileage.setContentText(this.infoModel.mileage+this.getResourceString(R.string.car_log_km));
	 			  else
	 			     this.txtMileage.setContentText("0"+this.getResourceString(R.string.car_log_km));
	 		   }
	 		   this.txtRemark=(SettingUserItem) this.find(R.id.txtRemark);
	 		   if(this.txtRemark!=null)
	 		   {
	 		      if(!TextUtils.isEmpty(this.infoModel.remark))
	 		         this.txtRemark.setContentText(this.infoModel.remark);
	 		      else
	 			     this.txtRemark.setContentText("无");
	 		   }
	 		 add_img_layout = (AutoLayout) find(R.id.add_img_layout);
	 	
	  		   // bills_img holds comma-separated image names; when it is empty, the whole image
	  		   // section is hidden by the else branch.
	  		   if(!TextUtils.isEmpty(infoModel.bills_img))
		 	     {			 		   
		 		    String[] str= infoModel.bills_img.split(",");
		 		    for(int i=0;i<str.length;i++){
		 		        final String url=Constant.IMG_URL+str[i];
		 		        // j copies i because the click listener needs a final value, and it is the
		 		        // index the gallery opens on. Example: bills_img "a.jpg,b.jpg" gives
		 		        // imgList [IMG_URL+"a.jpg", IMG_URL+"b.jpg"], and tapping the second image
		 		        // opens the gallery at position 1.
		 		        final int j = i;
		 		        View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
		 	            ImageView imageView = (ImageView) view.findViewById(R.id.img);
		 	            add_img_layout.addView(view, add_img_layout.getChildCount());
		 	            setImage(imageView, url, BitmapCreator.newInstance(this));
		 	            imgList.add(url);
		 	            imageView.setOnClickListener(new View.OnClickListener() { // 展示大图
		 	            @Override
		 	            public void onClick(View v) {
		 	            Bundle bundle = new Bundle();
		 	            // imgList is shared by all listeners and already holds every URL by the
		 	            // time any click happens, so the gallery can page through all the images.
		 	            PictureModal data = new PictureModal(infoModel.item, imgList, j);
		 	            bundle.putSerializable("galleryList", data);
		 	            redirectActivity(PictureViewActivity.class, bundle);
		 	            overridePendingTransition(0, 0);
		 	        }

		 	        });
		 	      }
		 	   } else {
		 		   this.mImageLayout.setVisibility(View.GONE);
		 	   }		 	
	 	   }
	 	   else
	 	   {
	 		 this.showInfoPrompt(getString(R.string.car_log_nodata));
	 	   }
	 	}
	 	else
	 	{
	 		this.showInfoPrompt(getString(R.string.car_log_nodata));
	 	}
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        if (more != null && extend != null) {
            more.setVisibility(View.VISIBLE);
            extend.setText("");
            extend.setBackgroundResource(R.drawable.icon_delete);
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	CarLogDetailActivity.this.showRemindDialog(R.string.remind, R.string.is_del, new DialogInterface.OnClickListener() {//询问是否删除
				 		 public void onClick(DialogInterface dialog, int which) {				            
				            // Task id 1 and this screen's identification go to the task manager,
				            // and the result comes back through refreshUI.
				            AsynApplication.TaskManager.getInstance().addTask(new CarLogDetailTask(1,getIdentification()));
						 }
					 },null);
                       
                }
            });
        }
    }

	@Override
	public void setupViews() {
		
	}
	/**
	 * 处理删除车主日志
	 */
	
	class CarLogDetailTask extends ITask
	{
		public CarLogDetailTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			CarLogAdo ado = new CarLogAdo(CarLogDetailActivity.this.context);
			// This return value reaches refreshUI as params, which casts it to BaseJson when it is
			// not null.
			return ado.Del(Logid);
		}
		
	}

	@Override
	public void refreshUI(int id, Object params) {
		DBCarLog db=new DBCarLog(this.context);
		// For a local-only entry (Rid set, Logid not), the local row is deleted and the screen
		// closes with result 1 without looking at params.
		if(Rid>=1&&Logid<=0)
		{
			db.Del(Rid);
            showInfoPrompt(getString(R.string.car_log_deletesuccess));
            this.setResult(1);
			this.finish();
		}
		else
		{
			if (params == null)
            {
                showInfoPrompt(getString(R.string.car_log_deletefaild));
            }
            else
            {
                BaseJson json = (BaseJson) params;
                // Only code 0 removes the local row. Code 401 also opens the bad-token dialog, and
                // every non-zero code shows the server message.
                if (json.code == 0)
                {
                    db.Del(Rid);
                    showInfoPrompt(getString(R.string.car_log_deletesuccess));
                    this.setResult(1);
        			this.finish();
                }
                else {
                    if (json.code == 401)
                    {
                        AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                    }
                    showInfoPrompt(json.msg);
                }
            }
		}
		
	}

	@Override
	public String getIdentification() {
		// Passed as the identification of each delete task queued from this screen.
		return this.getLocalClassName();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }
}
