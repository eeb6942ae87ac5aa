package com.belradex.dao;

/**
 * Thread kinds. The private kinds are one value under several names; 1 and 2 match the route's
 * chat_type (ChatDefine.PrivateGroup / Private1to1).
 */
public class ThreadType {
    public static final int GROUP = 1;
    public static final int CHAT = 2;
    public static final int SINGLE = CHAT;
    public static final int PRIVATE = CHAT;
    public static final int PRIVATE_CHAT = CHAT;
    public static final int SINGLE_CHAT = CHAT;
    public static final int SYSTEM = 3;
}
