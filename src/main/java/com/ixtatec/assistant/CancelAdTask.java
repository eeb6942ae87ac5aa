/*
 * Reports that an ad task was cancelled, passing the ad source and count from the Bundle in
 * args[0], then refreshes a tips indicator from the reply.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.TipsConfig;
import com.melvabex.task.bean.FindTipsBean;

public class CancelAdTask implements TaskAction {
    @Override
    public void run(Object... args) {

        // The first argument must be a Bundle; a missing key makes getInt return 0.
        Bundle bundle = (Bundle)args[0];

        TaskApiManager.getInstance().getTaskRepository().getFindTipsRange("/forum/task/cancel_ad_task",
                bundle.getInt("adSource"), bundle.getInt("adCount")).subscribe(new BaseResultObserver<FindTipsBean>() {
            @Override
            public void onResult(BaseResult<FindTipsBean> result) {

                // Tip slot 1 is updated only on a successful reply, from the reply's hasUpdate
                // flag.
                if (result != null && result.isSuccessful()) {
                    TipsConfig.setTipsVisibility(1, result.getData().isHasUpdate());
                }
            }
        });

    }
}
