/*
 * Holds stateless static helpers for the app. They check external storage, detect a Chinese
 * locale, and sort lists of maps by one key with a locale-aware Collator. They also make
 * UUID-based or random strings and turn URLs into names for downloaded files. GetUrlName relies on
 * URegex and UMD5, and VoiceUtil uses GetGUID(8) to name voice files.
 */
package com.selritra.common.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Util {
    /**
     * 遍历参数列表，不做任何处理
     *
     * @param objparams String值列表
     */
    public static void SetParams(String... objparams) {
        for (String obj : objparams) {
        }
    }

    /**
     * 获取外置SD卡的路径
     *
     * @return 外置SD卡的绝对路径
     */
    public static String GetExCardPath() {
        // Returns an empty string rather than a path when the storage state is anything but
        // MEDIA_MOUNTED.
        boolean sdCardExist = ExistExCard();
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            return path.toString();
        } else {
            return "";
        }
    }

    /**
     * 判断SD卡是否存在
     *
     * @return 是否存在
     */
    public static boolean ExistExCard() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    /**
     * 判断手机是否设置为中文
     *
     * @return
     */
    public static boolean IsLanguageCN() {
        Locale currentlocale = Locale.getDefault();
        String currentlanguage = currentlocale.getLanguage();//获得语言
        // Compares only the language code, so both zh_CN and zh_TW count as Chinese.
        if (currentlanguage.equalsIgnoreCase("zh") || currentlanguage.equalsIgnoreCase("cn"))
            return true;
        return false;
    }

    @SuppressLint({"NewApi", "NewApi"})
    @SuppressWarnings("rawtypes")
    public static void Sort(List<Map> ListData, String sortKey) {
        Sort(ListData, sortKey, true);
    }

    @SuppressLint({"NewApi", "NewApi"})
    @SuppressWarnings({"rawtypes"})
    public static void Sort(List<Map> ListData, final String sortKey, final boolean IsAsc) {

        //执行排序
        Comparator<Map> cp = new Comparator<Map>() {
            // One Collator per comparator, taken from the default locale, so sorting follows the
            // device language, not raw char codes.
            private final Collator collator = Collator.getInstance();

            // Swapping the arguments reverses the order for a descending sort.
            // Collator.compare(Object, Object) casts both values to String, so every map's sortKey
            // value must be a String.
            public int compare(Map dic1, Map dic2) {
                if (IsAsc)
                    return collator.compare(dic1.get(sortKey), dic2.get(sortKey));
                else
                    return collator.compare(dic2.get(sortKey), dic1.get(sortKey));
            }
        };
        Collections.sort(ListData, cp);
    }

    /**
     * 附加url的名称到url之后，用于最后类似下载目录信息
     *
     * @param url source url info
     * @return url name append to url
     */
    public static String GetUrlName(String url) {
        String UrlName = "";
        // The regex match is taken on the trimmed URL. If it finds nothing, the name falls back to
        // the MD5 of the untrimmed URL, so some name is still returned.
        UrlName = URegex.Match(url.trim(), URegex.RegUrlName);
        if (TextUtils.isEmpty(UrlName))
            UrlName = UMD5.GetMD5(url); //通过MD5加密url
        return UrlName;
    }

    /**
     * 获取一个GUID
     *
     * @return GUID
     */
    public static String GetGUID() {
        return UUID.randomUUID().toString().trim();
    }

    /**
     * 获取一个指定长度的GUID
     *
     * @return GUID
     */
    public static String GetGUID(int length) {

        if (length <= 0) return "";

        // Without dashes a UUID is 32 hex characters. A length of 8 keeps the first 8, and any
        // length of 32 or more returns all 32.
        String uuid = UUID.randomUUID().toString().replace("-", "").trim();
        if (length < uuid.length()) {
            uuid = uuid.substring(0, length);
        }

        return uuid;
    }

    /**
     * 获取一个指定长度的随机字符串（字符取自a~i）
     *
     * @param length
     * @return
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        char[] chars = new char[length];
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // nextInt(9) gives 0 to 8, so each character is one of 'a' to 'i'. A length of 0
            // yields an empty string.
            chars[i] = (char) (random.nextInt(9) + 'a');
        }
        return new String(chars);
    }

    /**
     * 将url转换为有效的文件名
     * @param url
     * @return
     */
    public static String UrlToFileName(String url) {
        if (TextUtils.isEmpty(url))
            return "unknow";

        if (url.startsWith("http://")) {
            url = url.substring(7);
        }
        if (url.startsWith("www.")) {
            url = url.substring(4);
        }
        url = url.replace("/", "-");
        url += "t";
        return url;
    }
}
