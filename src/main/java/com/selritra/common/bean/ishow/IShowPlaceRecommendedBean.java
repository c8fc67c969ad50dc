/*
 * Serializable holder for one recommended keyword string, empty by default.
 */
package com.selritra.common.bean.ishow;

import java.io.Serializable;

public class IShowPlaceRecommendedBean implements Serializable{
    public String keyword ="";
}
