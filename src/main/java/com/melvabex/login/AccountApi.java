package com.melvabex.login;

import com.ixtatec.assistant.DataRequest;
import com.ixtatec.assistant.DiamondHistoryRequest;
import com.ixtatec.assistant.RedBagListRequest;
import com.ixtatec.assistant.SaveNumberBoxRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.login.account.AttentionOrMyFansRequest;
import com.melvabex.login.account.ChargeOrderBody;
import com.melvabex.login.account.EditProfileRequest;
import com.melvabex.login.account.FollowIsRequest;
import com.melvabex.login.account.NewPostBody;
import com.melvabex.login.account.GiftHistoryBody;
import com.melvabex.login.account.LoginBody;
import com.melvabex.login.account.LoginByCodeBody;
import com.melvabex.login.account.LoginWithProfileBody;
import com.melvabex.login.account.PersonalGiftsRequest;
import com.melvabex.login.account.SendAuthCodeBody;
import com.melvabex.login.account.UserPageBody;
import com.melvabex.common.bean.FollowIsBean;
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
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface AccountApi {

    @POST
    Observable<BaseResult<Data>> fetchData(@Url String url, @Body DataRequest request);

    @POST
    Observable<BaseResult<DiamondHistoryData>> fetchDiamondHistory(@Url String url, @Body DiamondHistoryRequest body);

    @POST
    Observable<BaseResult<RedBagBean>> fetchRedBag(@Url String url, @Body RedBagListRequest body);

    @POST
    Observable<BaseResult<SaveNumberBoxData>> fetchSaveNumberBox(@Url String url, @Body SaveNumberBoxRequest body);

    @POST
    Observable<BaseResult<Data>> submitRequest(@Url String url, @Body Object request);

    @POST
    Observable<BaseResult<ScoreHistoryData>> fetchScoreHistory(@Url String appendUrl, @Body ScoreHistoryRequest body);

    @POST
    Observable<BaseResult<EditProfileResult>> editProfile(@Url String appendUrl, @Body EditProfileRequest body);

    @POST
    Observable<BaseResult<FollowIsBean>> fetchFollowStatus(@Url String appendUrl, @Body FollowIsRequest request);

    @POST
    Observable<BaseResult<AttentionOrMyFansBean>> fetchAttentionOrFans(@Url String appendUrl, @Body AttentionOrMyFansRequest header);

    @POST
    Observable<BaseResult<GiftHistoryBean>> fetchGiftHistory(@Url String appendUrl, @Body GiftHistoryBody body);

    @POST
    Observable<BaseResult<ProfileData>> fetchProfileQuery(@Url String appendUrl, @Body LoginBody body);

    @POST
    Observable<BaseResult<UserPageBean>> fetchUserPage(@Url String appendUrl , @Body UserPageBody body);

    @POST
    Observable<BaseResult<PersonalGiftsBean>> fetchPersonalGifts(@Url String appendUrl , @Body PersonalGiftsRequest body);

    @POST
    Observable<BaseResult<ProfileData>> fetchProfileDetail(@Url String appendUrl, @Body LoginWithProfileBody request);

    @POST
    Observable<BaseResult<Data>> newPost(@Url String appendUrl, @Body NewPostBody body);

    @POST
    Observable<BaseResult<SmsVerCode>> fetchSmsCode(@Url String appendUrl, @Body SendAuthCodeBody body);

    @POST
    Observable<BaseResult<ProfileData>> fetchProfileSummary(@Url String appendUrl, @Body LoginByCodeBody body);

    @POST
    Observable<BaseResult<OrderInfoData>> fetchOrderInfo(@Url String appendUrl, @Body ChargeOrderBody body);

    @POST
    Observable<BaseResult<MyGamesBean>> fetchMyGames(@Url String appendUrl, @Body MyGamesBody body);

    @POST
    Observable<BaseResult<Data>> postFields(@Url String appendUrl, @Body Map<String, Object> body);

    @POST
    Observable<BaseResult<ProfileData>> loadProfile(@Url String appendUrl, @Body BaseRequest body);

    @POST
    Observable<BaseResult<UploadHeaderImageBean>> uploadHeaderImage(@Url String appendUrl, @Body Map<String, Object> body);

    @POST
    Observable<BaseResult<Data>> updateProfile(@Url String url, @Body BaseRequest body);

    @POST
    Observable<BaseResult<ScanQrResultBean>> scanQrCode(@Url String url, @Body BaseRequest body);

    @POST
    Observable<BaseResult<UpgradeInfo>> checkUpgrade(@Url String url, @Body BaseRequest body);

}
