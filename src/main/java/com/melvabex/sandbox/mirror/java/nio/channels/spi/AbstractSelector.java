package com.melvabex.sandbox.mirror.java.nio.channels.spi;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

import java.nio.channels.SelectionKey;

public class AbstractSelector {
    public static Class<?> Class = ClassDef.init(AbstractSelector.class, java.nio.channels.spi.AbstractSelector.class);
    public static MethodDef<SelectionKey> register;
}
