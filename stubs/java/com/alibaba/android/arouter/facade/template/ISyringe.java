package com.alibaba.android.arouter.facade.template;

/**
 * Stand-in for ARouter's ISyringe: the generated X$$ARouter$$Autowired classes implement it.
 */
public interface ISyringe {
    void inject(Object target);
}
