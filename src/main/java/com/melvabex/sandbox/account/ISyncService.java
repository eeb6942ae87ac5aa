package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The sandbox's sync and content-observer service (the guest side is SyncProxy): the calls of the
 * framework's content service, each for a sandbox user id.
 */
public interface ISyncService extends IInterface {
    void addStatusObserver(int userId, int mask, ISyncStatusObserver observer) throws RemoteException;

    void removeStatusObserver(int userId, ISyncStatusObserver observer) throws RemoteException;

    void cancelSync(int userId, Account account, String authority) throws RemoteException;

    void cancelSyncRequest(int userId, SyncRequest request) throws RemoteException;

    void requestSync(int userId, Account account, String authority, Bundle extras) throws RemoteException;

    void startSync(int userId, SyncRequest request) throws RemoteException;

    void setIsSyncable(int userId, Account account, String authority, int syncable) throws RemoteException;

    int getIsSyncable(int userId, Account account, String authority) throws RemoteException;

    void setSyncAutomatically(int userId, Account account, String authority, boolean sync) throws RemoteException;

    boolean getSyncAutomatically(int userId, Account account, String authority) throws RemoteException;

    void setMasterSyncAutomatically(int userId, boolean sync) throws RemoteException;

    boolean getMasterSyncAutomatically(int userId) throws RemoteException;

    void addPeriodicSync(int userId, Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException;

    void removePeriodicSync(int userId, Account account, String authority, Bundle extras) throws RemoteException;

    List<PeriodicSync> getPeriodicSyncs(int userId, Account account, String authority) throws RemoteException;

    String[] getSyncAdapterPackages(int userId, String authority) throws RemoteException;

    List<SyncInfo> getCurrentSyncs(int userId) throws RemoteException;

    boolean isSyncActive(int userId, Account account, String authority) throws RemoteException;

    boolean isSyncPending(int userId, Account account, String authority) throws RemoteException;

    void notifyChange(Uri uri, boolean syncToNetwork, IContentObserver observer, int flags) throws RemoteException;

    void notifyChangeForUser(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, int flags, int userId) throws RemoteException;

    void unregisterObserver(IContentObserver observer) throws RemoteException;
}
