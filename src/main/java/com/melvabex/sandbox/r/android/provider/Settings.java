/*
 * Mirrors android.provider.Settings and some of its hidden nested classes. ClassDef.init binds
 * each holder to its framework class, by class object or by binary name. The field declarations
 * name the hidden members each holder reaches. setNameValueCacheContentProvider uses these holders
 * to swap the content provider behind a name-value cache, such as the static caches of Global,
 * Secure or System.
 */
package com.melvabex.sandbox.r.android.provider;

import com.ixtatec.assistant.AbiUtils;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class Settings {
    public static Class<?> Class = ClassDef.init(Settings.class, android.provider.Settings.class);

    public static void setNameValueCacheContentProvider(Object cache, Object contentProvider) {
        // From Oreo the cache keeps its provider inside a ContentProviderHolder. The holder is
        // read from the cache first, and then its provider field is set. Before Oreo the field
        // lives on the cache itself.
        if (AbiUtils.isOreoOrLater()) {
            Object mProviderHolder = NameValueCacheOreo.mProviderHolder.get(cache);
            ContentProviderHolderOreo.mContentProvider.set(mProviderHolder, contentProvider);
        } else {
            NameValueCache.mContentProvider.set(cache, contentProvider);
        }
    }

    public static class Global {
        public static Class<?> Class = ClassDef.init(Global.class, android.provider.Settings.Global.class);
        public static StaticFieldDef<Object> sNameValueCache;
    }

    public static class Secure {
        public static Class<?> Class = ClassDef.init(Secure.class, android.provider.Settings.Secure.class);
        public static StaticFieldDef<Object> sNameValueCache;
    }

    public static class System {
        public static Class<?> Class = ClassDef.init(System.class, android.provider.Settings.System.class);
        public static StaticFieldDef<Object> sNameValueCache;
    }

    private static class NameValueCache {
        public static Class<?> Class = ClassDef.init(NameValueCache.class, "android.provider.Settings$NameValueCache");
        public static FieldDef<Object> mContentProvider;
    }

    private static class NameValueCacheOreo {
        /**
         * Binds the same framework class as NameValueCache, so each holder declares only the field
         * used on its API level.
         */
        public static Class<?> Class = ClassDef.init(NameValueCacheOreo.class, "android.provider.Settings$NameValueCache");
        public static FieldDef<Object> mProviderHolder;
    }


    private static class ContentProviderHolderOreo {
        public static Class<?> Class = ClassDef.init(ContentProviderHolderOreo.class, "android.provider.Settings$ContentProviderHolder");
        public static FieldDef<Object> mContentProvider;
    }
}
