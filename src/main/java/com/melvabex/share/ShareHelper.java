/*
 * Static helpers that send web pages and images to WeChat chats or Moments and to QQ or Qzone
 * through the Tencent SDKs. The WeChat paths build a SendMessageToWX.Req with a 144-pixel JPEG
 * thumbnail and a transaction tag. They send it when WeChat is installed and supports the API, and
 * otherwise show a toast. The QQ paths fill a Bundle of share parameters and hand the caller's
 * IUiListener to the SDK, which reports the outcome. The static shareApi callback is shared state,
 * set with setShareApi and dropped with clear.
 */
package com.melvabex.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.CustomToast;
import com.melvabex.share.ui.GGShareActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareHelper {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Holds one ShareCallback for all callers at a time; setShareApi replaces it and clear sets it
     * to null, dropping the reference.
     */
    public static ShareCallback shareApi;


    /**
     * Tags the request with wechat for WXSceneSession and wxcircle for any other scene, followed
     * by the current time in milliseconds; at millis 12345 a chat share gets wechat12345, so
     * requests made in different milliseconds get distinct tags.
     */
    private static String buildTransaction(final int scene) {
        String transation = scene == SendMessageToWX.Req.WXSceneSession ? "wechat" : "wxcircle";

        return TextUtils.isEmpty(transation) ? String.valueOf(System.currentTimeMillis()) : transation
                + System.currentTimeMillis();
    }




    public static void clear() {
        ShareHelper.shareApi = null;
    }

    private static void sendImageToWechat(int scene, Bitmap bitmap) {

        // Any exception while building or sending the request is caught and only printed, so the
        // caller is not told of the failure.
        try {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage(imageObject);
            msg.mediaObject = imageObject;
            msg.thumbData = createThumbnail(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(scene);

            req.message = msg;
            // A fresh IWXAPI is created on each call with the application context; the false
            // argument turns off signature checking.
            IWXAPI api = WXAPIFactory.createWXAPI(GlobalApp.CONTEXT, WX_APP_ID, false);

            // Sends only when WeChat is installed and supports the API, and the scene is set only
            // on that path; otherwise a toast says WeChat is not installed.
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                req.scene = scene;
                api.sendReq(req);
            } else {
                CustomToast.showText("您未安装微信，请选择其他方式分享");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shares a local image file to QQ with cflag 1; shareImageToQzone uses the same path with
     * cflag 2.
     */
    public static void shareImageToQq(Activity activity, String savePath, IUiListener listener) {

        shareToQqWithFlag(activity, savePath, listener, 1);
    }

    /**
     * Puts the image as a local file path, takes appName from the application info, and passes
     * flag through unchanged as cflag.
     */
    private static void shareToQqWithFlag(Activity activity, String savePath, IUiListener listener, int flag) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, GlobalApp.CONTEXT);
        if (!(tencent.isSessionValid()) && isQqInstalled(activity)) {
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", savePath);
            params.putString("appName", GlobalApp.CONTEXT.getApplicationInfo().name);
            params.putInt("req_type", 5);
            params.putInt("cflag", flag);
            tencent.shareToQQ(activity, params, listener);
        } else {
            CustomToast.showResource(R.string.share_str_please_install_QQ);
        }
    }

    public static void shareToGGActivity(Activity activity,String title,String desc,String url,String icon,int requestCode,int actionType,String actionTarget) {
        GGShareActivity.start(activity,title,desc,url,icon,requestCode,actionType,actionTarget);
    }

    /**
     * web分享到QQ
     * @param context
     * @param title
     * @param targetUrl
     * @param imageUrl
     * @param summary
     * @param listener
     */
    public static void shareWebToQq(Activity context, String title,String targetUrl,String imageUrl,String summary,IUiListener listener) {

        // Web share: the title, summary, target link and a remote image URL go into the Bundle,
        // with the outcome delivered to listener.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, GlobalApp.CONTEXT);
        if (!(tencent.isSessionValid()) && isQqInstalled(context)) {
            final Bundle qqParams = new Bundle();
            qqParams.putInt("req_type", 1);
            qqParams.putString("title", title);
            qqParams.putString("summary", summary);
            qqParams.putString("targetUrl", targetUrl);
            qqParams.putString("imageUrl", imageUrl);
            qqParams.putString("cflag", String.valueOf(1));
            tencent.shareToQQ(context, qqParams, listener);
        } else {
            CustomToast.showResource(R.string.share_str_please_install_QQ);
        }
    }

    /**
     * Unlike the other QQ methods, this one checks neither installation nor session and always
     * calls shareToQzone; imageUrl here is a list of image URLs.
     */
    public static void shareToQzone(Activity activity, String title, String summary, String link,
                             ArrayList<String> iconUrlList, IUiListener shareListener) {
        Bundle params = new Bundle();
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", link);
        params.putStringArrayList("imageUrl", iconUrlList);

        tencent.shareToQzone(activity, params, shareListener);
    }



    /**
     * shareType is both the input to the transaction tag and the WeChat scene, so callers pass
     * WXSceneSession or WXSceneTimeline.
     */
    private static void sendWebpageToWechat(Context context, int shareType, String title, String description, String address) {
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = address;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The thumbnail always comes from the share_gg_logo resource, decoded again on every call,
        // and is never derived from the page.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_gg_logo);
        msg.thumbData = createThumbnail(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(shareType);
        req.message = msg;

        // Setting the title and description after req.message is assigned still takes effect,
        // because req holds a reference to the same msg object.
        msg.title = title;
        msg.description = description;
        IWXAPI api = WXAPIFactory.createWXAPI(GlobalApp.CONTEXT.getApplicationContext(), WX_APP_ID, false);

        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            req.scene = shareType;
            api.sendReq(req);
        } else {
            CustomToast.showText("您未安装微信，请选择其他方式分享");
        }
    }

    /**
     * 分享链接到微信好友
     *
     * @param context
     * @param title
     * @param description
     * @param address
     */
    public static void shareWebToWechat(Context context, String title, String description, String address) {
        sendWebpageToWechat(context, SendMessageToWX.Req.WXSceneSession, title, description, address);
    }

    public static void shareImageToWechat( Bitmap bitmap) {

        sendImageToWechat(SendMessageToWX.Req.WXSceneSession, bitmap);
    }

    public static void setShareApi(ShareCallback shareApi) {
        ShareHelper.shareApi = shareApi;
    }

    /**
     * Looks up QQ's package name; getPackageInfo throws when the package is absent, and any
     * exception maps to false.
     */
    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 图片分享
     *
     * @param mShareListener
     */
    public static void shareImageToQzone(Activity context, String imgPath, IUiListener mShareListener) {
        shareToQqWithFlag(context, imgPath, mShareListener, 2);
    }

    /**
     * Same as shareWebToWechat but with scene WXSceneTimeline, which also makes the transaction
     * tag start with wxcircle.
     */
    public static void shareWebToWechatCircle(Context context, String title, String description, String address) {
        sendWebpageToWechat(context, SendMessageToWX.Req.WXSceneTimeline, title, description, address);
    }

    public static void shareImageToWechatCircle( Bitmap bitmap) {
        sendImageToWechat(SendMessageToWX.Req.WXSceneTimeline, bitmap);
    }

    /**
     * extractThumbnail scales and center-crops to 144 by 144, so a 1080x720 bitmap becomes a
     * 144x144 crop. It is then written as JPEG at quality 100 into the bytes used as thumbData,
     * and recycled only after compress has copied its data into the stream.
     */
    private static byte[] createThumbnail(Bitmap bmp) {
        // 创建微缩图。
        Bitmap thbBitmap = ThumbnailUtils.extractThumbnail(bmp, 144, 144);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        thbBitmap.recycle();
        return output.toByteArray();
    }


    /**
     * Result callback kept in shareApi; onShareResultMessage also carries an error text with the
     * result code.
     */
    public interface ShareCallback {
        void onShareResult(int result);
        void onShareResultMessage(int result,String error);
    }
}
