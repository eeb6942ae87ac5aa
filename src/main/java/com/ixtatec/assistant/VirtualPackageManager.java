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
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> a0) {
        return host.getHomeActivities(a0);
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
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String a0) {
        return host.getCarLaunchIntentForPackage(a0);
    }

    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(java.lang.String a0) {
        return host.getLeanbackLaunchIntentForPackage(a0);
    }

    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        PackageInfo info = sandbox().getPackageInfo(userId, a0.getPackageName(), a1 | GET_ACTIVITIES);
        if (info == null) {
            return host.getActivityInfo(a0, a1);
        }
        if (info.activities != null) {
            for (android.content.pm.ActivityInfo activity : info.activities) {
                if (a0.getClassName().equals(activity.name)) {
                    return activity;
                }
            }
        }
        throw new NameNotFoundException(a0.toString());
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getReceiverInfo(a0, a1);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationInfoAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int a0) {
        return host.getChangedPackages(a0);
    }

    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return host.getSystemAvailableFeatures();
    }

    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getInstrumentationInfo(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String a0, java.lang.String a1) {
        return host.getKeySetByAlias(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String a0) {
        return host.getSigningKeySet(a0);
    }

    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageInfo(a0, a1);
    }

    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageInfoAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return host.getPackageInstaller();
    }

    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPermissionGroupInfo(a0, a1);
    }

    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPermissionInfo(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getProviderInfo(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(java.lang.String a0, int a1) {
        return host.resolveContentProvider(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String a0, int a1, int a2) {
        return host.resolveContentProviderAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent a0, int a1) {
        List<ResolveInfo> found = sandbox().queryIntentActivities(userId, a0);
        if (found != null && !found.isEmpty()) {
            return found.get(0);
        }
        return host.resolveActivity(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent a0, int a1, int a2) {
        return host.resolveActivityAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent a0, int a1) {
        return host.resolveService(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent a0, int a1, int a2) {
        return host.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getServiceInfo(a0, a1);
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return host.getVerifierDeviceIdentity();
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getResourcesForApplication(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getResourcesForApplicationAsUser(a0, a1);
    }

    @Override
    public android.content.res.XmlResourceParser getXml(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return host.getXml(a0, a1, a2);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return getActivityInfo(a0, 0).loadIcon(this);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo a0) {
        return host.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo a0) {
        return host.getApplicationIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo a0) {
        return host.getApplicationLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getApplicationLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return host.getDefaultActivityIcon();
    }

    @Override
    public android.graphics.drawable.Drawable getDrawable(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return host.getDrawable(a0, a1, a2);
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String a0) {
        return host.getInstantAppIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle a0, int a1) {
        return host.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle a0, int a1) {
        return host.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable a0, android.os.UserHandle a1, android.graphics.Rect a2, int a3) {
        return host.getUserBadgedDrawableForDensity(a0, a1, a2, a3);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable a0, android.os.UserHandle a1) {
        return host.getUserBadgedIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return host.loadItemIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return host.loadUnbadgedItemIcon(a0, a1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo a0) {
        return host.getPackageCurrentVolume(a0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return host.getPrimaryStorageCurrentVolume();
    }

    @Override
    public boolean addPermission(android.content.pm.PermissionInfo a0) {
        return host.addPermission(a0);
    }

    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo a0) {
        return host.addPermissionAsync(a0);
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
    public boolean getApplicationHiddenSettingAsUser(java.lang.String a0, android.os.UserHandle a1) {
        return host.getApplicationHiddenSettingAsUser(a0, a1);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String a0) {
        return host.hasSystemFeature(a0);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String a0, int a1) {
        return host.hasSystemFeature(a0, a1);
    }

    @Override
    public boolean isInstantApp() {
        return host.isInstantApp();
    }

    @Override
    public boolean isInstantApp(java.lang.String a0) {
        return host.isInstantApp(a0);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String a0) {
        return host.isPackageAvailable(a0);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String a0, int a1) {
        return host.isPackageSuspendedForUser(a0, a1);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(java.lang.String a0, java.lang.String a1) {
        return host.isPermissionRevokedByPolicy(a0, a1);
    }

    @Override
    public boolean isSafeMode() {
        return host.isSafeMode();
    }

    @Override
    public boolean isSignedBy(java.lang.String a0, android.content.pm.KeySet a1) {
        return host.isSignedBy(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String a0, android.content.pm.KeySet a1) {
        return host.isSignedByExactly(a0, a1);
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
    public boolean setApplicationHiddenSettingAsUser(java.lang.String a0, boolean a1, android.os.UserHandle a2) {
        return host.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String a0, int a1) {
        return host.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        return host.setInstantAppCookie(a0);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String a0) {
        return host.shouldShowRequestPermissionRationale(a0);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String a0, int a1, int a2) {
        return host.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    @Override
    public byte[] getInstantAppCookie() {
        return host.getInstantAppCookie();
    }

    @Override
    public int checkPermission(java.lang.String a0, java.lang.String a1) {
        return host.checkPermission(a0, a1);
    }

    @Override
    public int checkSignatures(int a0, int a1) {
        return host.checkSignatures(a0, a1);
    }

    @Override
    public int checkSignatures(java.lang.String a0, java.lang.String a1) {
        return host.checkSignatures(a0, a1);
    }

    @Override
    public int getApplicationEnabledSetting(java.lang.String a0) {
        return host.getApplicationEnabledSetting(a0);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName a0) {
        return host.getComponentEnabledSetting(a0);
    }

    @Override
    public int getInstallReason(java.lang.String a0, android.os.UserHandle a1) {
        return host.getInstallReason(a0, a1);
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
    public int getIntentVerificationStatusAsUser(java.lang.String a0, int a1) {
        return host.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public int getMoveStatus(int a0) {
        return host.getMoveStatus(a0);
    }

    @Override
    public int getPackageUid(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUid(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageUidAsUser(a0, a1, a2);
    }

    @Override
    public int getPermissionFlags(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        return host.getPermissionFlags(a0, a1, a2);
    }

    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> a0, java.util.List<android.content.ComponentName> a1, java.lang.String a2) {
        return host.getPreferredActivities(a0, a1, a2);
    }

    @Override
    public int getUidForSharedUser(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getUidForSharedUser(a0);
    }

    @Override
    public int installExistingPackage(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackage(a0);
    }

    @Override
    public int installExistingPackage(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.installExistingPackageAsUser(a0, a1);
    }

    @Override
    public int movePackage(java.lang.String a0, android.os.storage.VolumeInfo a1) {
        return host.movePackage(a0, a1);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo a0) {
        return host.movePrimaryStorage(a0);
    }

    @Override
    public int[] getPackageGids(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageGids(a0);
    }

    @Override
    public int[] getPackageGids(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.getPackageGids(a0, a1);
    }

    @Override
    public java.lang.CharSequence getText(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return host.getText(a0, a1, a2);
    }

    @Override
    public java.lang.CharSequence getUserBadgedLabel(java.lang.CharSequence a0, android.os.UserHandle a1) {
        return host.getUserBadgedLabel(a0, a1);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int a0) {
        return host.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public java.lang.String getInstallerPackageName(java.lang.String a0) {
        return host.getInstallerPackageName(a0);
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String a0, android.os.UserHandle a1) {
        return host.getInstantAppAndroidId(a0, a1);
    }

    @Override
    public java.lang.String getNameForUid(int a0) {
        return host.getNameForUid(a0);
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
    public java.lang.String[] canonicalToCurrentPackageNames(java.lang.String[] a0) {
        return host.canonicalToCurrentPackageNames(a0);
    }

    @Override
    public java.lang.String[] currentToCanonicalPackageNames(java.lang.String[] a0) {
        return host.currentToCanonicalPackageNames(a0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] a0) {
        return host.getNamesForUids(a0);
    }

    @Override
    public java.lang.String[] getPackagesForUid(int a0) {
        return host.getPackagesForUid(a0);
    }

    @Override
    public java.lang.String[] getSystemSharedLibraryNames() {
        return host.getSystemSharedLibraryNames();
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String a0) {
        return host.getAllIntentFilters(a0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        return host.getInstalledApplicationsAsUser(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return host.getInstantApps();
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(java.lang.String a0, int a1) {
        return host.queryInstrumentation(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String a0) {
        return host.getIntentFilterVerifications(a0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        return host.getInstalledPackagesAsUser(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(java.lang.String[] a0, int a1) {
        return host.getPackagesHoldingPermissions(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int a0) {
        return host.getPreferredPackages(a0);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int a0) {
        return host.getAllPermissionGroups(a0);
    }

    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return host.queryPermissionsByGroup(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(java.lang.String a0, int a1, int a2) {
        return host.queryContentProviders(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent a0, int a1) {
        return host.queryBroadcastReceivers(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent a0, int a1, int a2) {
        return host.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent a0, int a1, int a2) {
        return host.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName a0, android.content.Intent[] a1, android.content.Intent a2, int a3) {
        return host.queryIntentActivityOptions(a0, a1, a2, a3);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent a0, int a1) {
        return host.queryIntentContentProviders(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent a0, int a1, int a2) {
        return host.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent a0, int a1) {
        return host.queryIntentServices(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent a0, int a1, int a2) {
        return host.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int a0) {
        return host.getSharedLibraries(a0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        return host.getSharedLibrariesAsUser(a0, a1);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo a0) {
        return host.getPackageCandidateVolumes(a0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return host.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter a0, int a1, int a2, int a3) {
        host.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        host.addOnPermissionsChangeListener(a0);
    }

    @Override
    public void addPackageToPreferred(java.lang.String a0) {
        host.addPackageToPreferred(a0);
    }

    @Override
    public void addPreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        host.addPreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void clearApplicationUserData(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        host.clearApplicationUserData(a0, a1);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        host.clearCrossProfileIntentFilters(a0);
    }

    @Override
    public void clearInstantAppCookie() {
        host.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(java.lang.String a0) {
        host.clearPackagePreferredActivities(a0);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        host.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String a0, int a1, android.content.pm.IPackageDataObserver a2) {
        host.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    @Override
    public void deletePackage(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2) {
        host.deletePackage(a0, a1, a2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2, int a3) {
        host.deletePackageAsUser(a0, a1, a2, a3);
    }

    @Override
    public void extendVerificationTimeout(int a0, int a1, long a2) {
        host.extendVerificationTimeout(a0, a1, a2);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        host.flushPackageRestrictionsAsUser(a0);
    }

    @Override
    public void freeStorage(java.lang.String a0, long a1, android.content.IntentSender a2) {
        host.freeStorage(a0, a1, a2);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String a0, long a1, android.content.pm.IPackageDataObserver a2) {
        host.freeStorageAndNotify(a0, a1, a2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String a0, int a1, android.content.pm.IPackageStatsObserver a2) {
        host.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    @Override
    public void grantRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        host.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public void registerDexModule(java.lang.String a0, android.content.pm.PackageManager.DexModuleRegisterCallback a1) {
        host.registerDexModule(a0, a1);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback a0, android.os.Handler a1) {
        host.registerMoveCallback(a0, a1);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        host.removeOnPermissionsChangeListener(a0);
    }

    @Override
    public void removePackageFromPreferred(java.lang.String a0) {
        host.removePackageFromPreferred(a0);
    }

    @Override
    public void removePermission(java.lang.String a0) {
        host.removePermission(a0);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        host.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        host.revokeRuntimePermission(a0, a1, a2);
    }

    @Override
    public void setApplicationCategoryHint(java.lang.String a0, int a1) {
        host.setApplicationCategoryHint(a0, a1);
    }

    @Override
    public void setApplicationEnabledSetting(java.lang.String a0, int a1, int a2) {
        host.setApplicationEnabledSetting(a0, a1, a2);
    }

    @Override
    public void setComponentEnabledSetting(android.content.ComponentName a0, int a1, int a2) {
        host.setComponentEnabledSetting(a0, a1, a2);
    }

    @Override
    public void setInstallerPackageName(java.lang.String a0, java.lang.String a1) {
        host.setInstallerPackageName(a0, a1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String a0, boolean a1) {
        host.setUpdateAvailable(a0, a1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback a0) {
        host.unregisterMoveCallback(a0);
    }

    @Override
    public void updateInstantAppCookie(byte[] a0) {
        host.updateInstantAppCookie(a0);
    }

    @Override
    public void updatePermissionFlags(java.lang.String a0, java.lang.String a1, int a2, int a3, android.os.UserHandle a4) {
        host.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, java.util.List<java.lang.String> a2) {
        host.verifyIntentFilter(a0, a1, a2);
    }

    @Override
    public void verifyPendingInstall(int a0, int a1) {
        host.verifyPendingInstall(a0, a1);
    }
}
