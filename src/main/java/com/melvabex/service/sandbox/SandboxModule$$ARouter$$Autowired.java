package com.melvabex.service.sandbox;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class SandboxModule$$ARouter$$Autowired implements g {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // target must be a SandboxModule. The object at the literal path "/sandbox/provider" must
        // implement ISandboxService or the cast throws.
        serializationService = f.a().a(SerializationService.class);
        //noinspection WrongConstant
        ((SandboxModule)target).sandboxService = (ISandboxService)f.a().a("/sandbox/provider").j();
    }
}
