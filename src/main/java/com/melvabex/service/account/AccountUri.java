/*
 * Route paths under which the account pages and provider are reached; AccountModule builds its
 * navigations from them, and SERVICE_PROVIDER matches the path its injector looks up.
 */
package com.melvabex.service.account;

/**
 * 主要定义账户相关 URI
 */
public class AccountUri {

    public static final String SERVICE_PROVIDER = "/account/provider";

    public static final String LOGIN = "/account/login";
    public static final String BIND_TEL = "/account/bindtel";
    public static final String MY_INFO = "/account/myinfo";
    public static final String PERSONAL_HOME = "/account/personhome";
    public static final String INVITE = "/account/invite";

    public static final String THRID_LOGIN = "/account/third";

}
