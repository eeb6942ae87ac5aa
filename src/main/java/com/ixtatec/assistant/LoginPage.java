/*
 * Singleton login dialog that owns the Dialog and inflated view tree, which the other auth pages
 * reuse through getDialog and getRootView. open stores the context, width, tag and caller
 * callback, builds the dialog, then calls show. show switches the shared layout to the login panel
 * and wires the inputs, watchers and links. pageTag selects between the "login_ui" and
 * "switch_account_ui" variants; the latter hides the forgot-password and register links. A login
 * click sends a LoginBean through AuthRepository with a LoginResultCallback. release clears the
 * singleton so the next getInstance builds a fresh page.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.authentactor.LoginBean;
import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.w;

/**
 * 登录
 */
public class LoginPage extends BaseAuthView implements View.OnClickListener {

    /**
     * Package-private so LoginAccountWatcher, LoginPasswordWatcher and LoginResultCallback can
     * read them. All three views are assigned in show.
     */
    EditText accountInput;
    EditText passwordInput;
    TextView loginButton;
    /**
     * Cleared by release, so a later getInstance creates a new page with new beans.
     */
    private static LoginPage instance;
    static final String TAG = LoginPage.class.getSimpleName();
    /**
     * Created once per instance and handed out by getRegisterBean; nothing in this class fills it.
     */
    private RegisterBean rb = new RegisterBean();

    /**
     * Reused across submissions; submitLogin overwrites the same four fields each time.
     */
    private LoginBean mLoginBean = new LoginBean();
    private TextView registerLink;

    /**
     * Private so instances come only from getInstance.
     */
    private LoginPage() {
    }

    /**
     * 单例模式
     */
    public static synchronized LoginPage getInstance() {
        // synchronized, so concurrent first calls still produce a single instance.
        if (instance == null) {
            instance = new LoginPage();
        }
        return instance;
    }

    /**
     * 弹出登录Dialog
     */
    private void showLoginDialog() {
        // Each call creates a new Dialog and view tree, replacing the references that other pages
        // read through getDialog and getRootView.
        dialog = new Dialog(context,
                ResourceUtil.getStyleId(context, "custom_dialog"));
        rootView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "ipay_ui_login_layout"), null);
        // Not cancelable, so back presses and outside touches do not close it. Only the close
        // button and the result paths call dismissDialog.
        dialog.setCancelable(false);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        // set width and dim amount
        WindowManager.LayoutParams params = window.getAttributes();
        // pageIndex is written to LayoutParams.width, so it must be a pixel width or a
        // LayoutParams size constant.
        params.width = pageIndex;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // showLoginDialog must run before show, because show needs the rootView assigned here.
        dialog.show();
    }

    /**
     * 提交登陆
     */
    private void submitLogin() {
        // 请求登陆接口
        mLoginBean.setName(accountInput.getText().toString());
        mLoginBean.setPwd(passwordInput.getText().toString());
        mLoginBean.setType("LP");
        mLoginBean.setForToken(0);
        // LoginResultCallback receives this page and reads its callback, context and dialog when
        // the response arrives.
        AuthRepository.getInstance().login(mLoginBean, new LoginResultCallback(this));
    }

    @Override
    public void show() {
        // Without rootView, show wires nothing.
        if (rootView != null) {
            // Of the seven shared panels, only rl_login_layout is visible.
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout"))
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "iv_login_ui_close"))
                    .setOnClickListener(this); // 关闭

            TextView title = ((TextView) rootView.findViewById(ResourceUtil
                    .getId(context, "tv_login_ui_title")));
            // Any other tag leaves the title as inflated; a null pageTag would throw here.
            if (pageTag.equals("login_ui")) {
                title.setText(context.getString(ResourceUtil.getStringId(context,
                        "ipay_ui_login")));
            } else if (pageTag.equals("switch_account_ui")) {
                title.setText(context.getString(ResourceUtil.getStringId(context,
                        "ipay_person_center_change_account")));
            }

            // 账户名称输入框
            accountInput = (EditText) rootView.findViewById(ResourceUtil
                    .getId(context, "et_login_ui_input_account"));
            accountInput.setHint(context.getString(ResourceUtil.getStringId(context,
                    "ipay_ui_login_input_account")));
            InputFilter[] filters0 = {new InputFilter.LengthFilter(
                    24)};
            // Both fields are capped at 24 characters, while the watchers require at least 4 for
            // the account and 6 for the password.
            accountInput.setFilters(filters0);
            this.focusInput(accountInput); // 对焦账户输入框，显示软键盘
            // 账户名称密码输入框
            passwordInput = (EditText) rootView
                    .findViewById(ResourceUtil.getId(context,
                            "et_login_ui_input_password"));
            passwordInput.setHint(context.getString(ResourceUtil.getStringId(context,
                    "ipay_ui_login_input_pwd")));
            InputFilter[] filters = {new InputFilter.LengthFilter(
                    24)};
            passwordInput.setFilters(filters);
            passwordInput
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());

            // 登录按钮监听器
            loginButton = (TextView) rootView.findViewById(ResourceUtil.getId(
                    context, "tv_login_ui_click_btn"));

            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Sets the initial button state from any existing text. For example, account "abc"
            // leaves the button disabled whatever the password is. After this, the two watchers
            // keep the state current.
            if (!TextUtils.isEmpty(account) && account.length() >= 4
                    && !TextUtils.isEmpty(password) && password.length() >= 6) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }

            loginButton.setOnClickListener(this);

            // 忘记密码监听器
            View forgot = rootView.findViewById(ResourceUtil
                    .getId(context, "tv_login_ui_forgot_password"));
            // The forgot-password link is wired only for "login_ui". "switch_account_ui" hides and
            // disables it, and any other tag leaves it unwired.
            if (pageTag.equals("login_ui")) {
                forgot.setOnClickListener(this);
            } else if (pageTag.equals("switch_account_ui")) {
                forgot.setVisibility(View.GONE);
                forgot.setEnabled(false);
            }

            // 新用户注册
            registerLink = (TextView) rootView.findViewById(ResourceUtil
                    .getId(context, "tv_login_ui_register_account"));
            // Same tag split as the forgot-password link: a label and click handler for
            // "login_ui", hidden and disabled for "switch_account_ui".
            if (pageTag.equals("login_ui")) {
                registerLink
                        .setText(context.getString(ResourceUtil
                                .getStringId(context, "ipay_ui_login_regist_account")));
                registerLink.setOnClickListener(this);
            } else if (pageTag.equals("switch_account_ui")) {
                registerLink.setVisibility(View.GONE);
                registerLink.setEnabled(false);
            }

            // Each field has its own watcher; both use the 4/6 rule to decide the button state.
            watchInput(accountInput, new LoginAccountWatcher(this));
            watchInput(passwordInput, new LoginPasswordWatcher(this));

        }
    }

    public void open(Context context, int pageIndex, String pageTag,
                     IAuthCallback callback) {
        // Fields are set before showLoginDialog reads context and pageIndex, and before show reads
        // pageTag.
        this.context = context;
        this.pageIndex = pageIndex;
        this.callback = callback;
        this.pageTag = pageTag;
        showLoginDialog();
        show();
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the singleton reference is dropped.
        super.release();
        instance = null;
    }

    /**
     * Returns null until open has built the dialog; the other pages read it in their constructors.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public IAuthCallback getCallback() {
        return callback;
    }

    public View getRootView() {
        return rootView;
    }

    public RegisterBean getRegisterBean() {
        return rb;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon dismisses the whole dialog.
        if (id == ResourceUtil.getId(context, "iv_login_ui_close")) {
            this.dismissDialog(dialog);
        } else if (id == ResourceUtil.getId(context,
                "tv_login_ui_forgot_password")) {// 点击忘记密码
            // Calls AuthFacade.initRegister with this context, then passes an event name to w.a.
            AuthFacade.initRegister(context);
            w.a("login_click_forgetpw");
        } else if (id == ResourceUtil.getId(context, "tv_login_ui_click_btn")) { // 登录
            // Hides the keyboard for both fields before the loading dialog opens. The loading
            // dialog stays up until LoginResultCallback dismisses it.
            hideKeyboard((Activity) context, accountInput);
            hideKeyboard((Activity) context, passwordInput);
            IPayLoadingDialog.showDialog((Activity) context,
                    context.getString(ResourceUtil.getStringId(context,
                            "ipay_ui_logining")));
            // 去登录
            submitLogin();
        } else if (id == ResourceUtil.getId(context,
                "tv_login_ui_register_account")) {// 点击注册以后跳转注册页面
            // Calls AuthFacade.initLogin with this context, then passes an event name to w.a.
            AuthFacade.initLogin(context);
            w.a("login_click_register");
        }
    }
}
