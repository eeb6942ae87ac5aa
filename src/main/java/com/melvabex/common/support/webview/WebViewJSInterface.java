/*
 * Bridge object whose @JavascriptInterface methods page JavaScript can call once the object is
 * added to a WebView. Getter methods hand the page the account token, device info and client info
 * as strings. Action methods forward to the account, share and market modules, or reach the host
 * through CloseCallback. Calls arrive on a WebView background thread rather than the UI thread, so
 * anything they touch must tolerate that.
 */
package com.melvabex.common.support.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.ClientInfo;
import com.melvabex.common.DeviceInfo;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.server.ParamMaps;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.market.MarketModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WebViewJSInterface {
    /**
     * Lets the host react when the page asks to close; only closeH5 invokes it.
     */
    public interface CloseCallback {
        void onClose();
    }

    public static final String WEBVIEWJSINTERFACE = "webViewJSInterface";
    private Activity context;
    /**
     * Comma-split list set by initList; null until the page calls it.
     */
    private String[] url;
    private CloseCallback jsCallBack;

    /**
     * Leaves jsCallBack null, so closeH5 does nothing for instances made this way.
     */
    public WebViewJSInterface(Activity webViewActivity) {
        this.context = webViewActivity;
    }

    public WebViewJSInterface(Activity webViewActivity, CloseCallback closeCallback) {
        this.context = webViewActivity;
        this.jsCallBack = closeCallback;
    }

    @JavascriptInterface
    public String getGGTokenToH5() {
        return AccountModule.getInstance().getToken();
    }

    @JavascriptInterface
    public void initList(String urls) {
        // String.split drops trailing empty pieces, so "a,b," gives two entries, while an empty
        // string gives one empty entry.
        url = urls.split(",");
    }

    @JavascriptInterface
    public void imageClick(String index) {
        clickImage(index);
    }

    private void clickImage(String i) {
        int index = Integer.parseInt(i.trim());
        List<String> urlList = Arrays.asList(url);
    }

    @JavascriptInterface
    public void share(String title, String content, String url, String imgUrl) {
        // Passes an empty extras map, so the share module gets no extra parameters from the page.
        ShareModule.getInstance().startShowShareActivity(title, content, url, imgUrl, new HashMap<>());
    }

    @JavascriptInterface
    public String getDeviceInfoToH5() {
        return ParamMaps.deviceInfoMap(GlobalApp.CONTEXT).toString();
    }

    @JavascriptInterface
    public String getVersionCodeToH5() {
        return String.valueOf(539);
    }

    @JavascriptInterface
    public void copyToClipboard(String text) {
        // Resolves the clipboard through the application-wide context instead of the hosting
        // activity.
        ClipboardManager clipboardManager = (ClipboardManager) GlobalApp.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    @JavascriptInterface
    public void launchPayActivity(String extraData, int type) {
        // Only extraData is forwarded; the type argument is not used.
        MarketModule.getInstance().startScoreLessActivtiyWithPayJson(extraData);
    }

    @JavascriptInterface
    public void launchGameDetailActivity(String gameId) {
    }

    @JavascriptInterface
    private void intoGameDetail(String gameId) {
        Toast.makeText(context, "gameId", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void launchLoginAndRegisterActivity() {
        AccountModule.getInstance().login();
    }

    @JavascriptInterface
    public void pay(String extraData) {
        try {
            // Each getString or getInt throws when its key is absent or cannot be converted. That
            // lands in the catch below and ends parsing at the first bad field.
            JSONObject json = new JSONObject(extraData);
            String order_detail = json.getString("order_detail");
            String gameId = json.getString("gameId");
            String gamePackageName = json.getString("gamePackageName");
            String channel = json.getString("channel");
            String item = json.getString("item");
            String price = json.getString("price");
            String amount = json.getString("amount");
            String cp_order_id = json.getString("cp_order_id");
            int cnt = json.getInt("cnt");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void launchTopicDetailActivity(String param1, String param2) {

    }

    @JavascriptInterface
    public void launchPersonalDataActivity(String userId) {
    }

    @JavascriptInterface
    public void launchGoCancleAdActivity() {
        LogUtils.debugFormat("launchGoCancleAdActivity");
    }

    @JavascriptInterface
    public String getDeviceAndCaller() {
        // Returns at least "{}"; if a put throws, keys added before it stay in the result.
        JSONObject extParams = new JSONObject();
        try {
            extParams.put("device", DeviceInfo.getDeviceInfo(context));
            extParams.put("caller", ClientInfo.getClientInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extParams.toString();
    }

    @JavascriptInterface
    public void launchGameDetailActivity(String gameId, String packageName) {
    }

    @JavascriptInterface
    public void closeH5() {
        // Runs the callback on the JavaScript bridge thread, so a host that touches views must
        // switch to the UI thread itself.
        if (jsCallBack != null) {
            jsCallBack.onClose();
        }
    }

    @JavascriptInterface
    public void performAction(String action) {
    }
}
