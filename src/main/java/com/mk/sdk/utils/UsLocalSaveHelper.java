/*
 * Process-wide in-memory store for the order auth type and the real-name state. Nothing here
 * persists them, so both start at 0 and false. RealNameDialog sets the real-name state after a
 * successful check.
 */
package com.mk.sdk.utils;

public class UsLocalSaveHelper {
    private static UsLocalSaveHelper _instance;

    private int _orderAuthType;
    private boolean _realNameState;

    public static synchronized UsLocalSaveHelper getInstance() {
        if (_instance == null)
            _instance = new UsLocalSaveHelper();
        return _instance;
    }

    public int getOrderAuthType() {
        return _orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        _orderAuthType = orderAuthType;
    }

    public boolean isRealNameState() {
        return _realNameState;
    }

    public void setRealNameState(boolean realNameState) {
        _realNameState = realNameState;
    }
}
