/*
 * Runs an Alipay payment off the main thread and reports the outcome to PayObserveManager. pay
 * starts a new thread that passes orderInfo to the SDK's payV2 and reads resultStatus and memo
 * from the returned map. It posts 0 when the status is 9000 and -1 for anything else, including an
 * empty order.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melvabex.ggpay.bean.PayRequestBean;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

import java.util.Map;

/**
 * 支付宝支付
 */

public class AlipayPayer {
    
    public static void pay(final Activity activity, final PayRequestBean bean) {
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when orderInfo is empty, or when resultStatus is missing or not
                // numeric, because Integer.valueOf throws NumberFormatException for those cases;
                // each of these is posted as -1.
                int resultCode = -1;
                String memo = "";
                if(!TextUtils.isEmpty(bean.orderInfo)) {
                    String orderInfo = bean.orderInfo;
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread rather than the caller's.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    
                    try {
                        resultCode = Integer.valueOf(result.get("resultStatus"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    memo = result.get("memo");
                }
                
                PayObserveManager.getInstance().postResult(resultCode == 9000 ? 0 : -1, "alipay", memo);
            }
        });
        
        payThread.start();
    }
}
