/*
 * Attached media entry for a show post: type code, storage URL, size and row id.
 */
package com.selritra.common.bean.ishow;

import java.io.Serializable;

public class IWantShowJsonBean implements Serializable {
    /**
     * The type arrives as a string, so compare against "1", "2" or "3", not ints.
     */
    public String file_type = "";//类型 1=图片 2=视频 3=视频封面
    public String fileurl = "";//文件存储地址
    public int size = 0;//大小
    public int recid;//t_show_file表格主键

    @Override
    public String toString() {
        return "IWantShowJsonBean{" +
                "type='" + file_type + '\'' +
                ", fileurl='" + fileurl + '\'' +
                ", size=" + size +
                ", recid=" + recid +
                '}';
    }
}
