package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.PackageBroadcaster;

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
        return PackageBroadcaster.getInstance(context).getPackageManager();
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
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> outActivities) {
        return host.getHomeActivities(outActivities);
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return host.getInstantAppInstallerComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return host.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String packageName) {
        return host.getCarLaunchIntentForPackage(packageName);
    }

    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(java.lang.String packageName) {
        return host.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        PackageInfo info = sandbox().getPackageInfo(userId, component.getPackageName(), flags | GET_ACTIVITIES);
        if (info == null) {
            return host.getActivityInfo(component, flags);
        }
        if (info.activities != null) {
            for (android.content.pm.ActivityInfo activity : info.activities) {
                if (component.getClassName().equals(activity.name)) {
                    return activity;
                }
            }
        }
        throw new NameNotFoundException(component.toString());
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getReceiverInfo(component, flags);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationInfoAsUser(packageName, flags, userId);
    }

    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int sequenceNumber) {
        return host.getChangedPackages(sequenceNumber);
    }

    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return host.getSystemAvailableFeatures();
    }

    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName className, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getInstrumentationInfo(className, flags);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String packageName, java.lang.String alias) {
        return host.getKeySetByAlias(packageName, alias);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String packageName) {
        return host.getSigningKeySet(packageName);
    }

    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage versionedPackage, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageInfo(versionedPackage, flags);
    }

    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageInfoAsUser(packageName, flags, userId);
    }

    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return host.getPackageInstaller();
    }

    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(java.lang.String groupName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(java.lang.String permName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPermissionInfo(permName, flags);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getProviderInfo(component, flags);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(java.lang.String authority, int flags) {
        return host.resolveContentProvider(authority, flags);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String providerName, int flags, int userId) {
        return host.resolveContentProviderAsUser(providerName, flags, userId);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent intent, int flags) {
        List<ResolveInfo> found = sandbox().queryIntentActivities(userId, intent);
        if (found != null && !found.isEmpty()) {
            return found.get(0);
        }
        return host.resolveActivity(intent, flags);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent intent, int flags, int userId) {
        return host.resolveActivityAsUser(intent, flags, userId);
    }

    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent intent, int flags) {
        return host.resolveService(intent, flags);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent intent, int flags, int userId) {
        return host.resolveServiceAsUser(intent, flags, userId);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getServiceInfo(component, flags);
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return host.getVerifierDeviceIdentity();
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo app) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getResourcesForApplication(app);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getResourcesForApplicationAsUser(packageName, userId);
    }

    @Override
    public android.content.res.XmlResourceParser getXml(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return host.getXml(packageName, resid, appInfo);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityBanner(activityName);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityBanner(intent);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return getActivityInfo(activityName, 0).loadIcon(this);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityIcon(intent);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityLogo(activityName);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityLogo(intent);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo info) {
        return host.getApplicationBanner(info);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationBanner(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo info) {
        return host.getApplicationIcon(info);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo info) {
        return host.getApplicationLogo(info);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationLogo(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return host.getDefaultActivityIcon();
    }

    @Override
    public android.graphics.drawable.Drawable getDrawable(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return host.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String packageName) {
        return host.getInstantAppIcon(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle user, int density) {
        return host.getUserBadgeForDensity(user, density);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle user, int density) {
        return host.getUserBadgeForDensityNoBackground(user, density);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable drawable, android.os.UserHandle user, android.graphics.Rect badgeLocation, int badgeDensity) {
        return host.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable drawable, android.os.UserHandle user) {
        return host.getUserBadgedIcon(drawable, user);
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) {
        return host.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) {
        return host.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo app) {
        return host.getPackageCurrentVolume(app);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return host.getPrimaryStorageCurrentVolume();
    }

    @Override
    public boolean addPermission(android.content.pm.PermissionInfo info) {
        return host.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo info) {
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
    public boolean getApplicationHiddenSettingAsUser(java.lang.String packageName, android.os.UserHandle user) {
        return host.getApplicationHiddenSettingAsUser(packageName, user);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String featureName) {
        return host.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String featureName, int version) {
        return host.hasSystemFeature(featureName, version);
    }

    @Override
    public boolean isInstantApp() {
        return host.isInstantApp();
    }

    @Override
    public boolean isInstantApp(java.lang.String packageName) {
        return host.isInstantApp(packageName);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String packageName) {
        return host.isPackageAvailable(packageName);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String packageName, int userId) {
        return host.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(java.lang.String permName, java.lang.String packageName) {
        return host.isPermissionRevokedByPolicy(permName, packageName);
    }

    @Override
    public boolean isSafeMode() {
        return host.isSafeMode();
    }

    @Override
    public boolean isSignedBy(java.lang.String packageName, android.content.pm.KeySet ks) {
        return host.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String packageName, android.content.pm.KeySet ks) {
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
    public boolean setApplicationHiddenSettingAsUser(java.lang.String packageName, boolean hidden, android.os.UserHandle user) {
        return host.setApplicationHiddenSettingAsUser(packageName, hidden, user);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String packageName, int userId) {
        return host.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        return host.setInstantAppCookie(cookie);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String permName) {
        return host.shouldShowRequestPermissionRationale(permName);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String packageName, int status, int userId) {
        return host.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    @Override
    public byte[] getInstantAppCookie() {
        return host.getInstantAppCookie();
    }

    @Override
    public int checkPermission(java.lang.String permName, java.lang.String packageName) {
        return host.checkPermission(permName, packageName);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return host.checkSignatures(uid1, uid2);
    }

    @Override
    public int checkSignatures(java.lang.String packageName1, java.lang.String packageName2) {
        return host.checkSignatures(packageName1, packageName2);
    }

    @Override
    public int getApplicationEnabledSetting(java.lang.String packageName) {
        return host.getApplicationEnabledSetting(packageName);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName componentName) {
        return host.getComponentEnabledSetting(componentName);
    }

    @Override
    public int getInstallReason(java.lang.String packageName, android.os.UserHandle user) {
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
    public int getIntentVerificationStatusAsUser(java.lang.String packageName, int userId) {
        return host.getIntentVerificationStatusAsUser(packageName, userId);
    }

    @Override
    public int getMoveStatus(int moveId) {
        return host.getMoveStatus(moveId);
    }

    @Override
    public int getPackageUid(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUid(packageName, flags);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUidAsUser(packageName, userId);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUidAsUser(packageName, flags, userId);
    }

    @Override
    public int getPermissionFlags(java.lang.String permName, java.lang.String packageName, android.os.UserHandle user) {
        return host.getPermissionFlags(permName, packageName, user);
    }

    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> outFilters, java.util.List<android.content.ComponentName> outActivities, java.lang.String packageName) {
        return host.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public int getUidForSharedUser(java.lang.String sharedUserName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getUidForSharedUser(sharedUserName);
    }

    @Override
    public int installExistingPackage(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackage(packageName);
    }

    @Override
    public int installExistingPackage(java.lang.String packageName, int installReason) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackageAsUser(packageName, userId);
    }

    @Override
    public int movePackage(java.lang.String packageName, android.os.storage.VolumeInfo vol) {
        return host.movePackage(packageName, vol);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo vol) {
        return host.movePrimaryStorage(vol);
    }

    @Override
    public int[] getPackageGids(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageGids(packageName, flags);
    }

    @Override
    public java.lang.CharSequence getText(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return host.getText(packageName, resid, appInfo);
    }

    @Override
    public java.lang.CharSequence getUserBadgedLabel(java.lang.CharSequence label, android.os.UserHandle user) {
        return host.getUserBadgedLabel(label, user);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int userId) {
        return host.getDefaultBrowserPackageNameAsUser(userId);
    }

    @Override
    public java.lang.String getInstallerPackageName(java.lang.String packageName) {
        return host.getInstallerPackageName(packageName);
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String packageName, android.os.UserHandle user) {
        return host.getInstantAppAndroidId(packageName, user);
    }

    @Override
    public java.lang.String getNameForUid(int uid) {
        return host.getNameForUid(uid);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return host.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return host.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String[] canonicalToCurrentPackageNames(java.lang.String[] packageNames) {
        return host.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public java.lang.String[] currentToCanonicalPackageNames(java.lang.String[] packageNames) {
        return host.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] uids) {
        return host.getNamesForUids(uids);
    }

    @Override
    public java.lang.String[] getPackagesForUid(int uid) {
        return host.getPackagesForUid(uid);
    }

    @Override
    public java.lang.String[] getSystemSharedLibraryNames() {
        return host.getSystemSharedLibraryNames();
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String packageName) {
        return host.getAllIntentFilters(packageName);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return host.getInstalledApplicationsAsUser(flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return host.getInstantApps();
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(java.lang.String targetPackage, int flags) {
        return host.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String packageName) {
        return host.getIntentFilterVerifications(packageName);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return host.getInstalledPackagesAsUser(flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(java.lang.String[] permissions, int flags) {
        return host.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int flags) {
        return host.getPreferredPackages(flags);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return host.getAllPermissionGroups(flags);
    }

    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(java.lang.String permissionGroup, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.queryPermissionsByGroup(permissionGroup, flags);
    }

    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(java.lang.String processName, int uid, int flags) {
        return host.queryContentProviders(processName, uid, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent intent, int flags) {
        return host.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent intent, int flags, int userId) {
        return host.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent intent, int flags, int userId) {
        return host.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName caller, android.content.Intent[] specifics, android.content.Intent intent, int flags) {
        return host.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent intent, int flags) {
        return host.queryIntentContentProviders(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent intent, int flags, int userId) {
        return host.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent intent, int flags) {
        return host.queryIntentServices(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent intent, int flags, int userId) {
        return host.queryIntentServicesAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int flags) {
        return host.getSharedLibraries(flags);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return host.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo app) {
        return host.getPackageCandidateVolumes(app);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return host.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        host.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) {
        host.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void addPackageToPreferred(java.lang.String packageName) {
        host.addPackageToPreferred(packageName);
    }

    @Override
    public void addPreferredActivity(android.content.IntentFilter filter, int match, android.content.ComponentName[] set, android.content.ComponentName activity) {
        host.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearApplicationUserData(java.lang.String packageName, android.content.pm.IPackageDataObserver observer) {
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
    public void clearPackagePreferredActivities(java.lang.String packageName) {
        host.clearPackagePreferredActivities(packageName);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String packageName, android.content.pm.IPackageDataObserver observer) {
        host.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String packageName, int userId, android.content.pm.IPackageDataObserver observer) {
        host.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    @Override
    public void deletePackage(java.lang.String packageName, android.content.pm.IPackageDeleteObserver observer, int flags) {
        host.deletePackage(packageName, observer, flags);
    }

    @Override
    public void deletePackageAsUser(java.lang.String packageName, android.content.pm.IPackageDeleteObserver observer, int flags, int userId) {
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
    public void freeStorage(java.lang.String volumeUuid, long freeStorageSize, android.content.IntentSender pi) {
        host.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String volumeUuid, long freeStorageSize, android.content.pm.IPackageDataObserver observer) {
        host.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String packageName, int userId, android.content.pm.IPackageStatsObserver observer) {
        host.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    @Override
    public void grantRuntimePermission(java.lang.String packageName, java.lang.String permName, android.os.UserHandle user) {
        host.grantRuntimePermission(packageName, permName, user);
    }

    @Override
    public void registerDexModule(java.lang.String dexModulePath, android.content.pm.PackageManager.DexModuleRegisterCallback callback) {
        host.registerDexModule(dexModulePath, callback);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback callback, android.os.Handler handler) {
        host.registerMoveCallback(callback, handler);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) {
        host.removeOnPermissionsChangeListener(listener);
    }

    @Override
    public void removePackageFromPreferred(java.lang.String packageName) {
        host.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(java.lang.String permName) {
        host.removePermission(permName);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter filter, int match, android.content.ComponentName[] set, android.content.ComponentName activity) {
        host.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String packageName, java.lang.String permName, android.os.UserHandle user) {
        host.revokeRuntimePermission(packageName, permName, user);
    }

    @Override
    public void setApplicationCategoryHint(java.lang.String packageName, int categoryHint) {
        host.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(java.lang.String packageName, int newState, int flags) {
        host.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(android.content.ComponentName componentName, int newState, int flags) {
        host.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(java.lang.String targetPackage, java.lang.String installerPackageName) {
        host.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void setUpdateAvailable(java.lang.String packageName, boolean updateAvailable) {
        host.setUpdateAvailable(packageName, updateAvailable);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback callback) {
        host.unregisterMoveCallback(callback);
    }

    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        host.updateInstantAppCookie(cookie);
    }

    @Override
    public void updatePermissionFlags(java.lang.String permName, java.lang.String packageName, int flagMask, int flagValues, android.os.UserHandle user) {
        host.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
    }

    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, java.util.List<java.lang.String> failedDomains) {
        host.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        host.verifyPendingInstall(id, verificationCode);
    }
}
