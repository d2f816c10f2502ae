/*
 * Read-only view over the data object of a successful login or register reply. Each getter reads
 * one key when it is called: optString gives an empty string and optInt gives 0 for a missing key.
 * MKUsersManager takes the token from here and keeps it for later requests.
 */
package com.mk.sdk.models.respone;

import org.json.JSONObject;

public class MKUsersResponse {
    private final JSONObject _data;

    public MKUsersResponse(JSONObject data) {
        _data = data;
    }

    public String getUserId() {
        return _data.optString("userId");
    }

    public String getUsername() {
        return _data.optString("username");
    }

    public String getAccessToken() {
        return _data.optString("accessToken");
    }

    public String getToken() {
        return _data.optString("token");
    }

    public int getIdFlag() {
        return _data.optInt("idFlag");
    }

    public int getLoginAuthType() {
        return _data.optInt("loginAuthType");
    }

    public int getOrderAuthType() {
        return _data.optInt("orderAuthType");
    }
}
