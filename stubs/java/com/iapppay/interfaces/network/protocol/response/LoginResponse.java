// Stand-in for the iapppay account SDK (not served): the login reply.
package com.iapppay.interfaces.network.protocol.response;

public class LoginResponse extends BaseResponse {
}
