// Stand-in for the iapppay account SDK (not served): the reply to a password check.
package com.iapppay.interfaces.network.protocol.response;

public class VerifyPasswordResponse extends BaseResponse {
}
