/*
 * One like entry: who liked, when, and their display name and picture.
 */
package com.selritra.common.bean.ishow;

import java.io.Serializable;

public class IWantShowLike implements Serializable {
    public int pressid ;
    public int user_id ;
    public String tm ;
    public String nick_name ;
    public String user_pic ;
}
