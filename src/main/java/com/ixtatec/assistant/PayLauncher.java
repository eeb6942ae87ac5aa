/*
 * Entry point that stores the incoming extras on PayObserveManager and passes them to PayRouter
 * under the Bundle's platform string.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.melvabex.ggpay.domesticpay.PayObserveManager;

/**
 * About: 收银台 主要桥接语言
 */

public class PayLauncher {
    
    public static void launch(Activity activity, Bundle extras) {
        
        String platform = "";
        try {
            platform = extras.getString("platform");
            PayObserveManager.extras = extras;
            PayRouter.route(activity, platform, extras, null);
        } catch (Exception e) {
            PayObserveManager.getInstance().postResult(-1, platform, e.getMessage());
        }
    }
}
