/*
 * Lets the user take a feed image with the camera or pick one from the gallery, compresses it,
 * uploads it to Qiniu, and reports both the remote URL and the local path to an input-menu
 * listener. Taps on the two icons launch the camera or gallery through ActivityUtils with the
 * activity given to setActivity, so setActivity must come first. The host activity forwards
 * onActivityResult here; the chosen file goes through ImageCompressor, and
 * UploadCallback.onSuccess uploads the compressed file under a loading dialog. path and localPath
 * carry the latest upload state from the callback to the listener call.
 */
package com.melvabex.feed.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.support.qiniu.QiniuUploader;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.feed.R;

import java.io.File;

import io.reactivex.functions.Consumer;
public class FeedPictureView extends RelativeLayout implements View.OnClickListener {


    private BaseActivity activity;
    private ImageView iv_feed_photo;
    private ImageView iv_feed_album;


    private FeedInputMenu.OptionListener listener;

    /**
     * Remote URL of the last successful upload; empty until one succeeds, and reset to empty when
     * the upload returns no URL.
     */
    private String path = "";
    /**
     * Absolute path of the compressed local file, set before the upload starts.
     */
    private String localPath =  "";

    /**
     * The three upload fields are filled in onSuccess just before the upload call and read again
     * when its result arrives.
     */
    private String qiniuUploadFilePath;
    private String qiniuUploadFileType;
    private String qiniuUploadRemoteFolder;


    public FeedPictureView(Context context) {
        this(context, null);
    }

    public FeedPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.feed_picture_layout, this);
        this. iv_feed_photo =  findViewById(R.id.iv_feed_photo);
        this. iv_feed_album = findViewById(R.id.iv_feed_album);

        this.iv_feed_photo.setOnClickListener(this);
        this.iv_feed_album.setOnClickListener(this);
        // Starts hidden; the host has to make it visible.
        setVisibility(GONE);
    }


    /**
     * A View receives no activity results itself, so the host activity must forward them here.
     * Only RESULT_OK and RESULT_CANCELED are acted on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED){
            if (requestCode == ActivityUtils.REQUEST_GALLERY) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled gallery pick does nothing: no compression and no toast.
                    return;
                }
                // The gallery branch takes the image URI from the result intent.
                Uri uri = data.getData();
                // Only failures while resolving the path or starting the compressor reach this
                // catch; compression errors come back through UploadCallback.onError.
                try {
                    ImageCompressor
                            .with(GlobalApp.CONTEXT)
                            .load(new File(ActivityUtils.getFilePath(GlobalApp.CONTEXT, uri)))
                            .setMode(1)
                            .setListener(new UploadCallback())
                            .start();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "图片/文件上传失败", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == ActivityUtils.REQUEST_CAMERA) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled capture deletes the file behind photoUri instead of compressing
                    // it.
                    ActivityUtils.deleteFile(GlobalApp.CONTEXT, ActivityUtils.photoUri);
                } else {
                    // The camera branch reads the stored ActivityUtils.photoUri instead of the
                    // intent.
                    Uri sourceUri = ActivityUtils.photoUri;
                    try {
                        ImageCompressor
                                .with(GlobalApp.CONTEXT)
                                .load(new File(ActivityUtils.getFilePath(GlobalApp.CONTEXT, sourceUri)))
                                .setMode(1)
                                .setListener(new UploadCallback())
                                .start();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "图片/文件上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_feed_photo) {
            // Uses the activity from setActivity; the result comes back through the host's
            // onActivityResult.
            ActivityUtils.openCamera(activity);
        } else if (v == iv_feed_album) {
            ActivityUtils.openGallery(activity);
        }
    }

    public void setActivity(BaseActivity activity, FeedInputMenu.OptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    public class UploadCallback implements CompressListener {

        @Override
        public void onStart() {

        }

        @SuppressLint("CheckResult")
        @Override
        public void onSuccess(File file) {
            // Compressed files over 1,000,000 bytes are dropped with no dialog, upload or message;
            // a 1,200,000-byte file stops here.
            if (file.length() > 1000000L) {
                return;
            }
            // The activity is checked before the loading dialog is shown, because the dialog needs
            // a live activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.showLoadingDialog();
            localPath = file.getAbsolutePath();
            qiniuUploadFilePath = localPath;
            // Every image goes to the same remote folder with a ".png" suffix, whatever its source
            // format.
            qiniuUploadRemoteFolder = "gg/image/";
            qiniuUploadFileType = ".png";
            QiniuUploader.getInstance().upload(qiniuUploadFilePath, qiniuUploadRemoteFolder,
                    qiniuUploadFileType)
                    .subscribe(new Consumer() {
                        public void onResult(QiniuUploader.UploadResult result) {
                            // Results whose code is not 2 are ignored; only code 2 dismisses the
                            // loading dialog and updates path.
                            if (result.code != 2) {
                                return;
                            }
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.dismissLoading();
                            // An empty URL shows the failure toast and clears path, so the
                            // listener is not called.
                            if (TextUtils.isEmpty(result.url)) {
                                Toast.makeText(getContext(), "图片/文件上传失败", Toast.LENGTH_SHORT).show();
                                path = "";
                            } else {
                                // qiniuUploadRemoteFolder was assigned this same string literal,
                                // so the reference comparison holds and path takes the returned
                                // URL.
                                if ("gg/image/" == qiniuUploadRemoteFolder) {
                                    path = result.url;
                                }
                                // The listener gets the remote URL first and the local path
                                // second, and only when both are non-empty.
                                if (listener !=null && ! TextUtils.isEmpty(path) && !TextUtils.isEmpty(localPath)){
                                    listener.onPathSelected(path, localPath);
                                }
                            }
                        }

                        @Override
                        public void accept(Object o) throws Exception {
                            // The raw Consumer receives Object, so the value is cast to
                            // UploadResult before it is handled.
                            onResult((QiniuUploader.UploadResult) o);
                        }
                    });
        }

        @Override
        public void onError(Throwable e) {

        }
    }
}
