package com.ixtatec.assistant;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Library set-up that needs the Application, run right after GlobalApp.CREATE.
 */
public class AppInitializer {

    public static void init(Application application) {
        ARouter.init(application);
        RouteTable.registerAll(ARouter.getInstance());
    }
}
