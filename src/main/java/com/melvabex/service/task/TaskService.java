/*
 * ARouter provider contract that TaskModule resolves by route and delegates cacheTaskCard to.
 */
package com.melvabex.service.task;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TaskService extends IProvider {
    void cacheTaskCard();
}
