// Stand-in for iFlytek MSC's InitListener.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
