/*
 * Lets the user pick a mod, script or app package for a feed post, shows its name, and uploads it
 * so a listener can receive the parsed file info plus remote URLs. A click opens the picker, and
 * onActivityResult classifies the returned path with PluginFileHelper and starts the content
 * upload. For app packages it also extracts the app icon, saves it, compresses it if large, and
 * uploads it. Both upload callbacks write into the shared downloadUrl and iconUrl fields, and
 * whichever one sees both non-empty ends the loading state and refreshes the title. onSureClick
 * later hands the stored info and URLs to the listener, so it only succeeds once the content
 * upload has stored its URL.
 */
package com.melvabex.feed.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.PackageFile;
import com.melvabex.common.support.qiniu.QiniuUploader;
import com.melvabex.common.utils.FileUtils;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedSource;
import com.melvabex.feed.file.PluginFileHelper;
import com.melvabex.service.sandbox.IModInfo;

import java.io.File;
import java.util.UUID;

import io.reactivex.functions.Consumer;
/**
 * 插入文件的View
 */

public class FeedFileView extends RelativeLayout implements View.OnClickListener ,CompressListener{
    /**
     * Name of the chosen file, shown in the title only while filePath is non-empty.
     */
    private String fileTitle = "";
    private String filePath = "";
    private String downloadUrl = "";
    /**
     * Parsed info returned by PluginFileHelper, cast in onSureClick to IModInfo, FeedSource or
     * PackageInfo depending on currentType.
     */
    private Object fileInfo;
    private BaseActivity activity;
    private FeedInputMenu.OptionListener listener;
    /**
     * Type code from PluginFileHelper: 1 uploads as .mod, 3 as .script, anything else as .apk, and
     * 2 is read as a PackageInfo; it drops to 0 when the pick is rejected.
     */
    private int currentType;
    private  String qiniuUploadFilePath;
    private  String qiniuUploadFileType;
    private  String qiniuUploadRemoteFolder;
    /**
     * Set to "#" for scripts so the both-URLs check passes without an icon upload; otherwise null
     * until uploadIcon stores the uploaded icon's URL.
     */
    private String iconUrl = "";//图标
    /**
     * Random name of the temporary PNG icon, used again by uploadIcon to find and delete that
     * file.
     */
    private String fileName;
    TextView tv_feed_file_title;
    public static final int REQUEST_CODE_FOR_FILE = 1;

    public FeedFileView(Context context) {
        this(context,null,0);
    }

    public FeedFileView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.feed_file_layout, this);
        tv_feed_file_title = findViewById(R.id.tv_feed_file_title);
        tv_feed_file_title.setOnClickListener(this);
        refreshView();
    }

    /**
     * With no file chosen it shows the grey hint text and no icon; otherwise it shows the file
     * name with the file icon on the left.
     */
    private void refreshView(){
        if(TextUtils.isEmpty(filePath)){
            tv_feed_file_title.setTextColor(GlobalApp.CONTEXT.getResources().getColor(R.color.feed_c_d0d0d0));
            tv_feed_file_title.setText(GlobalApp.CONTEXT.getResources().getString(R.string.feed_feed_file_limit));
            tv_feed_file_title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else {
            tv_feed_file_title.setTextColor(GlobalApp.CONTEXT.getResources().getColor(R.color.feed_c_75));
            tv_feed_file_title.setText(fileTitle);
            tv_feed_file_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_file_icon,0,0,0);
        }
    }
    /**
     * Must run before any click or result arrives, because onClick and onActivityResult both use
     * the activity stored here.
     */
    public void init(BaseActivity activity, FeedInputMenu.OptionListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for REQUEST_CODE_FOR_FILE are handled, and the picker returns the chosen
        // path in the "filePath" extra.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_FILE) {
                try {
                    filePath = data.getStringExtra("filePath");
                    File file = new File(filePath);
                    fileTitle = file.getName();
                    Pair<Integer, ?> info = PluginFileHelper.getFileInfo(filePath);
                    // A null info means the file was not recognised; the path stays set but
                    // currentType drops to 0.
                    if(info == null){
                        CustomToast.showText("请选择有效文件");
                        currentType = 0;
                        return;
                    }
                    currentType = (int) info.first;
                    fileInfo = info.second;
                    //上传内容文件
                    qiniuUploadFilePath = filePath;
                    // Example: currentType 1 uploads to gg/mod/ with .mod, 3 uploads to gg/script/
                    // with .script, and 2 or any other value uploads to gg/game/ with .apk.
                    qiniuUploadFileType = currentType == 1 ? ".mod" : (currentType == 3 ? ".script" : ".apk");
                    qiniuUploadRemoteFolder = currentType == 1 ? "gg/mod/" : (currentType == 3 ? "gg/script/" : "gg/game/");
                    // Clearing downloadUrl makes onSureClick refuse until this upload's callback
                    // stores the new URL.
                    downloadUrl = null;
                    iconUrl = currentType == 3 ? "#" : null;//脚本文件的url强制为#
                    activity.showLoading();
                    QiniuUploader.getInstance().upload(qiniuUploadFilePath, qiniuUploadRemoteFolder, qiniuUploadFileType).subscribe(new Consumer<QiniuUploader.UploadResult>() {
                        @Override
                        public void accept(QiniuUploader.UploadResult result) throws Exception {
                            // Only results with code 2 are acted on, and only while the activity
                            // is still alive.
                            if(result.code == 2 && activity != null && !activity.isFinishing()) {
                                if (TextUtils.isEmpty(result.url)) {
                                    Toast.makeText(getContext(), "文件上传失败", Toast.LENGTH_SHORT).show();
                                    filePath = "";
                                    downloadUrl = "";
                                    refreshView();
                                    activity.dismissLoading();
                                } else {
                                    downloadUrl = result.url;
                                    // Loading ends here only if the icon URL is already known;
                                    // otherwise uploadIcon's callback ends it. For type 1, iconUrl
                                    // is null, so this stays false and loading is ended in the
                                    // branch below.
                                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(iconUrl)) {
                                        activity.dismissLoading();
                                        refreshView();
                                    }
                                }
                            }
                        }
                    });
                    // Scripts need no icon. For every other type, an empty temp PNG named with a
                    // random UUID is created in the app save path.
                    if(currentType != 3) {
                        fileName = UUID.randomUUID().toString() + ".png";
                        File targetFile = new File(FileUtils.getSavePath(GlobalApp.CONTEXT) + "/" + fileName);
                        if (!targetFile.exists()) {
                            targetFile.createNewFile();
                        }
                        if (currentType == 1) {//mod不上传图标
                            refreshView();
                            activity.dismissLoading();
                        } else {
                            if (currentType == 2) {
                                PackageManager pm = GlobalApp.CONTEXT.getPackageManager();
                                // This assumes a type 2 info object is a PackageInfo. An icon that
                                // is not a BitmapDrawable (an adaptive icon) is drawn into a bitmap.
                                Drawable temp = ((PackageInfo) fileInfo).applicationInfo.loadIcon(pm);
                                Bitmap bitmap = PackageFile.drawableToBitmap(temp);
                                FileUtils.saveBitmap(bitmap, targetFile);
                            }
                            //压缩
                            if (targetFile.length() > 200 * 1024) {
                                // Icons larger than 200 * 1024 = 204800 bytes go through
                                // ImageCompressor, whose onSuccess calls uploadIcon with the
                                // compressed file; smaller ones upload directly.
                                ImageCompressor.with(GlobalApp.CONTEXT)
                                        .load(targetFile) // 文件路径
                                        .setMode(1)
                                        .setListener(this)
                                        .start();
                            } else {
                                uploadIcon(targetFile);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the steps above clears the path and URL, so the view shows
                    // the hint again and onSureClick refuses.
                    e.printStackTrace();
                    filePath = "";
                    downloadUrl = "";
                    refreshView();
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                }
            }
        }
    }

    /**
     * Uploads the PNG to gg/icon/ and, on a code 2 result, stores its URL in iconUrl. If
     * downloadUrl is already set too, this callback ends loading; an empty URL shows a toast and
     * clears filePath.
     */
    @SuppressLint("CheckResult")
    private void uploadIcon(File file){
        QiniuUploader.getInstance().upload(file.getAbsolutePath(), "gg/icon/", ".png").subscribe(result -> {
            if(result.code == 2 && activity != null && !activity.isFinishing()) {
                if (TextUtils.isEmpty(result.url)) {
                    Toast.makeText(getContext(), "图标上传失败", Toast.LENGTH_SHORT).show();
                    filePath = "";
                    refreshView();
                    activity.dismissLoading();
                }
                // The temp PNG is located again through fileName; the file argument may be a
                // separate compressed copy made by ImageCompressor.
                File target = new File(FileUtils.getSavePath(GlobalApp.CONTEXT) + "/" + fileName);
                if(target != null){
                    target.delete();
                }
                // iconUrl is stored only when a listener was given through init.
                if(listener != null) {
                    iconUrl = result.url;
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(iconUrl)) {
                        activity.dismissLoading();
                        refreshView();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reopens the picker, passing the last type (0 before the first pick) and the request code
        // that onActivityResult checks.
        if(v == tv_feed_file_title){
            PluginFileHelper.startPluginList(activity,REQUEST_CODE_FOR_FILE,currentType);
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Compression finished, so the compressed file becomes the icon to upload.
     */
    @Override
    public void onSuccess(File file) {
        uploadIcon(file);
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Requires a chosen path and a finished content upload. The listener then gets the info cast
     * to the type-specific class with both URLs; types other than 1, 2 and 3 send nothing.
     */
    public void onSureClick() {
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(downloadUrl)){
            CustomToast.showText("请先上传文件。。。");
            return;
        }
        if(listener != null && !TextUtils.isEmpty(downloadUrl)){
            if(currentType == 1){
                listener.onModSelected((IModInfo) fileInfo,downloadUrl,iconUrl);
            } else if(currentType == 3){
                listener.onAttachmentSelected((FeedSource) fileInfo,downloadUrl,iconUrl);
            } else if(currentType == 2){
                listener.onAppSelected((PackageInfo)fileInfo,downloadUrl,iconUrl);
            }
        }
    }

    /**
     * Clears only the path and title. downloadUrl, iconUrl, currentType and fileInfo keep their
     * values, and onSureClick refuses until a new file is picked.
     */
    public void reset() {
        filePath = "";
        fileTitle = "";
        refreshView();
    }
}
