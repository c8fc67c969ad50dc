/*
 * Server address and port that toString renders as single-quoted JSON-like text. An empty server
 * with port 0 gives "{}".
 */
package com.selritra.soj.bean;

import android.text.TextUtils;

public class ServerConfig {

    public String server = "";
    public int port = 0;
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        if (!TextUtils.isEmpty(server)) {
            sb.append("'server':" + "'" + server + "'" + ",");
        }
        // The port is written only when it is positive.
        if (port > 0) {
            sb.append("'port':" + port);
        }
        sb.append("}");
        return sb.toString();
    }
}
