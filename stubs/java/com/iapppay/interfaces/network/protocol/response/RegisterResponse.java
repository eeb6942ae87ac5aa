// Stand-in for the iapppay account SDK (not served): the register / set-password reply.
package com.iapppay.interfaces.network.protocol.response;

public class RegisterResponse extends BaseResponse {
}
