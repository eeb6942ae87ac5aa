/*
 * Backs a profile-editing screen. Location, nickname, avatar, gender and birthday each go to the
 * server as one field through editProfile or editProfileImage. Only when the server reports
 * success does the code change the cached Profile from AccountManager, republish it with
 * setProfileAndNotify and refresh the shown value. Nickname, gender and birthday are edited in
 * dialogs built by casting view to MyInfoActivity, so the view passed in must be that activity.
 * The fields birthday and selectedGender carry values from each dialog to its asynchronous server
 * callback.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.Profile;
import com.melvabex.login.R;
import com.melvabex.login.account.UploadHeaderImageBean;
import com.melvabex.login.account.activity.MyInfoActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Calendar;

public class ProfileEditPresenter {

    private ProfileEditView view;

    private String tempValue = null;

    private int pendingIndex = 0;

    /**
     * Holds the last confirmed birthday as "year-MM-dd" text, because the server callback reads it
     * after the dialog's click handler has returned.
     */
    private String birthday = null;
    // 0 = male, 1 = female, 2 = not chosen; each gender dialog starts from the profile's gender
    private int selectedGender = 0;

    public ProfileEditPresenter(ProfileEditView view) {
        this.view = view;
    }

    public void release() {
    }

    /**
     * Recolors the divider lines of each spinner inside a DatePicker. It walks the picker's first
     * child and then that child's first child, and expects a LinearLayout of NumberPickers there.
     * Reflection then replaces NumberPicker's private mSelectionDivider field with a ColorDrawable
     * of the theme green. A layout of a different shape breaks the casts, and those failures are
     * not caught.
     */
    private void setDividerColor(DatePicker datePicker) {
        LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // Declared fields are looked up again for every spinner. The loop stops at the first
            // field with the wanted name.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(view.getContext()
                                .getResources().getColor(
                                        R.color.account_theme_green_color)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * No loading state is shown here, and failure is silent. The cached profile and the view
     * change only when the result is successful.
     */
    public void updateLocation(final String location) {
        ApiProvider.getInstance().getApi()
                .editProfile("location", location)
                .subscribe(new BaseResultObserver<Data>() {

                    @Override
                    public void onResult(BaseResult<Data> result) {
                        if (result.isSuccessful()) {
                            Profile data = AccountManager.getInstance().getProfile();
                            data.setLocation(location);
                            view.showLocation(location);
                            AccountManager.getInstance().setProfileAndNotify(data);
                        }
                    }
                });
    }

    /**
     * Weighs each char by the length of its UTF-8 form: a char that encodes to 3 bytes, as most
     * CJK characters do, counts 2, and any other counts 1. It returns the prefix that comes before
     * the char pushing the total past 16. For example, nine CJK chars reach 16 after eight, and
     * the ninth makes 18, so the first eight are kept. Seventeen ASCII letters are cut to sixteen.
     */
    private String limitNickname(String nickname) {
        int length = nickname.length();
        int charAmount = 0;
        for (int i = 0; i < length; i++) {
            String val = nickname.substring(i, i + 1);
            // The empty array matters only on the exception path, and Java always supports UTF-8,
            // so that catch is not reached.
            byte bytes[] = new byte[0];
            try {
                bytes = val.getBytes("utf-8");
                if (bytes.length == 3) {
                    charAmount += 2;
                } else {
                    charAmount++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (charAmount > 16) {
                return nickname.substring(0, i);
            }
        }
        return nickname;
    }

    /**
     * Length is enforced while the user types, through limitNickname. Emptiness and the
     * sensitive-name check are enforced when OK is pressed.
     */
    public void showNicknameDialog() {
        View dialogView = View.inflate((MyInfoActivity) view, R.layout.account_dialog_update_nickname, null);
        final Dialog dialog = DialogUtils.showDialog(dialogView,
                (MyInfoActivity) view);
        final EditText nicknameEdit = (EditText) dialogView.findViewById(R.id.et_nickname);
        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and read in afterTextChanged, which run for the same edit.
            private String typedNickname;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedNickname = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(typedNickname)) {
                    String limitedNickname = limitNickname(typedNickname);
                    // setText below fires this watcher again. On that pass the text already equals
                    // its own limit, so the branch is skipped and no loop forms.
                    if (!TextUtils.isEmpty(limitedNickname) && !limitedNickname.equals(typedNickname)) {
                        CustomToast.showText("字数超过了限制哦!");
                        nicknameEdit.setText(limitedNickname);
                        // Puts the cursor at the end of the shortened text.
                        nicknameEdit.setSelection(limitedNickname.length());
                    }
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Whitespace is trimmed first, so a name of only spaces counts as empty.
                        final String nickname = nicknameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(nickname)) {
                            CustomToast.showResource(R.string.account_str_please_edit_nickname);
                        } else if (EmotionTextUtils.containsSensitiveName(nickname)) {
                            // A sensitive name is rejected without any request, and the dialog
                            // stays open.
                            CustomToast.showText("");
                        } else {

                            ApiProvider.getInstance().getApi()
                                    .editProfile("nickname", nickname)
                                    .subscribe(new BaseResultObserver<Data>() {

                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            if (result.isSuccessful()) {
                                                Profile data = AccountManager.getInstance().getProfile();
                                                data.setNickname(nickname);
                                                AccountManager.getInstance().setProfileAndNotify(data);
                                                ((TextView) ((MyInfoActivity) view).findViewById(R.id.tv_nickname)).setText(nickname);
                                            }
                                        }
                                    });
                            // The dialog closes as soon as the request is sent. A failed result
                            // leaves the cache and the label unchanged, with no message.
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uploads the image at path under the field "header_img". The cache and the view take the URL
     * from the response's new_value, and they change only when that value is non-empty.
     */
    public void updateAvatar(final String path) {
        ApiProvider.getInstance().getApi().editProfileImage("header_img", path)
                .subscribe(new BaseResultObserver<UploadHeaderImageBean>() {
                    @Override
                    public void onResult(BaseResult<UploadHeaderImageBean> result) {
                        if (result.isSuccessful()) {
                            Profile data = AccountManager.getInstance().getProfile();
                            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getNew_value())) {
                                data.setAvatarUrl(result.getData().getNew_value());
                                AccountManager.getInstance().setProfileAndNotify(data);
                                view.showAvatar(result.getData().getNew_value());
                            }
                        }
                    }
                });
    }

    /**
     * The dialog is 300 by 200. selectedGender is reset from the cached profile each time the
     * dialog opens, so a choice from an earlier, cancelled dialog does not carry over.
     */
    public void showGenderDialog() {

        View dialogView = View.inflate((MyInfoActivity) view, R.layout.account_dialog_update_gener, null);
        final Dialog dialog = DialogUtils.showSizedDialog(dialogView,
                (MyInfoActivity) view, 300, 200);
        selectedGender = AccountManager.getInstance().getProfile().getGender();
        RadioGroup rgGroup = (RadioGroup) dialogView.findViewById(R.id.rg_update_gener);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is read from the group instead of the checkedId argument. Any
                // button other than the two handled here leaves selectedGender unchanged.
                int genderId = group.getCheckedRadioButtonId();
                if (R.id.rb_man == genderId) {
                    selectedGender = 0;
                } else if (R.id.rb_woman == genderId) {
                    selectedGender = 1;
                }
            }
        });

        // 修改性别
        dialogView.findViewById(R.id.btn_update_gener_confirm)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Profile data = AccountManager.getInstance().getProfile();

                        // Choosing the current gender closes the dialog without a request.
                        if (data.getGender() == selectedGender) {
                            dialog.dismiss();
                            return;
                        }

                        ApiProvider.getInstance().getApi().editProfile("gender", String.valueOf(selectedGender)).subscribe(new BaseResultObserver<Data>() {
                            @Override
                            public void onError(@NonNull Throwable throwable) {
                                super.onError(throwable);
                            }

                            @Override
                            public void onResult(BaseResult<Data> result) {
                                int rc = result.getRc();
                                if (rc == 0) {
                                    // A label is shown only for 0 and 1. A value of 2 can only
                                    // equal the cached gender, and that case already returned
                                    // above.
                                    if (selectedGender == 0) {
                                        view.showGender(view.getContext().getString(R.string.account_str_male));
                                    } else if (selectedGender == 1) {
                                        view.showGender(view.getContext().getString(R.string.account_str_female));
                                    }
                                    Profile data = AccountManager.getInstance().getProfile();
                                    data.setGender(selectedGender);
                                    AccountManager.getInstance().setProfileAndNotify(data);
                                    // The dialog closes only on rc 0, so on a failed save it stays
                                    // open for another try.
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
        // 取消对话框
        dialogView.findViewById(R.id.btn_update_gener_cancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The picker starts at the current day. The dialog is 300 by 260, and the divider is recolored
     * before init.
     */
    public void showBirthdayDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // inflate a datePicker dialog
        View dialogView = View.inflate((MyInfoActivity) view,
                R.layout.account_dialog_update_birthday, null);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_birthday);
        setDividerColor(datePicker);

        // init datePicker;
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                null);

        // create a custom dialog
        final Dialog dialog = DialogUtils.showSizedDialog(dialogView,
                (MyInfoActivity) view, 300, 260);

        // confirm birthday...
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        view.showLoading();

                        StringBuffer dateStr = new StringBuffer();
                        // DatePicker months start at 0, so 1 is added. For example, month index 0
                        // and day 5 become "-01-05".
                        dateStr.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        birthday = dateStr.toString();
                        // The server receives the string form of whatever DateUtils.parseDate
                        // returns for the date text. The cached profile stores that same parsed
                        // value.
                        ApiProvider.getInstance().getApi()
                                .editProfile("birthday", String.valueOf(DateUtils.parseDate(dateStr.toString())))
                                .subscribe(new BaseResultObserver<Data>() {
                                    @Override
                                    public void onError(@NonNull Throwable throwable) {
                                        super.onError(throwable);
                                        // Loading is dismissed on both the error path and the
                                        // result path, so the spinner shown at confirm always
                                        // ends.
                                        view.dismissLoading();
                                    }

                                    @Override
                                    public void onResult(BaseResult<Data> result) {
                                        view.dismissLoading();
                                        if (result.isSuccessful()) {
                                            Profile data = AccountManager.getInstance().getProfile();
                                            data.setBirthday(DateUtils.parseDate(birthday));
                                            AccountManager.getInstance().setProfileAndNotify(data);
                                            ((MyInfoActivity) view).setBirthday(birthday);
                                        }
                                    }

                                });
                        // The dialog closes right after the request is sent, before any result
                        // arrives.
                        dialog.dismiss();
                    }
                });

        // cancel update
        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Casts view to Context, so the view must also be a Context.
     */
    public void openPicker() {
        ActivityUtils.openPicker((Context) view);
    }
}
