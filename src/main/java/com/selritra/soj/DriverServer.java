/*
 * Shows a business's name, address and phone number passed in the launch extras, and offers two
 * actions: calling that number, or navigating between two coordinates also taken from the extras.
 * LayoutOnclick dispatches on the clicked view's id, and navigation tries the installed Baidu Maps
 * app before falling back to the web version.
 */
package com.selritra.soj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

/**
 * 车友服务
 */
public class DriverServer extends BaseActivity
{
    private TextView title_text;//标题

    private TextView address_text;//地址

    private TextView tel_text;//电话

    private LinearLayout call_layout;//拨打电话

    private LinearLayout dh_layout;//地图导航


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_server);
        initActivity("商家详情", true);
        // initViews must run before setupViews, which writes into the text views it binds.
        initViews();
        setupViews();
    }

    @Override
    public void initViews()
    {
        title_text=(TextView)find(R.id.title_text);

        address_text=(TextView)find(R.id.address_text);

        tel_text=(TextView)find(R.id.tel_text);
    }

    @Override
    public void setupViews()
    {
        Bundle resultBundle=getExtrasData();
        title_text.setText(resultBundle.getString("title"));
        address_text.setText(resultBundle.getString("address"));
        // A missing extra makes getString return null, which TextView shows as empty text;
        // LayoutOnclick relies on that empty text to detect that there is no number.
        tel_text.setText(resultBundle.getString("tel"));
    }

    public void LayoutOnclick(View view)
    {
        switch (view.getId())
        {
            case R.id.call_layout://打电话

                if (!tel_text.getText().toString().isEmpty())
                {
                    // ACTION_CALL places the call directly instead of opening the dialer, so the
                    // app needs the CALL_PHONE permission.
                    Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel_text.getText().toString()));
                    startActivity(intent);
                }
                else
                {
                    showInfoPrompt("没有找到相关号码");
                }
                break;
            case R.id.dh_layout://地图导航

                Bundle resultBundle=getExtrasData();

                // Bundle.getDouble returns 0.0 for any missing coordinate, so an absent extra
                // becomes a latitude or longitude of 0.
                LatLng end = new LatLng(resultBundle.getDouble("lat_end"), resultBundle.getDouble("lng_end"));// 终点
                LatLng start = new LatLng(resultBundle.getDouble("lat_start"), resultBundle.getDouble("lng_start"));//起点
                // 构建导航参数
                NaviParaOption para = new NaviParaOption();
                para.startPoint(start);
                para.startName("从这里开始");
                para.endPoint(end);
                para.endName("到这里结束");

                try
                {
                    BaiduMapNavigation.openBaiduMapNavi(para, DriverServer.this);
                }
                catch (BaiduMapAppNotSupportNaviException e)
                {
                    // 没有安装百度地图客户端时提示并改用Web导航
                    showInfoPrompt("检测到没有安装百度地图V5.0以上客户端\n正在使用百度Web导航");
                    // After the prompt, the web route reuses the same start and end options.
                    BaiduMapNavigation.openWebBaiduMapNavi(para,DriverServer.this);
                }

                break;
        }
    }
}
