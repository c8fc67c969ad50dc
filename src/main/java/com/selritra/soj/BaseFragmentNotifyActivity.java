/*
 * Fragment-activity base that listens for push replies and passes each one to a receive handler
 * and then a notify handler, both tagged with the local class name. The listener is registered in
 * onCreate, removed in onStop and registered again in onRestart, so replies only reach a screen
 * that has not been stopped. All other listener callbacks do nothing.
 */
package com.selritra.soj;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvanix.cim.client.android.CIMListenerManager;
import com.galvanix.cim.client.android.CIMPushManager;
import com.galvanix.cim.client.android.OnCIMMessageListener;
import com.galvanix.cim.nio.mutual.Message;
import com.selritra.soj.handler.NotifyHandler;
import com.selritra.soj.handler.ReceiveHandler;

import java.io.Serializable;

public class BaseFragmentNotifyActivity extends FragmentActivity implements OnCIMMessageListener {
	private ReceiveHandler mReceiveHandler;
	private NotifyHandler mNotifyHandler;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CIMListenerManager.registerMessageListener(BaseFragmentNotifyActivity.this, this);
		CIMPushManager cim = new CIMPushManager();
		cim.detectIsConnected(BaseFragmentNotifyActivity.this);
		mReceiveHandler = new ReceiveHandler(this);
		mNotifyHandler = new NotifyHandler(this);
		context = this.getApplicationContext();
	}

	@Override
	public void onReplyReceived(Serializable reply) {
		// Both handlers get the same reply and class name, the receive handler first.
		mReceiveHandler.handlerMessage(reply, this.getLocalClassName());
		mNotifyHandler.handlerNotify(reply, this.getLocalClassName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		CIMListenerManager.removeMessageListener(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// onCreate does not run again when a stopped activity comes back, so the listener removed
		// in onStop is added here.
		CIMListenerManager.registerMessageListener(BaseFragmentNotifyActivity.this, this);
	}

	@Override
	public void onMessageReceived(Message message) {

	}

	@Override
	public void onNetworkChanged(NetworkInfo info) {

	}

	@Override
	public void onConnectionStatus(boolean isConnected) {

	}

	@Override
	public void onConnectionSucceed() {

	}

	@Override
	public void onConnectionClosed() {

	}
}
