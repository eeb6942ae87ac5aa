package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.lang.reflect.Type;

/**
 * Stand-in for ARouter's SerializationService: turns the objects that Postcard.withObject
 * carries into JSON and back. The app registers its implementation as a provider.
 */
public interface SerializationService extends IProvider {
    String object2Json(Object instance);

    <T> T parseObject(String input, Type clazz);
}
