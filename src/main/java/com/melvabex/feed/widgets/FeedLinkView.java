/*
 * Panel for attaching a link, game or channel to a feed post. A three-column grid of type choices
 * sets currentType, which decides which input fields show and what onSureClick does. Link types
 * are first checked with an HTTP request off the main thread. A valid link then either has its
 * page title and icon fetched and uploaded through onReceiveTitleAndIcon, or, when mirroring is
 * ticked, is downloaded and classified, and both the file and its icon are uploaded to Qiniu.
 * Results reach the host through the OptionListener passed to init, and the host must forward
 * onActivityResult so game and channel picks arrive.
 */
package com.melvabex.feed.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.support.qiniu.QiniuUploader;
import com.melvabex.common.support.webview.TitleIconCallback;
import com.melvabex.common.support.webview.WebViewUtils;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.utils.StorageUtils;
import com.melvabex.feed.FeedChannelListActivity;
import com.melvabex.feed.GameListActivity;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedChannelInfo;
import com.melvabex.feed.bean.FeedSource;
import com.melvabex.feed.bean.GameInfo;
import com.melvabex.feed.file.PluginFileHelper;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.IModInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
/**
 * Also acts as the compression listener for oversized icons and as the callback that receives a
 * fetched page title and icon.
 */
public class FeedLinkView extends RelativeLayout implements CompressListener, TitleIconCallback {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_BAIDU_PAN = 1;
    public static final int TYPE_OTHER_LINK = 2;
    public static final int TYPE_GAME = 3;
    public static final int TYPE_ARTICLE = 4;
    public static final int TYPE_PICTURE = 5;
    public static final int TYPE_OTHER_DOWNLINK = 6;
    public static final int TYPE_CHANNEL = 7;
    /**
     * Prefixed to user input that starts with neither scheme.
     */
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    /**
     * Request codes matched in onActivityResult to tell the game picker result from the channel
     * picker result.
     */
    public static final int REQUEST_CODE_FOR_GAME = 2;
    public static final int REQUEST_CODE_FOR_CHANNEL = 3;

    public RecyclerView rv_feed_link_type_list;
    public EditText et_link_url;
    public EditText et_link_code;
    private BaseActivity activity;

    private List<LinkType> types = new ArrayList<>();

    /**
     * Default matches the entry pre-checked in initData. checkFile overwrites it with the detected
     * file kind, and the download callback bound in verifyLink can switch it to
     * TYPE_OTHER_DOWNLINK.
     */
    private int currentType = TYPE_BAIDU_PAN;
    private FeedInputMenu.OptionListener listener;
    private String keyWord;
    private String linkUrl;
    private String linkExtractCode;

    private TextView tv_progress;
    private TextView tv_sure;

    /**
     * Filled by two independent uploads, file and icon; the listener is told only when both are
     * non-empty, so whichever upload finishes second makes the call.
     */
    private String downloadUrl;
    private String iconUrl;
    private String qiniuUploadFilePath;
    private String qiniuUploadRemoteFolder;
    private String qiniuUploadFileType;
    public CheckBox cb_make_mirrors;
    /**
     * Second element of the pair from PluginFileHelper. Its runtime type follows currentType, as
     * the casts show: IModInfo for 1, PackageInfo for 2, FeedSource for 3.
     */
    private Object fileInfo;
    /**
     * Built on first use by shwwDialog; tv_progress and tv_sure live inside it, so both stay null
     * until the first mirror download.
     */
    private Dialog mirrorDialog;
    /**
     * Name of the last local icon file. checkFile and uploadIcon use it in the temp dir,
     * onReceiveTitleAndIcon uses it in the image dir, and each deletes the file by this name after
     * upload.
     */
    private String fileName;


    private TypeAdapter adapter;
    /**
     * Added globally to DownloadManager when a mirror download starts; it drives the dialog's
     * progress text and hands the finished download to checkFile.
     */
    private DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

        @Override
        public void onCancel(DownloadTaskInfo downloadTaskInfo) {
            if (mirrorDialog != null) {
                mirrorDialog.dismiss();
            }
            CustomToast.showText((CharSequence) "下载取消");
        }

        @Override
        public void onComplete(DownloadTaskInfo downloadTaskInfo, String result) {
            if (tv_progress != null) {
                tv_progress.setText("文件\n检测中");
            }
            // result is treated as the local path of the downloaded file; checkFile classifies and
            // uploads it.
            checkFile(result);
        }

        @Override
        public void onFail(DownloadTaskInfo downloadTaskInfo, int failCode, String msg) {
            super.onFail(downloadTaskInfo, failCode, msg);
            if (mirrorDialog != null) {
                mirrorDialog.dismiss();
            }
            CustomToast.showText((CharSequence) "下载失败");
        }

        @Override
        public void update(DownloadTaskInfo downloadTaskInfo, long totalBytes, long soFarBytes) {
            if (tv_progress != null) {
                // Scaling before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
                // 2048 = 25%, whereas 512 / 2048 * 100 would truncate to 0.
                tv_progress.setText("下载进度\n" + (100 * soFarBytes / totalBytes) + "%");
            }
        }
    };

    /**
     * Classifies a finished download, uploads it, and produces and uploads its icon. Both uploads
     * feed downloadUrl and iconUrl, and the listener call fires from whichever callback sees both
     * set.
     */
    @SuppressLint("CheckResult")
    private void checkFile(String result) {
        try {
            // A null pair means the file was not recognised: a toast shows, currentType becomes 0,
            // which no grid entry uses, and the dialog closes.
            Pair<Integer, ?> pair = PluginFileHelper.getFileInfo(result);
            if (pair != null) {
                currentType = pair.first;
                fileInfo = pair.second;
            } else {
                CustomToast.showText((CharSequence) "请选择有效文件");
                currentType = 0;
                mirrorDialog.dismiss();
                return;
            }
            qiniuUploadFilePath = result;
            // Kind 1 goes up as .mod into gg/mod/, kind 3 as .script into gg/script/, and any
            // other kind as .apk into gg/game/.
            qiniuUploadFileType = currentType == TYPE_BAIDU_PAN ? ".mod" : currentType == TYPE_GAME ? ".script" : ".apk";
            qiniuUploadRemoteFolder = currentType == TYPE_BAIDU_PAN ? "gg/mod/" : currentType == TYPE_GAME ? "gg/script/" : "gg/game/";
            // Cleared so that a URL from an earlier mirror cannot satisfy the both-URLs check.
            downloadUrl = null;
            // For kind 3, iconUrl is preset to "#" and no icon upload follows (see the return
            // below), so the file upload alone passes the both-non-empty check.
            iconUrl = currentType == TYPE_GAME ? "#" : null;
            QiniuUploader.getInstance().upload(qiniuUploadFilePath, qiniuUploadRemoteFolder, qiniuUploadFileType).subscribe(new Consumer<QiniuUploader.UploadResult>() {
                @Override
                public void accept(QiniuUploader.UploadResult uploadResult) throws Exception {
                    // Upload callbacks can arrive after the host is closing; they are dropped
                    // then.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // 1: upload in progress, 2: upload finished
                    if (uploadResult.code == 1) {
                        tv_progress.setText("上传进度\n" + uploadResult.progress + "%");
                    } else if (uploadResult.code == 2) {

                        // An empty URL on a finished upload means failure; the dialog closes with
                        // a toast.
                        if (TextUtils.isEmpty(uploadResult.url)) {
                            mirrorDialog.dismiss();
                            Toast.makeText(getContext(), "镜像上传失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (listener != null) {
                                downloadUrl = uploadResult.url;

                                // Only the second upload to finish gets past this check; tv_sure
                                // then appears so the user can close the dialog.
                                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(iconUrl)) {
                                    tv_sure.setVisibility(VISIBLE);
                                    if (currentType == TYPE_BAIDU_PAN) {
                                        listener.onModSelected((IModInfo) fileInfo, downloadUrl, iconUrl);
                                    } else if (currentType == TYPE_GAME) {
                                        listener.onAttachmentSelected((FeedSource) fileInfo, downloadUrl, iconUrl);
                                    } else if (currentType == TYPE_OTHER_LINK) {
                                        listener.onAppSelected((PackageInfo) fileInfo, downloadUrl, iconUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Kind 3 files have no icon step.
            if (currentType == TYPE_GAME) {
                return;
            }

            // The icon goes under a random name, without extension, in the temp dir; uploadIcon
            // deletes it by the same fileName once its upload finishes.
            fileName = UUID.randomUUID().toString();
            File file = new File(StorageUtils.getTempDir(GlobalApp.CONTEXT) + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Only kinds 1 and 2 write an icon. For any other kind the created file stays at zero
            // length and is uploaded as is.
            if (currentType == TYPE_BAIDU_PAN) {
                StorageUtils.saveBitmap(drawableToBitmap(((IModInfo) fileInfo).getIcon()), file);
            } else if (currentType == TYPE_OTHER_LINK) {
                PackageManager packageManager = GlobalApp.CONTEXT.getPackageManager();
                StorageUtils.saveBitmap(drawableToBitmap(((PackageInfo) fileInfo).applicationInfo.loadIcon(packageManager)), file);
            }

            // 204800 bytes is 200 KiB. Larger icons go through ImageCompressor first, and onSuccess
            // then uploads the compressed file.
            if (file.length() > 204800) {
                ImageCompressor.with(GlobalApp.CONTEXT).load(file).setMode(1).setListener(this).start();
            } else {
                uploadIcon(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A BitmapDrawable yields its own bitmap directly. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without a size, and createBitmap rejects sizes
        // below 1. A drawable reporting -1 by -1 therefore becomes a 1 by 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds, draw would paint into an empty rectangle.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public FeedLinkView(Context context) {
        this(context, null, 0);
    }

    public FeedLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The panel starts hidden. initData must run before the adapter is attached because the
     * adapter reads types, and the closing refreshEditArea lays out the fields for the default
     * type.
     */
    public FeedLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_link_layout, this);
        rv_feed_link_type_list = findViewById(R.id.rv_feed_link_type_list);
        et_link_url = findViewById(R.id.et_link_url);
        et_link_code = findViewById(R.id.et_link_code);
        cb_make_mirrors = findViewById(R.id.cb_make_mirrors);
        setVisibility(GONE);
        initData();
        // Five entries in three columns give two rows: the blank cell, Baidu Pan and other link,
        // then game and channel.
        rv_feed_link_type_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_feed_link_type_list.setItemAnimator(new DefaultItemAnimator());
        rv_feed_link_type_list.setHasFixedSize(true);
        adapter = new TypeAdapter();
        rv_feed_link_type_list.setAdapter(adapter);
        refreshEditArea();
    }

    /**
     * TYPE_NONE comes first and is rendered as a blank cell. Baidu Pan is the only entry
     * pre-checked, matching the default currentType.
     */
    private void initData() {
        types.add(new LinkType(TYPE_NONE, "", false));
        types.add(new LinkType(TYPE_BAIDU_PAN, "百度网盘", true));
        types.add(new LinkType(TYPE_OTHER_LINK, "其他链接", false));
        types.add(new LinkType(TYPE_GAME, "游戏", false));
        types.add(new LinkType(TYPE_CHANNEL, "频道", false));
    }

    /**
     * Runs on every type switch, so text typed for the previous type is cleared.
     */
    private void refreshEditArea() {
        et_link_url.setText("");
        et_link_code.setText("");
        if (currentType == TYPE_BAIDU_PAN) {
            et_link_code.setVisibility(VISIBLE);
            et_link_url.setVisibility(VISIBLE);
        } else if (currentType == TYPE_CHANNEL) {
            // Channel needs no text; INVISIBLE hides both fields but, unlike GONE, keeps their
            // layout space.
            et_link_code.setVisibility(INVISIBLE);
            et_link_url.setVisibility(INVISIBLE);
        } else {
            et_link_code.setVisibility(GONE);
            et_link_url.setVisibility(VISIBLE);
        }

        if (currentType == TYPE_BAIDU_PAN || currentType == TYPE_OTHER_LINK) {
            et_link_url.setHint("请输入链接");
        } else {
            et_link_url.setHint("请输入名称");
        }

        // The mirror checkbox shows only for other links and profiles where isV() is true.
        // Otherwise it is also unchecked, so verifyLink cannot act on a tick left over from an
        // earlier type.
        if (currentType == TYPE_OTHER_LINK && AccountModule.getInstance().getProfile().isV()) {
            cb_make_mirrors.setVisibility(VISIBLE);
        } else {
            cb_make_mirrors.setVisibility(GONE);
            cb_make_mirrors.setChecked(false);
        }
        requestLayout();
    }

    public void onSureClick() {
        if (currentType == TYPE_BAIDU_PAN) {
            linkUrl = et_link_url.getText().toString().trim();
            linkExtractCode = et_link_code.getText().toString().trim();
            if (TextUtils.isEmpty(linkUrl)) {
                CustomToast.showText((CharSequence) "请输入链接");
            } else {
                if (!linkUrl.startsWith(HTTPS) && !linkUrl.startsWith(HTTP)) {
                    linkUrl = HTTP + linkUrl;
                }
                verifyLink();
            }
        } else if (currentType == TYPE_GAME) {
            keyWord = et_link_url.getText().toString().trim();
            if (TextUtils.isEmpty(keyWord)) {
                CustomToast.showText((CharSequence) "请输入游戏名称");
            } else {
                GameListActivity.start(activity, keyWord, REQUEST_CODE_FOR_GAME);
            }
        } else if (currentType == TYPE_OTHER_LINK || currentType == TYPE_OTHER_DOWNLINK) {
            currentType = TYPE_OTHER_LINK;
            linkExtractCode = null;
            linkUrl = et_link_url.getText().toString().trim();
            if (TextUtils.isEmpty(linkUrl)) {
                CustomToast.showText((CharSequence) "请输入链接");
            } else {
                if (!linkUrl.startsWith(HTTPS) && !linkUrl.startsWith(HTTP)) {
                    linkUrl = HTTP + linkUrl;
                }
                verifyLink();
            }
        } else if (currentType == TYPE_CHANNEL) {
            // Picker results come back through onActivityResult with REQUEST_CODE_FOR_CHANNEL.
            FeedChannelListActivity.start(activity, REQUEST_CODE_FOR_CHANNEL);
        }
    }

    /**
     * One grid entry; checked is copied into the checkbox on every bind, and clicks keep exactly
     * one entry checked.
     */
    public static class LinkType {
        public int type;
        public String label;
        public boolean checked;

        public LinkType(int type, String label, boolean checked) {
            this.type = type;
            this.label = label;
            this.checked = checked;
        }
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private RelativeLayout container;

        public TypeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_type);
            container = itemView.findViewById(R.id.rl_type_container);
        }
    }

    private class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {
        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_fragment_feed_back_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            final LinkType linkType = types.get(position);
            // The TYPE_NONE cell is invisible but still takes its grid slot.
            if (linkType.type == TYPE_NONE) {
                holder.itemView.setVisibility(INVISIBLE);
            } else {
                holder.itemView.setVisibility(VISIBLE);
                holder.checkBox.setText("\t\t" + linkType.label);
                holder.checkBox.setChecked(linkType.checked);
                holder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works like a radio group: every entry is cleared, the clicked one is
                        // set, and a full rebind unchecks the old box on screen.
                        for (LinkType linkType : types) {
                            linkType.checked = false;
                        }
                        linkType.checked = true;
                        currentType = linkType.type;
                        refreshEditArea();
                        notifyDataSetChanged();
                    }
                });
                holder.container.setTag(linkType);
            }
        }

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }
    }

    /**
     * Must be called before onSureClick, since verifyLink and the picker launches use activity.
     */
    public void init(BaseActivity activity, FeedInputMenu.OptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The host activity forwards its results here. Both pickers return a Serializable under
     * "info", and results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_GAME) {
                GameInfo gameInfo = (GameInfo) data.getSerializableExtra("info");
                if (listener != null && gameInfo != null) {
                    listener.onGameSelected(gameInfo);
                }
            } else if (requestCode == REQUEST_CODE_FOR_CHANNEL) {
                FeedChannelInfo channelInfo = (FeedChannelInfo) data.getSerializableExtra("info");
                if (listener != null && channelInfo != null) {
                    listener.onChannelSelected(channelInfo);
                }
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        uploadIcon(file);
    }

    @Override
    public void onError(Throwable e) {

    }


    /**
     * Receives the fetched page data. An empty title becomes "未知链接". With a bitmap, the icon is
     * saved as a PNG, uploaded to gg/icon/ and deleted, and the listener gets its URL. Without
     * one, the listener is told at once with a null icon. A null extract code is passed as "".
     */
    @Override
    @SuppressLint("CheckResult")
    public void onReceiveTitleAndIcon(String title, Bitmap bitmap) {
        try {
            String linkName = TextUtils.isEmpty(title) ? "未知链接" : title;
            // Closes the loading shown during the fetch; it is shown again only if an icon upload
            // follows.
            activity.dismissLoading();
            fileName = UUID.randomUUID().toString() + ".png";
            File file = new File(StorageUtils.getImageDir(GlobalApp.CONTEXT), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (bitmap != null) {
                StorageUtils.saveBitmap(bitmap, file);
                qiniuUploadFilePath = file.getAbsolutePath();
                qiniuUploadRemoteFolder = "gg/icon/";
                qiniuUploadFileType = ".png";
                activity.showLoading();
                QiniuUploader.getInstance().upload(qiniuUploadFilePath, qiniuUploadRemoteFolder, qiniuUploadFileType).subscribe(uploadResult -> {
                    // Progress results are ignored. The local file is deleted before the
                    // closing-host check, so it is removed even when the host has gone.
                    if (uploadResult.code == 2) {
                        File f = new File(StorageUtils.getImageDir(GlobalApp.CONTEXT), fileName);
                        if (f != null) {
                            f.delete();
                        }
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.dismissLoading();
                        if (listener != null) {
                            listener.onLinkInfoSubmitted(currentType, linkUrl, linkExtractCode == null ? "" : linkExtractCode, linkName, uploadResult.url);
                        }
                    }
                });

            } else {
                if (listener != null) {
                    listener.onLinkInfoSubmitted(currentType, linkUrl, linkExtractCode == null ? "" : linkExtractCode, linkName, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the local PNG named by fileName is removed.
            File file = new File(StorageUtils.getImageDir(GlobalApp.CONTEXT), fileName);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Sends a GET to linkUrl on an IO thread and treats only a successful (2xx) response as valid.
     * An IOException is emitted as false, while any other error reaches the error consumer; both
     * show the same invalid-link toast on the main thread.
     */
    @SuppressLint("CheckResult")
    private void verifyLink() {
        activity.showLoading();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Response response = null;
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(linkUrl)
                            .build();
                    response = client.newCall(request).execute();
                    emitter.onNext(response.isSuccessful());
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                } finally {
                    if (response != null) {
                        // Closing the body releases the connection.
                        response.body().close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean verified) throws Exception {
                if (!verified) {
                    CustomToast.showText((CharSequence) "当前链接无效，请输入正确链接");
                    activity.dismissLoading();
                } else {
                    if (currentType == TYPE_OTHER_LINK) {
                        // The callback given here switches currentType to TYPE_OTHER_DOWNLINK; the
                        // next onSureClick folds it back.
                        WebViewUtils.bindDownloadListener(linkUrl, GlobalApp.CONTEXT, () -> {
                            currentType = TYPE_OTHER_DOWNLINK;
                        });
                        // Mirror path: the loading spinner gives way to the progress dialog. The
                        // global listener is registered before the task is added, and the task id
                        // is the URL's hash code as a string.
                        if (cb_make_mirrors.isChecked()) {
                            activity.dismissLoading();
                            shwwDialog();
                            DownloadManager.getInstance().addGlobalListener(downloadTaskListener);
                            DownloadManager.getInstance().addTaskByParams(linkUrl.hashCode() + "", 999, "", linkUrl, "");
                        } else {
                            // Title and icon arrive later in onReceiveTitleAndIcon.
                            activity.showLoading();
                            WebViewUtils.fetchTitleAndIcon(getContext(), linkUrl, FeedLinkView.this);
                        }

                    } else if (currentType == TYPE_BAIDU_PAN) {
                        activity.showLoading();
                        WebViewUtils.fetchTitleAndIcon(getContext(), linkUrl, FeedLinkView.this);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                CustomToast.showText((CharSequence) "当前链接无效，请输入正确链接");
                activity.dismissLoading();
            }
        });
    }

    /**
     * Builds the dialog once and reuses it afterwards. Touches outside do not close it; tv_sure
     * does, and it is shown only after both URLs are known.
     */
    private void shwwDialog() {
        if (mirrorDialog == null) {
            View view = View.inflate(activity, R.layout.feed_make_mirror_layout, null);
            mirrorDialog = DialogUtils.showDialog(view, activity);
            mirrorDialog.setCanceledOnTouchOutside(false);

            tv_progress = view.findViewById(R.id.tv_progress);
            tv_sure = view.findViewById(R.id.tv_sure);
            tv_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mirrorDialog.dismiss();
                }
            });
        }
        mirrorDialog.show();
    }

    /**
     * Uploads an icon file to gg/icon/ as a PNG. When the upload finishes, the temp file named by
     * fileName is deleted. An empty URL brings a toast, and iconUrl is still set to that empty
     * value, so the listener check fails. Otherwise the same both-URLs check as in checkFile
     * decides whether the listener is called.
     */
    private void uploadIcon(File file) {
        QiniuUploader.getInstance().upload(file.getAbsolutePath(), "gg/icon/", ".png").subscribe(new Consumer<QiniuUploader.UploadResult>() {
            @Override
            public void accept(QiniuUploader.UploadResult uploadResult) throws Exception {
                if (uploadResult.code == 2) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (TextUtils.isEmpty(uploadResult.url)) {
                        Toast.makeText(getContext(), "图标上传失败", Toast.LENGTH_SHORT).show();
                    }

                    File baseFile = new File(StorageUtils.getTempDir(GlobalApp.CONTEXT) + "/" + fileName);
                    if (baseFile != null) {
                        baseFile.delete();
                    }
                    if (listener != null) {
                        iconUrl = uploadResult.url;
                        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(iconUrl)) {
                            tv_sure.setVisibility(VISIBLE);
                            if (currentType == TYPE_BAIDU_PAN) {
                                listener.onModSelected((IModInfo) fileInfo, downloadUrl, iconUrl);
                            } else if (currentType == TYPE_GAME) {
                                listener.onAttachmentSelected((FeedSource) fileInfo, downloadUrl, iconUrl);
                            } else if (currentType == TYPE_OTHER_LINK) {
                                listener.onAppSelected((PackageInfo) fileInfo, downloadUrl, iconUrl);
                            }
                        }
                    }
                }
            }
        });
    }
}
