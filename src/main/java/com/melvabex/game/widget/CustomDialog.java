/*
 * A confirm/cancel dialog with four layouts chosen by DialogType: an icon area or a text area,
 * each with one or two messages. The constructor inflates the layout, caches its views, sets the
 * button labels, centers the window at 90% of screen width and makes visible only what the type
 * needs. Both buttons forward clicks to the listener given to setListener and do not close the
 * dialog themselves, so the listener must call dismiss. setMessage and setMessages write only the
 * text-area fields.
 */
package com.melvabex.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.game.R;

public class CustomDialog extends Dialog {
    /**
     * Null until setListener is called; button clicks before that do nothing.
     */
    private DialogListener listener;
    private ImageView iconView;
    private TextView iconMsgFirst;
    private TextView iconMsgSecond;
    private TextView textMsgFirst;
    private TextView textMsgSecond;
    private TextView confirmButton;
    private TextView cancelButton;
    private View iconMsgContainer;
    private View textMsgContainer;

    /**
     * Views a type does not mention keep the visibility set in the layout.
     */
    public enum DialogType {
        IconDialogMsgOne, IconDialogMsgTwo, TextDialogMsgOne, TextDialogMsgTwo
    }

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Writes only the first text-area message; the icon-area messages have no setter here.
     */
    public void setMessage(String message) {
        this.textMsgFirst.setText(message);
    }

    public void setMessages(String messageFirst, String messageSecond) {
        this.textMsgFirst.setText(messageFirst);
        this.textMsgSecond.setText(messageSecond);
    }

    public CustomDialog(Context context, DialogType dialogType, String cancel, String confirm) {
        super(context, R.style.transparentFrameWindowStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.game_detail_custom_dialog_layout, null);
        setContentView(view);
        // Back or an outside tap closes the dialog without calling onCancel, since the listener is
        // wired only to the buttons.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        iconView = (ImageView) findViewById(R.id.icon);
        iconMsgFirst = (TextView) findViewById(R.id.icon_msg_first);
        iconMsgSecond = (TextView) findViewById(R.id.icon_msg_second);
        textMsgFirst = (TextView) findViewById(R.id.text_msg_first);
        textMsgSecond = (TextView) findViewById(R.id.text_msg_second);
        iconMsgContainer = findViewById(R.id.icon_msg_container);
        textMsgContainer = findViewById(R.id.text_msg_container);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Example: on a screen 1080 pixels wide the dialog is 972 pixels wide.
        params.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(params);

        switch (dialogType) {
            case IconDialogMsgOne:
                iconView.setVisibility(View.VISIBLE);
                iconMsgContainer.setVisibility(View.VISIBLE);
                iconMsgFirst.setVisibility(View.VISIBLE);
                break;
            case IconDialogMsgTwo:
                iconView.setVisibility(View.VISIBLE);
                iconMsgContainer.setVisibility(View.VISIBLE);
                iconMsgFirst.setVisibility(View.VISIBLE);
                iconMsgSecond.setVisibility(View.VISIBLE);
                break;
            case TextDialogMsgOne:
                textMsgContainer.setVisibility(View.VISIBLE);
                textMsgFirst.setVisibility(View.VISIBLE);
                break;
            case TextDialogMsgTwo:
                textMsgContainer.setVisibility(View.VISIBLE);
                textMsgFirst.setVisibility(View.VISIBLE);
                textMsgSecond.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons inert.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;

    }
}
