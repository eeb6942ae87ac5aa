/*
 * Builds and shows the long-press action menu for a chat message. The build methods assemble an
 * ordered list of MessageAction items from the message kind and the viewer's flags. show lays that
 * list out in a horizontal RecyclerView inside a wrap-content popup, placed by
 * computePopupPosition around the anchor's center. Tapping an item runs its handleMessage with the
 * message and listener, then dismisses the popup. Delete removes the stored model before
 * notifying, copy writes to the clipboard, and the other actions only forward to the listener.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvabex.common.utils.ScreenUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.common.GlobalApp;
import com.belradex.im.bean.MessageDetail;

import java.util.ArrayList;
import java.util.List;

public class MessageMenu {
    // 删除菜单
    public static List<MessageAction> buildDeleteMenu() {
        // Gives the same single-delete list as buildDeleteOnlyMenu; every call returns a new list.
        List<MessageAction> actionItems = new ArrayList<>();
        actionItems.add(new DeleteAction("删除"));
        return actionItems;
    }

    // 群文本
    public static List<MessageAction> buildGroupTextMenu(GroupTextMsg groupTextMsg, boolean block,
                                                         boolean mute, boolean isAdmin, boolean isCurrentUser) {
        // The list order is the on-screen order. Own messages get copy then delete. Other people's
        // messages get reply, copy, report, block, then mute for admins only, then delete.
        List<MessageAction> actionItems = new ArrayList<>();
        if (isCurrentUser) {
            actionItems.add(new CopyAction("复制", groupTextMsg.text));
            actionItems.add(new DeleteAction("删除"));
        } else {
            actionItems.add(new ReplyAction("回复"));
            actionItems.add(new CopyAction("复制", groupTextMsg.text));
            actionItems.add(new ReportAction("举报"));
            // The label shows the opposite of the current state, e.g. block true gives "解除屏蔽". The
            // same BlockAction class is used either way, so the listener must check the state
            // itself.
            actionItems.add(new BlockAction(block ? "解除屏蔽" : "屏蔽"));
            if (isAdmin) {
                // When isAdmin is false the mute flag is ignored and no mute item is added.
                actionItems.add(new MuteAction(mute ? "解除禁言" : "禁言"));
            }
            actionItems.add(new DeleteAction("删除"));
        }
        return actionItems;
    }

    // 群图片
    public static List<MessageAction> buildPictureMenu(PictureMsg pictureMsg, boolean block, boolean mute,
                                                       boolean isAdmin, boolean isCurrentUser) {

        // Same layout as the group text menu but without copy, since a picture has no text to
        // copy.
        List<MessageAction> actionItems = new ArrayList<>();
        if (isCurrentUser) {
            actionItems.add(new DeleteAction("删除"));
        } else {
            actionItems.add(new ReplyAction("回复"));
            actionItems.add(new ReportAction("举报"));
            actionItems.add(new BlockAction(block ? "解除屏蔽" : "屏蔽"));
            if (isAdmin) {
                actionItems.add(new MuteAction(mute ? "解除禁言" : "禁言"));
            }
            actionItems.add(new DeleteAction("删除"));
        }
        return actionItems;
    }

    /**
     * One-to-one text offers copy and delete whoever sent it. The text is captured now, when the
     * menu is built.
     */
    public static List<MessageAction> buildTextMenu(TextMsg textMsg) {
        List<MessageAction> actionItems = new ArrayList<>();
        actionItems.add(new CopyAction("复制", textMsg.text));
        actionItems.add(new DeleteAction("删除"));
        return actionItems;
    }

    public static List<MessageAction> buildDeleteOnlyMenu() {
        List<MessageAction> actionItems = new ArrayList<>();
        actionItems.add(new DeleteAction("删除"));
        return actionItems;
    }

    public static void show(MessageDetail messageDetail, Activity activity, View showView,
                            List<MessageAction> actionItems, MessageActionListener actionListener) {

        // Inflated with no parent; the popup wraps this content and sizes it by measuring.
        View inflate = View.inflate(GlobalApp.CONTEXT, R.layout.chat_popup_message_layout, null);

        final PopupWindow popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        final RecyclerView mRecyclerView = (RecyclerView)
                inflate.findViewById(R.id.recycle_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the message, the popup and the listener, so a click can run the action
        // and close the menu.
        mRecyclerView.setAdapter(new MessageMenuAdapter(actionItems, messageDetail, popupWindow, actionListener));

        // A non-null background together with outside-touchable lets a tap outside dismiss the
        // popup on older platform levels.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The content is measured before it is shown, because placement needs the popup's width
        // and height.
        int[] location = computePopupPosition(showView, popupWindow.getContentView());
        // With TOP|START gravity, the computed values act as absolute screen coordinates for the
        // popup's top-left corner.
        popupWindow.showAtLocation(showView, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    private static int[] computePopupPosition(View anchorView, View popupView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // 以锚点View的中心点为基准
        anchorLocation[0] += anchorView.getWidth() / 2;
        // Both coordinates now hold the anchor's center in screen pixels.
        anchorLocation[1] += anchorView.getHeight() / 2;
        int[] popupPosition = new int[2];
        // Despite its name, this holds the screen width, which the horizontal checks compare
        // against.
        int popupWidth = ScreenUtils.getScreenWidth(anchorView.getContext());//获取屏幕宽度
        // UNSPECIFIED lets the content report its natural size with no width or height limit.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//调用测量的方法
        int notificationHeight = popupView.getMeasuredHeight(); //获取popview的高度
        int notificationWidth = popupView.getMeasuredWidth();//获取popview的宽度
        //判断如果中心点小于屏宽的一半，显示在item的右边，如果大于屏宽的一半显示在左边
        if (anchorLocation[0] <= popupWidth / 2) {
            // Anchor center in the left half: the popup starts at the center and extends right. It
            // is pushed left just enough to fit, but not past 0; e.g. screen 1080, center 400,
            // width 800 gives x = 280.
            if (anchorLocation[0] + notificationWidth <= popupWidth) {
                popupPosition[0] = anchorLocation[0];
            } else {
                popupPosition[0] = Math.max(0, popupWidth - notificationWidth);
            }
        } else {
            // Anchor center in the right half: x works out to the center minus half the width,
            // which centers the popup on the anchor; e.g. center 700, width 301 gives 700 − 301 +
            // 150 = 549. This branch applies no edge clamp.
            popupPosition[0] = anchorLocation[0] - notificationWidth + popupView.getMeasuredWidth() / 2;
        }
        //判断如果小于屏高度的一半，在中心点的下方显示，如果大于屏高度一半的在上方显示
        if (anchorLocation[1] <= ScreenUtils.getScreenHeight(anchorView.getContext()) / 2) {
            // Anchor center in the upper half: the popup hangs below the center and is moved up to
            // end at the screen bottom if it would run past it.
            if (anchorLocation[1] + notificationHeight <= ScreenUtils.getScreenHeight(anchorView.getContext())) {
                popupPosition[1] = anchorLocation[1];
            } else {
                popupPosition[1] = ScreenUtils.getScreenHeight(anchorView.getContext()) - notificationHeight;
            }
        } else {
            //如果中心点的y坐标小于popview的高度，就贴着屏幕顶部显示
            if (anchorLocation[1] >= notificationHeight) {
                // Anchor center in the lower half: the popup's bottom sits at the center, or its
                // top sits at 0 when it is taller than the space above.
                popupPosition[1] = anchorLocation[1] - notificationHeight;
            } else {
                popupPosition[1] = 0;
            }
        }
        // Index 0 is x and index 1 is y, both in screen pixels.
        return popupPosition;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the action's label and is also the click target.
         */
        private TextView titleView;

        public MessageViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    /**
     * Each item shows an action's label. A click runs that action, then dismisses the popup.
     */
    static class MessageMenuAdapter extends RecyclerView.Adapter {

        /**
         * Fixed after construction; a null list gives zero items.
         */
        private List<MessageAction> items;

        private PopupWindow popupWindow;

        private MessageDetail detail;

        private MessageActionListener actionListener;


        public MessageMenuAdapter(List<MessageAction> items, MessageDetail detail
                , PopupWindow popupWindow, MessageActionListener actionListener) {
            this.items = items;
            this.popupWindow = popupWindow;
            this.detail = detail;
            this.actionListener = actionListener;
        }

        public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(View.inflate(GlobalApp.CONTEXT, R.layout.chat_popwindow_message_text_item, null));
        }

        public void bindItemViewHolder(MessageViewHolder holder, final int position) {
            // Each row's text is the label given to the action when it was built.
            holder.titleView.setText(items.get(position).label);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action runs before the popup is dismissed. position is captured at bind
                    // time, and the items list is never changed after construction.
                    items.get(position).handleMessage(detail, actionListener);
                    popupWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever makes MessageViewHolder
            // instances.
            bindItemViewHolder((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

    }

    // 删除
    public static class DeleteAction extends MessageAction {
        public DeleteAction(String label) {
            super(label);
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            // Without a detail or a model there is nothing to delete, so the listener is not
            // called either.
            if (messageDetail == null || messageDetail.messageModel == null) {
                return;
            }

            // The stored model is deleted first, so the listener receives a detail whose model is
            // already gone.
            messageDetail.messageModel.delete();
            if (actionListener != null) {
                actionListener.onMessageDelete(messageDetail);
            }
        }
    }

    // 禁言
    public static class MuteAction extends MessageAction {
        public MuteAction(String label) {
            super(label);
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            if (actionListener != null) {
                // Mute, block, report and reply do nothing themselves and only forward the detail,
                // which may be null, to the listener.
                actionListener.onMessageMute(messageDetail);
            }
        }
    }

    // 屏蔽
    public static class BlockAction extends MessageAction {
        public BlockAction(String label) {
            super(label);
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            if (actionListener != null) {
                actionListener.onMessageBlock(messageDetail);
            }
        }
    }

    // 举报
    public static class ReportAction extends MessageAction {
        public ReportAction(String label) {
            super(label);
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            if (actionListener != null) {
                actionListener.onMessageReport(messageDetail);
            }
        }
    }

    // 回复
    public static class ReplyAction extends MessageAction {
        public ReplyAction(String label) {
            super(label);
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            if (actionListener != null) {
                actionListener.onMessageReply(messageDetail);
            }
        }
    }

    // 复制
    public static class CopyAction extends MessageAction {

        /**
         * Captured when the menu is built; may be null.
         */
        private String text = null;

        public CopyAction(String label, String text) {
            super(label);
            this.text = text;
        }

        @Override
        public void handleMessage(MessageDetail messageDetail, MessageActionListener actionListener) {
            ClipboardManager clipboard = (ClipboardManager) GlobalApp.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
            // A null text copies an empty string; "text" is only the clip's label.
            ClipData clipData = ClipData.newPlainText("text", text == null ? "" : text);
            clipboard.setPrimaryClip(clipData);

            // The toast is shown after setPrimaryClip returns, whatever text was copied.
            Toast.makeText(GlobalApp.CONTEXT, "拷贝成功", Toast.LENGTH_SHORT).show();
        }
    }

}
