package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;

import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The package manager as a sandboxed game sees it: packages, launch intents, activities and
 * resources of the sandbox user come from the engine; everything else is the device's answer.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class VirtualPackageManager extends PackageManager {
    private final Context context;
    private final PackageManager host;
    private final int userId;

    public VirtualPackageManager(Context context) {
        this(context, DefaultUser.userId);
    }

    public VirtualPackageManager(Context context, int userId) {
        this.context = context;
        this.host = context.getPackageManager();
        this.userId = userId;
    }

    private AltPackageManager sandbox() {
        return SandboxEngine.getInstance(context).getPackageManager();
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        PackageInfo info = sandbox().getPackageInfo(userId, packageName, flags);
        if (info == null) {
            throw new NameNotFoundException(packageName);
        }
        return info;
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        return getPackageInfo(packageName, flags).applicationInfo;
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> result = new ArrayList<>();
        for (String name : sandbox().getInstalledPackageNames(userId)) {
            PackageInfo info = sandbox().getPackageInfo(userId, name, flags);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> result = new ArrayList<>();
        for (PackageInfo info : getInstalledPackages(flags)) {
            result.add(info.applicationInfo);
        }
        return result;
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return sandbox().getLaunchIntentForPackage(userId, packageName);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return sandbox().queryIntentActivities(userId, intent);
    }

    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return host.getResourcesForApplication(getApplicationInfo(packageName, 0));
    }

    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return getResourcesForApplication(activityName.getPackageName());
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return host.getApplicationIcon(getApplicationInfo(packageName, 0));
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        if (info.nonLocalizedLabel != null) {
            return info.nonLocalizedLabel;
        }
        return host.getApplicationLabel(info);
    }

    // ---- the device's answers ----

    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
        return host.getHomeActivities(outActivities);
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return host.getInstantAppInstallerComponent();
    }

    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        return host.getInstantAppResolverSettingsComponent();
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String packageName) {
        return host.getCarLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return host.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException {
        PackageInfo info = sandbox().getPackageInfo(userId, component.getPackageName(), flags | GET_ACTIVITIES);
        if (info == null) {
            return host.getActivityInfo(component, flags);
        }
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                if (component.getClassName().equals(activity.name)) {
                    return activity;
                }
            }
        }
        throw new NameNotFoundException(component.toString());
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException {
        return host.getReceiverInfo(component, flags);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return host.getApplicationInfoAsUser(packageName, flags, userId);
    }

    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return host.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return host.getSystemAvailableFeatures();
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        return host.getInstrumentationInfo(className, flags);
    }

    @Override
    public KeySet getKeySetByAlias(String packageName, String alias) {
        return host.getKeySetByAlias(packageName, alias);
    }

    @Override
    public KeySet getSigningKeySet(String packageName) {
        return host.getSigningKeySet(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return host.getPackageInfo(versionedPackage, flags);
    }

    @Override
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return host.getPackageInfoAsUser(packageName, flags, userId);
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return host.getPackageInstaller();
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws NameNotFoundException {
        return host.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException {
        return host.getPermissionInfo(permName, flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException {
        return host.getProviderInfo(component, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        return host.resolveContentProvider(authority, flags);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String providerName, int flags, int userId) {
        return host.resolveContentProviderAsUser(providerName, flags, userId);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        List<ResolveInfo> found = sandbox().queryIntentActivities(userId, intent);
        if (found != null && !found.isEmpty()) {
            return found.get(0);
        }
        return host.resolveActivity(intent, flags);
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        return host.resolveActivityAsUser(intent, flags, userId);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return host.resolveService(intent, flags);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) {
        return host.resolveServiceAsUser(intent, flags, userId);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException {
        return host.getServiceInfo(component, flags);
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return host.getVerifierDeviceIdentity();
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return host.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String packageName, int userId) throws NameNotFoundException {
        return host.getResourcesForApplicationAsUser(packageName, userId);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return host.getXml(packageName, resid, appInfo);
    }

    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return host.getActivityBanner(activityName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return host.getActivityBanner(intent);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return getActivityInfo(activityName, 0).loadIcon(this);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return host.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return host.getActivityLogo(activityName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return host.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return host.getApplicationBanner(info);
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return host.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return host.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return host.getApplicationLogo(info);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return host.getApplicationLogo(packageName);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return host.getDefaultActivityIcon();
    }

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return host.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public Drawable getInstantAppIcon(String packageName) {
        return host.getInstantAppIcon(packageName);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        return host.getUserBadgeForDensity(user, density);
    }

    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density) {
        return host.getUserBadgeForDensityNoBackground(user, density);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return host.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return host.getUserBadgedIcon(drawable, user);
    }

    @Override
    public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return host.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return host.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo app) {
        return host.getPackageCurrentVolume(app);
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return host.getPrimaryStorageCurrentVolume();
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return host.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return host.addPermissionAsync(info);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return host.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return host.canRequestPackageInstalls();
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle user) {
        return host.getApplicationHiddenSettingAsUser(packageName, user);
    }

    @Override
    public boolean hasSystemFeature(String featureName) {
        return host.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(String featureName, int version) {
        return host.hasSystemFeature(featureName, version);
    }

    @Override
    public boolean isInstantApp() {
        return host.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return host.isInstantApp(packageName);
    }

    @Override
    public boolean isPackageAvailable(String packageName) {
        return host.isPackageAvailable(packageName);
    }

    @Override
    public boolean isPackageSuspendedForUser(String packageName, int userId) {
        return host.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return host.isPermissionRevokedByPolicy(permName, packageName);
    }

    @Override
    public boolean isSafeMode() {
        return host.isSafeMode();
    }

    @Override
    public boolean isSignedBy(String packageName, KeySet ks) {
        return host.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isSignedByExactly(String packageName, KeySet ks) {
        return host.isSignedByExactly(packageName, ks);
    }

    @Override
    public boolean isUpgrade() {
        return host.isUpgrade();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return host.isWirelessConsentModeEnabled();
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle user) {
        return host.setApplicationHiddenSettingAsUser(packageName, hidden, user);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) {
        return host.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        return host.setInstantAppCookie(cookie);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permName) {
        return host.shouldShowRequestPermissionRationale(permName);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) {
        return host.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    @Override
    public byte[] getInstantAppCookie() {
        return host.getInstantAppCookie();
    }

    @Override
    public int checkPermission(String permName, String packageName) {
        return host.checkPermission(permName, packageName);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return host.checkSignatures(uid1, uid2);
    }

    @Override
    public int checkSignatures(String packageName1, String packageName2) {
        return host.checkSignatures(packageName1, packageName2);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return host.getApplicationEnabledSetting(packageName);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return host.getComponentEnabledSetting(componentName);
    }

    @Override
    public int getInstallReason(String packageName, UserHandle user) {
        return host.getInstallReason(packageName, user);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return host.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return host.getInstantAppCookieMaxSize();
    }

    @Override
    public int getIntentVerificationStatusAsUser(String packageName, int userId) {
        return host.getIntentVerificationStatusAsUser(packageName, userId);
    }

    @Override
    public int getMoveStatus(int moveId) {
        return host.getMoveStatus(moveId);
    }

    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return host.getPackageUid(packageName, flags);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int userId) throws NameNotFoundException {
        return host.getPackageUidAsUser(packageName, userId);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return host.getPackageUidAsUser(packageName, flags, userId);
    }

    @Override
    public int getPermissionFlags(String permName, String packageName, UserHandle user) {
        return host.getPermissionFlags(permName, packageName, user);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return host.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public int getUidForSharedUser(String sharedUserName) throws NameNotFoundException {
        return host.getUidForSharedUser(sharedUserName);
    }

    @Override
    public int installExistingPackage(String packageName) throws NameNotFoundException {
        return host.installExistingPackage(packageName);
    }

    @Override
    public int installExistingPackage(String packageName, int installReason) throws NameNotFoundException {
        return host.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackageAsUser(String packageName, int userId) throws NameNotFoundException {
        return host.installExistingPackageAsUser(packageName, userId);
    }

    @Override
    public int movePackage(String packageName, VolumeInfo vol) {
        return host.movePackage(packageName, vol);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo vol) {
        return host.movePrimaryStorage(vol);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return host.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return host.getPackageGids(packageName, flags);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return host.getText(packageName, resid, appInfo);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return host.getUserBadgedLabel(label, user);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int userId) {
        return host.getDefaultBrowserPackageNameAsUser(userId);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return host.getInstallerPackageName(packageName);
    }

    @Override
    public String getInstantAppAndroidId(String packageName, UserHandle user) {
        return host.getInstantAppAndroidId(packageName, user);
    }

    @Override
    public String getNameForUid(int uid) {
        return host.getNameForUid(uid);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return host.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return host.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return host.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return host.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public String[] getNamesForUids(int[] uids) {
        return host.getNamesForUids(uids);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return host.getPackagesForUid(uid);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return host.getSystemSharedLibraryNames();
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String packageName) {
        return host.getAllIntentFilters(packageName);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return host.getInstalledApplicationsAsUser(flags, userId);
    }

    @Override
    public List<InstantAppInfo> getInstantApps() {
        return host.getInstantApps();
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return host.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) {
        return host.getIntentFilterVerifications(packageName);
    }

    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return host.getInstalledPackagesAsUser(flags, userId);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return host.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return host.getPreferredPackages(flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return host.getAllPermissionGroups(flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) throws NameNotFoundException {
        return host.queryPermissionsByGroup(permissionGroup, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return host.queryContentProviders(processName, uid, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return host.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) {
        return host.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        return host.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return host.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return host.queryIntentContentProviders(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId) {
        return host.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return host.queryIntentServices(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) {
        return host.queryIntentServicesAsUser(intent, flags, userId);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return host.getSharedLibraries(flags);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return host.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app) {
        return host.getPackageCandidateVolumes(app);
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return host.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        host.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public void addOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        host.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
        host.addPackageToPreferred(packageName);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        host.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        host.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void clearCrossProfileIntentFilters(int sourceUserId) {
        host.clearCrossProfileIntentFilters(sourceUserId);
    }

    @Override
    public void clearInstantAppCookie() {
        host.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        host.clearPackagePreferredActivities(packageName);
    }

    @Override
    public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        host.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
        host.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    @Override
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        host.deletePackage(packageName, observer, flags);
    }

    @Override
    public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
        host.deletePackageAsUser(packageName, observer, flags, userId);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        host.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int userId) {
        host.flushPackageRestrictionsAsUser(userId);
    }

    @Override
    public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender pi) {
        host.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    @Override
    public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        host.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
        host.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    @Override
    public void grantRuntimePermission(String packageName, String permName, UserHandle user) {
        host.grantRuntimePermission(packageName, permName, user);
    }

    @Override
    public void registerDexModule(String dexModulePath, DexModuleRegisterCallback callback) {
        host.registerDexModule(dexModulePath, callback);
    }

    @Override
    public void registerMoveCallback(MoveCallback callback, Handler handler) {
        host.registerMoveCallback(callback, handler);
    }

    @Override
    public void removeOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        host.removeOnPermissionsChangeListener(listener);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        host.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(String permName) {
        host.removePermission(permName);
    }

    @Override
    public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        host.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void revokeRuntimePermission(String packageName, String permName, UserHandle user) {
        host.revokeRuntimePermission(packageName, permName, user);
    }

    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        host.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        host.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        host.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        host.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void setUpdateAvailable(String packageName, boolean updateAvailable) {
        host.setUpdateAvailable(packageName, updateAvailable);
    }

    @Override
    public void unregisterMoveCallback(MoveCallback callback) {
        host.unregisterMoveCallback(callback);
    }

    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        host.updateInstantAppCookie(cookie);
    }

    @Override
    public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues, UserHandle user) {
        host.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
    }

    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, List<String> failedDomains) {
        host.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        host.verifyPendingInstall(id, verificationCode);
    }
}
