/*
 * Shows and edits the signed-in user's profile. setUserData copies the static UserBean fields into
 * SettingUserItem rows. Taps routed through Onclick open editor activities, a phone-verification
 * screen, a choice dialog or the avatar popup. Results return through onActivityResult under the
 * same request-code constants. Gender, car model, phone and avatar changes are then queued as an
 * HttpTask on AsynApplication.TaskManager, whose doTask picks a UserCenterAdo call by id.
 * refreshUI switches on those ids to update UserBean, the local DBUser/DBChatInfo tables and the
 * row. initViews registers this activity as the UI controller and onDestroy unregisters it.
 */
package com.selritra.soj.activites.home;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBChatInfo;
import com.selritra.common.db.DBGroup2;
import com.selritra.common.db.DBUser;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.CarChooseActivity1;
import com.selritra.soj.activites.common.CropImageActivity;
import com.selritra.soj.activites.common.VerifyPhoneNumberActivity;
import com.selritra.soj.activites.findcar.SignCarPlateActivity;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.SettingUserItem;

import java.io.File;

public class SettingUser extends BaseActivity implements IUIController {
    /**
     * Picture-flow request codes: SELECT_PICTURE for gallery picks and CUT_PICTURE for the crop
     * screen; they are kept apart from the 1–11 edit codes so each has its own case in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 101;
    private static final int CUT_PICTURE = 201;
    /**
     * Request codes for the volunteer screen and the car-plate screen.
     */
    private static final int REDIRECT_LOUNTEERS = 303;
    private static final int REDIRECT_MODIFYCARPLATE = 304;
    private static final int USER_IMG = 1;

    /**
     * The values 1 to 11 are used as the "request_action" extra, as request codes and as HttpTask
     * ids read by refreshUI; the avatar upload is queued with id 1, which equals user, so the user
     * branches of doTask and refreshUI handle the avatar.
     */
    private final static int user = 1;              /** 请求修改昵称 */
    private final static int driveage = 2;          /** 请求修改驾龄*/
    private final static int driver_category = 3;   /** 请求修改车型*/
    private final static int signature = 4;         /** 请求修改签名*/
    private final static int email = 5;             /** 请求修改邮箱*/
    private final static int gender = 6;            /** 请求修改性别*/
    private final static int hangye = 7;            /** 请求修改行业*/
    private final static int lable = 8;             /** 请求修改标签*/
    private final static int plate_color = 9;       /** 请求修改车牌颜色*/
    private final static int plate = 10;            /** 请求修改车牌号码*/
    private final static int tel = 11;               /** 请求修改电话号码 */

    /**
     * Assigned UFile.CACHE_ROADSTATE in initViews, where the directory is created if absent.
     */
    private String saveDir = "";    
    private String imgPath = "";
    /**
     * Path of the cropped image from CropImageActivity; HttpTask uploads it and refreshUI decodes
     * it into the avatar view.
     */
    private String uriStr;
    /**
     * Number returned by the verification screen; set before commit(tel) because doTask sends it
     * as the new number and refreshUI stores it on success.
     */
    private String CheckReturnTel;

    private UserAdo userAdo;
    private UserCenterAdo userCenterAdo;

    /**
     * Camera output target made by createImageUri, or replaced in cutPicture by the data URI of a
     * gallery or camera result.
     */
    private Uri uri;

    /**
     * Rebuilt on each showItemPopupWindow call; the button listeners dismiss whatever popup this
     * field holds.
     */
    private PopupWindow mPopWin;
    /**
     * Anchor view the avatar popup is shown over.
     */
    private LinearLayout mainView;

    private CircleImageView content_img;   /** 头像 */
    private SettingUserItem setting_user_item;  /** 昵称 */
    private SettingUserItem setting_tel_item;  /** 电话号码 */
    private SettingUserItem setting_driveage_item;  /** 驾龄 */
    private SettingUserItem setting_signature_item;  /** 签名 */
    private SettingUserItem setting_email_item;  /** 电子邮箱 */
    private SettingUserItem setting_gender_item;  /** 性别 */
    private SettingUserItem setting_plate_color_item;  /** 车牌（颜色）*/
    private SettingUserItem setting_lable_item;  /** 标签 */
    private SettingUserItem setting_plate_item;  /** 车牌 */
    private SettingUserItem setting_driver_category_item; /**车型*/
    private SettingUserItem setting_driver_check_item; /** 是否通过审核 */
    private SettingUserItem setting_driver_ismaster_item; /** 车主信息 */
    private SettingUserItem setting_user_iamlounteers;  /** 我是志愿者*/
    /**
     * Label picked in the choice dialog; "男" maps to gender 1 and any other label to 2, both in
     * doTask and in refreshUI.
     */
    private String DialogItemSelected;
    private Bitmap userImgBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user);// 调用父类的设置UI的方法
        initActivity(R.string.people_data);// 头部的title
        initViews();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gender 1 shows "男" and any other value "女". Identity 1 picks the user_2belounteers text, any
     * other the user_iamlounteers text. The owner row is set only for identity 1 or 2; other
     * identities keep the layout's text.
     */
    private void setUserData(){

        setImage(content_img, UserBean.face, BitmapCreator.newInstance(this));
        setting_user_item.setContentText(UserBean.nick);
        setting_driveage_item.setContentText(UserBean.driver_age);
        setting_signature_item.setContentText(UserBean.signature);
        setting_email_item.setContentText(UserBean.email);
        setting_gender_item.setContentText(UserBean.gender == 1 ? "男" : "女");
        setting_lable_item.setContentText(UserBean.tags);
        setting_plate_color_item.setContentText(UserBean.vcolor);
        setting_plate_item.setContentText(UserBean.pn);
        String lounteers;
        if(UserBean.identity == 1){
            lounteers = getString(R.string.user_2belounteers);
        }else{
            lounteers = getString(R.string.user_iamlounteers);
        }
        setting_user_iamlounteers.setContentText(lounteers);

        setting_tel_item.setContentText(UserBean.mn);
        setting_driver_category_item.setContentText(UserBean.model_name);
        if (UserBean.is_verify == 1){
            setting_driver_check_item.setContentText(getResourceString(R.string.user_driver_check_true));
        }else {
            setting_driver_check_item.setContentText(getResourceString(R.string.user_driver_check_false));
        }
        if (UserBean.identity == 1) {
            if (UserBean.driver_type == 1) {
                setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_zhujiaisme));
            } else {
                setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_zhujianotme));
            }
        }else if(UserBean.identity == 2) {
            setting_driver_ismaster_item.setContentText(getResourceString(R.string.reg_ziyuanzhe));
        }
    }

    /**
     * Each edit case fills a Bundle with edit_content (current row text), title (row label), a
     * text_length cap and sometimes an input type. The same constant is used as request_action and
     * request code, so the result returns to the matching onActivityResult case.
     */
    public void Onclick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
        case R.id.content_img:
            showItemPopupWindow();
            break;
        case R.id.setting_user_item:
            bundle.putInt("request_action", user);
            bundle.putString("edit_content", setting_user_item.getContentText());
            bundle.putString("title", setting_user_item.getLableText());
            bundle.putInt("text_length", 6);

            redirectActivityForResult(SettingUserItemUpdate.class, bundle, user);
            break;
        // The phone row goes through gotoVerify with request code 133, not tel; case 133 in
        // onActivityResult then commits tel.
        case R.id.setting_tel_item:
            bundle.putInt("request_action", tel);
            bundle.putString("edit_content", setting_tel_item.getContentText());
            bundle.putString("pnlist", setting_tel_item.getContentText());
            bundle.putInt("text_length", 11); // 字符长度固定
            bundle.putInt("text_type", InputType.TYPE_CLASS_PHONE); // 电话号码型
            gotoVerify(133, setting_tel_item.getLableText(), bundle);
            break;
        // Gender uses an in-place choice dialog, and the pick is committed at once instead of
        // going through an editor activity.
        case R.id.setting_gender_item: // 性别
            showAddDialog(sexArry, gender);
            break;
        case R.id.setting_driveage_item:
            bundle.putInt("request_action", driveage);
            bundle.putString("edit_content", setting_driveage_item.getContentText());
            bundle.putString("title", setting_driveage_item.getLableText());
            bundle.putInt("text_length", 3); // 字符长度固定
            bundle.putInt("text_type", InputType.TYPE_CLASS_NUMBER ); // 数字型

            redirectActivityForResult(SettingUserItemUpdate.class, bundle, driveage);
            break;
        case R.id.setting_signature_item:
            bundle.putInt("request_action", signature);
            bundle.putString("edit_content", setting_signature_item.getContentText());
            bundle.putString("title", setting_signature_item.getLableText());
            bundle.putInt("text_length", 20);

            redirectActivityForResult(SettingUserItemUpdate.class, bundle, signature);
            break;
        case R.id.setting_lable_item:
            bundle.putString("lable", setting_lable_item.getContentText());
            bundle.putString("title", setting_lable_item.getLableText());
            redirectActivityForResult(SettingUserAddTags.class, bundle, lable);
            break;
        case R.id.setting_email_item:
            bundle.putInt("request_action", email);
            bundle.putString("edit_content", setting_email_item.getContentText());
            bundle.putString("title", setting_email_item.getLableText());
            bundle.putInt("text_length", 20);
            bundle.putInt("text_type", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            redirectActivityForResult(SettingUserItemUpdate.class, bundle, email);
            break;
        // The plate screen opens only while UserBean.pn is empty; once a plate is stored, tapping
        // the row does nothing.
        case R.id.setting_plate_item:
            if( TextUtils.isEmpty(UserBean.pn)) {
                redirectActivityForResult(SignCarPlateActivity.class, REDIRECT_MODIFYCARPLATE);
            }
            break;
        case R.id.setting_driver_category_item:
            redirectActivityForResult(CarChooseActivity1.class, driver_category);
            break;
        case R.id.setting_user_iamlounteers:
            redirectActivityForResult(LounteersActivity.class, REDIRECT_LOUNTEERS);
            break;
        default:
            break;
        }
    }

    @Override
    protected void gotoVerify(int action, String title, Bundle data) {
        Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
        data.putInt("action", action);
        data.putString("title", title);
        data.putString("juggby", "0");
        data.putString("jugg_err_msg",getString(R.string.reg_phoneisregister));
        intent.putExtras(data);
        redirectActivityForResult(intent, action);
    }




    /**
     * Order matters: the first entry "男" is the label compared in doTask and refreshUI.
     */
    String[] sexArry =  new String[] { "男", "女" };
    /**
     * The window content is replaced after show(), and the list is looked up in that content;
     * position 0 starts the camera and position 1 the gallery.
     */
    protected void showAddDialog(String[] itemArray) {
        final AlertDialog ad1 = new AlertDialog.Builder(this)
                .create();

        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);

        ad1.setView(textEntryView, 0, 0, 0, 0);
        ad1.setCancelable(true);

        ad1.show();
        ad1.getWindow().setContentView(R.layout.dialog_listview);

        ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);

        DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, getApplicationContext());
        list.setAdapter(dialogListViewAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    useCameraTakePic();// 启动相机
                } else if (position == 1) {
                    pickPicture();// 从相册中选取
                }
                ad1.dismiss();
            }
        });
    }

    /**
     * Builds a full-window popup with camera, gallery and cancel buttons, each of which dismisses
     * it after acting.
     */
    private void showItemPopupWindow() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);

        Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
        Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
        Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);

        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                useCameraTakePic();// 启动相机
                mPopWin.dismiss();
            }
        });
        btnPicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickPicture();// 从相册中选取
                mPopWin.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWin.dismiss();
            }
        });

        mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(), true);
        // A background drawable is set together with setOutsideTouchable so that touches outside
        // the menu can close the popup.
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
        mPopWin.setOutsideTouchable(true);
        mPopWin.update();

        mPopWin.showAtLocation(mainView, Gravity.CENTER, 0, 0);
    }

    private final static int USE_CAMERA = 302;

    /** 拍照 */
    private void useCameraTakePic() {
        if (UFile.isExCardExist()) {
            createImageUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
            intent.putExtra("output", uri);
            startActivityForResult(intent, USE_CAMERA);
        } else {
            showInfoPrompt("sdcard无效或没有插入");
        }
    }

    /** 生成照片保存的uri,拍摄前赋值，在cutPicture()方法中使用 */
    private void createImageUri() {
        String picName = Util.GetGUID(8) +".jpg";
        File cameraFile = new File(UFile.CACHE_SETTING, "/" + picName); //"/" + 随机字符串.jpg // 起个名字
        cameraFile.getParentFile().mkdirs(); //先把文件夹和以上路径建立好
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, picName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void pickPicture() {
        AsynApplication.getInstance().pickPicture(this/*Activity*/, SELECT_PICTURE/*返回码*/);
    }

    /**
     * Turns the chosen uri into a file path, lets BitmapHandler produce an upload copy, and passes
     * bean.uploadPath to CropImageActivity under CUT_PICTURE.
     */
    private void cutPicture(final Intent data, final int requestCode) {
        // The uri from createImageUri is used unless the result carries a data URI, which replaces it.
        if (data != null) {
            Uri uriData = data.getData();
            // A picker result without a data URI ends here, and nothing is cropped. The camera
            // keeps the uri from createImageUri.
            if (uriData == null && requestCode != USE_CAMERA) {return;}
            if (uriData != null) {uri = uriData;}
        }
        String sourcePath = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
        // The target name comes from a hash of the source path, so the same source path always
        // yields the same cache file name.
        String targetPath = UFile.CACHE_SETTING + "/" + BitmapUtils.toRegularHashCode(sourcePath) + ".jpg";
        ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(sourcePath, targetPath);

        Bundle bundle = getExtrasNewData();
        bundle.putString("imgPath", bean.uploadPath);
        bundle.putString("saveImgPath", UFile.CACHE_SETTING);
        redirectActivityForResult(CropImageActivity.class, bundle, CUT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen leaves every row as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                switch (requestCode) {

                // Text edit codes only refresh the row from the "Content" extra; nothing is queued
                // from this screen for them.
                case driveage:
                    String driveageStr = bundle.getString("Content");
                    setting_driveage_item.setContentText(driveageStr);
                    break;
                case user:
                    String nickName = bundle.getString("Content");
                    setting_user_item.setContentText(nickName);
                    break;
                case signature:
                    String signatureStr = bundle.getString("Content");
                    setting_signature_item.setContentText(signatureStr);
                    break;
                case lable:
                    String lableStr = bundle.getString("Content");
                    setting_lable_item.setContentText(lableStr);
                    break;
                case email:
                    String emailStr = bundle.getString("Content");
                    setting_email_item.setContentText(emailStr);
                    break;
                case gender:
                    String genderStr = bundle.getString("Content");
                    setting_gender_item.setContentText(genderStr);
                    break;
                case plate_color:
                    String color = bundle.getString("Content");
                    setting_plate_color_item.setContentText(color);
                    break;
                // Model and brand are kept in fields before commit because doTask sends
                // DriverModeID and refreshUI shows "brand model", e.g. "A" and "B" give "A B".
                // DelSameCarGroup runs right after queueing, without waiting for the server reply.
                case driver_category:
                    DriverModeID = data.getExtras().getInt("modelid");
                    DriverModeName = data.getExtras().getString("modelname");
                    DriverBrandID = data.getExtras().getInt("brandid");
                    DriverBrandName = data.getExtras().getString("brandname");
                    commit(driver_category);
                    DBGroup2 db = new DBGroup2(this);
                    db.DelSameCarGroup();
                    break;
                case SELECT_PICTURE://选择图片
                case USE_CAMERA://照相
                    cutPicture(data, requestCode);
                    break;
                case CUT_PICTURE://裁剪图片
                    // The local imgPath hides the field of the same name; the value goes into
                    // uriStr, which the upload task reads.
                    if (bundle != null) {
                        String imgPath = bundle.getString("imgPath");
                        if (imgPath != null) {
                            uriStr = imgPath;
                            showProgressDialog();/** 加载等待层 */
                            // Id 1 equals user, so this upload is handled by the user branches of
                            // doTask and refreshUI.
                            AsynApplication.TaskManager.getInstance().addTask(new HttpTask(1, getIdentification()));
                        }
                    }
                    break;
                case REDIRECT_LOUNTEERS:
                    String lounteers = bundle.getString("info");
                    if(!TextUtils.isEmpty(lounteers)){
                        setting_user_iamlounteers.setContentText(lounteers);
                    }
                    break;
                case REDIRECT_MODIFYCARPLATE:
                    final String province1 = bundle.getString("province");
                    final String carPlate1 = bundle.getString("carplate");
                    // Both parts are required; the row then shows them joined, province first.
                    if(TextUtils.isEmpty(province1) || TextUtils.isEmpty(carPlate1)){
                        break;
                    }
                    setting_plate_item.setContentText(province1 + carPlate1);
                    break;
                // 133 is the request code given to gotoVerify for the phone row.
                case 133: // 验证手机号码后返回
                    String Tel = bundle.getString("phonenumber");
                    CheckReturnTel = Tel;
                    commit(tel);
                    break;
                default:
                    break;
                }
            } else {
                switch (requestCode) {
                    case USE_CAMERA://照相
                        cutPicture(data, requestCode);
                        break;
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * 用于post服务器后的返回数据调用
     */
    @Override
    public void refreshUI(int i, Object obj) {
        hideProgressDialog();
        if (obj == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            return;
        } else {
            switch (i) {
            case user:
                UserBaseInfo baseInfo = (UserBaseInfo) obj;
                // On success the cropped file is shown, face and smallface take the server path,
                // and both the user table and the chat icon table are updated for this uid.
                if (baseInfo.code == 0) {
                    content_img.setImageBitmap(BitmapUtils.decodeBitmap(uriStr, 0));
                    UserBean.face = baseInfo.user_pic;
                    UserBean.smallface = baseInfo.user_pic;
                    int uid = UserBean.uid;
                    DBUser db = new DBUser(this);
                    DBChatInfo dbChatInfo = new DBChatInfo(this);
                    db.updateUserInfo("user_pic", baseInfo.user_pic, uid);
                    dbChatInfo.UpdateUserIcon(baseInfo.user_pic, uid);
                } else if(baseInfo.code == 401) {
                    // Code 401 opens the bad-token dialog instead of showing msg_err.
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                } else {
                    showInfoPrompt(baseInfo.msg_err);
                }
                break;
            case driver_category:
                BaseJson carJson = (BaseJson) obj;
                if (carJson.code == 0) {
                    UserBean.model_name = DriverBrandName + " " +DriverModeName ;
                    DBUser db = new DBUser(getApplicationContext());
                    db.updateUserInfo("model_name", DriverBrandName + " " +DriverModeName, UserBean.uid);
                    setting_driver_category_item.setContentText(DriverBrandName + " " +DriverModeName);
                } else {
                    showInfoPrompt(carJson.msg_err);
                }
                break;
            case gender:
                BaseJson baseJson = (BaseJson) obj;
                if (baseJson.code == 0) {
                    // Stored as 1 or 2 in UserBean and the database, while the row shows the
                    // chosen label.
                    UserBean.gender = DialogItemSelected.equals("男") ? 1 : 2;
                    DBUser db = new DBUser(getApplicationContext());
                    db.updateUserInfo("gender", "" + UserBean.gender, UserBean.uid);
                    setting_gender_item.setContentText(DialogItemSelected);
                } else {
                    showInfoPrompt(baseJson.msg_err);
                }
                break;
                case tel: // 验证修改的手机号码
                BaseJson baseJson2 = (BaseJson) obj;
                // Phone results show fixed tips on both outcomes; the server's msg_err is not
                // shown here.
                if (baseJson2.code == 0) {
                    UserBean.mn = CheckReturnTel;
                    DBUser db = new DBUser(getApplicationContext());
                    db.updateUserInfo("phone", CheckReturnTel, UserBean.uid);
                    setting_tel_item.setContentText(CheckReturnTel);
                    showTip("修改成功！");
                } else {
                    showTip("修改失败！");
                }
                break;
            default:
                break;

            }
        }
    }

    @Override
    public String getIdentification() {
        return getLocalClassName();
    }

    /**
     * request is copied into a final local so the listener can pass it to commit;
     * DialogItemSelected is set before commit because doTask and refreshUI read it.
     */
    protected void showAddDialog(String[] itemArray, int request) {
        final AlertDialog ad1 = new AlertDialog.Builder(this).create();
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        ad1.setView(textEntryView, 0, 0, 0, 0);
        ad1.setCancelable(true);
        ad1.show();
        ad1.getWindow().setContentView(R.layout.dialog_listview);
        ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);

        DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(itemArray, getApplicationContext());
        list.setAdapter(dialogListViewAdapter);

        final int lable = request;

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogItemSelected = (String) parent.getItemAtPosition(position);
                ad1.dismiss();
                commit(lable);
            }
        });

    }

    /**
     * Queues the task and then shows the progress dialog, which refreshUI hides.
     */
    private void commit(int lable) {
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(lable, getIdentification()));
        showProgressDialog();
    }

    /**
     * Car choice from CarChooseActivity1, read by doTask (model id) and refreshUI (names).
     */
    private int DriverModeID;
    private String DriverModeName;
    private String DriverBrandName;
    private int DriverBrandID;

    /**
     * doTask picks one UserCenterAdo call by mId; ids other than user, gender, driver_category and
     * tel return null.
     */
    class HttpTask extends ITask {

        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == user) {
                obj = userCenterAdo.modifyUserIcon(uriStr);
            } else if (mId == gender) {
                // Gender updates send empty strings for the other five fields and "1" or "2" for
                // gender.
                obj = userCenterAdo.modifyUserInfo("", "", "", "", "",DialogItemSelected.equals("男") ? "1":"2");
            } else if (mId == driver_category) {
                obj = userCenterAdo.AlterCarModel(DriverModeID);
            }else if(mId == tel){
                 // The row still shows the old number here, since refreshUI updates it only on
                 // success, so old and new numbers are both sent.
                 obj = userCenterAdo.changePhoneNumber(setting_tel_item.getContentText(), CheckReturnTel);
            }
            return obj;
        }
    }

    @Override
    public void initViews() {
        AsynApplication.TaskManager.getInstance().registerUIController(this);

        content_img = (CircleImageView) find(R.id.content_img);
        mainView = (LinearLayout) find(R.id.setting_user_view);
        setting_user_item = (SettingUserItem) find(R.id.setting_user_item);
        setting_driveage_item = (SettingUserItem) find(R.id.setting_driveage_item);
        setting_signature_item = (SettingUserItem) find(R.id.setting_signature_item);
        setting_email_item = (SettingUserItem) find(R.id.setting_email_item);
        setting_gender_item = (SettingUserItem) find(R.id.setting_gender_item);
        setting_lable_item = (SettingUserItem) find(R.id.setting_lable_item);
        setting_plate_color_item = (SettingUserItem) find(R.id.setting_plate_color_item);
        setting_plate_item = (SettingUserItem) find(R.id.setting_plate_item);
        setting_tel_item = (SettingUserItem) find(R.id.setting_tel_item);
        setting_driver_category_item = (SettingUserItem) find(R.id.setting_driver_category_item);
        setting_driver_check_item = (SettingUserItem) find(R.id.setting_driver_check_item);
        setting_driver_ismaster_item = (SettingUserItem) find(R.id.setting_driver_ismaster_item);

        setting_user_iamlounteers = (SettingUserItem)find(R.id.setting_user_iamlounteers);
        userCenterAdo = new UserCenterAdo(getApplicationContext());
        userAdo = new UserAdo(getApplicationContext());

        saveDir = UFile.CACHE_ROADSTATE;

        File savePath = new File(saveDir);

        if (!savePath.exists()) {
            savePath.mkdirs();
        }
    }

    @Override
    public void setupViews() {
        setUserData();
    }
}
