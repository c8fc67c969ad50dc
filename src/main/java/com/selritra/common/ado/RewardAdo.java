/*
 * Sends tipping and points-exchange requests as posts through Common.postJsonBean, using a Context
 * held from the constructor. Neither method checks its arguments; the integers go into the query
 * string raw.
 */
package com.selritra.common.ado;

import android.content.Context;

import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.util.Common;

//打赏及积分兑换接口
public class RewardAdo {
    Context context = null;
    public  RewardAdo(Context _context)
    {
        context = _context;
    }

    //打赏
    public BaseJson reward(int user_id, int type, int module_id, int tips)
    {
        BaseJson jsonBean = new BaseJson();

        String methodName = "tips/tips";
        // The tips amount travels under the parameter name score.
        String params = "user_id=" + user_id + "&module_id=" + module_id + "&type=" + type + "&score=" + tips;

        return Common.postJsonBean(context, methodName,params,jsonBean);

    }

    //积分兑换
    public BaseJson pointExchange(int fromtype, int totype, int score)
    {
        BaseJson jsonBean = new BaseJson();
        String methodName = "tips/exchang";
        String params = "fromtype=" + fromtype + "&totype=" + totype + "&score=" + score;
        return Common.postJsonBean(context, methodName,params,jsonBean);
    }
}
