/*
 * Keeps the signed-in account as a token and a Profile held in memory, mirrored into the private
 * preferences file "sp_gg" and, for the token, into GlobalApp.TOKEN. One lazily built instance is
 * shared, and init must run to reload the stored token and profile; until then the token is null
 * and the profile blank. updateAccount replaces token and profile together, updateProfile and
 * setProfileAndNotify replace the profile, and logout clears both, with registered
 * IAccountListener objects told of changes and logout. The same preferences also hold binding
 * flags, the new-user and first-invite flags and cached city data.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.Profile;
import com.melvabex.login.account.model.ProfileData;
import com.melvabex.service.account.IAccountListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountManager {
    private static volatile AccountManager instance;
    private Context context = GlobalApp.CONTEXT;
    private String token;
    private Profile profile = new Profile();
    private final List<IAccountListener> listeners = new ArrayList<>();

    private AccountManager() {
        getProfile();
    }

    /**
     * The volatile field lets later calls skip the lock, and the second null check inside the lock
     * keeps two racing first calls from building two instances.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebinds the preferences to the given context and reloads state stored by an earlier run; a
     * token saved as "" reads back as "", so isLoggedIn stays false.
     */
    public void init(Context c) {
        context = c;
        token = loadToken();
        profile = loadProfile();

        setGlobalToken(token);
    }

    public void refreshProfile() {
        // The answer arrives asynchronously, so the uid check compares against the profile held
        // when it arrives. Example: stored uid 42 and answer uid 42 is applied, stored uid 42 and
        // answer uid 7 is dropped, and a stored uid of 0 (a blank profile) accepts any uid.
        ApiProvider.getInstance().getService().getMineProfile().subscribe(new BaseResultObserver<ProfileData>() {
            @Override
            public void onResult(BaseResult<ProfileData> result) {
                ProfileData data = result.getData();
                // The answer may come after a logout or another sign-in (it carries the token of
                // the moment it was sent); it then describes an account no longer signed in.
                if (data != null && data.getProfile() != null && isLoggedIn()
                        && (profile == null || profile.getUid() == 0 || profile.getUid() == data.getProfile().getUid())) {
                    setProfileAndNotify(data.getProfile());
                    // This runs after setProfileAndNotify so getProfile returns the fresh
                    // profile. A user who has not got the new-user gift is saved as new (1).
                    AccountManager.getInstance().saveIsNewUser(AccountManager.getInstance().getProfile().isHasGotNewUserGift()?0:1);
                }
            }
           });
    }

    /**
     * Both this method and getWechatBindedFlag read the same "wechat_binded" entry and return 0
     * when it was never written.
     */
    public int getWechatBinded() {
        return getPrefs().getInt("wechat_binded", 0);
    }

    public int getWechatBindedFlag() {
        return getPrefs().getInt("wechat_binded", 0);
    }

    public int getPhoneBinded() {
        return getPrefs().getInt("phone_binded", 0);
    }

    public void addListener(IAccountListener l) {
        listeners.add(l);
    }

    /**
     * Removes every entry that is l by reference and, in the same pass, any null entries; removing
     * through the iterator keeps the walk valid while deleting.
     */
    public void removeListener(IAccountListener l) {
        Iterator<IAccountListener> iter = listeners.iterator();
        while(iter.hasNext()) {
            IAccountListener listener = iter.next();
            if (listener == null || listener == l) {
                iter.remove();
            }
        }
    }

    public void notifyLogin(Profile profile) {
        for (IAccountListener listener : listeners) {
            listener.onLogin(profile);
        }
    }

    public void notifyProfileChanged(Profile profile) {
        for (IAccountListener listener : listeners) {
            if (listener != null) {
                listener.onChangeed(profile);
            }
        }
    }

    public void notifyLogout() {
        for (IAccountListener listener : listeners) {
            if (listener != null){
                listener.onLogout();
            }
        }
    }

    /**
     * Null or empty is stored as "", which loadToken returns as is; commit writes synchronously
     * and reports whether the write succeeded.
     */
    private boolean saveToken(String token) {
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        return getPrefs().edit().putString("token", token).commit();
    }

    private void setGlobalToken(String token) {
        GlobalApp.TOKEN = token;
    }

    /**
     * The profile goes to JSON with Gson, then to Base64; loadProfile undoes the two steps in the
     * opposite order.
     */
    private boolean saveProfile(Profile profile) {
        String profileBase64 = Base64.encodeToString(new Gson().toJson(profile).getBytes(), Base64.DEFAULT);
        return getPrefs().edit().putString("user_info", profileBase64).commit();
    }

    private String loadToken() {
        String token = getPrefs().getString("token", "");
        return token;
    }

    private Profile loadProfile() {
        String result = getPrefs().getString("user_info", "");
        String json = new String(Base64.decode(result, Base64.DEFAULT));
        // A missing entry decodes to an empty string and yields a blank profile with an IMInfo, so
        // getImJid has one to read.
        if (TextUtils.isEmpty(json)) {
            return new Profile(new Profile.IMInfo());
        }
        return new Gson().fromJson(json, Profile.class);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_gg", Context.MODE_PRIVATE);
    }

    /**
     * b starts false, so b |= x leaves x and b &= y gives x && y: the result is true only when
     * both the token and the profile were saved. Because &= does not short-circuit, the profile is
     * saved even when the token write failed.
     */
    public boolean updateAccount(ProfileData profileData) {
        boolean b = false;

        token = profileData.getToken();
        profile = profileData.getProfile();
        setToken(token);
        updateProfile(profile);
        b |= saveToken(profileData.getToken()) ;
        b &= saveProfile(profileData.getProfile());

        return b;
    }

    /**
     * Calling getImInfo on a null profile throws a NullPointerException before the field or the
     * preferences change.
     */
    public boolean updateProfile(Profile profile) {
        profile.getImInfo();
        this.profile = profile;
        return saveProfile(profile);
    }

    /**
     * GlobalApp.TOKEN is set before the preferences write, so a failed commit still leaves memory
     * and the global value updated.
     */
    public boolean setToken(String token) {
        this.token = token;
        setGlobalToken(getToken());
        return saveToken(token);
    }

    public String getToken() {
        return token;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * The blank profile keeps an IMInfo so getImJid still works; then the token becomes null in
     * memory and GlobalApp and "" in preferences, and only after that are listeners told.
     */
    public void logout() {
        updateProfile(new Profile(new Profile.IMInfo()));
        setToken(null);
        saveToken(null);
        notifyLogout();
    }

    public long getScore() {
        return profile.getScore();
    }

    public int getDiamond(){
        return profile.getDiamond();
    }

    public long getUid() {
        return profile.getUid();
    }

    public String getImJid() {
        return profile.getImInfo().getImJid();
    }

    public String getNickname(){
        return profile.getNickname();
    }

    /**
     * Only 1 maps to true; 0 and every other value store false.
     */
    public boolean saveIsNewUser(int isNewUserInt){
        boolean isNewUser = isNewUserInt == 1 ? true : false;
        return getPrefs().edit().putBoolean("is_new", isNewUser).commit();
    }

    public void setProfileAndNotify(Profile profile) {
        updateProfile(profile);
        notifyProfileChanged(profile);
    }

    public boolean setFirstInvite(boolean isFirst){
        return getPrefs().edit().putBoolean("is_first_invite", isFirst).commit();
    }

    /**
     * Reads true until setFirstInvite has written a value.
     */
    public boolean isFirstInvite(){
        return getPrefs().getBoolean("is_first_invite", true);
    }

    public boolean saveCityData(String cityList){
        return getPrefs().edit().putString("city_data", cityList).commit();
    }

    public String getCityData(){
        return getPrefs().getString("city_data", null);
    }

}
