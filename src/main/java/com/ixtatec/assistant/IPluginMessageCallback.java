package com.ixtatec.assistant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback a game plugin hands to the app (PluginProvider InitConnection): the app sends it
 * the chat messages of the plugin's jid. In the form the AIDL compiler gives.
 */
public interface IPluginMessageCallback extends IInterface {
    String DESCRIPTOR = "com.ixtatec.assistant.IPluginMessageCallback";

    void send(String threadModel, String messageModel) throws RemoteException;

    abstract class Stub extends Binder implements IPluginMessageCallback {
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPluginMessageCallback) {
                return (IPluginMessageCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_send) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            send(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPluginMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String threadModel, String messageModel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(threadModel);
                    data.writeString(messageModel);
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
