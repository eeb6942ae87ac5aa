/*
 * Route paths that ShareModule builds to open the share screens and the share task list.
 */
package com.melvabex.service.thirdshare;

public class ShareUri {

    public static final String SHOW_THIRD_SHARE = "/share/showThird";
    public static final String SHOW_GG_SHARE = "/share/showGG";
    public static final String SHOW_SHARE_TASK_LIST = "/share/taskList";


}
