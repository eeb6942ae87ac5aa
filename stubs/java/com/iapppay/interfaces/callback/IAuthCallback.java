// Stand-in for the iapppay account SDK (not served): the result callback of its account pages.
package com.iapppay.interfaces.callback;

import org.json.JSONObject;

public interface IAuthCallback {
    void onSuccess(Object result);

    void onFail(JSONObject error);
}
