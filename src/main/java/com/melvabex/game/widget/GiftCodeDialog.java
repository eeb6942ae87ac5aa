package com.melvabex.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a gift code just claimed (mode 1) or taken from the used pool (mode 2), with "copy" and
 * "open game" buttons. Copy keeps the dialog open; open game closes it.
 */
public class GiftCodeDialog extends Dialog {

    public interface ActionListener {
        void onCopy();

        void onLaunch();
    }

    public interface OnGiftCodeListener {
        void onCopyCode();

        void onOpenGame();
    }

    public interface OnButtonClickListener {
        void onCopyCode();

        void onStartGame();
    }

    private final String code;
    private final int mode;
    private Runnable copyAction;
    private Runnable launchAction;

    public GiftCodeDialog(Context context, String code, int mode) {
        super(context);
        this.code = code;
        this.mode = mode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(mode == 2 ? "淘号成功" : "领取成功");
        root.addView(title);
        TextView codeView = new TextView(context);
        codeView.setText(code);
        root.addView(codeView);
        LinearLayout buttons = new LinearLayout(context);
        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setPadding(pad, pad / 2, pad, pad / 2);
        copy.setOnClickListener(v -> {
            if (copyAction != null) {
                copyAction.run();
            }
        });
        TextView launch = new TextView(context);
        launch.setText("打开游戏");
        launch.setPadding(pad, pad / 2, pad, pad / 2);
        launch.setOnClickListener(v -> {
            dismiss();
            if (launchAction != null) {
                launchAction.run();
            }
        });
        buttons.addView(copy);
        buttons.addView(launch);
        root.addView(buttons);
        setContentView(root);
    }

    public String getCode() {
        return code;
    }

    public int getMode() {
        return mode;
    }

    public void setListener(ActionListener l) {
        copyAction = l::onCopy;
        launchAction = l::onLaunch;
    }

    public void setOnGiftCodeListener(OnGiftCodeListener l) {
        copyAction = l::onCopyCode;
        launchAction = l::onOpenGame;
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        copyAction = l::onCopyCode;
        launchAction = l::onStartGame;
    }
}
