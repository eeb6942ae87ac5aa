/*
 * Edits the signed-in user's profile. refreshProfile copies the shared AccountManager profile into
 * the row views. The presenter's callbacks (showGender, showLocation, showAvatar) write chosen
 * values back into those views. saveProfile reads its values from the views, not from the profile,
 * and on success copies the server's reply into the shared profile and notifies listeners. Bind
 * rows and icons start other activities, and onActivityResult refreshes the bind views when they
 * return. It also drives the avatar path: camera or gallery, then ClipPictureActivity (request
 * 119), then a Base64 upload through the presenter, ending in showAvatar. onCreate must run
 * initViews before initData because refreshProfile writes into the views.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.ImageUtils;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.ProfileEditPresenter;
import com.ixtatec.assistant.DateUtils;
import com.ixtatec.assistant.ProfileEditView;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.Profile;
import com.melvabex.login.R;
import com.melvabex.login.account.model.EditProfileResult;

import io.reactivex.disposables.Disposable;

import java.util.Observable;
import java.util.Observer;

/**
 * Profile editor. Rows are filled from AccountManager's profile, edited through
 * ProfileEditPresenter, and sent together in one editProfile call when Save is pressed. Leaving
 * with an incomplete profile asks for confirmation first.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, ProfileEditView, Observer {

    private Dialog exitDialog;
    private ImageView avatarView;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout qqLayout;
    private LinearLayout nicknameLayout;
    private Button saveButton;
    private View wechatContainer;
    private View qqContainer;

    private TextView nicknameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView locationView;
    private TextView qqView;
    private TextView wechatView;
    private TextView wechatBindView;
    private TextView qqBindView;
    private TextView addressView;

    /**
     * Shortcut icons for binding QQ, phone or WeChat; refreshBindIcons shows each one only while
     * that method is unbound.
     */
    private ImageView phoneIcon, qqIcon, wechatIcon;

    /**
     * The profile as last read in refreshProfile. Saving and avatar updates fetch the profile from
     * AccountManager again instead of using this.
     */
    private Profile profile;
    private ProfileEditPresenter presenter;
    private String avatarUrl;
    /**
     * Set when the clipped image returns (request 119) and deleted in showAvatar, so showAvatar
     * relies on it being set first.
     */
    private Uri imageUri;

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_head);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_gener);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        nicknameLayout = (LinearLayout) findViewById(R.id.rl_nickname);
        qqContainer = findViewById(R.id.layId_qq_container);
        wechatContainer = findViewById(R.id.layId_wx_container);
        qqView = (TextView) findViewById(R.id.txtId_qq);
        wechatView = (TextView) findViewById(R.id.txtId_wx);
        addressView = (TextView) findViewById(R.id.tv_post_address);

        genderView = (TextView) findViewById(R.id.tv_gener);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        locationView = (TextView) findViewById(R.id.tv_location);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        wechatIcon = (ImageView) findViewById(R.id.iv_wx);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_relate_wechat);
        qqLayout = (RelativeLayout) findViewById(R.id.rl_relate_qq);
        wechatBindView = (TextView) findViewById(R.id.tv_relate_wechat);
        qqBindView = (TextView) findViewById(R.id.tv_relate_qq);
        saveButton = (Button) findViewById(R.id.btn_right);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.account_string_mine_info));

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(Color.parseColor("#ffffffff"));
    }

    /**
     * The caller gets setResult(102) back after an avatar change, under the requestCode it passes
     * here.
     */
    public static void start(Activity activity, int requestCode, String fromPage, String fromParam) {
        Intent intent = new Intent(activity, MyInfoActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParam", fromParam);
        activity.startActivityForResult(intent, requestCode);
    }

    private void markFilled(TextView view) {
    }

    private void initData() {
        String fromPage = getIntent().getStringExtra("fromPage");
        String fromParam = getIntent().getStringExtra("fromParam");
        // The presenter has to exist before bindListeners runs, since every row click goes through
        // it.
        presenter = new ProfileEditPresenter(this);
        refreshProfile();
    }

    /**
     * qqLayout and wechatLayout get this listener again here, after refreshBindState may have
     * cleared it. A bound row also stays disabled, which keeps clicks off it.
     */
    private void bindListeners() {
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqContainer.setOnClickListener(this);
        wechatContainer.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);

        findViewById(R.id.rl_post_address).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        findViewById(R.id.rl_user_head).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Reads the shared profile and fills every row. A field that is not set shows the not-selected
     * hint, and a field that is set keeps the layout's text.
     */
    private void refreshProfile() {
        profile = AccountManager.getInstance().getProfile();
        // Gender codes: 0 shows 男, 1 shows 女, and 2 means not chosen and shows a hint.
        // getGenderCode maps them back. showGender fills the gender row and disables it, so a
        // gender that is already set can't be reopened here.
        if (profile.getGender() != 2) {
            showGender(profile.getGender() == 0 ? "男" : "女");
        } else {
            genderView.setHint(R.string.account_string_have_not_select);
        }
        // A birthday that formats to the fixed string checked here counts as not set. Any other
        // birthday goes through setBirthday, which also locks that row.
        if (TextUtils.equals("1970-01-01", DateUtils.formatDate(profile.getBirthday()))) {
            birthdayView.setHint(R.string.account_string_have_not_select);
        } else {
            setBirthday(DateUtils.formatDate(profile.getBirthday()));
        }
        if (TextUtils.isEmpty(profile.getLocation())) {
            locationView.setHint(R.string.account_string_have_not_select);
        } else {
            locationView.setText(profile.getLocation());
        }
        nicknameView.setText(profile.getNickname());
        GlideUtils.loadCircleImage(this, profile.getAvatarUrl(), avatarView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        // Contact fields are written only when non-empty, so an empty value leaves whatever the
        // layout shows.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getProfile().getContactAddress())) {
            addressView.setText(AccountManager.getInstance().getProfile().getContactAddress());
        }
        if (!TextUtils.isEmpty(AccountManager.getInstance().getProfile().getContactQq())) {
            qqView.setText(AccountManager.getInstance().getProfile().getContactQq());
        }
        if (!TextUtils.isEmpty(AccountManager.getInstance().getProfile().getContactWechat())) {
            wechatView.setText(AccountManager.getInstance().getProfile().getContactWechat());
        }
        refreshBindIcons();
        refreshBindState();
    }

    /**
     * A bound QQ or WeChat row loses its listener, is disabled and shows the related text in
     * yellow. An unbound row is re-enabled, gets this listener and shows the not-related text in
     * grey.
     */
    private void refreshBindState() {
        boolean qq = AccountManager.getInstance().getProfile().isBindQQ();
        boolean wx = AccountManager.getInstance().getProfile().isBindWechat();
        if (qq) {
            qqLayout.setOnClickListener(null);
            qqBindView.setText(getString(R.string.account_str_related));
            qqLayout.setEnabled(false);
            qqBindView.setTextColor(getResources().getColor(R.color.account_theme_yellow_text_color));
        } else {
            qqLayout.setOnClickListener(this);
            qqLayout.setEnabled(true);
            qqBindView.setText(getString(R.string.account_str_no_relate));
            qqBindView.setTextColor(getResources().getColor(R.color.account_c_99));
        }
        if (wx) {
            wechatLayout.setOnClickListener(null);
            wechatLayout.setEnabled(false);
            wechatBindView.setText(getString(R.string.account_str_related));
            wechatBindView.setTextColor(getResources().getColor(R.color.account_theme_yellow_text_color));
        } else {
            wechatLayout.setEnabled(true);
            wechatLayout.setOnClickListener(this);
            wechatBindView.setText(getString(R.string.account_str_no_relate));
            wechatBindView.setTextColor(getResources().getColor(R.color.account_c_99));
        }
    }

    /**
     * Each shortcut icon is hidden once its method is bound. The whole account container is hidden
     * only when all three are bound, and this method never shows it again.
     */
    private void refreshBindIcons() {
        boolean qq = AccountManager.getInstance().getProfile().isBindQQ();
        boolean wx = AccountManager.getInstance().getProfile().isBindWechat();
        boolean phone = AccountManager.getInstance().getProfile().isBindPhone();
        if (qq) {
            qqIcon.setVisibility(View.GONE);
        } else {
            qqIcon.setVisibility(View.VISIBLE);
        }
        if (wx) {
            wechatIcon.setVisibility(View.GONE);
        } else {
            wechatIcon.setVisibility(View.VISIBLE);
        }
        if (phone) {
            phoneIcon.setVisibility(View.GONE);
        } else {
            phoneIcon.setVisibility(View.VISIBLE);
        }
        if (qq && wx && phone) {
            findViewById(R.id.layId_account_container).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the stored profile, not the views, so unsaved edits don't count. For example, a
     * non-empty nickname, a non-zero birthday and only a phone bind give true. Clearing the
     * birthday to 0 gives false.
     */
    private boolean isProfileComplete() {
        boolean qq = AccountManager.getInstance().getProfile().isBindQQ();
        boolean wx = AccountManager.getInstance().getProfile().isBindWechat();
        boolean phone = AccountManager.getInstance().getProfile().isBindPhone();

        return !TextUtils.isEmpty(AccountManager.getInstance().getProfile().getNickname())
                && !TextUtils.isEmpty(AccountManager.getInstance().getProfile().getNickname())
                && AccountManager.getInstance().getProfile().getBirthday() != 0 && (qq || wx || phone);
    }

    /**
     * Both buttons cancel the dialog, and only the positive one also finishes. The dialog is kept
     * in a field so onDestroy can cancel it.
     */
    private void showExitDialog() {
        exitDialog = new AlertDialog.Builder(MyInfoActivity.this).setTitle("确定要走吗？").setMessage("完善全部资料，可以领取丰厚的奖励哦")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exitDialog.cancel();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exitDialog.cancel();
                    }
                }).create();
        exitDialog.show();
    }

    private void saveProfile() {
        // A nickname that fails the sensitive-word check stops the save with a toast, and no
        // request is sent.
        if (EmotionTextUtils.containsSensitiveName(nicknameView.getText().toString())) {
            CustomToast.showText("昵称存在敏感词汇或非法字符");
        } else {
            // An empty birthday text is sent as 0. Otherwise the displayed date is parsed back
            // into a timestamp.
            long date = 0;
            if (!TextUtils.isEmpty(birthdayView.getText())) {
                date = DateUtils.parseDate(birthdayView.getText().toString());
            }
            // Every value is read from the views, with gender mapped back to its code by
            // getGenderCode.
            ApiProvider.getInstance().getApi().saveUserInfo(nicknameView.getText().toString(), getGenderCode(), date, qqView.getText().toString(), wechatView.getText().toString(), locationView.getText().toString(), addressView.getText().toString()).subscribe(new BaseResultObserver<EditProfileResult>() {
                        @Override
                        public void onResult(BaseResult<EditProfileResult> baseResult) {
                            // Skips all UI work if the screen is already closing when the reply
                            // arrives.
                            if (!isFinishing()) {
                                dismissLoading();
                                try {
                                    if (baseResult.isSuccessful()) {
                                        // The server's copy of each field replaces the local one,
                                        // then setProfileAndNotify spreads the change to
                                        // observers. The avatar is not part of this reply.
                                        Profile profile = AccountManager.getInstance().getProfile();
                                        profile.setNickname(baseResult.getData().getNickname());
                                        profile.setGender(baseResult.getData().getGender());
                                        profile.setBirthday(baseResult.getData().getBirthday());
                                        profile.setContactQq(baseResult.getData().getContactQQ());
                                        profile.setContactWechat(baseResult.getData().getContactWechat());
                                        profile.setLocation(baseResult.getData().getLocation());
                                        profile.setContactAddress(baseResult.getData().getContactAddress());
                                        AccountManager.getInstance().setProfileAndNotify(profile);
                                    }
                                    // Runs for successful and failed results alike, so the
                                    // server's message is always shown.
                                    baseResult.showMsg();
                                } catch (Exception e) {
                                    CustomToast.showResource(R.string.account_str_data_exception);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            dismissLoading();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                            // The loading view starts on subscribe and is dismissed in onResult or
                            // onError.
                            showLoading();
                        }
                    }
            );
        }
    }

    /**
     * Reads the displayed text, not the hint. "男" gives 0, "女" gives 1, and anything else,
     * including an unselected row, gives 2.
     */
    private int getGenderCode() {
        int code = 2;
        String gener = genderView.getText().toString();
        if (TextUtils.equals(gener, "男")) {
            code = 0;
        } else if (TextUtils.equals(gener, "女")) {
            code = 1;
        }
        return code;
    }

    /**
     * This ProfileEditView callback is used to show the chosen gender and lock its row.
     */
    @Override
    public void showGender(String msg) {
        genderView.setText(msg);
        genderLayout.setEnabled(false);
        markFilled(genderView);
    }

    /**
     * Like showGender, this locks the row once a value is shown.
     */
    public void setBirthday(String msg) {
        birthdayView.setText(msg);
        birthdayLayout.setEnabled(false);
        markFilled(birthdayView);
    }

    /**
     * This ProfileEditView callback is used to show the selected location.
     */
    @Override
    public void showLocation(String msg) {
        // Unlike gender and birthday, the location row stays enabled, so it can be changed again.
        locationView.setText(msg);
    }

    /**
     * Stores the new URL in the shared profile and notifies, reloads the avatar and reports result
     * 102 to the caller. It then deletes the clipped image through imageUri.
     */
    @Override
    public void showAvatar(String msg) {
        avatarUrl = msg;
        Profile profile = AccountManager.getInstance().getProfile();
        profile.setAvatarUrl(avatarUrl);
        AccountManager.getInstance().setProfileAndNotify(profile);
        GlideUtils.loadCircleImage(this, avatarUrl, avatarView, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        setResult(102);
        getContentResolver().delete(imageUri, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bind through ActionActivity (100, 115, 116) or BindTelActivity (100) may come back
        // without RESULT_OK, so these codes refresh the bind views whatever the result.
        if (requestCode == 100 || requestCode == 115 || requestCode == 116) {
            refreshBindIcons();
            refreshBindState();
        }
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The camera writes to ActivityUtils.photoUri, so that URI is passed to the
                // cropper, with the original request code forwarded.
                case ActivityUtils.REQUEST_CAMERA:
                    ClipPictureActivity.start(this, ActivityUtils.photoUri, 119, requestCode);
                    break;
                case ActivityUtils.REQUEST_GALLERY:
                    ClipPictureActivity.start(this, data.getData(), 119, requestCode);
                    break;
                // The clipped image is read from its path into bytes and sent Base64-encoded
                // through the presenter. A null URI skips the upload.
                case 119:
                    imageUri = data.getData();
                    if (imageUri != null) {
                        String path = ActivityUtils.getPath(this, imageUri);
                        presenter.updateAvatar(Base64.encodeToString(ImageUtils.toBytes(path), Base64.DEFAULT));
                    }
                    break;
                case 117:
                    refreshBindIcons();
                    break;
                // The city picked in SelCitysActivity (started with 103) is handed to the
                // presenter.
                case 103:
                    String city = data.getStringExtra("city");
                    presenter.updateLocation(city);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case ActivityUtils.REQUEST_CAMERA:
                    ActivityUtils.deleteFile(this, ActivityUtils.photoUri);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 5002) {
            ActivityUtils.openGallery(this);
        } else if (resultCode == 5001) {
            ActivityUtils.openCamera(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same completeness rule as the title-bar back view.
        if (isProfileComplete()) super.onBackPressed();
        else showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_back == v.getId()) {
            if (isProfileComplete()) finish();
            else showExitDialog();
        } else if (R.id.btn_right == v.getId()) {
            saveProfile();
        } else if (R.id.rl_nickname == v.getId()) {
            presenter.showNicknameDialog();
        } else if (R.id.rl_gener == v.getId()) {
            presenter.showGenderDialog();
        } else if (R.id.rl_birthday == v.getId()) {
            presenter.showBirthdayDialog();
        } else if (R.id.rl_location == v.getId()) {
            SelCitysActivity.start(this, 103);
        } else if (R.id.rl_relate_qq == v.getId()) {
            // The bind rows use request 100, which onActivityResult answers by refreshing both the
            // icons and the row states.
            ActionActivity.start(this, 100, "qq", "MyInfoActivity", 2);
        } else if (R.id.rl_relate_wechat == v.getId()) {
            ActionActivity.start(this, 100, "wechat", "MyInfoActivity", 1);
        } else if (R.id.iv_head == v.getId() || R.id.rl_user_head == v.getId()) {
            presenter.openPicker();
        } else if (R.id.rl_post_address == v.getId() || R.id.layId_qq_container == v.getId() || R.id.layId_wx_container == v.getId()) {
            // these views have no action
        } else if (R.id.iv_qq == v.getId()) {
            // The shortcut icons use their own request codes, 115 and 116, with a different source
            // tag. onActivityResult refreshes the bind views for these codes as well.
            ActionActivity.start(this, 115, "qq", "EarnScoreActivity", 2);
        } else if (R.id.iv_wx == v.getId()) {
            ActionActivity.start(this, 116, "wechat", "EarnScoreActivity", 1);
        } else if (R.id.iv_phone == v.getId()) {
            // The current profile is handed over serialized as JSON.
            BindTelActivity.start(this, 4, new Gson().toJson(AccountManager.getInstance().getProfile()), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_my_info);
        initViews();
        initData();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the presenter here ends its work together with the screen. Cancelling any open
        // exit dialog keeps it from outliving the activity.
        presenter.release();
        if (exitDialog != null) exitDialog.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera opens only for request 1104 with the first permission granted. An empty
        // result array does nothing.
        if (requestCode == 1104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ActivityUtils.openCamera(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void update(Observable observable, Object data) {
        AccountManager.getInstance().getWechatBindedFlag();
        if (AccountManager.getInstance().getWechatBinded() == 1) {
        }
    }
}
