// Stand-in for the iapppay account SDK (not served): a reply is {"Header":{"RetCode","ErrMsg"},"Body":{...}}.
package com.iapppay.interfaces.network.protocol.response;

import org.json.JSONObject;

public class BaseResponse {

    public static class Header {
        public int RetCode;
        public String ErrMsg;
    }

    private Header mHeader;

    public Header getmHeader() {
        return mHeader;
    }

    /** Reads the fields of the reply's body; the body is empty when the reply has none. */
    protected void readBody(JSONObject body) {
    }

    /** Returns null when the reply has no header. */
    public static <T extends BaseResponse> T decodeJson(Class<T> type, JSONObject json) {
        JSONObject header = json == null ? null : json.optJSONObject("Header");
        if (header == null) {
            return null;
        }
        T response;
        try {
            response = type.newInstance();
        } catch (Exception e) {
            return null;
        }
        BaseResponse base = response;
        base.mHeader = new Header();
        base.mHeader.RetCode = header.optInt("RetCode", -1);
        base.mHeader.ErrMsg = header.optString("ErrMsg");
        JSONObject body = json.optJSONObject("Body");
        base.readBody(body != null ? body : new JSONObject());
        return response;
    }
}
