package com.melvabex.sandbox.service;

/**
 * Process names that tell which guest process (vpid) a game runs in, e.g. "com.game:p2".
 */
public class ProcessNaming {
    public static String forVpid(String processName, int vpid) {
        return processName + ":p" + vpid;
    }
}
