package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.ISyncStatusObserver;
import android.content.IContentService;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.ServiceConnection;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.Xml;

import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The sandbox's sync service for its users (the guest side is SyncProxy): each user's settings
 * (master sync; per account and authority syncable, automatic and periodic syncs, kept in
 * sync.ini), the sync adapters of the games installed for the user (their services'
 * android.content.SyncAdapter meta-data), and the syncs asked for, which go to the game's adapter
 * service in the game's guest process. Content changes go on to the device.
 */
public class AltSyncManager extends Binder implements ISyncService {
    private static final String ACTION_SYNC_ADAPTER = "android.content.SyncAdapter";
    /** the shortest poll period in seconds (the framework's shortest job period) */
    private static final long MIN_PERIOD = 15 * 60;

    private final Context context;
    private final SandboxEngine hostBridge;
    private final AltPackageManager packageRegistry;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<List<Setting>> settingsByUser = new SparseArray<>();
    private final SparseBooleanArray masterSyncOff = new SparseBooleanArray();
    private final List<SyncOperation> pending = new ArrayList<>();
    private final List<SyncOperation> active = new ArrayList<>();
    private final RemoteCallbackList<ISyncStatusObserver> observers = new RemoteCallbackList<>();

    public AltSyncManager(Context context, SandboxEngine hostBridge, AltPackageManager packageRegistry) {
        this.context = context;
        this.hostBridge = hostBridge;
        this.packageRegistry = packageRegistry;
    }

    /** The sync settings of one account and authority of a user. */
    private static class Setting {
        final Account account;
        final String authority;
        int syncable = -1;
        boolean automatic;
        final List<PeriodicSync> periodicSyncs = new ArrayList<>();

        Setting(Account account, String authority) {
            this.account = account;
            this.authority = authority;
        }
    }

    /** A game's sync adapter service: the authority it syncs for accounts of accountType. */
    private static class SyncAdapter {
        final ServiceInfo serviceInfo;
        final String authority;
        final String accountType;
        final boolean alwaysSyncable;

        SyncAdapter(ServiceInfo serviceInfo, String authority, String accountType, boolean alwaysSyncable) {
            this.serviceInfo = serviceInfo;
            this.authority = authority;
            this.accountType = accountType;
            this.alwaysSyncable = alwaysSyncable;
        }
    }

    /**
     * A sync waiting for its adapter's service (pending), then run by it (active) until it reports
     * back as finished.
     */
    private class SyncOperation extends ISyncContext.Stub implements ServiceConnection {
        final int userId;
        final Account account;
        final Bundle extras;
        final SyncAdapter adapter;
        ISyncAdapter syncAdapter;
        SyncInfo info;
        boolean bound;

        SyncOperation(int userId, Account account, Bundle extras, SyncAdapter adapter) {
            this.userId = userId;
            this.account = account;
            this.extras = extras;
            this.adapter = adapter;
        }

        boolean matches(int userId, Account account, String authority) {
            return this.userId == userId && (account == null || account.equals(this.account)) && (authority == null || authority.equals(adapter.authority));
        }

        void bind() {
            Intent intent = new Intent(ACTION_SYNC_ADAPTER);
            intent.setComponent(new ComponentName(adapter.serviceInfo.packageName, adapter.serviceInfo.name));
            bound = hostBridge.bindService(userId, adapter.serviceInfo, intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                synchronized (AltSyncManager.this) {
                    pending.remove(this);
                }
                notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_PENDING);
            }
        }

        void unbind() {
            if (bound) {
                bound = false;
                context.unbindService(this);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ISyncAdapter connected = service == null ? null : ISyncAdapter.Stub.asInterface(service);
            synchronized (AltSyncManager.this) {
                // cancelled meanwhile, or no adapter came: a pending sync waits for the next request
                if (connected == null || !pending.remove(this)) {
                    unbind();
                    return;
                }
                syncAdapter = connected;
                info = new SyncInfo(0, account, adapter.authority, System.currentTimeMillis());
                active.add(this);
            }
            notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
            try {
                connected.startSync(this, adapter.authority, account, extras);
            } catch (RemoteException e) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            finish();
        }

        @Override
        public void sendHeartbeat() {
        }

        @Override
        public void onFinished(SyncResult result) {
            finish();
        }

        void finish() {
            synchronized (AltSyncManager.this) {
                if (!active.remove(this)) {
                    return;
                }
                unbind();
            }
            notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        }

        void cancel() {
            if (syncAdapter != null) {
                try {
                    syncAdapter.cancelSync(this);
                } catch (RemoteException e) {
                    // the game's process is gone: the sync ends all the same
                }
                finish();
            } else {
                synchronized (AltSyncManager.this) {
                    pending.remove(this);
                    unbind();
                }
                notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_PENDING);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void init() {
        loadSettings();
        synchronized (this) {
            for (int i = 0; i < settingsByUser.size(); i++) {
                for (Setting setting : settingsByUser.valueAt(i)) {
                    for (PeriodicSync sync : setting.periodicSyncs) {
                        schedulePeriodicSync(settingsByUser.keyAt(i), sync);
                    }
                }
            }
        }
    }

    /** The sync adapters of the games installed for userId. */
    private List<SyncAdapter> getSyncAdapters(int userId) {
        List<SyncAdapter> adapters = new ArrayList<>();
        ResourceLoader loader = new SandboxResourceLoader();
        for (ResolveInfo ri : packageRegistry.queryIntentServices(userId, null, new Intent(ACTION_SYNC_ADAPTER), null, PackageManager.GET_META_DATA)) {
            XmlResourceParser parser = null;
            try {
                parser = loader.loadXmlMetaData(context, ri.serviceInfo, ACTION_SYNC_ADAPTER);
                if (parser == null) {
                    continue;
                }
                int eventType;
                do {
                    eventType = parser.next();
                } while (eventType != XmlResourceParser.END_DOCUMENT && eventType != XmlResourceParser.START_TAG);
                if (!"sync-adapter".equals(parser.getName())) {
                    continue;
                }
                TypedArray sa = loader.getResources(context, ri.serviceInfo.applicationInfo).obtainAttributes(Xml.asAttributeSet(parser), R_ALT.styleable.SyncAdapter.get());
                String authority = sa.getString(R_ALT.styleable.SyncAdapter_contentAuthority.get());
                String accountType = sa.getString(R_ALT.styleable.SyncAdapter_accountType.get());
                boolean alwaysSyncable = sa.getBoolean(R_ALT.styleable.SyncAdapter_isAlwaysSyncable.get(), false);
                sa.recycle();
                if (authority != null && accountType != null) {
                    adapters.add(new SyncAdapter(ri.serviceInfo, authority, accountType, alwaysSyncable));
                }
            } catch (Exception e) {
                SandboxLog.warn("cannot read the sync adapter of %s", e, ri.serviceInfo.packageName);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }
        return adapters;
    }

    private Setting findSetting(int userId, Account account, String authority, boolean create) {
        List<Setting> settings = settingsByUser.get(userId);
        if (settings == null) {
            settings = new ArrayList<>();
            settingsByUser.put(userId, settings);
        }
        for (Setting setting : settings) {
            if (setting.account.equals(account) && setting.authority.equals(authority)) {
                return setting;
            }
        }
        Setting setting = create ? new Setting(account, authority) : null;
        if (setting != null) {
            settings.add(setting);
        }
        return setting;
    }

    private synchronized int isSyncable(int userId, Account account, SyncAdapter adapter) {
        Setting setting = findSetting(userId, account, adapter.authority, false);
        int syncable = setting == null ? -1 : setting.syncable;
        return syncable < 0 && adapter.alwaysSyncable ? 1 : syncable;
    }

    /**
     * Queues a sync for each adapter of authority (any when null) and each account (every account
     * of the adapter's type when null) that is syncable and, unless the extras are a manual sync
     * or ignore the settings, synced automatically under master sync; an account not yet known
     * to be syncable or not gets an initialisation sync. Then binds each adapter.
     */
    private void scheduleSync(int userId, Account account, String authority, Bundle extras) {
        Bundle base = extras == null ? new Bundle() : new Bundle(extras);
        boolean ignoreSettings = base.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL) || base.getBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS);
        List<SyncOperation> queued = new ArrayList<>();
        for (SyncAdapter adapter : getSyncAdapters(userId)) {
            if (authority != null && !authority.equals(adapter.authority)) {
                continue;
            }
            Account[] accounts = account != null ? new Account[]{account} : hostBridge.getAccountService().getAccountsByType(userId, adapter.accountType);
            for (Account target : accounts) {
                int syncable = isSyncable(userId, target, adapter);
                if (!target.type.equals(adapter.accountType) || syncable == 0
                        || syncable > 0 && !ignoreSettings && !(getMasterSyncAutomatically(userId) && getSyncAutomatically(userId, target, adapter.authority))) {
                    continue;
                }
                Bundle opExtras = new Bundle(base);
                if (syncable < 0) {
                    opExtras.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
                }
                synchronized (this) {
                    if (findOperation(pending, userId, target, adapter.authority) == null) {
                        SyncOperation op = new SyncOperation(userId, target, opExtras, adapter);
                        pending.add(op);
                        queued.add(op);
                    }
                }
            }
        }
        if (!queued.isEmpty()) {
            notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_PENDING);
            for (SyncOperation op : queued) {
                op.bind();
            }
        }
    }

    private static SyncOperation findOperation(List<SyncOperation> ops, int userId, Account account, String authority) {
        for (SyncOperation op : ops) {
            if (op.matches(userId, account, authority)) {
                return op;
            }
        }
        return null;
    }

    private void notifyObservers(int userId, int which) {
        handler.post(() -> {
            synchronized (observers) {
                int count = observers.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    int[] cookie = (int[]) observers.getBroadcastCookie(i);
                    if (cookie[0] == userId && (cookie[1] & which) != 0) {
                        try {
                            observers.getBroadcastItem(i).onStatusChanged(which);
                        } catch (RemoteException e) {
                            // a gone observer is dropped by the list
                        }
                    }
                }
                observers.finishBroadcast();
            }
        });
    }

    /** Runs sync every period while it stays one of the user's periodic syncs. */
    private void schedulePeriodicSync(int userId, PeriodicSync sync) {
        handler.postDelayed(() -> {
            boolean kept;
            synchronized (this) {
                Setting setting = findSetting(userId, sync.account, sync.authority, false);
                kept = setting != null && setting.periodicSyncs.stream().anyMatch(s -> s == sync);
            }
            if (kept) {
                scheduleSync(userId, sync.account, sync.authority, sync.extras);
                schedulePeriodicSync(userId, sync);
            }
        }, sync.period * 1000);
    }

    @Override
    public void addStatusObserver(int userId, int mask, ISyncStatusObserver observer) {
        if (observer != null) {
            observers.register(observer, new int[]{userId, mask});
        }
    }

    @Override
    public void removeStatusObserver(int userId, ISyncStatusObserver observer) {
        if (observer != null) {
            observers.unregister(observer);
        }
    }

    @Override
    public void cancelSync(int userId, Account account, String authority) {
        List<SyncOperation> cancelled = new ArrayList<>();
        synchronized (this) {
            for (SyncOperation op : pending) {
                if (op.matches(userId, account, authority)) {
                    cancelled.add(op);
                }
            }
            for (SyncOperation op : active) {
                if (op.matches(userId, account, authority)) {
                    cancelled.add(op);
                }
            }
        }
        for (SyncOperation op : cancelled) {
            op.cancel();
        }
    }

    @Override
    public void cancelSyncRequest(int userId, SyncRequest request) {
        if (request.isPeriodic()) {
            removePeriodicSync(userId, request.getAccount(), request.getProvider(), request.getBundle());
        } else {
            cancelSync(userId, request.getAccount(), request.getProvider());
        }
    }

    @Override
    public void requestSync(int userId, Account account, String authority, Bundle extras) {
        scheduleSync(userId, account, authority, extras);
    }

    @Override
    public void startSync(int userId, SyncRequest request) {
        if (request.isPeriodic()) {
            addPeriodicSync(userId, request.getAccount(), request.getProvider(), request.getBundle(), request.getSyncRunTime());
        } else {
            scheduleSync(userId, request.getAccount(), request.getProvider(), request.getBundle());
        }
    }

    @Override
    public void setIsSyncable(int userId, Account account, String authority, int syncable) {
        syncable = Math.max(-1, Math.min(1, syncable));
        synchronized (this) {
            Setting setting = findSetting(userId, account, authority, true);
            if (setting.syncable == syncable) {
                return;
            }
            setting.syncable = syncable;
            saveSettings();
        }
        notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        if (syncable == 1) {
            scheduleSync(userId, account, authority, new Bundle());
        }
    }

    /** 0 when no game of the user has a sync adapter for the account's type and authority. */
    @Override
    public int getIsSyncable(int userId, Account account, String authority) {
        for (SyncAdapter adapter : getSyncAdapters(userId)) {
            if (adapter.authority.equals(authority) && adapter.accountType.equals(account.type)) {
                return isSyncable(userId, account, adapter);
            }
        }
        return 0;
    }

    @Override
    public void setSyncAutomatically(int userId, Account account, String authority, boolean sync) {
        synchronized (this) {
            Setting setting = findSetting(userId, account, authority, true);
            if (setting.automatic == sync) {
                return;
            }
            setting.automatic = sync;
            saveSettings();
        }
        notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        if (sync) {
            scheduleSync(userId, account, authority, new Bundle());
        }
    }

    @Override
    public synchronized boolean getSyncAutomatically(int userId, Account account, String authority) {
        Setting setting = findSetting(userId, account, authority, false);
        return setting != null && setting.automatic;
    }

    @Override
    public void setMasterSyncAutomatically(int userId, boolean sync) {
        synchronized (this) {
            if (masterSyncOff.get(userId) != sync) {
                return;
            }
            masterSyncOff.put(userId, !sync);
            saveSettings();
        }
        notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        if (sync) {
            scheduleSync(userId, null, null, new Bundle());
        }
    }

    @Override
    public synchronized boolean getMasterSyncAutomatically(int userId) {
        return !masterSyncOff.get(userId);
    }

    @Override
    public void addPeriodicSync(int userId, Account account, String authority, Bundle extras, long pollFrequency) {
        if (account == null || authority == null) {
            throw new IllegalArgumentException("account and authority must not be null");
        }
        PeriodicSync sync = new PeriodicSync(account, authority, extras == null ? new Bundle() : new Bundle(extras), Math.max(MIN_PERIOD, pollFrequency));
        synchronized (this) {
            List<PeriodicSync> syncs = findSetting(userId, account, authority, true).periodicSyncs;
            for (int i = 0; i < syncs.size(); i++) {
                if (PeriodicSync.syncExtrasEquals(syncs.get(i).extras, sync.extras)) {
                    syncs.remove(i);
                    break;
                }
            }
            syncs.add(sync);
            saveSettings();
        }
        schedulePeriodicSync(userId, sync);
        notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public void removePeriodicSync(int userId, Account account, String authority, Bundle extras) {
        synchronized (this) {
            Setting setting = findSetting(userId, account, authority, false);
            if (setting == null || !setting.periodicSyncs.removeIf(sync -> PeriodicSync.syncExtrasEquals(sync.extras, extras == null ? new Bundle() : extras))) {
                return;
            }
            saveSettings();
        }
        notifyObservers(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public synchronized List<PeriodicSync> getPeriodicSyncs(int userId, Account account, String authority) {
        Setting setting = findSetting(userId, account, authority, false);
        return setting == null ? new ArrayList<>() : new ArrayList<>(setting.periodicSyncs);
    }

    @Override
    public String[] getSyncAdapterPackages(int userId, String authority) {
        Set<String> packages = new LinkedHashSet<>();
        for (SyncAdapter adapter : getSyncAdapters(userId)) {
            if (adapter.authority.equals(authority)) {
                packages.add(adapter.serviceInfo.packageName);
            }
        }
        return packages.toArray(new String[0]);
    }

    @Override
    public synchronized List<SyncInfo> getCurrentSyncs(int userId) {
        List<SyncInfo> syncs = new ArrayList<>();
        for (SyncOperation op : active) {
            if (op.userId == userId) {
                syncs.add(op.info);
            }
        }
        return syncs;
    }

    @Override
    public synchronized boolean isSyncActive(int userId, Account account, String authority) {
        return findOperation(active, userId, account, authority) != null;
    }

    @Override
    public synchronized boolean isSyncPending(int userId, Account account, String authority) {
        return findOperation(pending, userId, account, authority) != null;
    }

    /**
     * The change goes to the observers on the device (where the guests' observers are); a change
     * to sync to the network queues an upload sync of the uri's authority for each sandbox user.
     */
    @Override
    public void notifyChange(Uri uri, boolean syncToNetwork, IContentObserver observer, int flags) {
        if (Build.VERSION.SDK_INT >= 24) {
            context.getContentResolver().notifyChange(uri, null, flags & ~ContentResolver.NOTIFY_SYNC_TO_NETWORK);
        } else {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        if (syncToNetwork || (flags & ContentResolver.NOTIFY_SYNC_TO_NETWORK) != 0) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
            for (int userId : packageRegistry.getUserIds()) {
                scheduleSync(userId, null, uri.getAuthority(), extras);
            }
        }
    }

    @Override
    public void notifyChangeForUser(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications, int flags, int userId) {
        notifyChange(uri, false, observer, flags);
    }

    @Override
    public void unregisterObserver(IContentObserver observer) throws RemoteException {
        IContentService service = ContentResolver.getContentService();
        if (service != null) {
            service.unregisterContentObserver(observer);
        }
    }

    private void loadSettings() {
        File file = SandboxPaths.getConfigFile("sync.ini");
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            parcel.readInt();
            synchronized (this) {
                for (int i = parcel.readInt(); i > 0; i--) {
                    masterSyncOff.put(parcel.readInt(), true);
                }
                for (int i = parcel.readInt(); i > 0; i--) {
                    int userId = parcel.readInt();
                    for (int j = parcel.readInt(); j > 0; j--) {
                        Setting setting = findSetting(userId, new Account(parcel), parcel.readString(), true);
                        setting.syncable = parcel.readInt();
                        setting.automatic = parcel.readInt() != 0;
                        parcel.readTypedList(setting.periodicSyncs, PeriodicSync.CREATOR);
                    }
                }
            }
        } catch (Exception e) {
            SandboxLog.warn("failed to load the sync settings", e);
        } finally {
            parcel.recycle();
        }
    }

    private synchronized void saveSettings() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(1);
            List<Integer> off = new ArrayList<>();
            for (int i = 0; i < masterSyncOff.size(); i++) {
                if (masterSyncOff.valueAt(i)) {
                    off.add(masterSyncOff.keyAt(i));
                }
            }
            parcel.writeInt(off.size());
            for (int userId : off) {
                parcel.writeInt(userId);
            }
            parcel.writeInt(settingsByUser.size());
            for (int i = 0; i < settingsByUser.size(); i++) {
                parcel.writeInt(settingsByUser.keyAt(i));
                parcel.writeInt(settingsByUser.valueAt(i).size());
                for (Setting setting : settingsByUser.valueAt(i)) {
                    setting.account.writeToParcel(parcel, 0);
                    parcel.writeString(setting.authority);
                    parcel.writeInt(setting.syncable);
                    parcel.writeInt(setting.automatic ? 1 : 0);
                    parcel.writeTypedList(setting.periodicSyncs);
                }
            }
            try (FileOutputStream out = new FileOutputStream(SandboxPaths.getConfigFile("sync.ini"))) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            SandboxLog.warn("failed to save the sync settings", e);
        } finally {
            parcel.recycle();
        }
    }
}
