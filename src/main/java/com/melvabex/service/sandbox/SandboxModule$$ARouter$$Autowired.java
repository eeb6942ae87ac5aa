/*
 * Sets SandboxModule.sandboxService when ARouter injects a SandboxModule: the target is cast and
 * receives the provider ARouter resolves at the literal path /sandbox/provider, cast to
 * ISandboxService; a non-SandboxModule target makes the cast throw.
 */
package com.melvabex.service.sandbox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class SandboxModule$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        //noinspection WrongConstant
        ((SandboxModule)target).sandboxService = (ISandboxService)ARouter.getInstance().build("/sandbox/provider").navigation();
    }
}
