/*
 * Base for jobs run on the worker thread; mId and mIdentification come back with the result so the
 * matching controller is refreshed.
 */
package com.selritra.soj.asyn;

public abstract class ITask
{
    /**
     * 任务的id
     */
    public int mId;
    /**
     * UI的唯一标示
     */
    public String mIdentification;

    public ITask(int id, String identification)
    {
        mId = id;
        mIdentification = identification;
    }

    /**
     * 不同的Task,实现不同的处理
     *
     * @return 处理后的结果
     */
    public abstract Object doTask();

}
