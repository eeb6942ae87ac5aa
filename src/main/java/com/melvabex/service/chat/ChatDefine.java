/*
 * Route paths and extra keys for the chat module; ChatModule passes PrivateGroup or Private1to1
 * under PARAM_CHAT_PAGE_CHAT_TYPE to tell the chat page which kind of thread it opens.
 */
package com.melvabex.service.chat;

public class ChatDefine {

    public static final String CHAT_PROVIDER = "/chat/provider";

    public static final String CHAT_PAGE = "/chat/chatpage";

    public static final String CHAT_DYNAMIC_PAGE = "/chat/dynamicPage";

    public static final String CHAT_CHANNEL_LIST = "/chat/channel_list";

    public static final String PARAM_CHAT_PAGE_THREAD_ID = "tag_threadId";

    public static final String PARAM_CHAT_PAGE_CHAT_TYPE = "chat_type";

    public static int PrivateGroup = 1;

    public static int Private1to1 = 2;
}
