/*
 * Fills in the set-password panel of LoginPage's shared root view and turns its two inputs into a
 * registration request. show() hides the other panels, wires the inputs, hint and submit button,
 * and installs the watchers. A submit click shows a loading dialog; then modifyPassword() checks
 * the pair again, stores the password on the caller's RegisterBean and asks AuthRepository to
 * register with a RegisterResultCallback. The close icon goes back through AuthFacade.initLogin().
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;
import com.iapppay.utils.w;

/**
 * 设置密码界面 CP可实现IAuthCallback接口获取密码设置结果
 * 调用关系：AuthFacade.setPassword
 */

public class SetPasswordView extends BaseAuthView implements  View.OnClickListener{
    public static final String TAG = SetPasswordView.class.getSimpleName();
    // 密码输入框
    EditText etinputPassword;
    // 再次确认密码输入框
    EditText etinputConfirm;
    // 提交按钮
    TextView tvSubmit;
    // 错误提示
    TextView errorHint;
    /**
     * Supplied by the caller and changed in place: modifyPassword() writes the password onto it
     * before it is sent, so it must not be null when submit is clicked.
     */
    private RegisterBean registerBean;

    /**
     * Takes the root view and dialog from the LoginPage singleton, so LoginPage must have built
     * its view first. If it has not, rootView is null and show() does nothing.
     */
    public SetPasswordView(Context mContext, RegisterBean registerBean, IAuthCallback authCallback){
        this.context = mContext;
        rootView = LoginPage.getInstance().getRootView();
        dialog = LoginPage.getInstance().getDialog();
        this.registerBean = registerBean;
        callback = authCallback;
    }

    @Override
    public void show() {
        if(rootView!=null){
            // The seven panels share one root view, and only the set-password panel is left
            // visible.
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);

            rootView.findViewById(ResourceUtil.getId(context, "iv_set_password_ui_close")).setOnClickListener(this);

            ((TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_set_password_ui_title"))).setText(
                    context.getString(ResourceUtil.getStringId(context, "ipay_ui_set_pwd")));

            etinputPassword= (EditText) rootView.findViewById(
                    ResourceUtil.getId(context, "et_set_password_ui_input_password"));
            etinputPassword.setHint(
                    context.getString(ResourceUtil.getStringId(context, "ipay_ui_pwd_set")));
            etinputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Both inputs are capped at 24 characters and PasswordWatcher requires at least 6, so
            // a submittable password has 6 to 24 characters.
            etinputPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
            // focusInput() requests focus now and schedules the soft keyboard 200 ms later on a
            // one-shot Timer.
            focusInput(etinputPassword);

            etinputConfirm= (EditText) rootView.findViewById(
                    ResourceUtil.getId(context, "et_set_password_ui_input_confirm_password"));
            etinputConfirm.setHint(
                    context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_pwd_again")));
            etinputConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etinputConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

            errorHint= (TextView) rootView.findViewById(
                    ResourceUtil.getId(context, "tv_set_password_ui_error_hint"));
            errorHint.setVisibility(View.GONE);

            tvSubmit = (TextView) rootView.findViewById(
                    ResourceUtil.getId(context,"tv_set_password_ui_submit"));
            tvSubmit.setText(
                    context.getString(ResourceUtil.getStringId(context,"ipay_ui_login_regist")));
            // Submit starts disabled, and PasswordWatcher enables it once the two inputs match at
            // 6 or more characters.
            tvSubmit.setEnabled(false);
            tvSubmit.setOnClickListener(this);

            // The inputs belong to the shared root view and outlive this page. watchInput()
            // therefore removes the watcher an earlier show() installed before adding the new one,
            // so an old page's watcher stops updating these inputs.
            watchInput(etinputPassword, new PasswordWatcher(this));
            watchInput(etinputConfirm, new RegisterPasswordWatcher(this));
        }
    }


    /**
     * 设置密码并注册
     */
    private void modifyPassword(String password) {
        // Checked again at submit time instead of relying on the button's enabled state. An empty
        // password takes the mismatch branch.
        String pwd = etinputPassword.getText().toString();

        if (!TextUtils.isEmpty(pwd) && pwd.equals(password)) {
            registerBean.setPwd(password);// 设置新密码
            AuthRepository.getInstance().register(
                    registerBean,
                    new RegisterResultCallback(this)
            );
        } else {
            // onClick() showed the loading dialog before calling here, so this branch closes it
            // itself before reporting through ab.b.
            IPayLoadingDialog.dismissDialog();
            // 两次输入密码不一致
            ab.b(
                    context,
                    context.getString(ResourceUtil.getStringId(context,
                            "ipay_ui_new_old_pwd_wrong")));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Resource ids come from run-time lookups rather than constants, so each branch compares
        // against a fresh lookup instead of using a switch.
        if(id==ResourceUtil.getId(context,"iv_set_password_ui_close")){
            // Closing goes through AuthFacade.initLogin(), which attaches the RegisterPage
            // singleton to this context.
            AuthFacade.initLogin(context);
        }else if(id == ResourceUtil.getId(context,"tv_set_password_ui_submit")){
            // The cast requires the page's context to be an Activity; any other Context throws
            // ClassCastException here.
            IPayLoadingDialog.showDialog(
                    (Activity)context,
                    context.getString(ResourceUtil.getStringId(context,"ipay_ui_setting_pwd")));
            String newPass = etinputConfirm.getText().toString();
            modifyPassword(newPass);
            w.a("register_submit");
        }
    }
}
