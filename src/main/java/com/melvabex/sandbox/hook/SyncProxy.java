/*
 * Wraps one ISyncService binder and exposes its sync and content-observer operations as plain Java
 * methods that never throw RemoteException. Callers must invoke initialize once before
 * getInstance, which otherwise returns null. Most methods prepend the value of AltClient.getVuid()
 * to the service call. The three methods taking Object[] instead unpack and cast raw arguments and
 * forward them without that value. Query methods fall back to a fixed default when the remote call
 * fails, and void methods only print the stack trace.
 */
package com.melvabex.sandbox.hook;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.account.ISyncService;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards sync and content-observer calls to the sandbox sync service,
 * tagging each sync call with the current virtual user id.
 */
public class SyncProxy {

    /**
     * Process-wide singleton that stays null until initialize runs and is not replaced afterwards.
     */
    private static SyncProxy instance;
    /**
     * The remote service every method delegates to, set once by the constructor.
     */
    private ISyncService service;

    private SyncProxy(ISyncService service) {
        this.service = service;
    }

    public static SyncProxy getInstance() {
        return instance;
    }

    /**
     * Only the first call has an effect, so a later call with a different service is ignored and
     * the first binder is kept.
     */
    public static void initialize(ISyncService service) {
        if (instance == null) {
            instance = new SyncProxy(service);
        }
    }

    public void addStatusObserver(int mask, ISyncStatusObserver observer) {
        try {
            // A RemoteException is printed and swallowed, so the method returns normally whether
            // or not the observer was registered remotely.
            service.addStatusObserver(AltClient.getVuid(), mask, observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelSync(Account account, String authority) {
        try {
            service.cancelSync(AltClient.getVuid(), account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setIsSyncable(Account account, String authority, int syncable) {
        try {
            service.setIsSyncable(AltClient.getVuid(), account, authority, syncable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestSync(Account account, String authority, Bundle extras) {
        try {
            service.requestSync(AltClient.getVuid(), account, authority, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) {
        try {
            // pollFrequency and extras are forwarded unchanged, with no checks at this layer.
            service.addPeriodicSync(AltClient.getVuid(), account, authority, extras, pollFrequency);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSyncAutomatically(Account account, String providerName, boolean sync) {
        try {
            service.setSyncAutomatically(AltClient.getVuid(), account, providerName, sync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeStatusObserver(ISyncStatusObserver observer) {
        try {
            service.removeStatusObserver(AltClient.getVuid(), observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startSync(SyncRequest request) {
        try {
            // The request is forwarded as-is, with only the user id from AltClient.getVuid()
            // added.
            service.startSync(AltClient.getVuid(), request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setMasterSyncAutomatically(boolean isSync) {
        try {
            service.setMasterSyncAutomatically(AltClient.getVuid(), isSync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // args: Uri, Boolean, IContentObserver, Integer
    public void notifyChange(Object[] args) {
        try {
            // The casts rely on the argument order noted above. A null Boolean or Integer fails on
            // unboxing with NullPointerException, and a wrong type throws ClassCastException.
            // Neither is caught here. Unlike the sync calls, no user id is added.
            service.notifyChange((Uri)args[0], ((Boolean)args[1]).booleanValue(), (IContentObserver)args[2],
                    ((Integer)args[3]).intValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String[] getSyncAdapterPackages(String authority) {
        // Stays null if the remote call fails, so callers receive a null array in that case rather
        // than an empty one.
        String[] result = null;
        try {
            result = service.getSyncAdapterPackages(AltClient.getVuid(), authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<SyncInfo> getCurrentSyncs() {
        // The empty list is kept only when RemoteException is thrown. On success, the list from
        // the service replaces it as returned.
        List<SyncInfo> result = new ArrayList<>();
        try {
            result = service.getCurrentSyncs(AltClient.getVuid());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void removePeriodicSync(Account account, String authority, Bundle extras) {
        try {
            service.removePeriodicSync(AltClient.getVuid(), account, authority, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelSyncRequest(SyncRequest request) {
        try {
            service.cancelSyncRequest(AltClient.getVuid(), request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // args: IContentObserver
    public void unregisterObserver(Object[] args) {
        try {
            // Forwarded without a user id. args must hold at least one element, or an
            // ArrayIndexOutOfBoundsException escapes.
            service.unregisterObserver((IContentObserver)args[0]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isSyncActive(Account account, String providerName) {
        // false doubles as the answer when the service cannot be reached.
        boolean result = false;
        try {
            result = service.isSyncActive(AltClient.getVuid(), account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<PeriodicSync> getPeriodicSyncs(Account account, String providerName) {
        // As in getCurrentSyncs, the caller gets an empty list only if the remote call throws.
        List<PeriodicSync> result = new ArrayList<>();
        try {
            result = service.getPeriodicSyncs(AltClient.getVuid(), account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    // args: Uri, IContentObserver, Boolean, Integer, Integer
    public void notifyChangeForUser(Object[] args) {
        try {
            // args[3] and args[4] are unboxed and passed through as ints. The value from
            // AltClient.getVuid() is not added, so the caller's own int arguments reach the
            // service directly.
            service.notifyChangeForUser((Uri)args[0], (IContentObserver)args[1], ((Boolean)args[2]).booleanValue(),
                    ((Integer)args[3]).intValue(), ((Integer)args[4]).intValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getMasterSyncAutomatically() {
        // Defaults to true, unlike the other boolean queries, so a failed call reports master sync
        // as enabled.
        boolean result = true;
        try {
            result = service.getMasterSyncAutomatically(AltClient.getVuid());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getIsSyncable(Account account, String providerName) {
        // -1 is returned if the remote call fails; otherwise the service's value is returned
        // unchanged.
        int result = -1;
        try {
            result = service.getIsSyncable(AltClient.getVuid(), account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean getSyncAutomatically(Account account, String providerName) {
        // A failed call reads as automatic sync being off for this account and provider.
        boolean result = false;
        try {
            result = service.getSyncAutomatically(AltClient.getVuid(), account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSyncPending(Account account, String providerName) {
        // As with every boolean query except getMasterSyncAutomatically, a failed call reads as
        // false.
        boolean result = false;
        try {
            result = service.isSyncPending(AltClient.getVuid(), account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
}
