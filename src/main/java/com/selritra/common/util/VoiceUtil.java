/*
 * Moves voice recordings between files and Base64 strings. Files are kept under an
 * external-storage directory built from GetVoiceDir. DownVoice caches server media by id under a
 * rescue subfolder and downloads through HttpUtil and UFile only when no local copy exists. The
 * StringToVoice variants decode a string, save it at a random path from GetVoicePath, and return
 * that path relative to the voice directory. Each method reports failure by returning an empty
 * string or null instead of throwing.
 */
package com.selritra.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.zl.common.utils.Base64;
import com.zl.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceUtil {

    /**
     * 将语音文件转为字符串
     *
     * @param voicePath
     * @return
     */
    public static String VoiceToString(String voicePath) {
        String havefiles = "";
        String str = "";
        // Only files that UFile accepts as voice and that exist are read. An empty file, a read
        // error, or a rejected path all yield an empty string.
        if (UFile.isVoice(voicePath)) {
            File myImages = new File(voicePath);
            if (myImages != null && myImages.exists()) {
                try {
                    byte[] encode = FileUtils.toByteArray3(voicePath);
                    if (encode == null || encode.length < 1) {

                    } else {
                        str = Base64.encodeToString(encode, 2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(str)) {
                    str = "";
                }
                havefiles = str;
            }
        }
        return havefiles;
    }


    /**
     * 根据媒体id下载语音文件
     *
     * @param media_id
     * @return
     */
    public static String DownVoice(Context mContext, String media_id) {

        if (TextUtils.isEmpty(media_id))
            return "";

        //查看该文件是否已经在本地，如果存在，直接使用
        String voiceDir = UFile.getExCardPath() + "/sog/f/rescue/";
        String voicePath = voiceDir + media_id + ".amr";
        // The id goes straight into the path, so a value such as "../x" could resolve outside the
        // rescue folder. Such ids are rejected before any file access.
        if (!isInsideDir(voiceDir, voicePath))
            return "";
        if (UFile.isExistFile(voicePath)) {
            return voicePath;
        }

        //如果不在，则根据服务端提供的参数下载该文件到本地
        String httpUrl = Common.UrlPrefix + "media/upload";
        String httparg = "media_id=" + media_id + "&is_original=0";

        // A null request object or a failed download both return an empty string, so callers get
        // no partial path.
        HttpUtil hparam = HttpUtil.get(mContext, httpUrl, httparg);
        if (hparam == null) return "";

        hparam.setLetGo(true);
        if (!UFile.downFile(mContext, voicePath, hparam)) {
            return "";
        }
        return voicePath;
    }


    /**
     * Canonical paths resolve ".." and links before the prefix test. Requiring the separator after
     * the base excludes both the directory itself and siblings like "rescue2". For example,
     * "/s/rescue/../a.amr" becomes "/s/a.amr" and is rejected. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取语音保存的根目录
     *
     * @return
     */
    public static String GetVoiceDir() {
        return UFile.getExCardPath() + "/sog/f/";
    }

    /**
     * 将语音字符串转为文件名
     *
     * @param voiceStr 语音原始编码字符串
     * @return 保存的文件名
     */
    public static String StringToVoice(String voiceStr) {
        return StringToVoice(voiceStr, "amr");
    }

    /**
     * 将语音字符串转为文件名
     *
     * @param voiceStr 语音原始编码字符串
     * @param mctext   后缀名，amr/mp3等，为空，默认amr
     * @return 保存的文件名
     */
    public static String StringToVoice(String voiceStr, String mctext) {
        byte[] buffer = Base64.decode(voiceStr, 2);
        String Samrpath = VoiceUtil.GetVoicePath(mctext);
        if (!TextUtils.isEmpty(Samrpath)) {
            File file = new File(Samrpath);
            if (UFile.saveFile(buffer, file)) {
                // Strips the voice directory prefix, so "/sd/sog/f/3/ab12cd34.amr" is returned as
                // "3/ab12cd34.amr". Both a failed save and a missing path return an empty string.
                Samrpath = Samrpath.replace(GetVoiceDir(), "");
            }else
                Samrpath = "";
        }
        else
            Samrpath = "";
        return Samrpath;
    }

    /**
     * 将语音字符串转为文件名
     *
     * @param voiceStr 语音原始编码字符串
     * @return 保存的文件名
     */
    public static String String2Voice(String voiceStr) {
        byte[] buffer = Base64.decode(voiceStr, 2);
        String Samrpath = VoiceUtil.GetVoicePath("amr");
        if (!TextUtils.isEmpty(Samrpath)) {
            File file = new File(Samrpath);
            // Unlike StringToVoice, a failed save here still returns the full path rather than an
            // empty string.
            if (UFile.saveFile(buffer, file)) {
                Samrpath = Samrpath.replace(GetVoiceDir(), "");
            }
        }
        return Samrpath;
    }


    /**
     * 获取语音文件的保存信息
     *
     * @param content 语音的数据码
     * @param name    语音在保存的位置路径
     * @return
     */
    public static String SaveToFile(String content, String name) {
        byte[] buffer = null;
        FileOutputStream fio = null;
        File file = null;
        try {
            // content must not be null. An empty string writes nothing and returns null; otherwise
            // the given name is returned, even when writing threw an IOException.
            if (!content.equals("")){
                buffer = Base64.decode(content, 2);
                file = new File(name);
                if (!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }

                if (!file.exists()){
                    file.createNewFile();
                }
                fio = new FileOutputStream(name);
                fio.write(buffer);
                fio.flush();
                fio.close();
            }else {
                name = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fio != null) {
                try {
                    fio.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }


    /**
     * 获取语音文件的保存位置
     *
     * @param voiceName
     * @param mctext
     * @return
     */
    public static String GetVoicePath(String voiceName, String mctext) {
        String samrpath = GetVoiceDir();
        if (TextUtils.isEmpty(voiceName)) {//语音文件名称为空时候，需创建，防止名称重复
            long tmp = System.currentTimeMillis();

            // The last digit of the current time picks one of ten subfolders, 0 to 9. For example,
            // a time ending in 7 gives ".../sog/f/7/", followed by an 8-character GUID prefix and
            // the extension.
            samrpath += (tmp % 10) + "/";

            if (TextUtils.isEmpty(mctext))
                mctext = "amr";

            if (UFile.openOrCreatDir(samrpath)) {
                samrpath += Util.GetGUID(8) + "." + mctext;
            } else
                samrpath = "";
        } else {
            // With a given name, the extension argument is ignored and no directory is created.
            samrpath += voiceName;
        }
        return samrpath;
    }

    /**
     * 获取语音文件的保存位置
     *
     * @param mctext
     * @return
     */
    public static String GetVoicePath(String mctext) {
        return GetVoicePath("", mctext);
    }
}
