/*
 * Defines a Binder interface with one call, send, that passes a sender and a share URL, either in
 * the same process or across processes. Stub turns incoming transactions into send calls and
 * chooses between the local object and a Proxy. The Proxy packs both strings into a parcel in the
 * order Stub reads them.
 */
package com.ixtatec.assistant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface XmppInterface extends IInterface {
    public void send(String from, String shareUrl) throws RemoteException;

    public static abstract class Stub extends Binder implements XmppInterface {

        /**
         * Returns the local implementation when the binder lives in this process; otherwise it
         * wraps the binder in a Proxy that sends parcels. A null binder gives null.
         */
        public static XmppInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor string must match the one in onTransact and Proxy.send, or lookups
            // and enforceInterface checks fail.
            IInterface iin = obj.queryLocalInterface("com.dodder.box.IXmppInterface");
            if (iin == null || !(iin instanceof XmppInterface)) {
                return new Proxy(obj);
            }
            return (XmppInterface) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean _result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dodder.box.IXmppInterface");
                    _result = true;
                    break;
                case TRANSACTION_send:
                    data.enforceInterface("com.dodder.box.IXmppInterface");
                    // Reads the strings in the order Proxy writes them: sender first, then share
                    // URL.
                    send(data.readString(), data.readString());
                    reply.writeNoException();
                    _result = true;
                    break;
                default:
                    // Unknown codes fall through to Binder, which handles system transactions.
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }

        private static class Proxy implements XmppInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void send(String from, String shareUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dodder.box.IXmppInterface");
                    _data.writeString(from);
                    _data.writeString(shareUrl);
                    mRemote.transact(TRANSACTION_send, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, and the finally
                    // block returns both parcels to the pool.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first code available to user calls; both sides must use this same value.
         */
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
