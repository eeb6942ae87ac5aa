package com.melvabex.sandbox.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.melvabex.sandbox.service.PendingResultInfo;

import java.util.List;

/**
 * The calls the engine makes into a guest process (its AltClient).
 */
public interface ClientCallback extends IInterface {
    String DESCRIPTOR = "com.melvabex.sandbox.client.ClientCallback";

    int prepareForceStop() throws RemoteException;

    boolean checkComponent(ComponentName component, int uid) throws RemoteException;

    List getRunningServices() throws RemoteException;

    int checkService(String serviceName) throws RemoteException;

    IBinder getProvider(ProviderInfo info) throws RemoteException;

    void bindService(ComponentName component, PendingResultInfo pendingResultInfo, Intent service) throws RemoteException;

    void unregisterBinder(IBinder binder) throws RemoteException;

    void registerService(ClientCallback callback, IBinder service) throws RemoteException;

    void registerServiceComponent(ClientCallback callback, IBinder service, ComponentName name) throws RemoteException;

    void dispatchIntent(String packageName, IBinder token, Intent newIntent) throws RemoteException;

    void setHttpProxy(String host, String port, String exclude, Uri pacFileUrl) throws RemoteException;

    boolean deliverBinding(IBinder token, Intent binding, Bundle options) throws RemoteException;

    boolean deliverBindings(IBinder avoid, Intent[] targets, Bundle options) throws RemoteException;

    void killProcess() throws RemoteException;

    /**
     * The guest side; the engine holds it in the guest's AltClientInfo.
     */
    abstract class ClientStub extends Binder implements ClientCallback {
        public ClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
