package com.melvabex.common.support.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the playable address behind a video page: the page is read and the first video source it
 * names (a video or source tag, or an og:video meta) is handed to the handler as the message's
 * obj; obj is null when the page could not be read or names no video.
 */
public class VideoWebViewHelper {
    private static final Pattern DIRECT = Pattern.compile("(?i).*\\.(mp4|m3u8|flv|3gp|webm|mov)(\\?.*)?$");
    private static final Pattern SOURCE = Pattern.compile(
            "(?is)<(?:video|source)[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']|<meta[^>]*?property\\s*=\\s*[\"']og:video(?::url)?[\"'][^>]*?content\\s*=\\s*[\"']([^\"']+)[\"']");

    private final Context context;
    private final Handler handler;
    private final OkHttpClient client = new OkHttpClient();

    public VideoWebViewHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** A web page that has to be read to find its video, as opposed to a direct video file. */
    public boolean isVideoPageUrl(String url) {
        return url != null && url.matches("(?i)^https?://.*") && !DIRECT.matcher(url).matches();
    }

    public void loadVideo(final String pageUrl) {
        new Thread(() -> {
            String video = null;
            try (Response response = client.newCall(new Request.Builder().url(pageUrl).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    Matcher matcher = SOURCE.matcher(response.body().string());
                    if (matcher.find()) {
                        String found = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                        HttpUrl resolved = HttpUrl.get(pageUrl).resolve(found);
                        video = resolved == null ? null : resolved.toString();
                    }
                }
            } catch (Exception e) {
                video = null;
            }
            Message message = Message.obtain(handler);
            message.obj = video;
            message.sendToTarget();
        }).start();
    }
}
