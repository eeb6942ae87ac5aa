// Stand-in for the iapppay account SDK (not served): listener of one account request.
package com.iapppay.network;

import org.json.JSONObject;

public interface IHttpReqTaskListener {
    void dismissPD();

    void onPreExecute();

    void onPostExecute(JSONObject jsonObject);

    void onError(JSONObject object);
}
