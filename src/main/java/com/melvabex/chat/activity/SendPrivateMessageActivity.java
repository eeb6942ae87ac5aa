/*
 * Lets the user attach a gift to a private text or picture message and send it into the current
 * chat thread. start passes a type and an image path, and onCreate binds the views, reads both
 * values and shows text mode for type 1 or picture mode for type 2. The gift popup reports the
 * user's choice to onGiftSelected, which fills the selection row. send then builds the extension
 * map for the type, sends it through ChatSessionManager and finishes.
 */
package com.melvabex.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.GiftListPopup;
import com.ixtatec.assistant.GiftSelectListener;
import com.ixtatec.assistant.MessageDetailObserver;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.account.AccountModule;
import com.belradex.im.manager.ChatSessionManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPrivateMessageActivity extends BaseActivity implements GiftSelectListener {
    /**
     * -1 means no type was passed, and onCreate then finishes at once.
     */
    private int type = -1;
    private String localPath = "";
    private TextView titleView;
    private EditText inputEdit;
    private ImageView picView;
    private ImageView closeButton;
    private TextView addButton;
    private LinearLayout selectLayout;
    private ImageView giftIconView;
    private TextView nameView;
    private TextView scoreView;
    private TextView sendButton;
    private ImageView selectButton;
    /**
     * Null until a gift is picked; send refuses to go on without one.
     */
    private GiftInfo selectedGift;
    private List<GiftInfo> giftList;
    /**
     * GiftCount sent with a picture message; it starts at 1.
     */
    private int count = 1;

    /**
     * Launches the screen for a result with the given request code. type and localPath travel as
     * the type_tag and local_path extras that readIntent reads back.
     */
    public static void start(BaseFragment fragment, int requestCode, int type, String localPath) {
        Intent intent = new Intent(fragment.getContext(), SendPrivateMessageActivity.class);
        intent.putExtra("type_tag", type);
        intent.putExtra("local_path", localPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        inputEdit = (EditText) findViewById(R.id.et_detail);
        addButton = (TextView) findViewById(R.id.tv_add);
        sendButton = (TextView) findViewById(R.id.tv_send);
        picView = (ImageView) findViewById(R.id.tv_pic);
        giftIconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        selectButton = (ImageView) findViewById(R.id.iv_select);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        // The selector icon and the add button both open the same gift popup.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPrivateMessageActivity.this.showGiftSelector();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPrivateMessageActivity.this.showGiftSelector();
            }
        });
        this.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPrivateMessageActivity.this.send();
            }
        });
        this.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPrivateMessageActivity.this.closeActivity();
            }
        });
    }

    private void showPictureGift() {
        titleView.setText(getString(R.string.chat_str_private_picture_gift));
        picView.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.INVISIBLE);
        // The preview is loaded from localPath, which onCreate has already checked is non-empty
        // for this type.
        GlideUtils.loadImageView(this, localPath, picView);
    }

    private void showTextGift() {
        titleView.setText(getString(R.string.chat_str_private_text_gift));
        inputEdit.setVisibility(View.VISIBLE);
        picView.setVisibility(View.INVISIBLE);
        inputEdit.setText("");
    }

    private void readIntent() {
        this.type = getIntent().getIntExtra("type_tag", -1);
        this.localPath = getIntent().getStringExtra("local_path");
    }

    /**
     * Requires a selected gift. Type 1 needs non-empty trimmed text and always sends GiftCount 1.
     * Type 2 needs account level 2 or higher and sends the image file with GiftCount taken from
     * count. Both mark IsPrivate and carry the gift id. After the gift check the screen finishes
     * whether or not anything was sent, except for empty text, which returns early and keeps it
     * open.
     */
    public void send() {
        if (selectedGift == null) {
            CustomToast.showText((CharSequence) getString(R.string.chat_str_please_select_gift));
        } else {
            if (type == 1) {
                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showText((CharSequence) getString(R.string.chat_str_please_input_content));
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("IsPrivate", true);
                map.put("GiftId", selectedGift.giftId);
                map.put("GiftCount", 1);
                map.put("Text", content);
                ChatSessionManager.getInstance().getMessageSender().sendPrivateText(ChatSessionManager.getInstance().getCurrentThreadId(), content, map).subscribe(new MessageDetailObserver());

            } else if (type == 2) {
                if (AccountModule.getInstance().getLv() >= 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("IsPrivate", true);
                    map.put("GiftId", selectedGift.giftId);
                    map.put("GiftCount", count);
                    ChatSessionManager.getInstance().getMessageSender().sendImageWithExtras(ChatSessionManager.getInstance().getCurrentThreadId(), new File(localPath), map).subscribe(new MessageDetailObserver());
                } else {
                    CustomToast.showText((CharSequence) "用户等级达到2级才能发图片~");
                }

            }
            finish();
        }
    }

    @Override
    public void onGiftSelected(GiftInfo gift) {
        selectedGift = gift;
        addButton.setVisibility(View.INVISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
        GlideUtils.loadImageView(this, gift.giftImage, giftIconView);
        nameView.setText(gift.giftName);
        // The price shows diamonds when score is 0 and score otherwise. For example, score 0 with
        // diamond 10 shows 10 followed by the diamond label.
        if (gift.score == 0) {
            scoreView.setText(gift.diamond + "钻石");
        } else {
            scoreView.setText(gift.score + "积分");
        }
        // The send button's green look marks that a gift is now chosen.
        sendButton.setBackgroundResource(R.drawable.common_icon_green_corner);
        sendButton.setTextColor(getResources().getColor(R.color.common_color_white));
    }

    /**
     * Routes through onBackPressed, which here only finishes.
     */
    public void closeActivity() {
        onBackPressed();
    }

    public void showGiftSelector() {
        GiftListPopup.showGiftPopup(this, addButton, giftList, this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_send_private_message_layout);
        bindViews();
        readIntent();
        if (type == -1) {
            finish();
        } else {
            if (type == 2) {
                if (TextUtils.isEmpty(localPath)) {
                    finish();
                    return;
                }
            }
            // The popup is built from this list, so a null or empty list ends the screen before
            // any mode is shown.
            giftList = AppPreferences.getGiftList();
            if (giftList == null || giftList.size() == 0) {
                finish();
            } else {
                if (type == 1) {
                    showTextGift();
                } else if (type == 2) {
                    showPictureGift();
                }
            }
        }
    }
}
