package com.selritra.soj.asyn;

/**
 * refreshUI is called on the main thread with the task's id and result. The controller is found by
 * getIdentification.
 */
public interface IUIController
{
    /**
     * 获取UI的唯一标志
     *
     * @return UI的唯一标志
     */
    public String getIdentification();

    /**
     * 刷新UI函数
     *
     * @param id     任务的id
     * @param result 任务处理后的结果
     */
    public void refreshUI(int id, Object result);
}
