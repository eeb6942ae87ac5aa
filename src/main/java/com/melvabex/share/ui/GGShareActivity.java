/*
 * Shows a preview of a link share (its icon and description) with a comment box, and on confirm
 * sends the share plus the typed comment through the chat service's shareToGG. start packs the
 * share fields into the launching intent, and onCreate binds the views, reads those extras back
 * and loads the icon. The comment box becomes editable only after the login and phone-binding
 * checks in onClick pass. Cancel, back, success and failure all finish with RESULT_OK, so the
 * caller tells them apart only by the "message" extra.
 */
package com.melvabex.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.chat.ShareGGResultListener;
import com.melvabex.share.R;

import java.util.HashMap;
import java.util.Map;

public class GGShareActivity extends BaseActivity implements View.OnClickListener{
    private String title;
    private String content;
    private String url;
    private String icon;
    private int actionType;
    private String actionTarget;
    /**
     * Holds the trimmed text from the last confirm tap, or an empty string when that tap was
     * rejected.
     */
    private String comment;

    public ImageView shareIcon;
    public TextView shareContent;
    public EditText commentInput;
    public TextView cancelView;
    public TextView confirmView;

    private void setListeners(){
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }
    //启动界面的方法
    public static void start(Activity activity, String title, String content, String url, String icon, int requestCode,int actionType,String actionTarget) {
        // The extra keys written here are the ones readIntentExtras reads back, and the outcome
        // reaches the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, GGShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url",url);
        intent.putExtra("icon",icon);
        intent.putExtra("actionType",actionType);
        intent.putExtra("actionTarget",actionTarget);
        activity.startActivityForResult(intent,requestCode);
    }

    private void findViews() {
        shareIcon = (ImageView) findViewById(R.id.iv_share_icon);
        shareContent = (TextView) findViewById(R.id.tv_share_content);
        commentInput = (EditText) findViewById(R.id.et_share_comment);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_ok);
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // Falls back to 0 when the launcher put no actionType extra.
        actionType = getIntent().getIntExtra("actionType",0);
        actionTarget = getIntent().getStringExtra("actionTarget");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("message","取消分享");
        // RESULT_OK is used even for a cancel, so callers must read the message extra to learn
        // that nothing was shared.
        this.setResult(RESULT_OK,intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView){
            onBackPressed();
        }else if (v == commentInput){
            // A tap on the comment box is gated: a user who is not logged in is sent to login, a
            // user without a bound phone gets a prompt and the bind flow, and only then is the box
            // made editable.
            if (!AccountModule.getInstance().isLogined()) {
                AccountModule.getInstance().login();
            } else if (!AccountModule.getInstance().getProfile().isBindPhone()) {
                CustomToast.showText( "请先绑定手机号");
                UtilJsonParse.objToJsonString(AccountModule.getInstance().getProfile());
                AccountModule.getInstance().bindTel();
            } else {
                // Typing is enabled only here; onCreate hides the cursor and routes taps on the
                // box through this check first.
                commentInput.setCursorVisible(true);
                commentInput.setInputType(InputType.TYPE_CLASS_TEXT);
                commentInput.requestFocus();
            }
        }else if (v == confirmView){
            comment = commentInput.getText().toString().trim();
            // A blank comment keeps the screen open with a prompt and sends nothing; for example "
            // " trims to "".
            if (TextUtils.isEmpty(comment)){
                comment = "";
                CustomToast.showToast("评论点什么吧~");
            }else {
                // The map keys reach shareToGG exactly as spelled here, including the lowercase
                // "title" beside the capitalised ones, so renaming one changes what the chat
                // service receives.
                Map<String, Object> params = new HashMap<>();
                params.put("title", title);
                params.put("Desc", content);
                params.put("Icon", icon);
                params.put("ActionTarget",actionTarget);
                params.put("ActionType", actionType);
                params.put("Url", url);
                params.put("Comment", comment);// 这个是评论
                // Both callbacks set the result before calling finish, so the caller receives the
                // message along with RESULT_OK.
                ChatModule.getInstance().getChatService().shareToGG(params, new ShareGGResultListener() {
                    @Override
                    public void resultFailed() {
                        Intent intent = new Intent();
                        intent.putExtra("message","分享失败");
                        GGShareActivity.this.setResult(RESULT_OK,intent);
                        CustomToast.showText("分享失败");
                        GGShareActivity.this.finish();
                    }

                    @Override
                    public void resultSuccess() {
                        Intent intent = new Intent();
                        intent.putExtra("message","分享成功");
                        GGShareActivity.this.setResult(RESULT_OK,intent);
                        CustomToast.showText("分享成功");
                        GGShareActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_gg_layout);
        // Views are bound before listeners are attached, and extras are read before the icon load,
        // because each later step uses fields the earlier one fills.
        findViews();
        setListeners();
        readIntentExtras();
        // The same placeholder drawable is shown while the icon loads and if loading fails.
        GlideUtils.loadImageViewLoading(getApplicationContext(),icon,
                shareIcon,R.drawable.common_place_bg,R.drawable.common_place_bg);
        shareContent.setText(content);
        commentInput.setCursorVisible(false);
        // The comment box gets its click listener here rather than in setListeners, so its taps
        // also go to onClick.
        commentInput.setOnClickListener(this);
    }
}
