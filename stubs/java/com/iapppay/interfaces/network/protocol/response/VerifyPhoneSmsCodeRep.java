// Stand-in for the iapppay account SDK (not served): the reply to an SMS-code check.
package com.iapppay.interfaces.network.protocol.response;

import com.iapppay.interfaces.network.protocol.schemas.VerifySchema;

import org.json.JSONObject;

public class VerifyPhoneSmsCodeRep extends BaseResponse {
    private VerifySchema verifySchema;

    public VerifySchema getVerifySchema() {
        return verifySchema;
    }

    @Override
    protected void readBody(JSONObject body) {
        JSONObject verify = body.optJSONObject("Verify");
        if (verify != null) {
            verifySchema = new VerifySchema();
            verifySchema.Result = verify.optString("Result", null);
            verifySchema.Msg = verify.optString("Msg", null);
        }
    }
}
