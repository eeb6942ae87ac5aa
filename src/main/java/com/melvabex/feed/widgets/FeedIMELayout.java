/*
 * Comment input bar for a topic, made of an edit box with an emotion keyboard, a photo button and
 * a send button. A CommentPostListener supplies the comment being replied to, decides whether the
 * photo button shows, and is told when a comment is posted. Sending checks login and phone
 * binding, validates the text, and stores topic, post and message in a shared Bundle. It then
 * either posts directly or, for an attached image, compresses it, uploads it and then posts.
 * Camera, gallery and image preview results arrive through onActivityResult and update imgUri and
 * the photo thumbnail.
 */
package com.melvabex.feed.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.qiniu.QiniuUploader;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.utils.KeyboardUtils;
import com.melvabex.feed.FeedCache;
import com.melvabex.feed.FeedReporter;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.ImageBrowserActivity;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.Comment;
import com.melvabex.service.account.AccountModule;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.functions.Consumer;
public class FeedIMELayout extends FrameLayout implements View.OnClickListener, CompressListener {

    /**
     * Shared by onClick, the image upload and gotoSendComment. It holds topic_id, post_id, message
     * and, after an upload, image; it is cleared only after a post whose rc falls in the handled
     * range.
     */
    private Bundle bundle = new Bundle();
    /**
     * Request code passed to login when a logged-out user tries to send.
     */
    public static final int REQUEST_ADD_COMMENT = 113;
    /**
     * Local image attached to the comment, or null when none is attached. After compression it
     * becomes a path-only Uri whose getPath is the file path used for upload.
     */
    private Uri imgUri;
    private int topicId;
    public EditText mEtNoteContent;
    public EmotionKeyboard imElayoutHolder;
    CommentPostListener commentPostListener;
    private TextView mTvSendMessage;
    private ImageView mIvPhoto;
    private Context mContext;

    public FeedIMELayout(Context context) {
        this(context, null);
    }

    public FeedIMELayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedIMELayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.feed_layout_topic_ime, this);
        mEtNoteContent = (EditText) findViewById(R.id.et_input);
        mEtNoteContent.addTextChangedListener(new CommentTextWatcher());
        imElayoutHolder = new EmotionKeyboard(this, mEtNoteContent);
        mTvSendMessage = (TextView) findViewById(R.id.iv_send);
        sendMsgClickable(true);
        mTvSendMessage.setOnClickListener(this);

        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mIvPhoto.setOnClickListener(this);
        mContext = context;
    }


    /**
     * Not logged in: starts login. Logged in without a bound phone: shows a toast and starts
     * binding. The return value is the profile's isBindPhone read after those calls, so sending
     * stops until a phone is bound.
     */
    private boolean checkBinTelphone() {
        if (AccountModule.getInstance().isLogined()) {
            if (!AccountModule.getInstance().getProfile().isBindPhone()) {
                CustomToast.showText("请先绑定手机号");
                UtilJsonParse.objToJsonString(AccountModule.getInstance().getProfile());
                AccountModule.getInstance().bindTel();
            }
        } else {
            AccountModule.getInstance().login();
        }
        return AccountModule.getInstance().getProfile().isBindPhone();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: blank after trimming,
     * sensitive words, more than 150 chars, then fewer than 2. Example: "a" passes the first three
     * checks and fails the last because 1 < 2.
     */
    private boolean checkSendContent(String input) {
        boolean result = true;
        if (TextUtils.isEmpty(input.trim())) {
            CustomToast.showText(getContext().getString(R.string.feed_str_comment_null));
            result = false;
            return result;
        }
        // 敏感词
        if (EmotionTextUtils.containsSensitiveWord(input)) {
            CustomToast.showText("内容存在敏感词汇或非法字符");
            result = false;
            return result;
        }

        // Counts the UTF-16 chars of the untrimmed input, so leading and trailing spaces count
        // toward both limits.
        int charCount = input.toCharArray().length;
        String[] maxStrArrays = {"评论不能多于150个字符", "_150"};
        // getInt("_150") strips the underscore and yields 150; "_2" below yields 2.
        int limitMax = getInt(maxStrArrays[1]);
        if (charCount > limitMax) {
            CustomToast.showText(maxStrArrays[0]);
            result = false;
            return result;
        }

        String[] lessString = {"再赐几个字吧", "_2"};
        int limitLess = getInt(lessString[1]);
        if (charCount < limitLess) {
            result = false;
            CustomToast.showText(lessString[0]);
            return result;
        }
        return result;
    }

    /**
     * Removes every underscore and parses the rest as an int; text that does not parse gives 0.
     * Example: "_150" gives 150 and "_x" gives 0.
     */
    public int getInt(String atr) {
        int count = 0;
        try {
            count = Integer.valueOf(atr.replace("_", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns FeedCache.loaded and greys out the send button in both branches; the forbidden-user
     * toast shows only when the flag is true.
     */
    public boolean isForbid() {
        //用户被禁言
        if (FeedCache.loaded) {
            sendMsgClickable(false);
            Toast.makeText(getContext(), R.string.feed_user_is_forbided_3, Toast.LENGTH_SHORT).show();
        } else {
            sendMsgClickable(false);
        }
        return FeedCache.loaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below handles only RESULT_OK results, except a cancelled camera capture.
        if (resultCode != Activity.RESULT_OK && !(requestCode == ActivityUtils.REQUEST_CAMERA && resultCode == Activity.RESULT_CANCELED)) {
            return;
        }
        switch (requestCode) {
            // The preview screen reports "action_del" to drop the image, or "action_reselect" with
            // a new Uri in extra_icon_url; other labels are ignored.
            case REQUEST_CODE_PREVIEW_IMG:
                if (data != null) {
                    String label = data.getStringExtra("extra_label");
                    if ("action_del".equals(label)) {
                        imgUri = null;
                        showDefautView();
                    } else if ("action_reselect".equals(label)) {
                        Uri uri = data.getParcelableExtra("extra_icon_url");
                        if (uri != null) {
                            imgUri = uri;
                            showLocalImg(imgUri);
                        }
                    }
                }
                break;
            // The photo comes from the shared ActivityUtils.photoUri rather than from the result
            // intent.
            case ActivityUtils.REQUEST_CAMERA:
                // A cancelled capture deletes the file prepared at ActivityUtils.photoUri;
                // otherwise that Uri becomes the attached image.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ActivityUtils.deleteFile(getContext(), ActivityUtils.photoUri);
                } else {
                    imgUri = ActivityUtils.photoUri;
                    showLocalImg(imgUri);
                }
                break;
            // The gallery returns the picked image's Uri as the intent data.
            case ActivityUtils.REQUEST_GALLERY:
                if (resultCode != Activity.RESULT_CANCELED) {
                    imgUri = data.getData();
                    showLocalImg(imgUri);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing, since sending needs the listener's comment.
        if (commentPostListener == null) {
            return;
        }
        if (v.getId() == R.id.iv_photo) {
            // With an image attached, the photo button opens a preview at position -1 whose result
            // returns under REQUEST_CODE_PREVIEW_IMG; without an image it opens the camera.
            if (imgUri != null && !TextUtils.isEmpty(imgUri.getPath())) {
                Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(imgUri);
                intent.putExtra("datas", uris);
                intent.putExtra("position", -1);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMG);
            } else {
                isShow = true;
                ActivityUtils.openCamera((Activity) mContext);
                // 打开相机后回调
                ActivityUtils.setCameraCallback(new ActivityUtils.CameraCallback() {
                    @Override
                    public void onResult(boolean success) {
                        isShow = success;
                    }
                });
            }
        } else if (v.getId() == R.id.iv_send) {
            if (!checkBinTelphone()) {
                return;
            }
            Comment comment = commentPostListener.getComment();
            String etNoteContent = getEtNoteContent(comment);
            // Logged in: the button is greyed at once. A failed check restores it after 3000 ms
            // through a Handler on the calling thread's looper; a passing check keeps it disabled
            // until the post or upload finishes.
            if (AccountModule.getInstance().isLogined()) {
                sendMsgClickable(false);
                if (checkSendContent(etNoteContent)) {
                    int currentComment = comment.topicid;
                    bundle.putInt("topic_id", currentComment);
                    bundle.putString("post_id", comment.post_id);
                    bundle.putString("message", etNoteContent);
                    // sendMsgClickable(false) changes only clickability and colours, so the button
                    // is disabled here explicitly.
                    mTvSendMessage.setEnabled(false);
                    if (imgUri != null) {
                        gotoCompressImage();
                    } else {
                        gotoSendComment();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMsgClickable(true);
                        }
                    }, 3000);
                }
            } else {
                // Not logged in: the typed text is saved as a draft for this topic and login
                // starts with REQUEST_ADD_COMMENT.
                AppPreferences.saveCommentDraft(getContext(), comment.topicid, etNoteContent);
                CustomToast.showText(mContext.getString(R.string.feed_save_content_and_please_login_first));
                AccountModule.getInstance().login((Activity) mContext, REQUEST_ADD_COMMENT);
            }
        }

    }

    /**
     * Public flag set true just before the camera opens, then replaced by the camera callback's
     * success value.
     */
    public boolean isShow;

    /**
     * Removes every occurrence of the reply prefix (reply string, author and ":"), so only the
     * user's own text is checked and sent.
     */
    private String getEtNoteContent(Comment comment) {
        String atString = getContext().getString(R.string.feed_str_comment_reply) + comment.author + ":";
        return mEtNoteContent.getText().toString().replace(atString, "");
    }

    /**
     * Compresses the file behind imgUri; the result arrives in onSuccess or onError below.
     */
    private void gotoCompressImage() {
        File originFile = new File(ActivityUtils.getFilePath(GlobalApp.CONTEXT, imgUri));
        ImageCompressor.with(GlobalApp.CONTEXT)
                .load(originFile) // 文件路径
                .setMode(1)
                .setListener(this)
                .start();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        // Replaces imgUri with the compressed file's path before uploading it.
        imgUri = Uri.parse(file.getAbsolutePath());
        gotoUploadImage();
    }

    @Override
    public void onError(Throwable e) {
        // Compression failure makes the send button clickable and enabled again.
        CustomToast.showText("图片压缩失败");
        sendMsgClickable(true);
    }


    /**
     * 发送评论。
     */
    private void gotoSendComment() {
        // Posts the bundle's topic id, message and image URL. image is null when no upload has
        // stored it since the last clear, because Bundle.getString returns null for a missing key.
        FeedStateManager.getInstance().getStore()
                .postDynamicComment(bundle.getInt("topic_id"), bundle.getString("message"), bundle.getString("image"), 0)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        KeyboardUtils.hideKeyboard(getContext(), mEtNoteContent);
                        try {
                            String msg = result.getMsg();
                            int rc = result.getRc();
                            // rc 0, or any value from 15001 to 19999, clears the bundle, image,
                            // draft and emotion panel and notifies the listener. Every rc shows
                            // the server message, and finally re-enables the button.
                            if (rc == 0 || (rc > 15000 && rc < 20000)) {
                                bundle.clear();
                                imgUri = null;
                                showDefautView();
                                // The listener's current comment supplies the topic whose draft is
                                // emptied and the data reported to FeedReporter.
                                Comment comment = commentPostListener.getComment();
                                AppPreferences.saveCommentDraft(mContext, comment.topicid, "");
                                commentPostListener.onCommentSent();

                                FeedReporter.reportComment(comment, 1);
                                imElayoutHolder.hideEmotionPanel();
                            }
                            CustomToast.showText(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            sendMsgClickable(true);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void gotoUploadImage() {
            // Uploads to gg/image/ as .png and handles only code 2 results. An empty URL
            // re-enables sending; otherwise the URL is stored as image and the comment is posted.
            QiniuUploader.getInstance().upload(imgUri.getPath(), "gg/image/", ".png").subscribe(new Consumer<QiniuUploader.UploadResult>() {
                @Override
                public void accept(QiniuUploader.UploadResult result) throws Exception {
                    if(result.code == 2) {
                        if (TextUtils.isEmpty(result.url)) {
                            Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                            sendMsgClickable(true);
                        } else {
                            bundle.putString("image", result.url);
                            gotoSendComment();
                        }
                    }
                }
            });
    }

    /**
     * Disabling only greys the button and blocks clicks, leaving its enabled state unchanged;
     * enabling also sets it enabled.
     */
    public void sendMsgClickable(boolean clickable) {
        mTvSendMessage.setClickable(clickable);
        if (clickable) {
            mTvSendMessage.setEnabled(true);
            mTvSendMessage.setTextColor(getContext().getResources().getColor(R.color.feed_white));
            mTvSendMessage.setBackground(getContext().getResources().getDrawable(R.drawable.feed_selector_magic_tool_btn));
        } else {
            mTvSendMessage.setTextColor(getContext().getResources().getColor(R.color.feed_c_99));
            mTvSendMessage.setBackground(getContext().getResources().getDrawable(R.drawable.common__btn_gray_round_corner_bg));
        }
    }


    /**
     * The listener must not be null. Its isPhotoEnabled decides whether the photo button is
     * visible or GONE.
     */
    public void setCommentPostListener(CommentPostListener listener) {
        this.commentPostListener = listener;
        if (listener.isPhotoEnabled()) {
            mIvPhoto.setVisibility(VISIBLE);
        } else {
            mIvPhoto.setVisibility(GONE);
        }
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * Greys the send button while the text, minus the reply prefix, is shorter than the number in
     * item 1 of feed_str_comment_str_less, and enables it otherwise.
     */
    private class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any exception, such as no listener being set yet, is caught and only printed,
            // leaving the button as it was.
            try {
                Comment comment = commentPostListener.getComment();
                int atStrCount = getEtNoteContent(comment).toCharArray().length;
                String[] lessString = getResources().getStringArray(R.array.feed_str_comment_str_less);
                int limitLess = getInt(lessString[1]);
                if (atStrCount < limitLess) {
                    sendMsgClickable(false);
                } else {
                    sendMsgClickable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Supplies the comment being replied to (its topicid, post_id and author are read), whether
     * photos are allowed, and a hook called after a successful post.
     */
    public interface CommentPostListener {
        Comment getComment();

        boolean isPhotoEnabled();

        void onCommentSent();
    }

    /**
     * Request code for the image preview, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW_IMG = 120;

    /**
     * Enlarges the photo button to 36dp with a 13dp right margin and loads the Uri through Glide.
     * The cast requires the button's parent to be a RelativeLayout.
     */
    public void showLocalImg(Uri url) {
        ViewGroup.LayoutParams layoutParams = mIvPhoto.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        params.width = (int) DeviceUtils.dpToPx(getContext(), 36f);
        params.height = (int) DeviceUtils.dpToPx(getContext(), 36f);
        params.rightMargin = (int) DeviceUtils.dpToPx(getContext(), 13f);
        mIvPhoto.setLayoutParams(params);
        GlideUtils.loadImageView(getContext(), url.toString(), mIvPhoto);
    }

    /**
     * Restores the 24dp size, the 8dp margin and the insert-picture icon used when no image is
     * attached.
     */
    public void showDefautView() {
        ViewGroup.LayoutParams layoutParams = mIvPhoto.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        params.width = (int) DeviceUtils.dpToPx(getContext(), 24f);
        params.height = (int) DeviceUtils.dpToPx(getContext(), 24f);
        params.rightMargin = (int) DeviceUtils.dpToPx(getContext(), 8f);
        mIvPhoto.setLayoutParams(params);
        mIvPhoto.setImageResource(R.drawable.feed_btn_insert_pics);
    }
}
