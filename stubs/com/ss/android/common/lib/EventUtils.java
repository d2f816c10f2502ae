/* Stand-in for the analytics SDK's event calls (see TeaAgent): each event is kept and logged. */
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.log("register " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean isSuccess, int amount) {
        TeaAgent.log("purchase " + name + " " + id + " " + num + " " + amount + " " + isSuccess);
    }
}
