// Stand-in for the iapppay account SDK (not served): the reply to an SMS-code request.
package com.iapppay.interfaces.network.protocol.response;

import org.json.JSONObject;

public class SendSmsCodeRep extends BaseResponse {
    public String Result;
    public String Msg;
    public int Wait;

    @Override
    protected void readBody(JSONObject body) {
        Result = body.optString("Result", null);
        Msg = body.optString("Msg", null);
        Wait = body.optInt("Wait");
    }
}
