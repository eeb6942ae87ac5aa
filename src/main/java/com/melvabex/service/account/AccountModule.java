package com.melvabex.service.account;

import android.app.Activity;

import com.ixtatec.assistant.f;

/**
 * Facade over the injected account service, plus shortcuts that open account pages by route path.
 * The only instance comes from getInstance().
 */
public class AccountModule {

    private AccountModule() {
        f.a().a(this);
    }

    private static AccountModule accountModule;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from building two instances.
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
     * Package-private so AccountModule$$ARouter$$Autowired, in the same package, can assign it.
     * Every delegating method below dereferences it, so it must be set before any of them runs.
     */
    IAccountService accountService;

    private IAccountService getAccountService() {
        return accountService;
    }

    public void login() {
        f.a()
            .a(AccountUri.LOGIN)
            .j();
    }

    /**
     * Same route as login(), but this overload also passes the Activity and request code.
     */
    public void login(Activity activity, int requestCode) {
        f.a()
            .a(AccountUri.LOGIN)
            .a(activity, requestCode);
    }

    public void launcherPersonPage(long uid) {
        f.a()
            .a(AccountUri.PERSONAL_HOME)
            .a("uid", uid)
            .j();
    }

    public void launcherPersonPage(Activity activity, long uid, int requestCode) {
        f.a()
            .a(AccountUri.PERSONAL_HOME)
            .a("uid", uid)
            .a(activity, requestCode);
    }

    public void launcherInviteCodePage() {
        f.a()
                .a(AccountUri.INVITE)
                .j();
    }

    /**
     * Same call as getAccountInfo().
     */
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
     * Same call as changeAccount(); no profile is passed.
     */
    public void updateProfile() {
        getAccountService().changeAccount();
    }

    public void changeAccount() {
        getAccountService().changeAccount();
    }

    public void myInfoActivity() {
        f.a()
            .a(AccountUri.MY_INFO)
            .j();
    }

    public boolean isLogined() {
        return getAccountService().isLogined();
    }

    /**
     * These getters dereference getAccountInfo() straight away, so they need a non-null account
     * info.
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
        f.a()
            .a(AccountUri.BIND_TEL)
            .j();
    }

    /**
     * action goes under the "action" key and type under "is_bind".
     */
    public void actionActivity(String action, int type) {
        f.a()
            .a(AccountUri.THRID_LOGIN)
            .a("action", action)
            .a("is_bind", type)
            .j();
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
     * The cast keeps only the low 32 bits of the long score, so 4294967301 (2^32 + 5) comes back
     * as 5.
     */
    public int getScore() {
        return (int)getAccountService().getAccountInfo().getScore();
    }

    /**
     * The int widens to long for IAccountInfo.setScore, so every int value is stored exactly.
     */
    public void setScore(int score) {
        getAccountService().getAccountInfo().setScore(score);
    }
}
