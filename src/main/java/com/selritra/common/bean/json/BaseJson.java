/*
 * Root response type: status code, messages, and a timestamp taken from UDateTime.getNow when the
 * object is built.
 */
package com.selritra.common.bean.json;

import com.selritra.common.util.UDateTime;

import java.io.Serializable;

public class BaseJson implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code = 0;

    public String msg = "";

    public String msg_err = ""; // 错误信息

    public String localAddtime = UDateTime.getNow();
}
