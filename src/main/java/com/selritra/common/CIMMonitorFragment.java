/*
 * Base fragment that listens to the CIM push connection and offers progress-dialog and toast
 * helpers backed by a CommonBaseControl built from the host activity. On attach it registers
 * itself with CIMListenerManager and asks CIMPushManager to check the connection. The listener is
 * registered again on resume and removed on stop and on detach, so callbacks arrive between resume
 * and stop. The connection callbacks keep isConnected current, and a reported loss also closes any
 * open progress dialog.
 */
package com.selritra.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.galvanix.cim.client.android.CIMListenerManager;
import com.galvanix.cim.client.android.CIMPushManager;
import com.galvanix.cim.client.android.OnCIMMessageListener;
import com.galvanix.cim.nio.mutual.Message;
import com.selritra.soj.R;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;

@TargetApi(11)
public class CIMMonitorFragment extends Fragment implements OnCIMMessageListener {

	CommonBaseControl commonBaseControl;
	/**
	 * False until onConnectionSucceed or onConnectionStatus(true) runs; read it through
	 * isConnected().
	 */
	private boolean isConnected;
	public Activity activity;

	public CIMMonitorFragment(){

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		commonBaseControl=new CommonBaseControl(activity);
		this.activity=activity;
		CIMListenerManager.registerMessageListener(this,this.activity);
		CIMPushManager cim = new CIMPushManager();
		cim.detectIsConnected(activity);
		commonBaseControl=new CommonBaseControl(activity);
	}
	/**
	 * The default dialog uses the remind and wait string resources. getString needs the fragment
	 * attached, and commonBaseControl is only set in onAttach, so this and the other helpers must
	 * run after attach.
	 */
	public void showProgressDialog(){
		String string1 = getString(R.string.remind);
		String string2 = getString(R.string.wait);
		commonBaseControl.showProgressDialog(string1, string2);
	}
	public void showProgressDialog(String title,String message){
		commonBaseControl.showProgressDialog(title, message);
	}
	public void hideProgressDialog(){
		commonBaseControl.hideProgressDialog();
	}
	public void showToask(String message){
		commonBaseControl.showToask(message);
	}

	/**
	 * The message and reply callbacks do nothing here.
	 */
	@Override
	public void onMessageReceived(Message message) {

	}


	@Override
	public void onReplyReceived(Serializable replybody) {

	}


	public boolean isConnected() {
		return isConnected;
	}


	@Override
	public void onConnectionSucceed() {
		isConnected=true;
	}


	@Override
	public void onConnectionClosed() {
		isConnected = false;
		ZXHLog.d("System.out", "通信断开,请稍后重试onConnectionClosed");

	}


	@Override
	public void onConnectionStatus(boolean isConnectionStatus) {
		this.isConnected = isConnectionStatus;
		// On a lost status the dialog is hidden, so a waiting screen does not stay up.
		if (!isConnected) {
			hideProgressDialog();
			ZXHLog.d("System.out", "通信超时,请稍后重试onConnectionStatus");
		}
	}

	@Override
	public void onNetworkChanged(NetworkInfo cur) {
		// A null info gives a fixed unstable-network toast. A network that is not connected shows
		// its reason and extra info joined by ">>". A connected network shows nothing.
		if (cur == null) {
			showToask("当前网络不稳定,请稍后重试");
		} else {
			if (!cur.isConnected()) {
				showToask(cur.getReason() + ">>" + cur.getExtraInfo());
				ZXHLog.d("System.out", cur.getReason() + ">>" + cur.getExtraInfo());
			}
		}
	}

	@Override
	public void finish() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Registration repeats on every resume because onStop removed the listener.
		CIMListenerManager.registerMessageListener(this, activity);
	}
	@Override
	public void onDetach() {

		super.onDetach();
		CIMListenerManager.removeMessageListener(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		CIMListenerManager.removeMessageListener(this);
	}
}
