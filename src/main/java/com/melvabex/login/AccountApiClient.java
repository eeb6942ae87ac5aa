/*
 * Wraps the account, profile, login and wallet-style server calls as RxJava Observables of
 * BaseResult. Most methods hand getApi a string key and a lambda that receives a url and calls the
 * inherited api with a body built by fillRequest, or with a key/value map passed through
 * addCommonParams. The streams subscribe on the io scheduler and deliver on the Android main
 * thread, except getFollowList, which sets no schedulers. getSaveNumberBox, updateSettings and
 * scanQrCode skip getApi and use the url string the caller passes in.
 */
package com.melvabex.login;

import com.ixtatec.assistant.DiamondHistoryRequest;
import com.ixtatec.assistant.IdListRequest;
import com.ixtatec.assistant.RedBagListRequest;
import com.ixtatec.assistant.SaveNumberBoxRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.login.account.ChargeOrderBody;
import com.melvabex.login.account.EditProfileRequest;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.login.account.FollowIsRequest;
import com.melvabex.login.account.AttentionOrMyFansRequest;
import com.melvabex.login.account.GiftHistoryBean;
import com.melvabex.login.account.GiftHistoryBody;
import com.melvabex.login.account.LoginBody;
import com.melvabex.login.account.UserPageBody;
import com.melvabex.login.account.PersonalGiftsRequest;
import com.melvabex.login.account.LoginWithProfileBody;
import com.melvabex.login.account.NewPostBody;
import com.melvabex.login.account.SendAuthCodeBody;
import com.melvabex.login.account.LoginByCodeBody;
import com.melvabex.login.account.MyGamesBean;
import com.melvabex.login.account.UploadHeaderImageBean;
import com.melvabex.login.account.model.AttentionOrMyFansBean;
import com.melvabex.login.account.model.DiamondHistoryData;
import com.melvabex.login.account.model.EditProfileResult;
import com.melvabex.login.account.model.OrderInfoData;
import com.melvabex.login.account.model.PersonalGiftsBean;
import com.melvabex.login.account.model.ProfileData;
import com.melvabex.login.account.model.RedBagBean;
import com.melvabex.login.account.model.SaveNumberBoxData;
import com.melvabex.login.account.model.ScoreHistoryData;
import com.melvabex.login.account.model.SmsVerCode;
import com.melvabex.login.account.qrcode.bean.ScanQrResultBean;
import com.melvabex.login.account.weidgt.MyGamesBody;
import com.melvabex.login.account.weidgt.UserPageBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
/**
 * Declares no fields of its own; api, getApi, fillRequest and addCommonParams are all inherited
 * from AccountRepository.
 */
public class AccountApiClient extends AccountRepository {

    public Observable<BaseResult<ProfileData>> getMineProfile() {
        // Sends a fresh BaseRequest with no caller data; logout, getInvitationCode,
        // getLatestVersion and scanQrCode send the same bare body type.
        return getApi("forumUserMinePage", url -> api.loadProfile(url, fillRequest(new BaseRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<OrderInfoData>> createChargeOrder(double amount, String body, String subject, String type, String extra) {
        // The five arguments are copied into ChargeOrderBody unchanged, so amount is neither
        // checked nor rounded here.
        return getApi("forumChargeMakeOrder", url -> api
                .fetchOrderInfo(url, fillRequest(new ChargeOrderBody(amount, body, subject, type, extra)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ScoreHistoryData>> getScoreHistory(int page) {
        // The page number is forwarded as given, with no check for zero or negative values.
        return getApi("forumUserScoreHistory", url -> api.fetchScoreHistory(url, fillRequest(new ScoreHistoryRequest(page)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<FollowIsBean>> subscribe(int categoryId, int type) {
        // Both ints go into a FollowIsRequest, and the reply is whatever fetchFollowStatus returns
        // as a FollowIsBean.
        return getApi("forumForumAppSubscribe", url -> api.fetchFollowStatus(url, fillRequest(new FollowIsRequest(categoryId, type)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<GiftHistoryBean>> getGiftHistory(int page, String userId) {
        // userId is a String here, while getUserPage and getUserGifts take a long.
        return getApi("userGiftHistory", url -> api.fetchGiftHistory(url, fillRequest(new GiftHistoryBody(page, userId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<UserPageBean>> getUserPage(long userId) {
        return getApi("getUserPage", url -> api.fetchUserPage(url, fillRequest(new UserPageBody(userId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }


    public Observable<BaseResult<AttentionOrMyFansBean>> getFollowList(long userId, int type, int page) {
        // No subscribeOn or observeOn is applied, so results arrive on whatever thread the
        // underlying call emits on, and callers that update views must switch threads themselves.
        return getApi("forumUserGetFollowList", url -> api.fetchAttentionOrFans(url, fillRequest(new AttentionOrMyFansRequest(userId, type, page))));
    }

    public Observable<BaseResult<Data>> newPost(long articleId, String content, long gameId, String pictures, boolean showGame) {
        // pictures travels as one String and showGame as a flag, both inside NewPostBody.
        return getApi("forumForumAppNewPost", url -> api
                .newPost(url, fillRequest(new NewPostBody(articleId, content, gameId, pictures, showGame)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<SmsVerCode>> sendAuthCode(String mobile) {
        // Only the mobile number goes in the body; the reply is parsed as SmsVerCode.
        return getApi("forumUserSendAuthcode", url -> api.fetchSmsCode(url, fillRequest(new SendAuthCodeBody(mobile)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<SaveNumberBoxData>> getSaveNumberBox(String url, int pageIndex) {
        // The caller supplies the full url, since no getApi lookup happens here; pageIndex is
        // wrapped in SaveNumberBoxRequest.
        return api.fetchSaveNumberBox(url,
                fillRequest(new SaveNumberBoxRequest(pageIndex))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<EditProfileResult>> saveUserInfo(String avatar, int level, long userId, String userName, String stateMsg, String linkUrl, String cover) {
        // Sends all seven profile fields at once in EditProfileRequest, unlike editProfile, which
        // changes a single field by name.
        return getApi("forumUserSaveUserInfo", url -> api
                .editProfile(url, fillRequest(new EditProfileRequest(avatar, level, userId, userName, stateMsg, linkUrl, cover)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<Data>> editProfile(String field, String value) {
        // Shares its getApi key with editProfileImage but posts through postFields and returns
        // plain Data.
        return getApi("forumUserEditProfile", url -> {
            // A new map is built on each lambda call, so separate edits never share entries;
            // addCommonParams then adds its own entries before posting.
            Map<String,Object> maps = new HashMap<>();
            maps.put("key",field);
            maps.put("value",value);

            return api.postFields(url, addCommonParams(maps))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        });
    }

    public Observable<BaseResult<ProfileData>> loginByCode(String mobile, String code, int smsId) {
        // loginByCode, login and loginWithProfile all use the "forumLogin" key but differ in body
        // and api method: mobile plus code and smsId here, then user, password and channel, then
        // password with token, idCard, age and Profile.
        return getApi("forumLogin", url -> api.fetchProfileSummary(url, fillRequest(new LoginByCodeBody(mobile, code, smsId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<ProfileData>> login(String user, String pwd, String channel) {
        return getApi("forumLogin", url -> api.fetchProfileQuery(url, fillRequest(new LoginBody(user, pwd, channel)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<ProfileData>> loginWithProfile(String user, String pwd, String accessToken, String idCard, int age, Profile userProfile) {
        return getApi("forumLogin", url -> api.fetchProfileDetail(url, fillRequest(new LoginWithProfileBody(user, pwd, accessToken, idCard, age, userProfile)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<Data>> updateSettings(String json, List<Integer> ids) {
        // The json argument is passed where other callers of submitRequest pass a url, and the id
        // list is wrapped in IdListRequest.
        return api.submitRequest(json, fillRequest(new IdListRequest(ids)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<Data>> logout() {
        // Logout is a plain submitRequest with a bare BaseRequest; any local session cleanup has
        // to be done by the caller.
        return getApi("forumUserLogout", url -> api.submitRequest(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<RedBagBean>> getRedBagList(int pageIndex){
        // pageIndex goes into RedBagListRequest as given.
        return getApi("forumHongbaoGetList",url -> api.fetchRedBag(url, fillRequest(new RedBagListRequest(pageIndex)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<PersonalGiftsBean>> getUserGifts(long userId) {
        // The numeric userId is wrapped in PersonalGiftsRequest, and the reply is
        // PersonalGiftsBean.
        return getApi("getUserGift", url -> api.fetchPersonalGifts(url, fillRequest(new PersonalGiftsRequest(userId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
    public Observable<BaseResult<Data>> getInvitationCode(String invitationCode) {
        // The code is joined to the url as a query string, e.g. url "u" and code "ab" give
        // "u?invitationCode=ab", while the body stays a bare BaseRequest.
        return getApi("userInvitationCode", url -> api.submitRequest(url+"?invitationCode="+invitationCode, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<UploadHeaderImageBean>> editProfileImage(String field, String value){
        // Builds the same key/value map as editProfile under the same key, but sends it through
        // uploadHeaderImage and parses UploadHeaderImageBean.
        return getApi("forumUserEditProfile", url -> {
            Map<String,Object> maps = new HashMap<>();
            maps.put("key",field);
            maps.put("value",value);

            return api.uploadHeaderImage(url, addCommonParams(maps))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        });
    }
    public Observable<BaseResult<UpgradeInfo>> getLatestVersion() {
        // observeOn comes before subscribeOn here, but in RxJava the position of subscribeOn does
        // not change where subscription runs, so emissions still reach the main thread as in the
        // other methods.
        return getApi("gameApiGetLatestVersionInfo", url -> api.checkUpgrade(url, fillRequest(new BaseRequest()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        );
    }

    public Observable<BaseResult<DiamondHistoryData>> getDiamondHistory(int page) {
        // The page index is wrapped in DiamondHistoryRequest and sent under the chat diamond
        // history key.
        return getApi("forumChatDiamondGetUserHistory", url -> api
                .fetchDiamondHistory(url, fillRequest(new DiamondHistoryRequest(page))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ScanQrResultBean>> scanQrCode(String url) {
        // The url is used exactly as passed, with a bare BaseRequest body and no getApi lookup.
        return api.scanQrCode(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的已参与游戏
     */
    public Observable<BaseResult<MyGamesBean>> getMyGames(int type) {
        // type is wrapped in MyGamesBody; the lambda uses the same io and main-thread schedulers
        // as the other getApi calls.
        return getApi("userGameList", (url) -> api.fetchMyGames(url, fillRequest(new MyGamesBody(type)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}
