package com.melvabex.sandbox.r.android.app.servertransaction;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

/**
 * Mirror of android.app.servertransaction.ClientTransaction: ClientTransaction (API 28+): the activity a transaction is for and its callbacks.
 */
public class ClientTransaction {
    public static Class<?> Class = ClassDef.init(ClientTransaction.class, "android.app.servertransaction.ClientTransaction");
    public static FieldDef<java.util.List> mActivityCallbacks;
    public static FieldDef<android.os.IBinder> mActivityToken;
}
