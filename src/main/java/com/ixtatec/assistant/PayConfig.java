/*
 * Holds process-wide payment settings in static fields: the current app id, a platform value, and
 * a message table keyed by result code that setAppId fills.
 */
package com.ixtatec.assistant;

import java.util.HashMap;
import java.util.Map;

public class PayConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
    public static String platform = "qq";
    
    public static void setAppId(String appId) {
        PayConfig.appId = appId;
        // Each call puts the same three keys again, so the map always holds three entries once
        // filled; it stays empty until setAppId has run once.
        messages.put(0, "成功 展示成功页面");
        messages.put(-1, "错误 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
        messages.put(-2, "用户取消 无需处理。发生场景：用户不支付了，点击取消，返回APP");
    }
    
    public static void setPlatform(String platform) {
        PayConfig.platform = platform;
    }
    
    public static Map<Integer, String> messages = new HashMap<>();
    
}
