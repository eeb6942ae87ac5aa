/*
 * Reports an ad click with the ad source from the Bundle in args[0], then sets tips slot 1 from
 * the server's hasUpdate flag.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.TipsConfig;
import com.melvabex.task.bean.FindTipsBean;

public class ClickAdTask implements TaskAction {
    @Override
    public void run(Object... args) {

        // The caller must pass a Bundle first; an absent adSource key is sent as 0.
        Bundle bundle = (Bundle)args[0];
        TaskApiManager.getInstance().getTaskRepository().getFindTips("/forum/task/click_ad",
                bundle.getInt("adSource")).subscribe(new BaseResultObserver<FindTipsBean>() {
            @Override
            public void onResult(BaseResult<FindTipsBean> result) {

                // Failed or null replies leave the tip visibility unchanged.
                if (result != null && result.isSuccessful()) {
                    //是否新数据
                    TipsConfig.setTipsVisibility(1, result.getData().isHasUpdate());
                }
            }
        });
    }
}
