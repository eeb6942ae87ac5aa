package com.ixtatec.assistant;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps an exception to a stats type for the stage it happened in (GSLB lookup, channel, bind) and
 * keeps the exception's text as the code.
 */
class StatsErrorMapper {
    static class ErrorInfo {
        com.xiaomi.push.thrift.a type;
        String code;
    }

    static ErrorInfo mapGslbError(Exception e) {
        com.xiaomi.push.thrift.a type = com.xiaomi.push.thrift.a.GSLB_ERR;
        if (e instanceof SocketTimeoutException) {
            type = com.xiaomi.push.thrift.a.GSLB_TCP_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            type = com.xiaomi.push.thrift.a.GSLB_TCP_UNKNOWNHOST;
        }
        return info(type, e);
    }

    static ErrorInfo mapError(Exception e) {
        com.xiaomi.push.thrift.a type = com.xiaomi.push.thrift.a.CHANNEL_TCP_ERR;
        if (e instanceof SocketTimeoutException) {
            type = com.xiaomi.push.thrift.a.CHANNEL_TCP_TIMEOUT;
        } else if (e instanceof SocketException) {
            type = com.xiaomi.push.thrift.a.CHANNEL_TCP_CONNRESET;
        }
        return info(type, e);
    }

    static ErrorInfo mapTypedError(Exception e) {
        return info(e instanceof SocketTimeoutException ? com.xiaomi.push.thrift.a.BIND_TIMEOUT : com.xiaomi.push.thrift.a.BIND_ERR, e);
    }

    /** A null exception throws NullPointerException, which the callers treat as "no event". */
    private static ErrorInfo info(com.xiaomi.push.thrift.a type, Exception e) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.type = type;
        errorInfo.code = e.getClass().getSimpleName() + ":" + e.getMessage();
        return errorInfo;
    }
}
