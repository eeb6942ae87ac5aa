package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * Stand-in for ARouter's IProvider (ARouter finds routes by scanning dex files, which a JVM
 * doesn't have): a service reached by route path, created once and initialised with the context.
 */
public interface IProvider {
    void init(Context context);
}
