/*
 * Static key-to-object store that holds values through SoftReference, so the garbage collector may
 * drop them under memory pressure. After that, get returns null even for a key that was added. The
 * typed getters all go through get.
 */
package com.selritra.common.util;

import android.text.TextUtils;
import android.widget.ListAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 在多个activity之前传递大对象的管理类
 *
 */
public class UCache {
    private static HashMap<String, SoftReference<Object>> items = new HashMap<String, SoftReference<Object>>();

    private UCache() {
    }

    /**
     * 添加对象
     */
    public static void add(String key, Object obj) {
        // Empty keys and null objects are ignored; a repeated key replaces the earlier entry.
        if (TextUtils.isEmpty(key) || obj == null) {
            return;
        }

        SoftReference<Object> softRef = new SoftReference<Object>(obj);
        items.put(key, softRef);
    }

    /**
     * 获取对象
     */
    public static Object get(String key) {
        SoftReference<Object> softRef = items.get(key);
        if (softRef == null) {
            return null;
        } else {
            return softRef.get();
        }
    }

    /**
     * listadapter专用的获取方法
     */
    public static ListAdapter getAdapter(String key) {
        Object obj = get(key);
        if (obj != null && obj instanceof ListAdapter) {
            return (ListAdapter) obj;
        }

        return null;
    }

    /**
     * listadapter专用的添加方法
     */
    public static void addListAdapter(String key, ListAdapter obj) {
        add(key, obj);
    }

    /**
     * 获取string类型的字段
     */
    public static String getString(String key) {
        Object obj = UCache.get(key);
        if (obj == null) {
            return null;
        }

        // Any stored object is turned into text with toString, not only strings.
        return obj.toString();
    }

    /**
     * 移除所有缓存数据
     */
    public static void clear() {
        items.clear();
    }

    /**
     * 移除数据
     */
    public static void remove(String key) {
        items.remove(key);
    }

    public static void clear(String key) {
        // Keeps the key but maps it to null, which get treats like a missing key.
        items.put(key, null);
    }

}
