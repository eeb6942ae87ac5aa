package com.ixtatec.assistant;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's route table: which page or provider stands behind each route path.
 */
public class RouteTable {

    public static void registerAll(ARouter router) {
        router.register("/app/json", JsonSerializationService.class);
    }
}
