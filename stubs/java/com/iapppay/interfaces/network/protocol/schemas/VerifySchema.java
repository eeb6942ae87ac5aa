// Stand-in for the iapppay account SDK (not served): result of an SMS-code check ("OK", "FAIL", "Expired").
package com.iapppay.interfaces.network.protocol.schemas;

public class VerifySchema {
    public String Result;
    public String Msg;
}
