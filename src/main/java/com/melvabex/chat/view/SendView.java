/*
 * A reply input bar: an EditText with a send button, an emoji toggle and a paged emoji dashboard
 * built once at construction from EmotionUtils.emojiMap. Callers set the target ids with setData
 * or setGameReplyData before a send, and open the input area with showKeyBoard. Sending posts the
 * trimmed text through ChatApiManager's newPost, then clears the field and hides both the soft
 * keyboard and the input layout. Tapping an emoji cell inserts its name at the cursor and
 * re-renders the text as emotion spans; the adapter's last position acts as backspace. The target
 * fields persist across sends until a setter replaces them.
 */
package com.melvabex.chat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.utils.EmotionUtils;
import com.melvabex.common.weigdt.CirclePageIndicator;
import com.melvabex.common.weigdt.EmotionItemAdapter;
import com.melvabex.common.weigdt.GridPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 聊天输入框
 */

public class SendView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ForumIMElayout mLlIme;
    private EditText mEtNoteContent;
    private TextView mTvSendMessage;
    private ImageView mIvEmojiTab;
    private LinearLayout mLlEmotionDashboard;
    private ViewPager mVpEmotionDashboard;
    private GridPagerAdapter mEmotionPagerAdapter;
    private CirclePageIndicator mPageIndicator;
    private List<View> emjoyPages = new ArrayList<>();
    private String mGameId;
    /**
     * Starts false and is set to true only by setGameReplyData; nothing in this class clears it,
     * so later sends from this view keep using game-reply mode.
     */
    private boolean mIsGame = false;
    private View mainView;
    private long topic_id;
    private long post_id;
    private String mFromParam;

    private String content;
    private final Context context;

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 创建表情视图
     */
    private GridView createEmotionGridView(List<String> itemList, int layoutWidth,
                                           int padding, int emotionItemWith,
                                           int emotionDashboardHeight) {
        // Builds one dashboard page as a 7-column grid that uses the same padding value for its
        // border and its cell spacing, sized to the given width and dashboard height. Item clicks
        // route to this view's onItemClick, so every page shares one handler.
        GridView emotionGrid = new GridView(context);
        emotionGrid.setBackgroundResource(R.color.chat_bg_gray);
        emotionGrid.setSelector(R.color.chat_transparent);
        emotionGrid.setNumColumns(7);
        emotionGrid.setPadding(padding, padding, padding, padding);
        emotionGrid.setHorizontalSpacing(padding);
        emotionGrid.setVerticalSpacing(padding);
        ViewGroup.LayoutParams gvParams = new ViewGroup.LayoutParams(
                layoutWidth, emotionDashboardHeight);
        emotionGrid.setLayoutParams(gvParams);
        EmotionItemAdapter itemAdapter = new EmotionItemAdapter(context, itemList,
                emotionItemWith);
        emotionGrid.setAdapter(itemAdapter);
        emotionGrid.setOnItemClickListener(this);
        return emotionGrid;
    }


    private void init() {
        // The layout is inflated with this view as root, so the later findViewById calls search
        // the inflated children.
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.chat_send_view, this);
        mLlIme = (ForumIMElayout) mainView.findViewById(R.id.ime_layout);
        mEtNoteContent = (EditText) findViewById(R.id.et_input);

        mTvSendMessage = (TextView) findViewById(R.id.iv_send);
        mTvSendMessage.setOnClickListener(this);

        initEmotion();


    }

    private void initEmotion() {
        mIvEmojiTab = (ImageView) findViewById(R.id.iv_emoji);
        mIvEmojiTab.setOnClickListener(this);
        mLlEmotionDashboard = (LinearLayout) findViewById(R.id.ll_emotion_dashboard);
        mLlEmotionDashboard.setVisibility(GONE);
        mVpEmotionDashboard = (ViewPager) findViewById(R.id.vp_emotion_dashboard);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.lpi_indicator);
        // 获取屏幕宽度
        int phoneWidth = DensityUtils.getScreenWidth(context);

        // Seven columns have eight gaps: two outer paddings and six spacings. For example, a
        // 1080px screen at 3x density has a 24px gap, giving (1080 - 192) / 7 = 126px per cell
        // after integer division.
        int marginGapInPixel = DensityUtils.dpToPx(context, 8f);
        // 表情大小
        int emotionItemWith = (phoneWidth - (marginGapInPixel * 8))
                / 7;
        // Three rows need four gaps, so the same example gives 126 * 3 + 24 * 4 = 474px of height.
        int emotionDashboardHeight = emotionItemWith * 3
                + (marginGapInPixel * 4);
        // 一屏的表情视图
        List<GridView> gridGroup = new ArrayList<>();
        // 二十个表情对应的名字
        List<String> pageEmotionNameList = new ArrayList<>();
        // 创建表情视图
        Set<String> emotionNames = EmotionUtils.emojiMap.keySet();
        // Emoji names are chunked into pages of 20, in the map's keySet iteration order. A
        // remainder becomes a final short page; for example, 45 names give pages of 20, 20 and 5.
        // An empty map yields no pages.
        for (String name : emotionNames) {
            pageEmotionNameList.add(name);

            if (pageEmotionNameList.size() == 20) {
                gridGroup.add(createEmotionGridView(pageEmotionNameList, phoneWidth, marginGapInPixel, emotionItemWith, emotionDashboardHeight));

                pageEmotionNameList = new ArrayList<String>();
            }
        }

        if (pageEmotionNameList.size() > 0) {
            gridGroup.add(createEmotionGridView(pageEmotionNameList, phoneWidth, marginGapInPixel, emotionItemWith, emotionDashboardHeight));
        }
        // The pager gets the full screen width and the same height as each grid. The indicator is
        // attached only after the adapter is set.
        mEmotionPagerAdapter = new GridPagerAdapter(gridGroup);
        LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(phoneWidth, emotionDashboardHeight);
        mVpEmotionDashboard.setLayoutParams(vpParams);
        mVpEmotionDashboard.setAdapter(mEmotionPagerAdapter);
        mPageIndicator.setViewPager(mVpEmotionDashboard);


    }

    /**
     * Only collapses the input layout, and only while this whole view is visible; the soft
     * keyboard itself is dismissed by hideSoftInput.
     */
    public void hideKeyBoard() {
        if (getVisibility() == VISIBLE) {
            mLlIme.setVisibility(GONE);
        }
    }

    /**
     * 隐藏输入键盘
     */
    public void hideSoftInput(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that the passed view belongs to; onClick passes this
        // view.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_send) {
            // The text is trimmed before the emptiness check, so whitespace-only input counts as
            // empty and shows the prompt toast instead of posting.
            content = mEtNoteContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                // post_id, topic_id, mGameId and mIsGame come from the setters, and are 0, null or
                // false if never set. The response only shows the server's message as a toast. The
                // field is cleared right away, without waiting for the request to finish.
                ChatApiManager.getInstance().getApi().newPost(post_id, mGameId, topic_id, content, mIsGame).subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        CustomToast.showText(result.getMsg());
                    }
                });
                mEtNoteContent.setText("");
                hideSoftInput(context, this);
                hideKeyBoard();
            } else {
                CustomToast.showText("请输入内容,再发送");
            }
        } else if (view.getId() == R.id.iv_emoji) {
            // While the dashboard is open the icon shows the keyboard glyph, and while it is
            // closed it shows the emoji glyph, so the icon always reflects what the next tap will
            // do.
            if (mLlEmotionDashboard.getVisibility() == View.VISIBLE) {
                mLlEmotionDashboard.setVisibility(GONE);
                mIvEmojiTab.setImageResource(R.drawable.chat_icon_emoji);
            } else {
                mLlEmotionDashboard.setVisibility(VISIBLE);
                mIvEmojiTab.setImageResource(R.drawable.chat_btn_insert_keyboard);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionItemAdapter adapter = (EmotionItemAdapter) parent.getAdapter();
        // The adapter's final position is a delete key. A synthetic DEL key-down is sent to the
        // EditText, so it removes text before the cursor as a hardware backspace would.
        if (position == adapter.getCount() - 1) {
            mEtNoteContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        } else {
            String name = adapter.getEmotionName(position);
            // Example: for the text "ab" with the cursor at 1 and the name "[x]", the builder
            // becomes "a[x]b". The whole string is re-rendered as spans and the cursor moves to 1
            // + 3 = 4, just after the inserted name. A negative selection start skips the insert
            // entirely.
            int start = mEtNoteContent.getSelectionStart();
            StringBuilder builder = new StringBuilder(mEtNoteContent.getText().toString());
            if (start >= 0) {
                builder.insert(start, name);
                SpannableString spanEmotion = EmotionTextUtils.applyEmotionHtml(context, mEtNoteContent, builder.toString());
                mEtNoteContent.setText(spanEmotion);
                mEtNoteContent.setSelection(name.length() + start);
            }
        }
    }

    /**
     * Sets only the reply target, so any userName from an earlier three-argument call still drives
     * the hint.
     */
    public void setData(long topic_id, long post_id) {
        this.topic_id = topic_id;
        this.post_id = post_id;
    }

    private String userName;

    public void setData(long topic_id, long post_id, String userName) {
        this.topic_id = topic_id;
        this.post_id = post_id;
        this.userName = userName;
    }

    public void setGameReplyData(String mGameId) {
        this.mGameId = mGameId;
        mIsGame = true;
    }

    /**
     * userName only changes the hint; it is not added to the content that gets sent.
     */
    public void showKeyBoard() {
        mLlIme.setVisibility(VISIBLE);
        mEtNoteContent.requestFocus();
        if (!TextUtils.isEmpty(userName)) {
            mEtNoteContent.setHint("回复" + userName + ":");
        }
        showSoftInput(context);
    }

    public void showKeyBoard(String handleCode, String topicId, String filePath) {
        // Stores topicId in mFromParam, then opens the input the same way as showKeyBoard().
        this.mFromParam = topicId;
        mLlIme.setVisibility(VISIBLE);
        mEtNoteContent.requestFocus();
        if (!TextUtils.isEmpty(userName)) {
            mEtNoteContent.setHint("回复" + userName + ":");
        }
        showSoftInput(context);
    }

    public void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the input field; an already open keyboard stays open.
        imm.showSoftInput(mEtNoteContent, InputMethodManager.SHOW_IMPLICIT);

    }
}
