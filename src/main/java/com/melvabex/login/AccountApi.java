package com.melvabex.login;

import com.ixtatec.assistant.DataRequest;
import com.ixtatec.assistant.DiamondHistoryRequest;
import com.ixtatec.assistant.HttpPost;
import com.ixtatec.assistant.PostBody;
import com.ixtatec.assistant.RedBagRequest;
import com.ixtatec.assistant.SaveNumberBoxRequest;
import com.ixtatec.assistant.TargetUrl;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.login.account.AttentionOrMyFansRequest;
import com.melvabex.login.account.ChargeOrderBody;
import com.melvabex.login.account.EditProfileRequest;
import com.melvabex.login.account.FollowIsRequest;
import com.melvabex.login.account.FormSubmission;
import com.melvabex.login.account.GiftHistoryBody;
import com.melvabex.login.account.LoginBody;
import com.melvabex.login.account.LoginByCodeBody;
import com.melvabex.login.account.LoginWithProfileBody;
import com.melvabex.login.account.PersonalGiftsRequest;
import com.melvabex.login.account.SendAuthCodeBody;
import com.melvabex.login.account.UserPageBody;
import com.melvabex.login.account.FollowIsBean;
import com.melvabex.login.account.GiftHistoryBean;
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

import java.util.Map;

public interface AccountApi {

    @HttpPost
    Observable<BaseResult<Data>> fetchData(@TargetUrl String url, @PostBody DataRequest request);

    @HttpPost
    Observable<BaseResult<DiamondHistoryData>> fetchDiamondHistory(@TargetUrl String url, @PostBody DiamondHistoryRequest body);

    @HttpPost
    Observable<BaseResult<RedBagBean>> fetchRedBag(@TargetUrl String url, @PostBody RedBagRequest body);

    @HttpPost
    Observable<BaseResult<SaveNumberBoxData>> fetchSaveNumberBox(@TargetUrl String url, @PostBody SaveNumberBoxRequest body);

    @HttpPost
    Observable<BaseResult<Data>> submitRequest(@TargetUrl String url, @PostBody BaseRequest request);

    @HttpPost
    Observable<BaseResult<ScoreHistoryData>> fetchScoreHistory(@TargetUrl String appendUrl, @PostBody ScoreHistoryRequest body);

    @HttpPost
    Observable<BaseResult<EditProfileResult>> editProfile(@TargetUrl String appendUrl, @PostBody EditProfileRequest body);

    @HttpPost
    Observable<BaseResult<FollowIsBean>> fetchFollowStatus(@TargetUrl String appendUrl, @PostBody FollowIsRequest request);

    @HttpPost
    Observable<BaseResult<AttentionOrMyFansBean>> fetchAttentionOrFans(@TargetUrl String appendUrl, @PostBody AttentionOrMyFansRequest header);

    @HttpPost
    Observable<BaseResult<GiftHistoryBean>> fetchGiftHistory(@TargetUrl String appendUrl, @PostBody GiftHistoryBody body);

    @HttpPost
    Observable<BaseResult<ProfileData>> fetchProfileQuery(@TargetUrl String appendUrl, @PostBody LoginBody body);

    @HttpPost
    Observable<BaseResult<UserPageBean>> fetchUserPage(@TargetUrl String appendUrl , @PostBody UserPageBody body);

    @HttpPost
    Observable<BaseResult<PersonalGiftsBean>> fetchPersonalGifts(@TargetUrl String appendUrl , @PostBody PersonalGiftsRequest body);

    @HttpPost
    Observable<BaseResult<ProfileData>> fetchProfileDetail(@TargetUrl String appendUrl, @PostBody LoginWithProfileBody request);

    @HttpPost
    Observable<BaseResult<Data>> submitForm(@TargetUrl String appendUrl, @PostBody FormSubmission submission);

    @HttpPost
    Observable<BaseResult<SmsVerCode>> fetchSmsCode(@TargetUrl String appendUrl, @PostBody SendAuthCodeBody body);

    @HttpPost
    Observable<BaseResult<ProfileData>> fetchProfileSummary(@TargetUrl String appendUrl, @PostBody LoginByCodeBody body);

    @HttpPost
    Observable<BaseResult<OrderInfoData>> fetchOrderInfo(@TargetUrl String appendUrl, @PostBody ChargeOrderBody body);

    @HttpPost
    Observable<BaseResult<MyGamesBean>> fetchMyGames(@TargetUrl String appendUrl, @PostBody MyGamesBody body);

    @HttpPost
    Observable<BaseResult<Data>> postFields(@TargetUrl String appendUrl, @PostBody Map<String, Object> body);

    @HttpPost
    Observable<BaseResult<ProfileData>> loadProfile(@TargetUrl String appendUrl, @PostBody BaseRequest body);

    @HttpPost
    Observable<BaseResult<UploadHeaderImageBean>> uploadHeaderImage(@TargetUrl String appendUrl, @PostBody Map<String, Object> body);

    @HttpPost
    Observable<BaseResult<Data>> updateProfile(@TargetUrl String url, @PostBody BaseRequest body);

    @HttpPost
    Observable<BaseResult<ScanQrResultBean>> scanQrCode(@TargetUrl String url, @PostBody BaseRequest body);

    @HttpPost
    Observable<BaseResult<UpgradeInfo>> checkUpgrade(@TargetUrl String url, @PostBody BaseRequest body);

}
