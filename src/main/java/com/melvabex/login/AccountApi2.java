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
import com.melvabex.login.account.FollowIsBean;
import com.melvabex.login.account.FollowIsRequest;
import com.melvabex.login.account.AttentionOrMyFansRequest;
import com.melvabex.login.account.GiftHistoryBean;
import com.melvabex.login.account.GiftHistoryBody;
import com.melvabex.login.account.LoginBody;
import com.melvabex.login.account.UserPageBody;
import com.melvabex.login.account.PersonalGiftsRequest;
import com.melvabex.login.account.LoginWithProfileBody;
import com.melvabex.login.account.FormSubmission;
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
public class AccountApi2 extends AccountRepository {

    public Observable<BaseResult<ProfileData>> getMineProfile() {
        return getApi("forumUserMinePage", url -> api.requestProfile(url, fillRequest(new BaseRequest())).b(Schedulers.io()).a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<OrderInfoData>> createChargeOrder(double amount, String body, String subject, String type, String extra) {
        return getApi("forumChargeMakeOrder", url -> api
                .request(url, fillRequest(new ChargeOrderBody(amount, body, subject, type, extra)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ScoreHistoryData>> getScoreHistory(int page) {
        return getApi("forumUserScoreHistory", url -> api.request(url, fillRequest(new ScoreHistoryRequest(page)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<FollowIsBean>> subscribe(int categoryId, int type) {
        return getApi("forumForumAppSubscribe", url -> api.request(url, fillRequest(new FollowIsRequest(categoryId, type)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<GiftHistoryBean>> getGiftHistory(int page, String userId) {
        return getApi("userGiftHistory", url -> api.request(url, fillRequest(new GiftHistoryBody(page, userId)))
                .b(Schedulers.io()).a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<UserPageBean>> getUserPage(long userId) {
        return getApi("getUserPage", url -> api.request(url, fillRequest(new UserPageBody(userId)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }


    public Observable<BaseResult<AttentionOrMyFansBean>> getFollowList(long userId, int pageIndex, int pageSize) {
        return getApi("forumUserGetFollowList", url -> api.request(url, fillRequest(new AttentionOrMyFansRequest(userId, pageIndex, pageSize))));
    }

    public Observable<BaseResult<Data>> newPost(long articleId, String content, long gameId, String pictures, boolean showGame) {
        return getApi("forumForumAppNewPost", url -> api
                .request(url, fillRequest(new FormSubmission(articleId, content, gameId, pictures, showGame)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<SmsVerCode>> sendAuthCode(String mobile) {
        return getApi("forumUserSendAuthcode", url -> api.request(url, fillRequest(new SendAuthCodeBody(mobile)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<SaveNumberBoxData>> getSaveNumberBox(String url, int pageIndex) {
        return api.request(url,
                fillRequest(new SaveNumberBoxRequest(pageIndex))).b(Schedulers.io()).a(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<EditProfileResult>> saveUserInfo(String avatar, int level, long userId, String userName, String stateMsg, String linkUrl, String cover) {
        return getApi("forumUserSaveUserInfo", url -> api
                .request(url, fillRequest(new EditProfileRequest(avatar, level, userId, userName, stateMsg, linkUrl, cover)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<Data>> editProfile(String field, String value) {
        return getApi("forumUserEditProfile", url -> {
            Map<String,Object> maps = new HashMap<>();
            maps.put("key",field);
            maps.put("value",value);

            return api.request(url, addCommonParams(maps))
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread());
        });
    }

    public Observable<BaseResult<ProfileData>> loginByCode(String mobile, String code, int smsId) {
        return getApi("forumLogin", url -> api.request(url, fillRequest(new LoginByCodeBody(mobile, code, smsId)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<ProfileData>> login(String user, String pwd, String channel) {
        return getApi("forumLogin", url -> api.request(url, fillRequest(new LoginBody(user, pwd, channel)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<ProfileData>> loginWithProfile(String user, String pwd, String accessToken, String idCard, int age, Profile userProfile) {
        return getApi("forumLogin", url -> api.request(url, fillRequest(new LoginWithProfileBody(user, pwd, accessToken, idCard, age, userProfile)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
        );
    }

    public Observable<BaseResult<Data>> updateSettings(String json, List<Integer> ids) {
        return api.request(json, fillRequest(new IdListRequest(ids)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<Data>> logout() {
        return getApi("forumUserLogout", url -> api.requestLogout(url, fillRequest(new BaseRequest()))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<RedBagBean>> getRedBagList(int pageIndex){
        return getApi("forumHongbaoGetList",url -> api.request(url, fillRequest(new RedBagListRequest(pageIndex)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<PersonalGiftsBean>> getUserGifts(long userId) {
        return getApi("getUserGift", url -> api.request(url, fillRequest(new PersonalGiftsRequest(userId)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }
    public Observable<BaseResult<Data>> getInvitationCode(String invitationCode) {
        return getApi("userInvitationCode", url -> api.request(url+"?invitationCode="+invitationCode, fillRequest(new BaseRequest()))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<UploadHeaderImageBean>> editProfileImage(String field, String value){
        return getApi("forumUserEditProfile", url -> {
            Map<String,Object> maps = new HashMap<>();
            maps.put("key",field);
            maps.put("value",value);

            return api.requestProfile(url, addCommonParams(maps))
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread());
        });
    }
    public Observable<BaseResult<UpgradeInfo>> getLatestVersion() {
        return getApi("gameApiGetLatestVersionInfo", url -> api.requestUpgradeInfo(url, fillRequest(new BaseRequest()))
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.io())
        );
    }

    public Observable<BaseResult<DiamondHistoryData>> getDiamondHistory(int page) {
        return getApi("forumChatDiamondGetUserHistory", url -> api
                .request(url, fillRequest(new DiamondHistoryRequest(page))).b(Schedulers.io()).a(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ScanQrResultBean>> scanQrCode(String url) {
        return api.requestScanResult(url, fillRequest(new BaseRequest()))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的已参与游戏
     */
    public Observable<BaseResult<MyGamesBean>> getMyGames(int type) {
        return getApi("userGameList", (url) -> api.request(url, fillRequest(new MyGamesBody(type)))
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread()));
    }
}
