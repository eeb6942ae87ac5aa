/*
 * Builds a reply bar: inflating its layout wires a send button, an emoji toggle and a paged emoji
 * panel. The host sets the reply target through setData or setGameReplyData, then opens and closes
 * the bar through showKeyBoard and hideKeyBoard. Tapping an emoji cell inserts its name at the
 * cursor and re-renders the text with images, while the last cell of a grid sends a delete key.
 * Tapping send trims the text and posts it with the stored ids and game flag. It then shows the
 * server message, and clears and closes the input at once without waiting for the reply.
 */
package com.melvabex.login.account.weidgt;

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

import com.ixtatec.assistant.EmotionAdapter;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.utils.EmotionUtils;
import com.melvabex.common.weigdt.CirclePageIndicator;
import com.melvabex.common.weigdt.GridPagerAdapter;
import com.melvabex.chat.view.ForumIMElayout;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for the send and emoji buttons, told apart by view id, and as
 * the item listener for every emoji grid.
 */
public class SendView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * The constructor's context, used to build the grids and to look up the input method service.
     */
    private final Context context;

    private TextView mTvSendMessage;
    /**
     * Input container that showKeyBoard shows and hideKeyBoard hides, apart from the system soft
     * keyboard.
     */
    private ForumIMElayout mLlIme;
    private ImageView mIvEmojiTab;
    private LinearLayout mLlEmotionDashboard;
    private ViewPager mVpEmotionDashboard;
    private CirclePageIndicator mPageIndicator;
    private View mainView;

    private List<View> emjoyPages=new ArrayList<>();


    private GridPagerAdapter mEmotionPagerAdapter;

    private EditText mEtNoteContent;

    public SendView(Context context) {
        this(context,null);
    }
    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    /**
     * Builds one page of the emoji panel: a 7-column grid fixed to the page size, using the same
     * padding as its inner spacing, whose cell taps come back to onItemClick.
     */
    private GridView createEmotionGridView(List<String> emotionNames, int width, int padding, int itemWidth, int height) {
        GridView gv = new GridView(context);
        gv.setBackgroundResource(R.color.account_bg_gray);
        gv.setSelector(R.color.account_transparent);
        gv.setNumColumns(7);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(padding);
        gv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        gv.setAdapter(new EmotionAdapter(context, emotionNames, itemWidth));
        gv.setOnItemClickListener(this);
        return gv;
    }
    private void init(){
        // Inflating with this as root attaches the layout here and returns this view, so
        // mainView.findViewById and findViewById search the same tree.
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.account_send_view, this);
        mLlIme = (ForumIMElayout) mainView.findViewById(R.id.ime_layout);
        mEtNoteContent = (EditText) findViewById(R.id.et_input);
        mTvSendMessage=(TextView) findViewById(R.id.iv_send);
        mTvSendMessage.setOnClickListener(this);
        // Must follow the inflate, since it looks up views from the inflated layout.
        initEmotion();
    }
    private void initEmotion() {
        mIvEmojiTab = (ImageView) findViewById(R.id.iv_emoji);
        mIvEmojiTab.setOnClickListener(this);
        mLlEmotionDashboard = (LinearLayout) findViewById(R.id.ll_emotion_dashboard);
        // Starts hidden; the emoji button toggles it.
        mLlEmotionDashboard.setVisibility(GONE);
        mVpEmotionDashboard = (ViewPager) findViewById(R.id.vp_emotion_dashboard);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.lpi_indicator);
        int width = DensityUtils.getScreenWidth(context);

        // Seven columns leave eight gaps across (two edges plus six spacings), and three rows
        // leave four gaps down; for a 1080 px screen with 8 dp at 3x density (24 px), itemWidth is
        // (1080 - 192) / 7 = 126 and height is 3 * 126 + 96 = 474.
        int padding = DensityUtils.dip2px(context, 8);
        // 表情布局的子view的宽度
        int itemWidth = (width - padding * 8) / 7;
        // 表情布局的高度
        int height = itemWidth * 3 + padding * 4;
        // 每一页的表情名称
        List<GridView> emotionPages = new ArrayList<>();
        List<String> emotionNames = new ArrayList<>();
        // Pages follow the key order of emojiMap, 20 names each, so 45 names give pages of 20, 20
        // and 5; a fresh list is started after each page because the grid's adapter keeps the list
        // it was given, and reusing it would add the next names to that page.
        for (String emotionName : EmotionUtils.emojiMap.keySet()) {
            emotionNames.add(emotionName);
            // 20个为一组
            if (emotionNames.size() == 20) {
                GridView gridView = createEmotionGridView(emotionNames, width, padding, itemWidth, height);
                emotionPages.add(gridView);
                emotionNames = new ArrayList<>();
            }
        }
        // 最后不够20的一组
        if (emotionNames.size() > 0) {
            GridView gridView = createEmotionGridView(emotionNames, width, padding, itemWidth, height);
            emotionPages.add(gridView);
        }
        // The pager is sized to exactly one grid, so each page fills it.
        mEmotionPagerAdapter = new GridPagerAdapter(emotionPages);
        LayoutParams params = new LayoutParams(width, height);
        mVpEmotionDashboard.setLayoutParams(params);
        mVpEmotionDashboard.setAdapter(mEmotionPagerAdapter);
        mPageIndicator.setViewPager(mVpEmotionDashboard);
    }
    /**
     * Hides only the input container, and only while this view itself is visible; the system
     * keyboard is closed separately by hideSoftInput.
     */
    public void hideKeyBoard() {
        if (getVisibility() == VISIBLE) {
            mLlIme.setVisibility(GONE);
        }
    }
    /**
     * Closes the soft keyboard of the window that tokenView is in; flag 0 closes it even if it was
     * opened explicitly.
     */
    public void hideSoftInput(Context context,View tokenView) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
    }
    /**
     * Reply target and options that onClick reads when sending, filled by setData,
     * setGameReplyData and showKeyBoard.
     */
    private String content;
    private String userName;
    private long topic_id;
    private long post_id;
    private String mGameId;
    /**
     * Once setGameReplyData sets it, nothing here sets it back, so later posts from this view go
     * out as game replies.
     */
    private boolean mIsGame=false;
    private String mFromParam;
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_send) {
            // Text made only of spaces trims to empty and gets the prompt toast instead of a
            // request.
            content = mEtNoteContent.getText().toString().trim();
            if (content != null && !TextUtils.isEmpty(content.trim())) {
                // Arguments go in the order post_id, mGameId, topic_id, content, mIsGame; mGameId
                // stays null unless setGameReplyData ran.
                ApiProvider.getInstance().getApiService().newPost(post_id, mGameId,topic_id, content,mIsGame).subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        // Both outcomes show the server's message, so success and failure differ
                        // only in its text.
                        if (result.getRc() == 0) {
                            CustomToast.showText(result.getMsg());
                        } else {
                            CustomToast.showText(result.getMsg());
                        }
                    }
                });

                // Runs right after subscribing rather than in onResult, so the text is cleared and
                // the input closed even if the post later fails.
                mEtNoteContent.setText("");
                hideSoftInput(context,SendView.this);
                hideKeyBoard();
            } else {
                CustomToast.showText("请输入内容,再发送");
            }
        } else if (v.getId() == R.id.iv_emoji) {
            // Toggles the panel and swaps the icon: the keyboard icon while the panel shows, the
            // emoji icon while it is hidden.
            if (mLlEmotionDashboard.getVisibility() == View.VISIBLE) {
                mLlEmotionDashboard.setVisibility(View.GONE);
                mIvEmojiTab.setImageResource(R.drawable.account_icon_emoji);
            } else {
                mLlEmotionDashboard.setVisibility(View.VISIBLE);
                mIvEmojiTab.setImageResource(R.drawable.account_btn_insert_keyboard);
            }
        }
    }


    /**
     * Shows the container and focuses the field so the soft keyboard targets it; the reply hint is
     * set only for a non-empty userName, otherwise an earlier hint stays.
     */
    public void showKeyBoard() {

        mLlIme.setVisibility(View.VISIBLE);
        mEtNoteContent.requestFocus();
        if (!TextUtils.isEmpty(userName)) {
            mEtNoteContent.setHint("回复" + userName + ":");
        }
        showSoftInput(context);
    }
    public void showSoftInput(Context context) {
        InputMethodManager ims =(InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the input field; an already open keyboard stays open.
        ims.showSoftInput(mEtNoteContent, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Leaves userName as it was, so a name from an earlier three-argument call still sets the hint
     * on the next showKeyBoard.
     */
    public void setData(long topic_id, long post_id) {
        this.topic_id = topic_id;
        this.post_id = post_id;
    }
    public void setData(long topic_id, long post_id, String userName) {
        this.topic_id = topic_id;
        this.post_id = post_id;
        this.userName = userName;
    }
    public void setGameReplyData(String gameId) {
        this.mGameId = gameId;
        mIsGame=true;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击到最后一项（删除键）时
        EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
        if (position == adapter.getCount() - 1) {
            // Sends only a key-down DEL, which the field handles as one backspace at the cursor.
            mEtNoteContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            String reName = adapter.getEmotion(position);
            // getSelectionStart gives -1 when the field has no cursor, and then the tap does
            // nothing.
            int idx = mEtNoteContent.getSelectionStart();
            StringBuilder text = new StringBuilder();
            // Rebuilt from plain text, so the whole string is re-rendered with emoji images on
            // every tap; for "ab" with the cursor at 1 and a 5-character name, the result is a,
            // the name, then b, with the cursor at 6.
            text.append(mEtNoteContent.getText().toString());
            if (idx >= 0) {
                text.insert(idx, reName);
                SpannableString span = EmotionTextUtils.applyEmotionHtml(context, mEtNoteContent, text.toString());
                mEtNoteContent.setText(span);
                mEtNoteContent.setSelection(idx + reName.length());
            }
        }
    }

    /**
     * Same steps as showKeyBoard(), after storing editFrom in mFromParam.
     */
    public void showKeyBoard(String content,String editFrom,String posId) {
        mFromParam=editFrom;
        mLlIme.setVisibility(View.VISIBLE);
        mEtNoteContent.requestFocus();
        if (!TextUtils.isEmpty(userName)) {
            mEtNoteContent.setHint("回复" + userName + ":");
        }
        showSoftInput(context);
    }
}
