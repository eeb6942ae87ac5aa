/*
 * Renders at most the first two comments of a followed feed item as stacked TextViews, each with
 * the commenter's nickname and message in two colors and emotion markup applied. It shows a "more
 * comments" control when the comment count is over two. Child views are found in onFinishInflate,
 * so this view must be inflated from XML before setFollowItemCommentView is called.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;

import java.util.ArrayList;
import java.util.List;

public class FollowItemCommentView extends LinearLayout {
    private LinearLayout follow_reply_root;
    private TextView check_more_comments;

    public FollowItemCommentView(Context context) {
        super(context);
    }

    public FollowItemCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        follow_reply_root = findViewById(R.id.follow_reply_root);
       check_more_comments = findViewById(R.id.check_more_comments);
    }

    // 最多显示前两条评论
    public void setFollowItemCommentView (FollowBean.Dynamics dynamics) {
        // Old rows are removed first so that repeated binds do not pile up comment rows.
        follow_reply_root.removeAllViews();
        // Uses the reported comment count, not the list size: a count of 3 shows the control and 2
        // hides it; the reply container is made visible either way.
        if (dynamics.getCommentCount() > 2) {
            check_more_comments.setVisibility(View.VISIBLE);
            follow_reply_root.setVisibility(View.VISIBLE);
        } else {
            check_more_comments.setVisibility(View.GONE);
            follow_reply_root.setVisibility(View.VISIBLE);
        }
        List<FollowBean.CommentBean> commentList = dynamics.getPosts();
        List<FollowBean.CommentBean> finalList = new ArrayList<>();
        if (commentList != null && commentList.size() >= 1) {
            for (int i=0; i<commentList.size();i++) {
                // Breaking at index 2 keeps indices 0 and 1, so a list of five comments gives two
                // rows.
                if (i==2) {
                    break;
                }
                finalList.add(commentList.get(i));
            }
            for (FollowBean.CommentBean comment : finalList) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(14);
                int padding = DensityUtils.dpToPx(getContext(),5);
                textView.setPadding(0,padding,0,padding);
                // A comment with a null nickname or message still adds an empty padded TextView.
                if (comment.getNickname()!= null && comment.getMessage() != null) {
                    SpannableString nickname = EmotionTextUtils.applyEmotionHtml(getContext(), textView, comment.getNickname()+" : ");
                    SpannableString message = EmotionTextUtils.applyEmotionHtml(getContext(), textView, comment.getMessage());
                    // The plain text of both parts is joined and emotion markup is applied again;
                    // the nickname span runs from 0 to the nickname's length, e.g. "Ann : " covers
                    // 0 to 6, separator included.
                    SpannableString summary = new SpannableString(EmotionTextUtils.applyEmotionHtml(getContext(), textView, nickname.toString()+message.toString()));
                    // The nickname range gets one fixed color and the rest of the text gets
                    // #333333.
                    summary.setSpan(new ForegroundColorSpan(-11021901), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    summary.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), nickname.length(), summary.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(summary);
                }
                follow_reply_root.addView(textView);
            }
        }
    }
}
