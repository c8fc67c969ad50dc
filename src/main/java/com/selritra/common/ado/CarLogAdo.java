/*
 * Keeps a user's car log entries in step between a local DBCarLog table and a remote service, and
 * submits and deletes entries through the shared Common request helpers. The Context passed to the
 * constructor is stored in a static field, so every instance, including the static httpPost,
 * shares whichever context was set last. List, Post and Del each check UserBean.uid first and skip
 * all local and network work when it is zero or negative. httpPost is separate: it builds a
 * multipart body by hand over HttpURLConnection with fixed form values and logs only the status
 * code.
 */
package com.selritra.common.ado;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.common.bean.CarLogInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.json.CarLogJson;
import com.selritra.common.db.DBCarLog;
import com.selritra.common.util.Common;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UPreference;
import com.selritra.soj.utils.ZXHLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLogAdo {
    /**
     * Static, so constructing any CarLogAdo replaces the context used by every other instance.
     */
    static Context context;

    public CarLogAdo(Context _context) {
        context = _context;
    }

    //车记录列表信息
    public List<CarLogInfo> List(int max_logid, int p, int num) {
        CarLogJson carLogJson = new CarLogJson();
        List<CarLogInfo> infos = null;
        // A logged-out user gets null back, not an empty list, and neither the database nor the
        // server is touched.
        if (UserBean.uid <= 0) {
            carLogJson.code = 1;
            carLogJson.msg_err = "抱歉,用户未登录.";
            return infos;
        }

        DBCarLog mdbMsg = new DBCarLog(context);
        // The first local read decides whether a server refresh is needed; max_logid and num only
        // shape this local query.
        infos = mdbMsg.getList(max_logid, num);

        //数据库无数据，或第一条不满足 isYesterday 时，向服务器请求并填充数据
        //否则直接返回数据库数据
        if (infos == null || infos.size() <= 0 || !UDateTime.isYesterday(infos.get(0).writetime)) {

            // The server request uses the highest id already stored locally, not the caller's
            // max_logid, so the server can return only entries the database lacks.
            int lid = mdbMsg.GetMaxId();
            String path = "carlog/getlist";
            String params = "max_logid=" + lid + "&page_cur=" + p + "&page_size=" + num;
            CarLogJson json = Common.getJsonBean(context, path, params, carLogJson);

            if (json != null && json.code == 0) {
                if (json.msg_ld != null && json.msg_ld.size() >= 1) {
                    for (int i = 0; i < json.msg_ld.size(); i++) {
                        // Each returned entry is inserted one at a time; an empty or missing
                        // msg_ld inserts nothing.
                        mdbMsg.Insert(json.msg_ld.get(i));
                    }
                }
                // Re-reading after the inserts returns the merged rows in the same shape getList
                // gives, rather than the raw server list.
                infos = mdbMsg.getList(max_logid, num);
            } else {
                // On a failed or non-zero reply only the image URL prefix is saved, and the cached
                // rows are still returned below.
                if (json != null && !TextUtils.isEmpty(json.img_url))
                    UPreference.putString(context, "ImgUrlPrefix", json.img_url);

                infos = mdbMsg.getList(max_logid, num);
            }
        }
        return infos;
    }

    //提交，修改车记录
    public BaseJson Post(CarLogInfo req) {
        BaseJson base = new BaseJson();
        if (UserBean.uid <= 0) {
            base.code = 1;
            base.msg_err = "抱歉,用户未登录.";
            return base;
        }

        if (req == null) {
            base.code = 1;
            base.msg_err = "车记相关信息不存在.";
            return base;
        }

        String path = "carlog/post";
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", req.date);
        params.put("flag", "" + req.flag);
        params.put("fee", req.fee);
        params.put("item", req.item);
        params.put("mileage", req.mileage);
        params.put("merchant", req.merchant);
        params.put("remark", req.remark);

        List<File> file = new ArrayList<File>();
        // A comma-separated list such as "a.jpg,b.jpg" yields two candidate paths; any path whose
        // file does not exist is dropped without error.
        String[] arrFiles = req.bills_img_path.split(",");
        for (int i = 0; i < arrFiles.length; i++) {
            File file1 = new File(arrFiles[i]);
            if (file1.exists()) {
                file.add(file1);
            }
        }
        // Every kept file is sent under the form field name "file" together with the text fields
        // above; the helper's result replaces the local BaseJson.
        base = Common.postFileJsonBean(context, path, params, file, base, "file");

        return base;
    }

    //http web post请求图片（单张），表单字段为固定测试值
    public static void httpPost(String sUrl, String imgPath) {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        FileInputStream fis0 = null;
        try {
            String BOUNDARY = "test";

            String Enter = "\r\n"; //换行符
            File file0 = new File(imgPath);

            String s = null;

            URL url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();
            //打开输入流和输出流
            conn.setDoOutput(true);
            conn.setDoInput(true);
            //提交方式必须为POST
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            //表示设置请求体的类型是multipart表单
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            //连接，从开始到这句代码都没有往网络写入数据，只是创建输出流，和设置提交类型等等
            conn.connect();
            //取得输出流
            out = new DataOutputStream(conn.getOutputStream());
            // Each part opens with "--test", its headers, then a blank line; the file bytes follow
            // directly after this header.
            s = "--" + BOUNDARY + Enter + "Content-Type: application/octet-stream"
                    + Enter + "Content-Disposition: form-data; filename=\""
                    + file0.getName() + "\"" + "; name=\"file0\"" + Enter + Enter;
            String s2 = Enter + "--" + BOUNDARY + Enter + "Content-Type: text/plain"
                    + Enter + "Content-Disposition: form-data; name=\"flag\""
                    + Enter + Enter + "1";
            String s3 = Enter + "--" + BOUNDARY + Enter + "Content-Type: text/plain"
                    + Enter + "Content-Disposition: form-data; name=\"date\""
                    + Enter + Enter + "2015-03-22";
            String s4 = Enter + "--" + BOUNDARY + Enter + "Content-Type: text/plain"
                    + Enter + "Content-Disposition: form-data; name=\"item\""
                    + Enter + Enter + "发动机";
            // The last part also writes the closing delimiter "--test--", which ends the multipart
            // body.
            String s5 = Enter + "--" + BOUNDARY + Enter + "Content-Type: text/plain"
                    + Enter + "Content-Disposition: form-data; name=\"fee\""
                    + Enter + Enter + "1500" + Enter + "--" + BOUNDARY
                    + "--";
            //打开图片文件
            fis0 = new FileInputStream(file0);
            //按可读字节数分配缓冲区
            byte[] file0Size = new byte[fis0.available()];
            //读文件
            fis0.read(file0Size);
            out.writeBytes(s);
            out.write(file0Size);
            out.writeBytes(s2);
            out.writeBytes(s3);
            // writeBytes keeps only the low byte of each char, which would mangle the Chinese item
            // value, so this part is encoded as UTF-8 instead; the other parts are plain ASCII.
            out.write(s4.getBytes("utf-8"));
            out.writeBytes(s5);

            out.flush();

            out.close();
            fis0.close();

            // Asking for the response code makes the connection finish the request and read the
            // server's reply.
            ZXHLog.d("System.out", "status code: " + conn.getResponseCode());

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded on its own, so a failure closing one resource still lets the
            // others be released.
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis0 != null) fis0.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }
    }

    //删除车记信息
    public BaseJson Del(int id) {
        BaseJson base = new BaseJson();
        if (UserBean.uid <= 0) {
            base.code = 1;
            base.msg_err = "抱歉,用户未登录.";
            return base;
        }

        // Ids of zero or below are rejected locally without contacting the server.
        if (id <= 0) {
            base.code = 1;
            base.msg_err = "抱歉,车记不存在.";
            return base;
        }

        String path = "carlog/del";
        String params = "logid=" + id;
        // The server reply, decoded into the same BaseJson type, becomes the result.
        base = Common.getJsonBean(context, path, params, base);

        return base;
    }
}
