/*
 * One shared store that records outgoing requests by their mtid, so code can check whether a given
 * mtid was already added.
 */
package com.selritra.common;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来管理当前发送的请求，类似SendRequest 属性
 *
 */
public class SendRequestManager {
    private static SendRequestManager mManager;

    // 请求最初始数据对象
    private ConcurrentHashMap<String, Serializable> mRequestMap = new ConcurrentHashMap<String, Serializable>();

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SendRequestManager getInstance() {
        if (mManager == null) {
            mManager = new SendRequestManager();
        }

        return mManager;
    }

    public boolean isContain(String mtid) {

        return mRequestMap.containsKey(mtid);
    }

    /*
     * 添加消息
     */
    public void addRequest(String mtid, Serializable obj) {
        // A second add with the same mtid replaces the stored object. ConcurrentHashMap throws
        // NullPointerException for a null mtid or obj.
        mRequestMap.put(mtid, obj);
    }

}
