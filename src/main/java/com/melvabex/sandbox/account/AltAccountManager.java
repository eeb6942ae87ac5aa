/*
 * Keeps per-user account records for a sandbox and answers AccountManager-style calls by merging
 * accounts from the host AccountManager with accounts held in its own per-user lists.
 * Authenticator services are found in host and sandbox packages through their metadata XML and
 * kept in two maps keyed by account type. A request that needs an authenticator creates a Session,
 * which binds the chosen service, makes one authenticator call and relays the callbacks to the
 * caller's response binder. Stored accounts live in accountsByUser, which most code locks on, and
 * saveAccounts rewrites them whole to a parcel-encoded config file. Package listener callbacks
 * keep the authenticator maps and account lists in step as packages change.
 */
package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.ActionMapper;
import com.ixtatec.assistant.SandboxConfig;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.c.client.c.BinderWrapper;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.sandbox.service.PackageListener;
import com.melvabex.sandbox.service.SandboxService;
import com.melvabex.sandbox.service.UserObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves the calls declared by AccountService.Base and receives package and user events once init
 * registers it with the package registry. Nothing is loaded by the constructor, so init must run
 * before any account call gives useful answers.
 */
public class AltAccountManager extends AccountService.Base implements PackageListener, UserObserver {
    private Context context;
    /**
     * Used to bind authenticator services, send broadcasts, report newly added account types and
     * obtain the notification bridge.
     */
    private SandboxEngine hostBridge;
    /**
     * Decides per user whether a package counts as a host or a sandbox package, marks ignored
     * packages and answers service queries for sandbox packages.
     */
    private AltPackageManager packageRegistry;
    /**
     * The host's AccountManager, which supplies the host accounts in getAccountsInternal; checkin
     * also uses this object as its lock.
     */
    private AccountManager accountManager;
    /**
     * Posts and cancels sign-in notifications when SandboxConfig.flagR is false.
     */
    private NotificationManager notificationManager;
    /**
     * Posts and cancels sign-in notifications under the authenticator's package when
     * SandboxConfig.flagR is true.
     */
    private SandboxService notificationBridge;
    private AuthenticatorMaps authenticatorMaps;
    /**
     * Maps a user id to that user's stored accounts. The array is also the lock for those lists,
     * and a user's key is removed when removeAccountsForPackage empties its list.
     */
    SparseArray<List<AltAccount>> accountsByUser;
    /**
     * Live sessions keyed by Session.toString(). Each Session adds itself in its constructor and
     * is removed in unregisterSession, so the map holds only sessions that have not finished.
     */
    private LinkedHashMap<String, Session> sessionsByKey;
    /**
     * Tokens from custom-token authenticators. CachedAuthToken equality ignores the token and its
     * expiry, so cacheAuthToken keeps one entry per uid, account, type field and package.
     */
    private LinkedList<CachedAuthToken> pendingAuthTokens;
    /**
     * Wall-clock milliseconds of the last check-in broadcast. It is written at the end of the
     * config file, and the value 0 makes the next unforced requestCheckin run.
     */
    private long lastCheckinTime;

    /**
     * Stores the system services and creates empty containers. Authenticators and accounts are
     * filled in later by init.
     */
    public AltAccountManager(Context context, SandboxEngine hostBridge, AltPackageManager packageRegistry) {
        this.context = context;
        this.hostBridge = hostBridge;
        this.packageRegistry = packageRegistry;
        this.accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBridge = hostBridge.getNotificationService();
        this.authenticatorMaps = new AuthenticatorMaps();
        this.accountsByUser = new SparseArray<>();
        this.sessionsByKey = new LinkedHashMap<>();
        this.pendingAuthTokens = new LinkedList<>();
        this.lastCheckinTime = 0L;
        // Registers with the registry the action that notifyAccountsChanged broadcasts.
        packageRegistry.addBroadcastAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
    }

    /**
     * Pairs a parsed authenticator description with the ServiceInfo that Session binds. The
     * description's type is the key under which it is stored.
     */
    static class AuthenticatorInfo {
        public AuthenticatorDescription description;
        public ServiceInfo serviceInfo;

        public AuthenticatorInfo(AuthenticatorDescription description, ServiceInfo serviceInfo) {
            this.description = description;
            this.serviceInfo = serviceInfo;
        }
    }

    /**
     * Two type-keyed maps, one for host authenticators and one for sandbox authenticators. A later
     * put for the same type replaces the earlier one. The holder object itself is the lock used
     * when the maps are rebuilt or read together.
     */
    private static class AuthenticatorMaps {
        // authenticators found on the host device
        Map<String, AuthenticatorInfo> hostAuthenticators = new HashMap<>();
        // authenticators installed inside the sandbox
        Map<String, AuthenticatorInfo> sandboxAuthenticators = new HashMap<>();
    }

    /**
     * One cached token in pendingAuthTokens. getAuthToken passes the auth token type as
     * accountType, while invalidateAuthToken matches on account.type.
     */
    private static class CachedAuthToken {
        public int uid;
        public Account account;
        public String accountType;
        public String packageName;
        public String authToken;
        /**
         * Milliseconds since the epoch. findCachedAuthToken treats 0 or less as never expiring and
         * drops entries whose positive expiry is already past.
         */
        public long expiryTime;

        public CachedAuthToken(int uid, Account account, String accountType, String packageName, String authToken, long expiryTime) {
            this.uid = uid;
            this.account = account;
            this.accountType = accountType;
            this.packageName = packageName;
            this.authToken = authToken;
            this.expiryTime = expiryTime;
        }

        /**
         * Builds a lookup key only. The token stays null and the expiry stays 0, which is enough
         * because equals compares only uid, account, accountType and packageName.
         */
        public CachedAuthToken(int uid, Account account, String accountType, String packageName) {
            this.uid = uid;
            this.account = account;
            this.accountType = accountType;
            this.packageName = packageName;
        }

        /**
         * Ignores authToken and expiryTime. This lets cacheAuthToken replace an older token for
         * the same key, and lets findCachedAuthToken match a key built with the short constructor.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CachedAuthToken that = (CachedAuthToken) o;
            return this.uid == that.uid && this.account.equals(that.account) && this.accountType.equals(that.accountType) && this.packageName.equals(that.packageName);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields as equals with the usual multiplier of 31, so equal
            // entries hash alike.
            return (((((this.uid * 31) + this.account.hashCode()) * 31) + this.accountType.hashCode()) * 31) + this.packageName.hashCode();
        }
    }

    /**
     * Base for a single authenticator request. The constructor registers the session and links to
     * the caller's death, start() binds the service, onServiceConnected converts the binder and
     * calls startRequest, and the authenticator's onResult, onError and onRequestContinued
     * callbacks arrive on this stub. detachResponse hands over the caller's response exactly once
     * and ends the session. The exception is when expectLaunch is set and a result carries an
     * intent: the response is then kept so that a later result can still reach the caller.
     */
    abstract class Session extends IAccountAuthenticatorResponse.Stub implements ServiceConnection, IBinder.DeathRecipient {
        /**
         * Count of results received. It appears only in describeSession, and so do numContinued
         * and numErrors below.
         */
        public int numResults = 0;
        /**
         * The caller's callback. It becomes null once the session ends or the caller dies, and
         * detachResponse uses that to tell whether a reply is still owed.
         */
        IAccountManagerResponse response;
        final int userId;
        final AuthenticatorInfo authenticatorInfo;
        /**
         * When true, a result holding an "intent" key is forwarded without ending the session, so
         * the authenticator can send a final result after the caller launches that intent.
         */
        final boolean expectLaunch;
        final long startTime;
        /**
         * Looked up with the authenticator's type in onResult to find the stored account whose
         * last-authenticated time is updated or reported. A null name matches only an account
         * whose name is also null.
         */
        final String accountName;
        /**
         * When true, onResult writes lastAuthenticatedTime into every non-null result, using -1
         * when no stored account matches.
         */
        final boolean notifyOnAuthFailure;
        /**
         * When true, a successful confirm, update or add result stamps the stored account's
         * lastAuthenticated with the current time.
         */
        final boolean updateLastAuthenticated;
        // when set, the auth token is removed from results before they are delivered
        private final boolean customTokens;
        private int numContinued = 0;
        private int numErrors = 0;
        /**
         * Set in onServiceConnected and cleared on disconnect or unbind. A non-null value is what
         * makes unbindAuthenticator call unbindService.
         */
        IAccountAuthenticator authenticator = null;

        /**
         * Makes the one authenticator call for this request. onServiceConnected runs it after
         * authenticator has been set, and any RemoteException it throws becomes onError there.
         */
        public abstract void startRequest() throws RemoteException;

        /**
         * Same as the full constructor with updateLastAuthenticated set to false.
         */
        public Session(IAccountManagerResponse response, int userId, AuthenticatorInfo authenticatorInfo, boolean expectLaunch, boolean customTokens, String accountName, boolean notifyOnAuthFailure) {
            this(response, userId, authenticatorInfo, expectLaunch, customTokens, accountName, notifyOnAuthFailure, false);
        }

        /**
         * Rejects a null authenticatorInfo, because start, bindAuthenticator and onResult all
         * dereference it.
         */
        public Session(IAccountManagerResponse response, int userId, AuthenticatorInfo authenticatorInfo, boolean expectLaunch, boolean customTokens, String accountName, boolean notifyOnAuthFailure, boolean updateLastAuthenticated) {
            if (authenticatorInfo == null) {
                throw new IllegalArgumentException("accountType is null");
            }
            this.customTokens = customTokens;
            this.response = response;
            this.userId = userId;
            this.authenticatorInfo = authenticatorInfo;
            this.expectLaunch = expectLaunch;
            // Uses elapsedRealtime, so the lifetime shown by describeSession is not affected by
            // wall-clock changes.
            this.startTime = SystemClock.elapsedRealtime();
            this.accountName = accountName;
            this.notifyOnAuthFailure = notifyOnAuthFailure;
            this.updateLastAuthenticated = updateLastAuthenticated;
            // Registers under toString(), the same key unregisterSession removes, so a finished
            // session drops out of the map.
            synchronized (AltAccountManager.this.sessionsByKey) {
                AltAccountManager.this.sessionsByKey.put(toString(), this);
            }
            // Linking to the caller's death lets the session unregister and unbind if the caller's
            // process goes away. If linking throws, the caller is already gone, so the response is
            // cleared and binderDied unregisters the session at once.
            if (response != null) {
                try {
                    response.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    this.response = null;
                    binderDied();
                }
            }
        }

        /**
         * Idempotent. Only the first call finds the key in sessionsByKey; later calls return
         * early, so unlinkToDeath and unbind each run at most once.
         */
        private void unregisterSession() {
            synchronized (AltAccountManager.this.sessionsByKey) {
                if (AltAccountManager.this.sessionsByKey.remove(toString()) == null) {
                    return;
                }
            }
            // After binderDied the response is already null, which skips unlinking a binder that
            // has died.
            if (this.response != null) {
                this.response.asBinder().unlinkToDeath(this, 0);
                this.response = null;
            }
            unbindAuthenticator();
        }

        /**
         * Unbinds only when a connection was made. onServiceDisconnected clears authenticator
         * first, so that path does not unbind.
         */
        private void unbindAuthenticator() {
            if (this.authenticator != null) {
                this.authenticator = null;
                AltAccountManager.this.context.unbindService(this);
            }
        }

        /**
         * Builds an explicit intent that carries the authenticator action and the stored service's
         * component. It then passes a copy of the ServiceInfo, with its applicationInfo run
         * through SandboxPaths.fixApplicationInfo for this user, to hostBridge.bindService, using
         * this session as the connection. It returns false when the bridge reports failure.
         */
        private boolean bindAuthenticator() {
            Intent intent = new Intent();
            intent.setAction("android.accounts.AccountAuthenticator");
            intent.setComponent(new ComponentName(this.authenticatorInfo.serviceInfo.packageName, this.authenticatorInfo.serviceInfo.name));
            SandboxLog.warn("performing bindService to " + intent.getComponent());
            ServiceInfo serviceInfo = new ServiceInfo(this.authenticatorInfo.serviceInfo);
            SandboxPaths.fixApplicationInfo(this.userId, serviceInfo.applicationInfo, null);
            if (!AltAccountManager.this.hostBridge.bindService(this.userId, serviceInfo, intent, this, 1)) {
                SandboxLog.warn("bindService to " + intent.getComponent() + " failed");
                return false;
            }
            return true;
        }

        /**
         * Builds a debug line. For example, expectLaunch false, connected, one result, no
         * continues, no errors and 2500 ms elapsed gives "Session: expectLaunch false, connected
         * true, stats (1/0/0), lifetime 2.5". Subclasses append their own details.
         */
        protected String describeSession(long now) {
            StringBuilder sb = new StringBuilder();
            sb.append("Session: expectLaunch ").append(this.expectLaunch);
            sb.append(", connected ").append(this.authenticator != null);
            sb.append(", stats (").append(this.numResults);
            sb.append("/").append(this.numContinued).append("/").append(this.numErrors);
            sb.append("), lifetime ").append((now - this.startTime) / 1000.0d);
            return sb.toString();
        }

        /**
         * Called when the caller's process dies. Clearing the response first keeps
         * unregisterSession from unlinking a dead binder. The session is then removed and the
         * authenticator unbound.
         */
        @Override
        public void binderDied() {
            this.response = null;
            unregisterSession();
        }

        /**
         * Returns the response once and ends the session, and every later call returns null.
         * Callers treat a null return as "reply already sent or caller gone" and send nothing.
         */
        IAccountManagerResponse detachResponse() {
            if (this.response == null) {
                return null;
            }
            IAccountManagerResponse destroying = this.response;
            unregisterSession();
            return destroying;
        }

        protected String describeCurrentSession() {
            return describeSession(SystemClock.elapsedRealtime());
        }

        /**
         * Only binds. The actual request starts in onServiceConnected. A failed bind is reported
         * at once through onError, which also unregisters the session.
         */
        void start() {
            SandboxLog.warn("initiating bind to authenticator description " + this.authenticatorInfo.description.type);
            if (!bindAuthenticator()) {
                SandboxLog.debug("bind attempt failed for " + describeCurrentSession());
                onError(1, "bind failure");
            }
        }

        /**
         * Counts the error, then forwards it only if a reply is still owed. A RemoteException from
         * the caller is logged and not rethrown.
         */
        @Override
        public void onError(int code, String msg) {
            this.numErrors++;
            IAccountManagerResponse response = detachResponse();
            if (response != null) {
                SandboxLog.warn(getClass().getSimpleName() + " calling onError() on response " + response);
                try {
                    response.onError(code, msg);
                    return;
                } catch (RemoteException e) {
                    SandboxLog.warn("Session.onError: caught RemoteException while responding", e);
                    return;
                }
            }
            SandboxLog.warn("Session.onError: already closed");
        }

        /**
         * Only counted for describeSession. The session stays open and waits for a result or an
         * error.
         */
        @Override
        public void onRequestContinued() {
            this.numContinued++;
        }

        /**
         * Updates the stored account's timestamps if asked to, picks whether to end the session,
         * then forwards the bundle to the caller as a result or as an error.
         */
        @Override
        public void onResult(Bundle result) {
            this.numResults++;
            Intent intent = null;
            if (result != null) {
                // Success is signalled either by a true "booleanResult" (confirm credentials) or
                // by both "authAccount" and "accountType" being present (add account or update
                // credentials).
                boolean isSuccessfulConfirmCreds = result.getBoolean("booleanResult", false);
                boolean isSuccessfulUpdateCredsOrAddAccount = result.containsKey("authAccount") && result.containsKey("accountType");
                boolean accountPresent = false;
                if (this.updateLastAuthenticated && (isSuccessfulConfirmCreds || isSuccessfulUpdateCredsOrAddAccount)) {
                    accountPresent = true;
                }
                // Takes the account lock only when there is something to stamp or report. For
                // example, a confirmCredentials session returning booleanResult true for a stored
                // account sets lastAuthenticated to now, saves it, and puts that same time into
                // the result.
                if (accountPresent || this.notifyOnAuthFailure) {
                    synchronized (AltAccountManager.this.accountsByUser) {
                        AltAccount account = AltAccountManager.this.findAccount(this.userId, this.accountName, this.authenticatorInfo.description.type);
                        if (accountPresent && account != null) {
                            account.lastAuthenticated = System.currentTimeMillis();
                            AltAccountManager.this.saveAccounts();
                        }
                        if (this.notifyOnAuthFailure) {
                            result.putLong("lastAuthenticatedTime", account != null ? account.lastAuthenticated : -1L);
                        }
                    }
                }
            }
            if (result != null) {
                // Read before the response is chosen, because an intent together with an error
                // code is still forwarded as a result below.
                intent = (Intent) result.getParcelable("intent");
            }
            if (result != null && !TextUtils.isEmpty(result.getString("authtoken"))) {
                String accountName = result.getString("authAccount");
                String accountType = result.getString("accountType");
            }
            // With expectLaunch and an "intent" key, the response is used without detaching, so
            // the session stays registered and bound. For example, addAccount called with an
            // activity gets its intent while the authenticator can still send the final account
            // later.
            IAccountManagerResponse response = this.expectLaunch && result != null && result.containsKey("intent") ? this.response : detachResponse();
            if (response != null) {
                try {
                    // A null bundle from the authenticator is reported to the caller as error code
                    // 5.
                    if (result == null) {
                        SandboxLog.warn(getClass().getSimpleName() + " calling onError() on response " + response);
                        response.onError(5, "null bundle returned");
                        return;
                    }
                    // getAuthToken's session passes false so its token reaches the caller. Every
                    // other request in this class passes true.
                    if (this.customTokens) {
                        result.remove("authtoken");
                    }
                    SandboxLog.warn(getClass().getSimpleName() + " calling onResult() on response " + response);
                    // A positive "errorCode" without an intent becomes onError. A missing key
                    // reads as the default -1, and the bundle then goes through as a result. For
                    // example, errorCode 9 with no intent produces onError(9, message).
                    if (result.getInt("errorCode", -1) > 0 && intent == null) {
                        response.onError(result.getInt("errorCode"), result.getString("errorMessage"));
                    } else {
                        response.onResult(result);
                    }
                } catch (RemoteException e) {
                    SandboxLog.warn("failure while notifying response", e);
                }
            }
        }

        /**
         * Passes the raw binder through BinderWrapper before converting it to
         * IAccountAuthenticator, then issues the request. A RemoteException from startRequest ends
         * the session with an error.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.authenticator = IAccountAuthenticator.Stub.asInterface(BinderWrapper.from(service).getBinder());
                startRequest();
            } catch (RemoteException e) {
                onError(1, "remote exception");
            }
        }

        /**
         * Clears authenticator before detaching so unregisterSession does not call unbindService
         * on a connection that has already dropped. Any caller still waiting gets error code 1.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.authenticator = null;
            IAccountManagerResponse response = detachResponse();
            if (response != null) {
                try {
                    response.onError(1, "disconnected");
                } catch (RemoteException e) {
                    SandboxLog.warn("Session.onServiceDisconnected: caught RemoteException while responding", e);
                }
            }
        }
    }

    /**
     * Reads the account-authenticator attributes using the styleable indexes from R_ALT. Missing
     * resource ids default to 0 and customTokens defaults to false. An empty or missing
     * accountType returns null, which loadAuthenticators skips. The finally block recycles the
     * TypedArray even on that early return.
     */
    private AuthenticatorDescription parseAuthenticatorDescription(Resources res, String packageName, AttributeSet attrs) {
        TypedArray sa = res.obtainAttributes(attrs, R_ALT.styleable.AccountAuthenticator.get());
        try {
            String accountType = sa.getString(R_ALT.styleable.AccountAuthenticator_accountType.get());
            int labelId = sa.getResourceId(R_ALT.styleable.AccountAuthenticator_label.get(), 0);
            int iconId = sa.getResourceId(R_ALT.styleable.AccountAuthenticator_icon.get(), 0);
            int smallIconId = sa.getResourceId(R_ALT.styleable.AccountAuthenticator_smallIcon.get(), 0);
            int prefId = sa.getResourceId(R_ALT.styleable.AccountAuthenticator_accountPreferences.get(), 0);
            boolean customTokens = sa.getBoolean(R_ALT.styleable.AccountAuthenticator_customTokens.get(), false);
            if (TextUtils.isEmpty(accountType)) {
                return null;
            }
            return new AuthenticatorDescription(accountType, packageName, labelId, iconId, smallIconId, prefId, customTokens);
        } finally {
            sa.recycle();
        }
    }

    /**
     * Wraps an intent for the given user through ActionMapper. The only use here is the sign-in
     * notification's PendingIntent.
     */
    private Intent wrapIntentForUser(int userId, Intent intent, String resolvedType) {
        return ActionMapper.wrapIntent(userId, 2, intent, resolvedType);
    }

    /**
     * Removes every host entry whose service belongs to the package, since one package can declare
     * several account types. The iterator's remove avoids a ConcurrentModificationException while
     * walking the map.
     */
    private void removeHostAuthenticators(String packageName) {
        synchronized (this.authenticatorMaps) {
            Iterator<Map.Entry<String, AuthenticatorInfo>> it = this.authenticatorMaps.hostAuthenticators.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AuthenticatorInfo> entry = it.next();
                if (entry.getValue().serviceInfo.packageName.equals(packageName)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The sandbox-map counterpart of removeHostAuthenticators, using the same matching by service
     * package.
     */
    private void removeSandboxAuthenticators(String packageName) {
        synchronized (this.authenticatorMaps) {
            Iterator<Map.Entry<String, AuthenticatorInfo>> it = this.authenticatorMaps.sandboxAuthenticators.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AuthenticatorInfo> entry = it.next();
                if (entry.getValue().serviceInfo.packageName.equals(packageName)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A null or empty package scans every host service that handles the authenticator action;
     * otherwise only that package is scanned. Results are merged into the host map, replacing
     * entries of the same type. Any exception stops the scan quietly and leaves the entries loaded
     * so far.
     */
    private void loadHostAuthenticators(String packageName) {
        Intent intent = new Intent("android.accounts.AccountAuthenticator");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            // GET_META_DATA is needed so the loader can find the authenticator XML that each
            // service declares in its metadata.
            List<ResolveInfo> hostResolveInfos = this.context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
            loadAuthenticators(hostResolveInfos, this.authenticatorMaps.hostAuthenticators, new HostResourceLoader());
        } catch (Exception ex) {
            // failures while scanning authenticators are ignored
        }
    }

    /**
     * Returns early for a package the registry ignores. Otherwise it queries sandbox services
     * through the registry with user id -1 and merges the results into the sandbox map. A null or
     * empty package scans all sandbox services.
     */
    private void loadSandboxAuthenticators(String packageName) {
        Intent intent = new Intent("android.accounts.AccountAuthenticator");
        if (!TextUtils.isEmpty(packageName)) {
            if (this.packageRegistry.isIgnoredPackage(packageName)) {
                return;
            }
            intent.setPackage(packageName);
        }
        try {
            List<ResolveInfo> sandboxResolveInfos = this.packageRegistry.queryIntentServices(-1, null, intent, null, PackageManager.GET_META_DATA);
            loadAuthenticators(sandboxResolveInfos, this.authenticatorMaps.sandboxAuthenticators, new SandboxResourceLoader());
        } catch (Exception ex) {
            // failures while scanning authenticators are ignored
        }
    }

    /**
     * Formats a feature list for logging only. For example, {"a","b"} gives "[a,b]". null gives
     * null, which string concatenation prints as "null".
     */
    private static final String formatFeatures(String[] features) {
        return features != null ? "[" + TextUtils.join(",", features) + "]" : null;
    }

    /**
     * For each resolved service, skips packages the registry ignores and opens the authenticator
     * metadata XML through the loader, which reads host or sandbox resources. It then moves to the
     * first start tag, requires that tag to be "account-authenticator", and stores the parsed
     * description by type. A failure on one service is printed and the loop goes on with the next.
     * The parser is always closed.
     */
    private void loadAuthenticators(List<ResolveInfo> resolveInfos, Map<String, AuthenticatorInfo> map, ResourceLoader loader) {
        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {
                if (ri.serviceInfo != null && this.packageRegistry.isIgnoredPackage(ri.serviceInfo.packageName)) {
                    continue;
                }
                XmlResourceParser parser = null;
                try {
                    parser = loader.loadXmlMetaData(this.context, ri.serviceInfo, "android.accounts.AccountAuthenticator");
                    if (parser != null) {
                        AttributeSet attributeSet = Xml.asAttributeSet(parser);
                        int eventType;
                        // Skips events until the first start tag (XmlPullParser START_TAG, 2) or
                        // the end of the document (END_DOCUMENT, 1), so a file with no elements
                        // cannot loop forever.
                        do {
                            eventType = parser.next();
                        } while (eventType != 1 && eventType != 2);
                        // At the end of the document getName() returns null, so nothing is added
                        // for a file that has no element.
                        if ("account-authenticator".equals(parser.getName())) {
                            AuthenticatorDescription desc = parseAuthenticatorDescription(loader.getResources(this.context, ri.serviceInfo.applicationInfo),
                                    ri.serviceInfo.packageName, attributeSet);
                            if (desc != null) {
                                // Keyed by account type, so a later service declaring the same
                                // type replaces the earlier entry.
                                map.put(desc.type, new AuthenticatorInfo(desc, ri.serviceInfo));
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }
    }

    /**
     * Builds a tag per user and account so that notifications for different accounts share id 256
     * without replacing each other. For example, user 0, name "name1" and type "typeA" give
     * "0_name1_typeA".
     */
    private static final String buildNotificationTag(int vuid, Account account) {
        return String.format("%1$d_%2$s_%3$s", Integer.valueOf(vuid), account.name, account.type);
    }

    /**
     * Adds the tag as a category on the caller's intent. Intent matching compares categories, so
     * each account gets its own PendingIntent, and FLAG_CANCEL_CURRENT replaces only that
     * account's earlier one. The Notification is built with the legacy constructor and filled
     * through the reflective setLatestEventInfo mirror. It is then posted through the bridge under
     * the authenticator's package, or through the host NotificationManager, depending on
     * SandboxConfig.flagR.
     */
    private void showSigninErrorNotification(int userId, Account account, CharSequence message, Intent intent, String packageName) {
        String tag = buildNotificationTag(userId, account);
        intent.addCategory(tag);
        String title = String.format("Signin error for %1$s", account.name);
        PendingIntent pending = PendingIntent.getActivity(this.context, 0, wrapIntentForUser(userId, intent, packageName), PendingIntent.FLAG_CANCEL_CURRENT);
        Notification n = new Notification(android.R.drawable.stat_sys_warning, null, 0L);
        com.melvabex.sandbox.r.android.app.Notification.setLatestEventInfo.invoke(n, this.context, title, message, pending);
        if (SandboxConfig.flagR) {
            this.notificationBridge.enqueueNotification(userId, getPackageNameForAccount(account), 256, tag, n, null, null);
        } else {
            this.notificationManager.notify(tag, 256, n);
        }
    }

    /**
     * Uses the same tag, id 256 and flagR branch as showSigninErrorNotification, so it cancels
     * exactly what that method posted for this user and account.
     */
    final void cancelAccountNotification(int userId, Account account) {
        String tag = buildNotificationTag(userId, account);
        if (SandboxConfig.flagR) {
            this.notificationBridge.cancelNotification(userId, getPackageNameForAccount(account), 256, tag);
        } else {
            this.notificationManager.cancel(tag, 256);
        }
    }

    /**
     * Because equality ignores the token and the expiry, the remove drops any older entry for the
     * same key before the new one is appended. The list therefore keeps at most one token per key.
     */
    private void cacheAuthToken(int uid, Account account, String accountType, String packageName, String authToken, long expiryTime) {
        CachedAuthToken auth = new CachedAuthToken(uid, account, accountType, packageName, authToken, expiryTime);
        synchronized (this.pendingAuthTokens) {
            this.pendingAuthTokens.remove(auth);
            this.pendingAuthTokens.add(auth);
        }
    }

    /**
     * Runs when forced or when more than 43,200,000 ms (twelve hours) have passed since the last
     * check-in. Math.abs also triggers a run after the clock moves backwards by that much. The new
     * time is saved before the CHECKIN_NOW broadcast goes to the user, so the file records it.
     */
    private void requestCheckin(int userId, boolean force) {
        long now = System.currentTimeMillis();
        if (force || Math.abs(now - this.lastCheckinTime) > 43200000L) {
            this.lastCheckinTime = now;
            saveAccounts();
            this.hostBridge.sendBroadcast(userId, new Intent("android.server.checkin.CHECKIN_NOW"));
        }
    }

    private void validateAccount(Account account) {
        // no checks are performed on the account
    }

    /**
     * Accepts the two reserved keys that updatePackageVisibility stores even though they are not
     * package names.
     */
    @RequiresApi(api = 26)
    private boolean isLegacyVisibilityKey(String key) {
        return "android:accounts:key_legacy_visible".equals(key) || "android:accounts:key_legacy_not_visible".equals(key);
    }

    /**
     * A null result is logged with a stack trace but still forwarded. A RemoteException from the
     * caller is logged and swallowed.
     */
    private void sendResult(IAccountManagerResponse response, Bundle result) {
        if (result == null) {
            SandboxLog.error("the result is unexpectedly null", new Exception());
        }
        SandboxLog.warn(getClass().getSimpleName() + " calling onResult() on response " + response);
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            SandboxLog.warn("failure while notifying response", e);
        }
    }

    /**
     * Holds the account lock for the lookup and the removal. A found account means the user's list
     * exists, so get(userId) is not null here. Returns false for accounts that are not stored,
     * which includes host accounts.
     */
    private boolean removeAccountInternal(int userId, Account account) {
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount != null) {
                this.accountsByUser.get(userId).remove(altAccount);
                notifyAccountsChanged(userId);
                saveAccounts();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false when the account is null or the user already has one with the same name and
     * type, leaving everything unchanged. Otherwise it copies the password and String extras,
     * creates the user's list on first use, saves, broadcasts the change and reports the type to
     * hostBridge.
     */
    private boolean insertAccount(int userId, Account account, String password, Bundle extras, boolean userdataProvided) {
        List<AltAccount> accounts;
        if (account != null) {
            synchronized (this.accountsByUser) {
                if (findAccount(userId, account.name, account.type) != null) {
                    SandboxLog.verbose("insertAccountIntoDatabase: " + account + ", skipping since the account already exists");
                } else {
                    AltAccount altAccount = new AltAccount(userId, account);
                    altAccount.password = password;
                    if (extras != null) {
                        // Only String values are copied. For example, extras {"k":"v","n":5} store
                        // just k=v.
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            if (value instanceof String) {
                                altAccount.extras.put(key, (String) value);
                            }
                        }
                    }
                    List<AltAccount> accounts2 = this.accountsByUser.get(userId);
                    if (accounts2 == null) {
                        accounts = new ArrayList<>();
                        this.accountsByUser.put(userId, accounts);
                    } else {
                        accounts = accounts2;
                    }
                    accounts.add(altAccount);
                    saveAccounts();
                    notifyAccountsChanged(userId);
                    this.hostBridge.onAccountTypeAdded(altAccount.type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only packages the registry knows for this user as host or sandbox packages may get a
     * visibility; others are logged and get false. The map is created on first use. Save and
     * broadcast happen only when the value actually changes, yet an unchanged value still returns
     * true.
     */
    @RequiresApi(api = 26)
    private boolean setAccountVisibilityInternal(int userId, Account account, String packageName, int newVisibility) {
        if (this.packageRegistry.isHostPackage(userId, packageName) || this.packageRegistry.isSandboxPackage(userId, packageName)) {
            synchronized (this.accountsByUser) {
                AltAccount altAccount = findAltAccount(userId, account);
                if (altAccount == null) {
                    SandboxLog.verbose("setAccountVisibility account: %s not found!", account.toString());
                    return false;
                }
                Map<String, Integer> packageVisibility = altAccount.packageVisibility;
                if (packageVisibility == null) {
                    packageVisibility = new HashMap<>();
                }
                Integer intValue = packageVisibility.get(packageName);
                if (intValue == null || intValue.intValue() != newVisibility) {
                    packageVisibility.put(packageName, Integer.valueOf(newVisibility));
                    altAccount.packageVisibility = packageVisibility;
                    saveAccounts();
                    notifyAccountsChanged(userId);
                }
                return true;
            }
        }
        SandboxLog.info("setAccountVisibility packageName %s not found!", packageName);
        return false;
    }

    /**
     * Merges the given values into the account's map without saving; the caller persists. A key is
     * skipped when it is null or empty, or when it is neither a legacy key nor a known package for
     * the user. Null values are skipped too. For example, stored {p:1} and input {p:1, q:3, "":2},
     * with q a known package, add q=3 and return true.
     */
    @RequiresApi(api = 26)
    private boolean updatePackageVisibility(int userId, AltAccount altAccount, Map<String, Integer> visibility) {
        if (visibility == null) {
            return false;
        }
        boolean updated = false;
        if (altAccount.packageVisibility == null || altAccount.packageVisibility.size() <= 0) {
            altAccount.packageVisibility = new HashMap<>();
        }
        for (Map.Entry<String, Integer> entry : visibility.entrySet()) {
            if (entry.getKey() != null && entry.getKey().length() != 0 && (isLegacyVisibilityKey(entry.getKey()) || this.packageRegistry.isHostPackage(userId, entry.getKey()) || this.packageRegistry.isSandboxPackage(userId, entry.getKey()))) {
                Integer newVisibility = entry.getValue();
                Integer prevVisibility = altAccount.packageVisibility.get(entry.getKey());
                if (newVisibility != null) {
                    if (prevVisibility != null) {
                        if (newVisibility.intValue() != prevVisibility.intValue()) {
                            altAccount.packageVisibility.put(entry.getKey(), newVisibility);
                            updated = true;
                        }
                    } else {
                        altAccount.packageVisibility.put(entry.getKey(), newVisibility);
                        updated = true;
                    }
                }
            }
        }
        return updated;
    }

    /**
     * Works like insertAccount, but applies the visibility values before the account is added and
     * saved, so the first write of the file already includes them.
     */
    @RequiresApi(api = 26)
    private boolean insertAccountWithVisibility(int userId, Account account, String password, Bundle extras, boolean userdataProvided, Map<String, Integer> visibilityValues) {
        List<AltAccount> accounts;
        if (account != null) {
            synchronized (this.accountsByUser) {
                if (findAccount(userId, account.name, account.type) != null) {
                    SandboxLog.verbose("insertAccountIntoDatabase: " + account + ", skipping since the account already exists");
                } else {
                    AltAccount altAccount = new AltAccount(userId, account);
                    altAccount.password = password;
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            if (value instanceof String) {
                                altAccount.extras.put(key, (String) value);
                            }
                        }
                    }
                    List<AltAccount> accounts2 = this.accountsByUser.get(userId);
                    if (accounts2 == null) {
                        accounts = new ArrayList<>();
                        this.accountsByUser.put(userId, accounts);
                    } else {
                        accounts = accounts2;
                    }
                    updatePackageVisibility(userId, altAccount, visibilityValues);
                    accounts.add(altAccount);
                    saveAccounts();
                    notifyAccountsChanged(userId);
                    this.hostBridge.onAccountTypeAdded(altAccount.type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires a non-null account. The public methods that take a caller's account check it first.
     */
    private AltAccount findAltAccount(int userId, Account account) {
        return findAccount(userId, account.name, account.type);
    }

    /**
     * Walks the whole list and removes entries whose positive expiry has passed; the i-- balances
     * the i++ after a removal. It returns the last matching entry's token, or null. For example,
     * with [A expired, B matching with expiry 0], A is removed, B moves to index 0 and is checked
     * next, and B's token is returned.
     */
    private String findCachedAuthToken(int userId, Account account, String accountType, String packageName) {
        CachedAuthToken prevAuthToken = null;
        CachedAuthToken requestAuthToken = new CachedAuthToken(userId, account, accountType, packageName);
        long now = System.currentTimeMillis();
        synchronized (this.pendingAuthTokens) {
            int i = 0;
            while (i < this.pendingAuthTokens.size()) {
                CachedAuthToken auth = this.pendingAuthTokens.get(i);
                if (auth.expiryTime > 0 && auth.expiryTime < now) {
                    this.pendingAuthTokens.remove(i);
                    i--;
                } else {
                    if (auth.equals(requestAuthToken)) {
                        prevAuthToken = auth;
                    }
                }
                i++;
            }
        }
        return prevAuthToken != null ? prevAuthToken.authToken : null;
    }

    /**
     * Host accounts come first, but only for types that have no authenticator available to this
     * user, so such types are served from the stored lists instead. Stored accounts follow. An
     * empty or null accountType means every type. With returnWrappers, host accounts become
     * AccountWrapper objects marked isSystem; otherwise plain Account objects are returned.
     */
    private List<Object> getAccountsInternal(int userId, String accountType, boolean returnWrappers) {
        Account[] allAccounts;
        List<Object> accounts = new ArrayList<>();
        if (TextUtils.isEmpty(accountType)) {
            allAccounts = this.accountManager.getAccounts();
        } else {
            allAccounts = this.accountManager.getAccountsByType(accountType);
        }
        if (allAccounts != null) {
            for (Account account : allAccounts) {
                if ((TextUtils.isEmpty(accountType) || TextUtils.equals(accountType, account.type)) && !hasAuthenticator(userId, account.type)) {
                    if (returnWrappers) {
                        AccountWrapper wrapper = new AccountWrapper(account.name, account.type);
                        wrapper.isSystem = true;
                        accounts.add(wrapper);
                    } else {
                        accounts.add(account);
                    }
                }
            }
        }
        synchronized (this.accountsByUser) {
            List<AltAccount> userAccounts = this.accountsByUser.get(userId);
            if (userAccounts != null) {
                for (AltAccount altAccount : userAccounts) {
                    if (TextUtils.isEmpty(accountType) || TextUtils.equals(accountType, altAccount.type)) {
                        if (returnWrappers) {
                            accounts.add(new AccountWrapper(altAccount.name, altAccount.type));
                        } else {
                            accounts.add(new Account(altAccount.name, altAccount.type));
                        }
                    }
                }
            }
        }
        return accounts;
    }

    /**
     * Host map first, then sandbox map. It falls back to this context's own package when neither
     * map knows the type. The result is the package under which bridged notifications are posted
     * and cancelled.
     */
    private String getPackageNameForAccount(Account account) {
        AuthenticatorInfo info = this.authenticatorMaps.hostAuthenticators.get(account.type);
        if (info == null) {
            info = this.authenticatorMaps.sandboxAuthenticators.get(account.type);
        }
        return info != null ? info.serviceInfo.packageName : this.context.getPackageName();
    }

    /**
     * Rebuilds both maps from scratch while holding the map lock. A null package scans every
     * authenticator service.
     */
    private void clearAuthenticators() {
        synchronized (this.authenticatorMaps) {
            this.authenticatorMaps.hostAuthenticators.clear();
            this.authenticatorMaps.sandboxAuthenticators.clear();
            loadHostAuthenticators(null);
            loadSandboxAuthenticators(null);
        }
    }

    /**
     * The file holds an int version, an int account count, that many accounts and a long
     * lastCheckinTime. Existing lists and cached tokens are cleared first. An account is kept only
     * if its type has an authenticator whose package is a host or sandbox package for the
     * account's own user. If any account is dropped, the file is rewritten without it. A missing
     * file leaves everything untouched.
     */
    private void loadAccounts() {
        File accountsFile = SandboxPaths.getConfigFile("accounts.ini");
        if (accountsFile.exists()) {
            SandboxLog.info("<AltAccountManager> loadAccounts");
            this.accountsByUser.clear();
            this.pendingAuthTokens.clear();
            Parcel parcel = Parcel.obtain();
            try {
                FileInputStream fileInputStream = new FileInputStream(accountsFile);
                // Reads the file in a single call. A short read aborts loading, and because the
                // lists were already cleared they stay empty.
                byte[] bytes = new byte[(int) accountsFile.length()];
                int readBytes = fileInputStream.read(bytes);
                fileInputStream.close();
                if (readBytes != bytes.length) {
                    SandboxLog.error("<AltAccountManager> failed to read account config");
                    return;
                }
                // unmarshall leaves the read position at the end, so it must be reset to 0 before
                // the first readInt.
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                int version = parcel.readInt();
                // A newer version is only logged. Parsing continues with AltAccount.readFromParcel
                // given that version.
                if (version > 1) {
                    SandboxLog.verbose("<AltAccountManager> unsupported config version : %d", Integer.valueOf(version));
                }
                int numAccounts = parcel.readInt();
                boolean stale = false;
                for (int i = 0; i < numAccounts; i++) {
                    AltAccount account = AltAccount.readFromParcel(parcel, version);
                    // Requires init to have loaded the authenticator maps first, otherwise every
                    // account would look stale and be dropped.
                    AuthenticatorInfo authInfo = this.authenticatorMaps.hostAuthenticators.get(account.type);
                    if (authInfo == null) {
                        authInfo = this.authenticatorMaps.sandboxAuthenticators.get(account.type);
                    }
                    if (authInfo != null && (this.packageRegistry.isHostPackage(account.vuid, authInfo.serviceInfo.packageName) || this.packageRegistry.isSandboxPackage(account.vuid, authInfo.serviceInfo.packageName))) {
                        List<AltAccount> accounts = this.accountsByUser.get(account.vuid);
                        if (accounts == null) {
                            accounts = new ArrayList<>();
                            this.accountsByUser.put(account.vuid, accounts);
                        }
                        accounts.add(account);
                    } else {
                        stale = true;
                    }
                }
                // Files older than version 1 on API 26 and later are not read for a trailing
                // check-in time. The time is reset to 0 and the file is rewritten in the current
                // format.
                if (Build.VERSION.SDK_INT >= 26 && version < 1) {
                    this.lastCheckinTime = 0L;
                    saveAccounts();
                    return;
                }
                this.lastCheckinTime = parcel.readLong();
                if (stale) {
                    saveAccounts();
                }
            } catch (Exception e) {
                SandboxLog.error("<AltAccountManager> failed to load account config");
                ThrowableExtension.printStackTrace(e);
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * Writes version 1, the total number of accounts, every user's accounts in SparseArray key
     * order, then lastCheckinTime, replacing the whole file. This matches what loadAccounts reads.
     * Most callers hold the accountsByUser lock while calling it. A failure is logged and the file
     * may be left partly written.
     */
    final void saveAccounts() {
        File accountsFile = SandboxPaths.getConfigFile("accounts.ini");
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(1);
            List<AltAccount> configContent = new ArrayList<>();
            for (int i = 0; i < this.accountsByUser.size(); i++) {
                List<AltAccount> altAccounts = this.accountsByUser.valueAt(i);
                if (altAccounts != null) {
                    configContent.addAll(altAccounts);
                }
            }
            // The count is written before the accounts, which is why all users' lists are first
            // flattened into one list.
            parcel.writeInt(configContent.size());
            for (int i = 0; i < configContent.size(); i++) {
                AltAccount account = configContent.get(i);
                account.writeToParcel(parcel, 0);
            }
            parcel.writeLong(this.lastCheckinTime);
            try (FileOutputStream fileOutputStream = new FileOutputStream(accountsFile)) {
                fileOutputStream.write(parcel.marshall());
            }
        } catch (Exception e) {
            SandboxLog.error("failed to save account config");
            ThrowableExtension.printStackTrace(e);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Each change broadcasts LOGIN_ACCOUNTS_CHANGED to the user and then forces a check-in, which
     * saves the accounts again with the new check-in time.
     */
    private void notifyAccountsChanged(int userId) {
        Intent intent = new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED");
        SandboxLog.info("the accounts changed, sending broadcast of android.accounts.LOGIN_ACCOUNTS_CHANGED");
        this.hostBridge.sendBroadcast(userId, intent);
        requestCheckin(userId, true);
    }

    /**
     * Reads both maps under the lock, then checks installation outside it. A sandbox authenticator
     * wins if its package is a sandbox package for this user; otherwise the host one is used if
     * its package is a host package for the user; otherwise null. For example, a type with both
     * kinds resolves to the sandbox one for a user who has that package, and to the host one for a
     * user who lacks it.
     */
    private AuthenticatorInfo findAuthenticatorInfo(int userId, String accountType) {
        AuthenticatorInfo sandboxAuthenticator;
        AuthenticatorInfo hostAuthenticator;
        synchronized (this.authenticatorMaps) {
            hostAuthenticator = this.authenticatorMaps.hostAuthenticators.get(accountType);
            sandboxAuthenticator = this.authenticatorMaps.sandboxAuthenticators.get(accountType);
        }
        if (sandboxAuthenticator == null || !this.packageRegistry.isSandboxPackage(userId, sandboxAuthenticator.description.packageName)) {
            return (hostAuthenticator == null || !this.packageRegistry.isHostPackage(userId, hostAuthenticator.description.packageName)) ? null : hostAuthenticator;
        }
        return sandboxAuthenticator;
    }

    /**
     * Every caller holds the accountsByUser lock. An account is examined only while the package's
     * sandbox status for the user equals isSandboxed. It is removed if its type has no
     * authenticator in the matching map, or, unless ignoreHostPackages is set, if that
     * authenticator belongs to packageName. The n-- makes the loop recheck the index a removed
     * item vacated. A user whose list empties loses its key.
     */
    private boolean removeAccountsForPackage(int userId, String packageName, boolean isSandboxed, boolean ignoreHostPackages) {
        List<AltAccount> accounts = this.accountsByUser.get(userId);
        if (accounts == null) {
            return false;
        }
        boolean changed = false;
        int n = 0;
        while (n < accounts.size()) {
            AltAccount account = accounts.get(n);
            if (isSandboxed == this.packageRegistry.isSandboxPackage(userId, packageName)) {
                Map<String, AuthenticatorInfo> map = isSandboxed ? this.authenticatorMaps.sandboxAuthenticators : this.authenticatorMaps.hostAuthenticators;
                AuthenticatorInfo authenticator;
                synchronized (this.authenticatorMaps) {
                    authenticator = map.get(account.type);
                }
                if (authenticator == null) {
                    accounts.remove(n);
                    n--;
                    changed = true;
                } else if (!ignoreHostPackages && authenticator.serviceInfo.packageName.equals(packageName)) {
                    accounts.remove(n);
                    n--;
                    changed = true;
                }
            }
            if (accounts.size() == 0) {
                this.accountsByUser.remove(userId);
            }
            n++;
        }
        return changed;
    }

    /**
     * Linear scan of one user's list, matching both name and type. TextUtils.equals treats two
     * nulls as equal. Returns null when the user has no list.
     */
    private AltAccount findAccount(int userId, String name, String type) {
        List<AltAccount> accounts = this.accountsByUser.get(userId);
        if (accounts == null) {
            return null;
        }
        for (AltAccount account : accounts) {
            if (TextUtils.equals(account.name, name) && TextUtils.equals(account.type, type)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Cancels the notification while the old name still forms the tag, since that tag is built
     * from the name. It keeps the old name as previousName and renames in place. Cached tokens are
     * moved to the new Account so later cache lookups with the new name still hit. Returns null
     * when the account is not stored.
     */
    private Account renameAccountInternal(int userId, Account account, String newName) {
        Account result = null;
        cancelAccountNotification(userId, account);
        synchronized (this.accountsByUser) {
            AltAccount found = findAltAccount(userId, account);
            if (found != null) {
                found.previousName = found.name;
                found.name = newName;
                saveAccounts();
                result = new Account(found.name, found.type);
                synchronized (this.pendingAuthTokens) {
                    for (CachedAuthToken auth : this.pendingAuthTokens) {
                        if (auth.uid == userId && auth.account.equals(account)) {
                            auth.account = result;
                        }
                    }
                }
                notifyAccountsChanged(userId);
            }
        }
        return result;
    }

    /**
     * A null account does nothing. For a stored account, every saved auth token is dropped along
     * with the password change, and cached tokens for the account are removed. A null password is
     * how clearPassword empties it. The change broadcast happens only when the account was found.
     */
    private void updatePassword(int userId, Account account, String password) {
        AltAccount altAccount;
        if (account != null) {
            synchronized (this.accountsByUser) {
                altAccount = findAccount(userId, account.name, account.type);
                if (altAccount != null) {
                    altAccount.authTokens.clear();
                    altAccount.password = password;
                    saveAccounts();
                }
            }
            if (altAccount != null) {
                synchronized (this.pendingAuthTokens) {
                    // Index-based removal on the LinkedList. i-- brings the index back after a
                    // removal so the next element is not skipped.
                    for (int i = 0; i < this.pendingAuthTokens.size(); i++) {
                        CachedAuthToken auth = this.pendingAuthTokens.get(i);
                        if (auth.uid == userId && account.equals(auth.account)) {
                            this.pendingAuthTokens.remove(i);
                            i--;
                        }
                    }
                }
                synchronized (this.accountsByUser) {
                    notifyAccountsChanged(userId);
                }
            }
        }
    }

    /**
     * Rejects a null type or handler. It copies the options so the caller's bundle is not changed,
     * and stamps this context's package as the caller package. The task then calls addAccount with
     * the task's response, and expectActivityLaunch is true only when an activity was given. The
     * returned future comes from the task's start().
     */
    public AccountManagerFuture<Bundle> addAccountAsync(int userId, String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        Bundle options = new Bundle();
        if (addAccountOptions != null) {
            options.putAll(addAccountOptions);
        }
        options.putString("androidPackageName", this.context.getPackageName());
        return new AccountManagerTask(userId, activity, handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                AltAccountManager.this.addAccount(userId, response, accountType, authTokenType, requiredFeatures, activity != null, options);
            }
        }.start();
    }

    /**
     * The order matters. Authenticators are loaded before accounts because loadAccounts drops
     * accounts whose type has no authenticator, and listeners are added last so package events
     * arrive only after both are ready.
     */
    public void init() {
        clearAuthenticators();
        loadAccounts();
        this.packageRegistry.addPackageListener((PackageListener) this);
        this.packageRegistry.addUserObserver((UserObserver) this);
    }

    /**
     * Does nothing. clearUserAccounts is the separate call that drops a user's stored accounts.
     */
    @Override
    public void onUserRemoved(int userId) {
    }

    /**
     * Only sandbox packages are rescanned here. Host packages are handled by onPackageUpdated and
     * onPackageReplaced.
     */
    @Override
    public void onPackageAdded(int userId, String packageName, boolean isSandboxed) {
        if (isSandboxed) {
            loadSandboxAuthenticators(packageName);
        }
    }

    /**
     * Re-adds the host authenticators the package declares, overwriting entries of the same type.
     * onPackageReplaced is the path that clears the package's old entries first.
     */
    @Override
    public void onPackageUpdated(String packageName) {
        loadHostAuthenticators(packageName);
    }

    /**
     * Sandbox authenticators from the package are always removed. For a package that is not a host
     * package, every user's accounts are then pruned with isSandboxed false and ignoreHostPackages
     * true, so only accounts whose type lacks a host authenticator are dropped. Users are walked
     * downwards because pruning can remove a user's key, and a downward walk keeps the remaining
     * indexes valid.
     */
    @Override
    public void onPackageRemoved(String packageName, boolean hostPackage) {
        removeSandboxAuthenticators(packageName);
        if (!hostPackage) {
            synchronized (this.accountsByUser) {
                boolean changed = false;
                for (int i = this.accountsByUser.size() - 1; i >= 0; i--) {
                    changed |= removeAccountsForPackage(this.accountsByUser.keyAt(i), packageName, false, true);
                }
                if (changed) {
                    saveAccounts();
                }
            }
        }
    }

    /**
     * Clearing the package's host entries before reloading removes types it no longer declares, so
     * the pruning pass below can drop accounts of those types.
     */
    @Override
    public void onPackageReplaced(String packageName) {
        removeHostAuthenticators(packageName);
        loadHostAuthenticators(packageName);
        synchronized (this.accountsByUser) {
            boolean changed = false;
            for (int i = this.accountsByUser.size() - 1; i >= 0; i--) {
                changed |= removeAccountsForPackage(this.accountsByUser.keyAt(i), packageName, false, true);
            }
            if (changed) {
                saveAccounts();
            }
        }
    }

    /**
     * The sandbox counterpart of onPackageReplaced. It reloads the sandbox map for the package and
     * prunes with isSandboxed true.
     */
    @Override
    public void onSandboxPackageReplaced(String packageName) {
        removeSandboxAuthenticators(packageName);
        loadSandboxAuthenticators(packageName);
        synchronized (this.accountsByUser) {
            boolean changed = false;
            for (int i = this.accountsByUser.size() - 1; i >= 0; i--) {
                changed |= removeAccountsForPackage(this.accountsByUser.keyAt(i), packageName, true, true);
            }
            if (changed) {
                saveAccounts();
            }
        }
    }

    /**
     * Does nothing. Account changes are broadcast from the methods that make them.
     */
    @Override
    public void onAccountsChanged(int userId, String packageName) {
    }

    /**
     * Stamps the current time on a stored account and saves. Returns false for accounts this class
     * does not store, such as host accounts.
     */
    @Override
    public boolean accountAuthenticated(int userId, Account account) {
        SandboxLog.warn("accountAuthenticated( account: %s, callerUid: %s)", account, Integer.valueOf(Binder.getCallingUid()));
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount != null) {
                altAccount.lastAuthenticated = System.currentTimeMillis();
                saveAccounts();
                return true;
            }
            return false;
        }
    }

    /**
     * With returnWrappers set, getAccountsInternal returns only AccountWrapper objects, so the
     * typed toArray cannot fail.
     */
    @Override
    public AccountWrapper[] getAccountWrappers(int userId, String accountType) {
        List<Object> accounts = getAccountsInternal(userId, accountType, true);
        return accounts.toArray(new AccountWrapper[accounts.size()]);
    }

    /**
     * Starts from the host AccountManager's list and keeps the types findAuthenticatorInfo
     * resolves for this user. A type that only a sandbox package declares is therefore returned
     * only if the host list also reports it.
     */
    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        AuthenticatorDescription[] authenticatorTypes = AccountManager.get(this.context).getAuthenticatorTypes();
        List<AuthenticatorDescription> filtered = new ArrayList<>();
        for (AuthenticatorDescription description : authenticatorTypes) {
            if (hasAuthenticator(userId, description.type)) {
                filtered.add(description);
            }
        }
        return filtered.toArray(new AuthenticatorDescription[0]);
    }

    /**
     * True when a sandbox authenticator installed for the user or a host authenticator available
     * to the user handles the type.
     */
    @Override
    public boolean hasAuthenticator(int userId, String accountType) {
        return findAuthenticatorInfo(userId, accountType) != null;
    }

    /**
     * A null or empty type returns host and stored accounts of every type, in the order that
     * getAccountsInternal builds.
     */
    @Override
    public Account[] getAccountsByType(int userId, String accountType) {
        List<Object> accounts = getAccountsInternal(userId, accountType, false);
        return accounts.toArray(new Account[accounts.size()]);
    }

    @Override
    @RequiresApi(api = 26)
    public Map getAccountPackageVisibility(int userId, Account account) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        }
        validateAccount(account);
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount == null) {
                return new HashMap<String, Integer>();
            }
            if (altAccount.packageVisibility != null) {
                return altAccount.packageVisibility;
            }
            return new HashMap<String, Integer>();
        }
    }

    /**
     * A duplicate name and type for the user returns false without changing anything.
     */
    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) {
        SandboxLog.warn("addAccountExplicitly: " + account + ", caller's uid " + Binder.getCallingUid() + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        validateAccount(account);
        return insertAccount(userId, account, password, extras, false);
    }

    /**
     * Like addAccountExplicitly, but the visibility values are merged before the account is first
     * saved.
     */
    @Override
    @RequiresApi(api = 26)
    public boolean addAccountExplicitlyWithVisibility(int userId, Account account, String password, Bundle extras, Map visibilityValues) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        validateAccount(account);
        return insertAccountWithVisibility(userId, account, password, extras, false, visibilityValues);
    }

    @Override
    @RequiresApi(api = 26)
    public Map getAccountsVisibilityForPackage(int userId, String packageName, String accountType) throws RemoteException {
        if (packageName == null) {
            throw new NullPointerException("packageName cannot be null");
        }
        if (accountType == null) {
            throw new NullPointerException("accountType cannot be null");
        }
        Map resultMap = new LinkedHashMap();
        Account[] accounts = getAccountsByType(userId, accountType);
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                AltAccount altAccount = findAltAccount(userId, account);
                Map<String, Integer> visibilityValues = altAccount != null ? altAccount.packageVisibility : null;
                if (visibilityValues != null) {
                    Integer visibility = visibilityValues.get(packageName);
                    resultMap.put(account, Integer.valueOf(visibility != null ? visibility.intValue() : 1));
                }
            }
        }
        return resultMap;
    }

    @Override
    @RequiresApi(api = 26)
    public int getAccountVisibility(int userId, Account account, String packageName) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        }
        if (packageName == null) {
            throw new NullPointerException("packageName cannot be null");
        }
        validateAccount(account);
        if (!this.packageRegistry.isHostPackage(userId, packageName) && !this.packageRegistry.isSandboxPackage(userId, packageName)) {
            SandboxLog.info("getAccountVisibility packageName %s not found!", packageName);
            return 3;
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount != null) {
                Map<String, Integer> packageVisibility = altAccount.packageVisibility;
                if (packageVisibility != null) {
                    Integer intValue = packageVisibility.get(packageName);
                    return intValue != null ? intValue.intValue() : 1;
                }
            }
            return 0;
        }
    }

    @Override
    @RequiresApi(api = 26)
    public boolean setAccountVisibility(int userId, Account account, String packageName, int newVisibility) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        }
        if (packageName == null) {
            throw new NullPointerException("packageName cannot be null");
        }
        validateAccount(account);
        return setAccountVisibilityInternal(userId, account, packageName, newVisibility);
    }

    /**
     * Always forces the check-in, which saves the accounts and broadcasts CHECKIN_NOW to the user.
     */
    public void checkin(int userId) {
        synchronized (this.accountManager) {
            requestCheckin(userId, true);
        }
    }

    @Override
    public void clearPassword(int userId, Account account) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("clearPassword: " + account + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        updatePassword(userId, account, null);
    }

    @Override
    public void clearAccountsForPackage(int userId, String packageName) {
        synchronized (this.accountsByUser) {
            if (removeAccountsForPackage(userId, packageName, false, false)) {
                saveAccounts();
            }
        }
    }

    @Override
    public void clearUserAccounts(int userId) {
        synchronized (this.accountsByUser) {
            this.accountsByUser.remove(userId);
            saveAccounts();
        }
    }

    @Override
    public String getPassword(int userId, Account account) {
        String password;
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            password = altAccount == null ? null : altAccount.password;
        }
        return password;
    }

    @Override
    public String getUserData(int userId, Account account, String key) {
        String userData;
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            userData = altAccount == null ? null : altAccount.extras.get(key);
        }
        return userData;
    }

    @Override
    public void setPassword(int userId, Account account, String password) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("setAuthToken: " + account + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        updatePassword(userId, account, password);
    }

    @Override
    public void setUserData(int userId, Account account, String key, String value) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("setUserData: " + account + ", key " + key + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount != null) {
                altAccount.extras.put(key, value);
                saveAccounts();
            }
        }
    }

    @Override
    public String peekAuthToken(int userId, Account account, String authTokenType) {
        String authToken;
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("peekAuthToken: " + account + ", authTokenType " + authTokenType + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            authToken = altAccount == null ? null : altAccount.authTokens.get(authTokenType);
        }
        return authToken;
    }

    @Override
    public void setAuthToken(int userId, Account account, String authTokenType, String authToken) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("setAuthToken: " + account + ", authTokenType " + authTokenType + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            if (altAccount != null) {
                cancelAccountNotification(userId, account);
                altAccount.authTokens.put(authTokenType, authToken);
                saveAccounts();
            }
        }
    }

    @Override
    public String getPreviousName(int userId, Account account) {
        String previousName;
        SandboxLog.warn("getPreviousName: " + account + ", caller's uid " + Binder.getCallingUid() + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        synchronized (this.accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account);
            previousName = altAccount == null ? null : altAccount.previousName;
        }
        return previousName;
    }

    @Override
    public void invalidateAuthToken(int userId, String accountType, String authToken) {
        SandboxLog.warn("invalidateAuthToken: accountType " + accountType + ", caller's uid " + Binder.getCallingUid() + ", pid " + Binder.getCallingPid());
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        if (authToken == null) {
            throw new IllegalArgumentException("authToken is null");
        }
        synchronized (this.accountsByUser) {
            List<AltAccount> accounts = this.accountsByUser.get(userId);
            boolean changed = false;
            if (accounts != null) {
                for (AltAccount account : accounts) {
                    if (account.type.equals(accountType)) {
                        changed |= account.authTokens.values().remove(authToken);
                    }
                }
            }
            if (changed) {
                saveAccounts();
            }
        }
        synchronized (this.pendingAuthTokens) {
            Iterator<CachedAuthToken> iterator = this.pendingAuthTokens.iterator();
            while (iterator.hasNext()) {
                CachedAuthToken entry = iterator.next();
                if (entry.uid == userId && TextUtils.equals(entry.account.type, accountType) && TextUtils.equals(entry.authToken, authToken)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void removePackageAccounts(String packageName) {
        removeHostAuthenticators(packageName);
        synchronized (this.accountsByUser) {
            boolean changed = false;
            for (int i = this.accountsByUser.size() - 1; i >= 0; i--) {
                changed |= removeAccountsForPackage(this.accountsByUser.keyAt(i), packageName, false, false);
            }
            if (changed) {
                saveAccounts();
            }
        }
    }

    @Override
    public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, accountType);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new Session(response, userId, info, false, false, null, false) {
                @Override
                public void startRequest() throws RemoteException {
                    this.authenticator.getAuthTokenLabel(this, authTokenType);
                }
            }.start();
        }
    }

    @Override
    public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure,
            boolean expectActivityLaunch, Bundle loginOptions) {
        SandboxLog.warn("getAuthToken: " + account + ", response " + response + ", authTokenType " + authTokenType + ", notifyOnAuthFailure "
                + notifyAuthFailure + ", expectActivityLaunch " + expectActivityLaunch + ", caller's uid " + Binder.getCallingUid() + ", pid "
                + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (account == null) {
            try {
                SandboxLog.verbose("getAuthToken called with null account");
                response.onError(7, "account is null");
            } catch (RemoteException e) {
                SandboxLog.error("Failed to report error back to the client." + e);
            }
            return;
        }
        if (authTokenType == null) {
            try {
                SandboxLog.verbose("getAuthToken called with null authTokenType");
                response.onError(7, "authTokenType is null");
            } catch (RemoteException e) {
                SandboxLog.error("Failed to report error back to the client." + e);
            }
            return;
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, account.type);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
            return;
        }
        boolean hasCustomTokens = info.description.customTokens;
        int callingUid = Binder.getCallingUid();
        // loginOptions must be non-null because it is read and written here. The caller package
        // taken from it may be null and is then used as is in the cache key.
        String callerPkg = loginOptions.getString("androidPackageName");
        loginOptions.putInt("callerUid", callingUid);
        loginOptions.putInt("callerPid", Binder.getCallingPid());
        if (notifyAuthFailure) {
            loginOptions.putBoolean("notifyOnAuthFailure", true);
        }
        // For example, a stored account with authTokens {"typeX":"tok"} asked for typeX gets "tok"
        // at once, without binding the authenticator.
        if (!hasCustomTokens) {
            AltAccount altAccount;
            synchronized (this.accountsByUser) {
                altAccount = findAccount(userId, account.name, account.type);
            }
            String authToken = altAccount != null ? altAccount.authTokens.get(authTokenType) : null;
            if (authToken != null) {
                Bundle result = new Bundle();
                result.putString("authtoken", authToken);
                result.putString("authAccount", account.name);
                result.putString("accountType", account.type);
                sendResult(response, result);
                return;
            }
        }
        if (hasCustomTokens) {
            String authToken = findCachedAuthToken(userId, account, authTokenType, callerPkg);
            if (authToken != null) {
                SandboxLog.warn("getAuthToken: cache hit ofr custom token authenticator.");
                Bundle result = new Bundle();
                result.putString("authtoken", authToken);
                result.putString("authAccount", account.name);
                result.putString("accountType", account.type);
                sendResult(response, result);
                return;
            }
        }
        // Passes false for the custom-tokens flag, so the token stays in the bundle the caller
        // receives.
        new Session(response, userId, info, expectActivityLaunch, false, account.name, false) {
            @Override
            public void startRequest() throws RemoteException {
                this.authenticator.getAuthToken(this, account, authTokenType, loginOptions);
            }

            // Before the base class delivers the result, this saves or caches a returned token and
            // may post a sign-in error notification.
            @Override
            public void onResult(Bundle result) {
                if (result != null) {
                    String authToken = result.getString("authtoken");
                    if (authToken != null) {
                        String name = result.getString("authAccount");
                        String type = result.getString("accountType");
                        // A token without both a name and a type is turned into error code 5,
                        // which also ends the session.
                        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
                            onError(5, "the type and name should not be empty");
                            return;
                        }
                        Account resultAccount = new Account(name, type);
                        // Stores the token under the account named in the result. setAuthToken
                        // ignores the token if that account is not stored.
                        if (!hasCustomTokens) {
                            setAuthToken(this.userId, resultAccount, authTokenType, authToken);
                        }
                        // Caches only when the expiry is in the future. For example, now plus
                        // 3,600,000 ms is cached, while 0 or a missing key is not. The cache key
                        // uses the requested account rather than resultAccount.
                        long expiryMillis = result.getLong("android.accounts.expiry", 0L);
                        if (hasCustomTokens && expiryMillis > System.currentTimeMillis()) {
                            cacheAuthToken(this.userId, account, authTokenType, callerPkg, authToken, expiryMillis);
                        }
                    }
                    Intent intent = (Intent) result.getParcelable("intent");
                    // A notification is posted only when the result asks the user to act, failure
                    // notifications were requested and the authenticator does not use custom
                    // tokens.
                    if (intent != null && notifyAuthFailure && !hasCustomTokens) {
                        showSigninErrorNotification(this.userId, account, result.getString("authFailedMessage"), intent, callerPkg);
                    }
                }
                super.onResult(result);
            }
        }.start();
    }

    @Override
    public void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
        int uid = Binder.getCallingUid();
        SandboxLog.warn("confirmCredentials: " + account + ", response " + response + ", expectActivityLaunch " + expectActivityLaunch + ", caller's uid " + uid + ", pid " + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, account.type);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new Session(response, userId, info, expectActivityLaunch, true, account.name, true, true) {
                @Override
                public void startRequest() throws RemoteException {
                    this.authenticator.confirmCredentials(this, account, options);
                }
            }.start();
        }
    }

    @Override
    public void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("renameAccount: " + account + " -> " + newName + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        Account resultAccount = renameAccountInternal(userId, account, newName);
        if (resultAccount == null) {
            resultAccount = account;
        }
        Bundle result = new Bundle();
        result.putString("authAccount", resultAccount.name);
        result.putString("accountType", resultAccount.type);
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            SandboxLog.verbose(e.getMessage());
        }
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("hasFeatures: " + account + ", response " + response + ", features " + formatFeatures(features) + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (features == null) {
            throw new IllegalArgumentException("features is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, account.type);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new HasFeaturesSession(response, userId, account, info, features).start();
        }
    }

    /**
     * Reduces whatever the authenticator returns to a single "booleanResult", defaulting to false,
     * before replying.
     */
    private class HasFeaturesSession extends Session {
        private final String[] features;
        private final Account account;

        public HasFeaturesSession(IAccountManagerResponse response, int userId, Account account, AuthenticatorInfo info, String[] features) {
            super(response, userId, info, false, true, account.name, false);
            this.features = features;
            this.account = account;
        }

        @Override
        protected String describeSession(long now) {
            return super.describeSession(now) + ", hasFeatures, " + this.account + ", " + (this.features != null ? TextUtils.join(",", this.features) : null);
        }

        /**
         * The null check covers a session whose connection has already been cleared. A
         * RemoteException ends the session with error code 1.
         */
        @Override
        public void startRequest() throws RemoteException {
            try {
                if (this.authenticator != null) {
                    this.authenticator.hasFeatures(this, this.account, this.features);
                }
            } catch (RemoteException e) {
                onError(1, "remote exception");
            }
        }

        /**
         * Does not call the base onResult, so timestamps are never touched and the response is
         * always detached, even when the bundle holds an intent.
         */
        @Override
        public void onResult(Bundle result) {
            IAccountManagerResponse response = detachResponse();
            try {
                if (response != null) {
                    if (result == null) {
                        response.onError(5, "null bundle");
                    } else {
                        SandboxLog.warn(getClass().getSimpleName() + " calling onResult() on response " + response);
                        Bundle newResult = new Bundle();
                        newResult.putBoolean("booleanResult", result.getBoolean("booleanResult", false));
                        response.onResult(newResult);
                    }
                }
            } catch (RemoteException e) {
                SandboxLog.warn("failure while notifying response", e);
            }
        }
    }

    /**
     * Asks the authenticator whether removal is allowed and removes the stored account only when
     * it says yes.
     */
    private class RemoveAccountSession extends Session {
        final Account account;

        public RemoveAccountSession(IAccountManagerResponse response, int userId, Account account, AuthenticatorInfo info, boolean expectActivityLaunch) {
            super(response, userId, info, expectActivityLaunch, true, account.name, false);
            this.account = account;
        }

        @Override
        protected String describeSession(long now) {
            return super.describeSession(now) + ", removeAccount, account " + this.account;
        }

        @Override
        public void startRequest() throws RemoteException {
            if (this.authenticator != null) {
                this.authenticator.getAccountRemovalAllowed(this, this.account);
            }
        }

        /**
         * A decisive result, one with "booleanResult" and no intent, removes the account if
         * allowed and replies with just that boolean. The base onResult still runs afterwards, but
         * the response is already detached, so it only counts the result. Any other result, such
         * as one carrying an intent, goes through the base class unchanged.
         */
        @Override
        public void onResult(Bundle result) {
            if (result != null && result.containsKey("booleanResult") && !result.containsKey("intent")) {
                boolean removalAllowed = result.getBoolean("booleanResult");
                if (removalAllowed) {
                    AltAccountManager.this.removeAccountInternal(this.userId, this.account);
                }
                IAccountManagerResponse response = detachResponse();
                if (response != null) {
                    SandboxLog.warn(getClass().getSimpleName() + " calling onResult() on response " + response);
                    Bundle result2 = new Bundle();
                    result2.putBoolean("booleanResult", removalAllowed);
                    try {
                        response.onResult(result2);
                    } catch (RemoteException e) {
                    }
                }
            }
            super.onResult(result);
        }
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) {
        int callingUid = Binder.getCallingUid();
        SandboxLog.warn("removeAccountExplicitly: " + account + ", caller's uid " + callingUid + ", pid " + Binder.getCallingPid());
        if (account == null) {
            SandboxLog.error("account is null");
            return false;
        }
        return removeAccountInternal(userId, account);
    }

    @Override
    public void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        int uid = Binder.getCallingUid();
        SandboxLog.warn("removeAccount: " + account + ", response " + response + ", caller's uid " + uid + ", pid " + Binder.getCallingPid() + ", for user id " + userId);
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, account.type);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            cancelAccountNotification(userId, account);
            new RemoveAccountSession(response, userId, account, info, expectActivityLaunch).start();
        }
    }

    @Override
    public void removeAccountsForPackageAndData(int userId, String packageName, boolean alsoClearData) {
        if (alsoClearData) {
            removeSandboxAuthenticators(packageName);
        }
        synchronized (this.accountsByUser) {
            if (removeAccountsForPackage(userId, packageName, true, false)) {
                saveAccounts();
            }
        }
    }

    @Override
    public void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) {
        SandboxLog.warn("updateCredentials: " + account + ", response " + response + ", authTokenType " + authTokenType + ", expectActivityLaunch " + expectActivityLaunch + ", caller's uid " + Binder.getCallingUid() + ", pid " + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, account.type);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new Session(response, userId, info, expectActivityLaunch, true, account.name, false, true) {
                @Override
                public void startRequest() throws RemoteException {
                    this.authenticator.updateCredentials(this, account, authTokenType, options);
                }
            }.start();
        }
    }

    @Override
    public void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        int uid = Binder.getCallingUid();
        SandboxLog.warn("editProperties: accountType " + accountType + ", response " + response + ", expectActivityLaunch " + expectActivityLaunch + ", caller's uid " + uid + ", pid " + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, accountType);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new Session(response, userId, info, expectActivityLaunch, true, null, false) {
                @Override
                public void startRequest() throws RemoteException {
                    this.authenticator.editProperties(this, accountType);
                }
            }.start();
        }
    }

    @Override
    public void getAccounts(int userId, IAccountManagerResponse response, String accountType, String[] features) {
        int uid = Binder.getCallingUid();
        SandboxLog.warn("getAccounts: accountType " + accountType + ", response " + response + ", features " + formatFeatures(features) + ", caller's uid " + uid + ", pid " + Binder.getCallingPid());
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        AuthenticatorInfo info = findAuthenticatorInfo(userId, accountType);
        if (info == null) {
            Bundle result = new Bundle();
            result.putParcelableArray("accounts", new Account[0]);
            try {
                response.onResult(result);
            } catch (RemoteException e) {
                SandboxLog.error("Cannot respond to caller do to exception.", e);
            }
        } else if (features == null || features.length == 0) {
            Bundle result2 = new Bundle();
            result2.putParcelableArray("accounts", getAccountsByType(userId, accountType));
            sendResult(response, result2);
        } else {
            new GetAccountsSession(response, userId, info, features, uid).start();
        }
    }

    /**
     * Checks the accounts one at a time. Each hasFeatures result advances index and triggers the
     * next call, and after the last account the matches are sent.
     */
    private class GetAccountsSession extends Session {
        /**
         * Marked volatile because startRequest and the authenticator's binder callbacks can run on
         * different threads.
         */
        private volatile Account[] accounts = null;
        private volatile ArrayList<Account> resultAccounts = null;
        private volatile int index = 0;
        private final int callingUid;
        private final String[] features;

        public GetAccountsSession(IAccountManagerResponse response, int userId, AuthenticatorInfo authenticatorInfo, String[] features, int callingUid) {
            super(response, userId, authenticatorInfo, false, true, null, false);
            this.callingUid = callingUid;
            this.features = features;
        }

        @Override
        protected String describeSession(long now) {
            return super.describeSession(now) + ", getAccountsByTypeAndFeatures, " + (this.features != null ? TextUtils.join(",", this.features) : null);
        }

        /**
         * Takes the account list when the connection is made, so accounts added after that are not
         * checked.
         */
        @Override
        public void startRequest() throws RemoteException {
            this.accounts = AltAccountManager.this.getAccountsByType(this.userId, this.authenticatorInfo.description.type);
            this.resultAccounts = new ArrayList<>(this.accounts.length);
            this.index = 0;
            checkAccount();
        }

        /**
         * An empty list sends an empty result at once. If the connection is gone, the session
         * stops without replying.
         */
        public void checkAccount() {
            if (this.index >= this.accounts.length) {
                sendAccountsResult();
                return;
            }
            IAccountAuthenticator authenticator = this.authenticator;
            if (authenticator == null) {
                SandboxLog.warn("checkAccount: aborting session since we are no longer connected to the authenticator, " + describeCurrentSession());
                return;
            }
            try {
                authenticator.hasFeatures(this, this.accounts[this.index], this.features);
            } catch (RemoteException e) {
                onError(1, "remote exception");
            }
        }

        /**
         * Copies the matches into an array for the "accounts" entry. A caller that is already gone
         * gets nothing.
         */
        public void sendAccountsResult() {
            IAccountManagerResponse response = detachResponse();
            if (response != null) {
                try {
                    Account[] accounts = new Account[this.resultAccounts.size()];
                    for (int i = 0; i < accounts.length; i++) {
                        accounts[i] = this.resultAccounts.get(i);
                    }
                    SandboxLog.warn(getClass().getSimpleName() + " calling onResult() on response " + response);
                    Bundle result = new Bundle();
                    result.putParcelableArray("accounts", accounts);
                    response.onResult(result);
                } catch (RemoteException e) {
                    SandboxLog.warn("failure while notifying response", e);
                }
            }
        }

        /**
         * Does not call the base onResult, so the count is kept here. Each result applies to the
         * account at index. For example, results true, false, true for three accounts return
         * accounts 0 and 2.
         */
        @Override
        public void onResult(Bundle result) {
            this.numResults++;
            if (result == null) {
                onError(5, "null bundle");
                return;
            }
            if (result.getBoolean("booleanResult", false)) {
                this.resultAccounts.add(this.accounts[this.index]);
            }
            this.index++;
            checkAccount();
        }
    }

    @Override
    public void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        optionsIn.putInt("callerUid", Binder.getCallingUid());
        optionsIn.putInt("callerPid", Binder.getCallingPid());
        AuthenticatorInfo info = findAuthenticatorInfo(userId, accountType);
        if (info == null) {
            SandboxLog.verbose("getAuthToken account.type does not exist");
            try {
                response.onError(7, "account.type does not exist");
            } catch (RemoteException e) {
            }
        } else {
            new Session(response, userId, info, expectActivityLaunch, true, null, false, true) {
                @Override
                public void startRequest() throws RemoteException {
                    this.authenticator.addAccount(this, this.authenticatorInfo.description.type, authTokenType, requiredFeatures, optionsIn);
                }
            }.start();
        }
    }
}
