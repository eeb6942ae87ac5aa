/*
 * Process-wide facade over the account feature. Page-opening methods build an ARouter route from
 * AccountUri and navigate, optionally for an activity result. Data methods delegate to the
 * IAccountService that ARouter injects into accountService when the single instance is
 * constructed, so getInstance is the only way in and every data call depends on that injection
 * having found a provider.
 */
package com.melvabex.service.account;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;


public class AccountModule {

    /**
     * Injection runs once here, so accountService is assigned before the instance is published
     * through the volatile field.
     */
    private AccountModule() {
        ARouter.getInstance().inject(this);
    }

    private static volatile AccountModule accountModule;

    /**
     * Double-checked locking: the unsynchronized read skips the lock after first creation, and the
     * second check inside the lock stops two racing threads from each constructing and injecting
     * an instance.
     */
    public static AccountModule getInstance() {
        if (accountModule == null) {
            synchronized (AccountModule.class) {
                if (accountModule == null) {
                    accountModule = new AccountModule();
                }
            }
        }
        return accountModule;
    }

    /**
     * Package-private so the injector in this package can assign it; if it is null, every
     * delegating method below throws NullPointerException.
     */
    IAccountService accountService;

    private IAccountService getAccountService() {
        return accountService;
    }

    public void login() {
        ARouter.getInstance()
            .build(AccountUri.LOGIN)
            .navigation();
    }

    /**
     * Navigates for a result from the given activity, so the login page's result comes back to
     * that activity's onActivityResult under requestCode.
     */
    public void login(Activity activity, int requestCode) {
        ARouter.getInstance()
            .build(AccountUri.LOGIN)
            .navigation(activity, requestCode);
    }

    public void launcherPersonPage(long uid) {
        ARouter.getInstance()
            .build(AccountUri.PERSONAL_HOME)
            .withLong("uid", uid)
            .navigation();
    }

    public void launcherPersonPage(Activity activity, long uid, int requestCode) {
        ARouter.getInstance()
            .build(AccountUri.PERSONAL_HOME)
            .withLong("uid", uid)
            .navigation(activity, requestCode);
    }

    public void launcherInviteCodePage() {
        ARouter.getInstance()
                .build(AccountUri.INVITE)
                .navigation();
    }

    public IAccountInfo getProfile() {
        return getAccountService().getAccountInfo();
    }

    public IAccountInfo getAccountInfo() {
        return getAccountService().getAccountInfo();
    }

    public void changeProfile(IAccountInfo profile) {
        getAccountService().changeAccount(profile);
    }

    /**
     * Same no-argument changeAccount call as changeAccount() below.
     */
    public void updateProfile() {
        getAccountService().changeAccount();
    }

    public void changeAccount() {
        getAccountService().changeAccount();
    }

    public void myInfoActivity() {
        ARouter.getInstance()
            .build(AccountUri.MY_INFO)
            .navigation();
    }

    public boolean isLogined() {
        return getAccountService().isLogined();
    }

    /**
     * Each getter from here fetches getAccountInfo() anew and reads one field; a null info object
     * makes it throw NullPointerException.
     */
    public long getUid() {
        return getAccountService().getAccountInfo().getUid();
    }

    public String getNickname() {
        return getAccountService().getAccountInfo().getNickname();
    }

    public String getQRCodeUrl() {
        return getAccountService().getAccountInfo().getQRCodeUrl();
    }


    public String getInviteUrl() {
        return getAccountService().getAccountInfo().getInviteUrl();
    }

    public boolean isBindPhone() {
        return getAccountService().getAccountInfo().isBindPhone();
    }

    public int getLv() {
        return getAccountService().getAccountInfo().getLv();
    }

    public String getJid() {
        return getAccountService().getAccountInfo().getImJid();
    }

    public String getAvatarUrl() {
        return getAccountService().getAccountInfo().getAvatarUrl();
    }

    public String getToken() {
        return getAccountService().getToken();
    }

    public void bindTel() {
        ARouter.getInstance()
            .build(AccountUri.BIND_TEL)
            .navigation();
    }

    /**
     * Opens the third-party login route with the action string and the type under the key is_bind.
     */
    public void actionActivity(String action, int type) {
        ARouter.getInstance()
            .build(AccountUri.THRID_LOGIN)
            .withString("action", action)
            .withInt("is_bind", type)
            .navigation();
    }

    public void logout() {
        getAccountService().logout();
    }

    public void registerLoginListener(IAccountListener listener) {
        getAccountService().registerLoginListener(listener);
    }

    public void unregisterLoginListener(IAccountListener listener) {
        getAccountService().unregisterLoginListener(listener);
    }

    public int getDiamond() {
        return getAccountService().getAccountInfo().getDiamond();
    }

    /**
     * Narrowing cast: a long score above Integer.MAX_VALUE keeps only its low 32 bits, e.g.
     * 2147483648 becomes -2147483648.
     */
    public int getScore() {
        return (int)getAccountService().getAccountInfo().getScore();
    }

    /**
     * The int widens to long for IAccountInfo.setScore, so no value is lost in this direction.
     */
    public void setScore(int score) {
        getAccountService().getAccountInfo().setScore(score);
    }
}
