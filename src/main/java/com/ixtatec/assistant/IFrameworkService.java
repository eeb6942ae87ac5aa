package com.ixtatec.assistant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface of the outside mod framework app (com.freedom.android), in the form the AIDL
 * compiler gives: the app only calls it through Stub.asInterface(binder).
 */
public interface IFrameworkService extends IInterface {
    String DESCRIPTOR = "com.freedom.android.ISandboxService";

    void activate() throws RemoteException;

    void installPlugin(String pkg, byte[] plugin) throws RemoteException;

    boolean installFromPipe(String pkg, ParcelFileDescriptor pipe) throws RemoteException;

    void setGameIdDir(String dir) throws RemoteException;

    void setGameIdFile(String file) throws RemoteException;

    String[] getPlugins(String pkg) throws RemoteException;

    void startPlugin(String pkg, String plugin) throws RemoteException;

    abstract class Stub extends Binder implements IFrameworkService {
        static final int TRANSACTION_activate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_installPlugin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_installFromPipe = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setGameIdDir = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setGameIdFile = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPlugins = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_startPlugin = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFrameworkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFrameworkService) {
                return (IFrameworkService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_activate || code > TRANSACTION_startPlugin) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_activate:
                    activate();
                    break;
                case TRANSACTION_installPlugin:
                    installPlugin(data.readString(), data.createByteArray());
                    break;
                case TRANSACTION_installFromPipe: {
                    String pkg = data.readString();
                    ParcelFileDescriptor pipe = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    boolean result = installFromPipe(pkg, pipe);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setGameIdDir:
                    setGameIdDir(data.readString());
                    break;
                case TRANSACTION_setGameIdFile:
                    setGameIdFile(data.readString());
                    break;
                case TRANSACTION_getPlugins: {
                    String[] result = getPlugins(data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                default:
                    startPlugin(data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IFrameworkService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void activate() throws RemoteException {
                call(TRANSACTION_activate, start()).recycle();
            }

            @Override
            public void installPlugin(String pkg, byte[] plugin) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeByteArray(plugin);
                call(TRANSACTION_installPlugin, data).recycle();
            }

            @Override
            public boolean installFromPipe(String pkg, ParcelFileDescriptor pipe) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                if (pipe != null) {
                    data.writeInt(1);
                    pipe.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                Parcel reply = call(TRANSACTION_installFromPipe, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setGameIdDir(String dir) throws RemoteException {
                Parcel data = start();
                data.writeString(dir);
                call(TRANSACTION_setGameIdDir, data).recycle();
            }

            @Override
            public void setGameIdFile(String file) throws RemoteException {
                Parcel data = start();
                data.writeString(file);
                call(TRANSACTION_setGameIdFile, data).recycle();
            }

            @Override
            public String[] getPlugins(String pkg) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_getPlugins, data);
                String[] result = reply.createStringArray();
                reply.recycle();
                return result;
            }

            @Override
            public void startPlugin(String pkg, String plugin) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeString(plugin);
                call(TRANSACTION_startPlugin, data).recycle();
            }
        }
    }
}
