/*
 * Renders a received group text message. onBindViewHolder casts the item and passes it to
 * bindText, which renders emoticon markup into an auto-linking text view, sets the badge, role
 * icon, nickname and avatar, and then attaches click handlers. URL taps inside the text open a
 * WebViewActivity, while avatar and content gestures go to the shared MessageClickListener. Link
 * modes and colour are set once per holder. Text and listeners are replaced on each bind because
 * holders are recycled.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.support.autolinklibrary.AutoLinkClickListener;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.EmotionTextUtils;

import java.util.Locale;

public class GroupTextBinder extends ItemViewBinder {

    /**
     * Every gesture handler checks this for null before calling it, so a binder built with null
     * just ignores gestures.
     */
    private MessageClickListener listener;

    public GroupTextBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected GroupTextHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_receive_group_text_item, parent, false);
        return new GroupTextHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes registration only for GroupTextMsg items; another item type fails the cast with
        // ClassCastException.
        bindText((GroupTextHolder) holder, (GroupTextMsg) item);
    }

    protected void bindText(@NonNull final GroupTextHolder holder, @NonNull GroupTextMsg item) {
        // EmotionTextUtils receives the target view as well as the raw text, and its result
        // replaces whatever the recycled view showed before.
        holder.contentText.setText(EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.contentText, item.text));
        // A fresh link listener is set on each bind. Only MODE_URL matches are acted on, so taps
        // on mentions do nothing. The activity is started from the row's own view context rather
        // than GlobalApp.CONTEXT.
        holder.contentText.setAutoLinkOnClickListener(new AutoLinkClickListener() {
            @Override
            public void onAutoLinkClick(AutoLinkMode autoLinkMode, String matchedText) {
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    WebViewActivity.start(holder.itemView.getContext(), null, matchedText);
                }
            }
        });
        holder.bigVIcon.setVisibility(item.isBigV() ? View.VISIBLE : View.INVISIBLE);

        // Role 2 shows chat_manager_icon and role 4 shows chat_icon_censor beside the nickname.
        // Any other role clears the drawable so a reused row does not keep a stale icon.
        if (item.userRole == 2) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_manager_icon, 0, 0, 0);
        } else if (item.userRole == 4) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_icon_censor, 0, 0, 0);
        } else {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // With title "VIP" and nickname "sunny" the label reads "(VIP) sunny". An empty or null
        // title leaves just the nickname.
        if(TextUtils.isEmpty(item.getTitle())){
            holder.nickName.setText(item.getNickName());
        }else{
            holder.nickName.setText(String.format(Locale.CHINESE, "(%s) %s", item.getTitle(), item.getNickName()));
        }

        GlideUtils.loadCircleImage(GlobalApp.CONTEXT, item.getHeadUrl(), holder.headImage, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
        bindListeners(holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Handlers capture this bind's item, so they must be set again on every bind to report the
     * message the row now shows.
     */
    private void bindListeners(GroupTextHolder holder, final GroupTextMsg item) {

        // An avatar tap goes to onResendClick, while a long press on the avatar goes to
        // onAvatarClick.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(item, v);
                }
            }
        });
        holder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item, v);
                }
                return true;
            }
        });

        // A long press on the message body goes to onContentLongClick and returns true, which
        // consumes the gesture so no click is dispatched for it.
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onContentLongClick(item, v);
                }
                return true;
            }
        });
    }

    public static class GroupTextHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView bigVIcon;
        private AutoLinkTextView contentText;
        private TextView nickName;

        public GroupTextHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            bigVIcon = (ImageView) itemView.findViewById(R.id.iv_big_v);
            contentText = (AutoLinkTextView) itemView.findViewById(R.id.tv_content);
            // Runs once per holder, before any text is set. Mention matches are detected too, even
            // though the link handler in bindText acts only on URLs.
            contentText.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            // URL spans take the common_c_33 colour, resolved through the item view's resources.
            contentText.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_c_33));
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }
}
