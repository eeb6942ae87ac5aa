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

import io.reactivex.q;

import java.util.Map;

public interface AccountApi {

    @HttpPost
    q<BaseResult<Data>> fetchData(@TargetUrl String url, @PostBody DataRequest request);

    @HttpPost
    q<BaseResult<DiamondHistoryData>> fetchDiamondHistory(@TargetUrl String url, @PostBody DiamondHistoryRequest body);

    @HttpPost
    q<BaseResult<RedBagBean>> fetchRedBag(@TargetUrl String url, @PostBody RedBagRequest body);

    @HttpPost
    q<BaseResult<SaveNumberBoxData>> fetchSaveNumberBox(@TargetUrl String url, @PostBody SaveNumberBoxRequest body);

    @HttpPost
    q<BaseResult<Data>> submitRequest(@TargetUrl String url, @PostBody BaseRequest request);

    @HttpPost
    q<BaseResult<ScoreHistoryData>> fetchScoreHistory(@TargetUrl String appendUrl, @PostBody ScoreHistoryRequest body);

    @HttpPost
    q<BaseResult<EditProfileResult>> editProfile(@TargetUrl String appendUrl, @PostBody EditProfileRequest body);

    @HttpPost
    q<BaseResult<FollowIsBean>> fetchFollowStatus(@TargetUrl String appendUrl, @PostBody FollowIsRequest request);

    @HttpPost
    q<BaseResult<AttentionOrMyFansBean>> fetchAttentionOrFans(@TargetUrl String appendUrl, @PostBody AttentionOrMyFansRequest header);

    @HttpPost
    q<BaseResult<GiftHistoryBean>> fetchGiftHistory(@TargetUrl String appendUrl, @PostBody GiftHistoryBody body);

    @HttpPost
    q<BaseResult<ProfileData>> fetchProfileQuery(@TargetUrl String appendUrl, @PostBody LoginBody body);

    @HttpPost
    q<BaseResult<UserPageBean>> fetchUserPage(@TargetUrl String appendUrl , @PostBody UserPageBody body);

    @HttpPost
    q<BaseResult<PersonalGiftsBean>> fetchPersonalGifts(@TargetUrl String appendUrl , @PostBody PersonalGiftsRequest body);

    @HttpPost
    q<BaseResult<ProfileData>> fetchProfileDetail(@TargetUrl String appendUrl, @PostBody LoginWithProfileBody request);

    @HttpPost
    q<BaseResult<Data>> submitForm(@TargetUrl String appendUrl, @PostBody FormSubmission submission);

    @HttpPost
    q<BaseResult<SmsVerCode>> fetchSmsCode(@TargetUrl String appendUrl, @PostBody SendAuthCodeBody body);

    @HttpPost
    q<BaseResult<ProfileData>> fetchProfileSummary(@TargetUrl String appendUrl, @PostBody LoginByCodeBody body);

    @HttpPost
    q<BaseResult<OrderInfoData>> fetchOrderInfo(@TargetUrl String appendUrl, @PostBody ChargeOrderBody body);

    @HttpPost
    q<BaseResult<MyGamesBean>> fetchMyGames(@TargetUrl String appendUrl, @PostBody MyGamesBody body);

    @HttpPost
    q<BaseResult<Data>> postFields(@TargetUrl String appendUrl, @PostBody Map<String, Object> body);

    @HttpPost
    q<BaseResult<ProfileData>> loadProfile(@TargetUrl String appendUrl, @PostBody BaseRequest body);

    @HttpPost
    q<BaseResult<UploadHeaderImageBean>> uploadHeaderImage(@TargetUrl String appendUrl, @PostBody Map<String, Object> body);

    @HttpPost
    q<BaseResult<Data>> updateProfile(@TargetUrl String url, @PostBody BaseRequest body);

    @HttpPost
    q<BaseResult<ScanQrResultBean>> scanQrCode(@TargetUrl String url, @PostBody BaseRequest body);

    @HttpPost
    q<BaseResult<UpgradeInfo>> checkUpgrade(@TargetUrl String url, @PostBody BaseRequest body);

}
