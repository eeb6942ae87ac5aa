/*
 * Renders a private text chat message as one RecyclerView row that holds two layouts: one locked
 * behind a gift and one normal. onBindViewHolder shows exactly one of them. The locked layout gets
 * the sender avatar, a gift-unlock title, the gift image and a blurred snapshot of the message
 * text made by captureView and setBlurredImage. The normal layout shows the text with emotion
 * markup and auto-linked URLs and mentions. Listeners for both layouts are set on every bind.
 */
package com.ixtatec.assistant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.PrivateTextMsg;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.support.autolinklibrary.AutoLinkMode;
import com.melvabex.common.support.autolinklibrary.AutoLinkTextView;
import com.melvabex.common.utils.EmotionTextUtils;

public class PrivateTextItemBinder extends ItemViewBinder<PrivateTextMsg, PrivateTextItemBinder.PrivateTextHolder> {

    private MessageClickListener listener;

    public PrivateTextItemBinder(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the views of both layouts. The first group belongs to the locked layout; normalLayout,
     * contentText and the pt-prefixed views belong to the normal one.
     */
    public static class PrivateTextHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView bigVIcon;
        private RelativeLayout unlockLayout;
        private TextView unlockTitle;
        private TextView unlockDesc;
        private ImageView lockIcon;
        private ImageView blurImage;
        private ImageView giftImage;

        private RelativeLayout normalLayout;
        private AutoLinkTextView contentText;
        private ImageView ptHeadImage;
        private ImageView ptBigVIcon;

        public PrivateTextHolder(@NonNull View itemView) {
            super(itemView);

            normalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout_normal);
            ptHeadImage = itemView.findViewById(R.id.iv_head_img_pt);
            ptBigVIcon = itemView.findViewById(R.id.iv_big_v_pt);
            contentText = itemView.findViewById(R.id.tv_content);
            // Link modes and the URL color are set once per holder rather than per bind, since
            // they do not depend on the message.
            contentText.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            contentText.setUrlModeColor(itemView.getContext().getResources().getColor(R.color.common_c_33));

            unlockLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout_unlock);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_img);
            unlockTitle = (TextView) itemView.findViewById(R.id.tv_mod_unlock_title);
            unlockDesc = (TextView) itemView.findViewById(R.id.tv_mod_desc);
            lockIcon = itemView.findViewById(R.id.iv_lock_icon);
            giftImage = itemView.findViewById(R.id.iv_chat_gift);
            blurImage = itemView.findViewById(R.id.iv_blur);
            bigVIcon = itemView.findViewById(R.id.iv_big_v);

        }
    }

    /**
     * Renders v off-screen into a bitmap. UNSPECIFIED specs let the view take its natural size
     * whatever its parent allows, so a text measuring 200x40 yields a 200x40 bitmap. The view is
     * laid out at the origin so the drawing cache covers exactly that area.
     */
    private Bitmap captureView(View v) {
        // Dropping the old cache first makes buildDrawingCache redraw the current text, instead of
        // reusing a snapshot of the message the row showed before.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);

        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();
        Bitmap cacheBitmap = Bitmap.createBitmap(v.getDrawingCache());

        return cacheBitmap;
    }

    /**
     * Draws bitmap onto a new ARGB_8888 bitmap of the same size with bitmap filtering enabled. It
     * then passes that bitmap to BlurUtils with radius 10 and shows the result in imageView.
     */
    private void setBlurredImage(Bitmap bitmap, ImageView imageView) {

        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        int radius = (int) 10f;
        Bitmap blurredBitmap = BlurUtils.blur(canvasBitmap, radius, true);
        imageView.setImageBitmap(blurredBitmap);
    }

    // Covers the locked text with a blurred snapshot of it.
    private void showLockOverlay(PrivateTextMsg msg, PrivateTextHolder holder) {
        // The snapshot is taken from unlockDesc, so that view must already hold the message text
        // and its background before this is called.
        holder.blurImage.setVisibility(View.VISIBLE);
        holder.lockIcon.setVisibility(View.VISIBLE);
        setBlurredImage(captureView(holder.unlockDesc), holder.blurImage);
    }

    @NonNull
    @Override
    protected PrivateTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createPrivateTextHolder(inflater, parent);
    }

    @NonNull
    protected PrivateTextHolder createPrivateTextHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View receiveView = inflater.inflate(R.layout.chat_receive_private_text_item_v2, parent, false);
        return new PrivateTextHolder(receiveView);
    }

    @Override
    protected void onBindViewHolder(@NonNull PrivateTextHolder holder, @NonNull PrivateTextMsg item) {
        bindTextMessage(holder, item);
    }

    protected void bindTextMessage(@NonNull final PrivateTextHolder holder, @NonNull final PrivateTextMsg msg) {

        // Each branch sets the visibility of both layouts because a recycled holder may last have
        // shown the other kind of message.
        if (msg.isPrivate) {
            holder.unlockLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);

            GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                    msg.getHeadUrl(),
                    holder.headImage,
                    R.drawable.chat_icon_default_head,
                    R.drawable.chat_icon_default_head);

            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.unlockTitle.setText(Html.fromHtml(GlobalApp.CONTEXT.getResources()
                    .getString(R.string.chat_unlock_text_desc, msg.giftName, msg.giftCount)));

            // A null or empty text becomes an empty string before it is snapshotted.
            holder.unlockDesc.setText(TextUtils.isEmpty(msg.text) ? "" : msg.text);
            // The background color is set before the snapshot, so it becomes part of the blurred
            // image.
            holder.unlockDesc.setBackgroundColor(GlobalApp.CONTEXT.getResources().getColor(R.color.chat_c_fff5f5f5));

            GlideUtils.loadImageView(GlobalApp.CONTEXT,
                    msg.giftUrl,
                    holder.giftImage);
            // The snapshot is taken before unlockDesc is hidden on the next line. After that, only
            // the blurred image of the text is visible.
            showLockOverlay(msg, holder);
            holder.unlockDesc.setVisibility(View.GONE);

            // INVISIBLE keeps the badge's space when the sender has no badge.
            holder.bigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.unlockLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);

            GlideUtils.loadCircleImage(GlobalApp.CONTEXT,
                    msg.getHeadUrl(),
                    holder.ptHeadImage,
                    R.drawable.chat_icon_default_head,
                    R.drawable.chat_icon_default_head);

            // The emotion-processed span replaces whatever text the previous bind left in
            // contentText.
            SpannableString span = EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, holder.contentText, msg.text);
            holder.contentText.setText(span);
            holder.ptBigVIcon.setVisibility(msg.isBigV() ? View.VISIBLE : View.INVISIBLE);
        }

        bindClickListeners(holder, msg);

    }

    /**
     * Both avatars are wired on every bind, but only the one in the visible layout can receive
     * taps. Setting the listeners again each time makes the closures refer to the current message.
     */
    private void bindClickListeners(final PrivateTextHolder holder, final PrivateTextMsg msg) {
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });

        holder.ptHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onResendClick(msg, view);
            }
        });

        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onContentLongClick(msg, v);
                return true;
            }
        });

        // The lock icon and the blur overlay both report onStatusClick, so a tap on either part of
        // the locked preview gives the same callback.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onStatusClick(msg, v);
            }
        });

        holder.blurImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onStatusClick(msg, v);
            }
        });
    }


}
