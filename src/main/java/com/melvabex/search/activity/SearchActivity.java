/*
 * Search entry screen with a text box, hot-word labels and a stored history of past queries. The
 * keyboard search action, the search icon and a tap on any label all end in startSearch.
 * startSearch adds the query to the history, saves it under history_search_list, redraws the
 * history labels and opens SearchResultActivity with the keyword and the tab id this screen was
 * launched with. When the box is empty, doSearch searches the hint word instead. onCreate must
 * find both label layouts and historyLayout before the history is shown.
 */
package com.melvabex.search.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.BoundedList;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.BoundedStringListStore;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.TextCleaner;
import com.melvabex.common.weigdt.GameLabelLayout;
import com.melvabex.search.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, GameLabelLayout.LabelClickListener {

    /**
     * Query box; its hint doubles as the fallback query in doSearch.
     */
    private EditText searchInput;

    /**
     * History section container, made visible only while the history list holds entries.
     */
    private RelativeLayout historyLayout;

    /**
     * A one-second full turn, built in initAnimation.
     */
    private Animation rotateAnimation;

    private GameLabelLayout labelLayout;

    /**
     * History labels; their taps reach onLabelClick just as hot words do.
     */
    private GameLabelLayout historyLabelLayout;

    // 搜索历史表类
    private BoundedList<String> historyList;

    /**
     * Capacity of the empty list that clearHistory saves in place of the history.
     */
    int historyLimit = 15;
    int unusedCounter = 0;

    // 当前选中的Tab
    private int tabId;

    /**
     * 初始化界面
     */
    private void initViews() {
        searchInput = (EditText) findViewById(R.id.autocomplete_textview);
        searchInput.requestFocus();
        // Only the IME search action is consumed; returning false for other actions leaves them to
        // the default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
                handled = true;
            }
            return handled;
        });
        // The hot search word from preferences shows as a hint and is searched when the box is
        // left empty.
        searchInput.setHint(AppPreferences.getHotSearchWord());
        findViewById(R.id.back).setOnClickListener(this);
        ImageButton clear = (ImageButton) findViewById(R.id.icon_clear);
        clear.setOnClickListener(this);
        TextView search = (TextView) findViewById(R.id.icon_search);
        search.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips special characters as the user types. setText fires this watcher again,
                // but the second pass finds the text already clean and stops there. setSelection
                // keeps the cursor at the end.
                String text = searchInput.getText().toString();
                String result = TextCleaner.removeSpecialChars(text.toString());
                if (!text.equals(result)) {
                    searchInput.setText(result);
                    searchInput.setSelection(result.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds at least one character, so
                // emptying the box also hides the button.
                if (s.length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showHistory(final BoundedList<String> historyList) {
        // A null or empty history leaves the section as it is; it is not hidden here.
        if (historyList == null || historyList.isEmpty()) {
            return;
        }

        // Checks the field rather than the parameter; both callers pass the field, so the two
        // agree.
        historyLayout.setVisibility(this.historyList.size() > 0 ? View.VISIBLE : View.GONE);
        if (historyLayout.getVisibility() == View.VISIBLE) {
            // The clear-history click is wired only when the section is visible.
            findViewById(R.id.ll_clear_history_record).setOnClickListener(clearHistoryListener);
        }
        historyLabelLayout.addSameColorLabel(historyList);
    }

    /**
     * 保存搜索历史
     */
    private void saveHistory(final String input) {
        // The list is persisted right after adding, so storage matches memory before the result
        // screen opens.
        historyList.add(input);
        BoundedStringListStore.saveBoundedStringList(historyList, "history_search_list");
        // 显示历史记录
        showHistory(historyList);
    }

    /**
     * 启动搜索操作
     * 
     * @param input 搜索的关键字
     * @param tabId 哪个Tab要开始搜索
     */
    private void startSearch(final String input, int tabId) {
        // History is recorded before the result screen starts, for typed queries and tapped labels
        // alike.
        saveHistory(input);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", input);
        intent.putExtra("tabId", tabId);
        startActivity(intent);
    }

    /**
     * 初始化热搜词
     */
    private void showHotWords(List<String> hotList) {
        labelLayout.addLabel(hotList);
    }

    /**
     * 标签的点击事件
     */
    @Override
    public void onLabelClick(View v, String content, int position) {
        // Serves both hot-word and history labels. The tapped text is searched as it is, without
        // doSearch's empty and length checks.
        startSearch(content, tabId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.icon_clear) {
            // Emptying the text fires afterTextChanged, which hides this button.
            searchInput.setText("");
        } else if (v.getId() == R.id.icon_search) {
            doSearch();
        }
    }

    /**
     * 清空搜索历史记录
     */
    View.OnClickListener clearHistoryListener = v -> new AlertDialog.Builder(SearchActivity.this).setMessage("确认清除搜索记录？").setPositiveButton("确认", (dialog, id) -> clearHistory()).setNegativeButton("取消", null).create().show();

    /**
     * 初始化动画控件
     */
    private void initAnimation() {
        // Spins one full turn about the view's centre, once, linearly over 1000 ms, and holds the
        // final angle.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to tab 0 when the launching intent carries no tabId; the value is passed
        // unchanged to every search.
        tabId = getIntent().getIntExtra("tabId", 0);
        setContentView(R.layout.search_activity);
        // initViews looks views up, so it must follow setContentView.
        initViews();

        labelLayout = (GameLabelLayout) findViewById(R.id.label_layout);
        // Both label layouts use four columns with 10 dp gaps, converted to pixels for the screen
        // density.
        labelLayout.setColumn(4);
        labelLayout.setSpacing(DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 10));
        labelLayout.setOnLabelClickListener(this);

        historyLabelLayout = (GameLabelLayout) findViewById(R.id.history_content);
        historyLabelLayout.setColumn(4);
        historyLabelLayout.setSpacing(DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 10));
        historyLabelLayout.setOnLabelClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.ll_search_history);
        initAnimation();
        List<String> hotKeywordList = null;

        hotKeywordList = AppPreferences.getHotSearchWordList();

        // A missing or empty stored list falls back to the words bundled in
        // search_hot_search_words.
        if ((hotKeywordList == null) || hotKeywordList.isEmpty()) {
            hotKeywordList = Arrays.asList(getResources().getStringArray(R.array.search_hot_search_words));
        }
        // 添加标签
        showHotWords(hotKeywordList);

        // History loads after historyLayout and historyLabelLayout are found, because showHistory
        // uses both.
        historyList = BoundedStringListStore.loadBoundedStringList("history_search_list");
        // 展示搜索历史记录
        showHistory(historyList);

        checkFinishing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs initViews, which looks the views up again and re-applies the hint and listeners.
        initViews();
    }

    /**
     * Returns true only for Enter key-up on the query box, consuming it; every other key returns
     * false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled, so one press searches once.
        if (v.getId() == R.id.autocomplete_textview && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 执行搜素
     */
    private void doSearch() {
        // Three cases on the trimmed text and hint. If both are empty, a prompt toast shows.
        // Non-empty text is searched; otherwise the hint is, so text "  " with hint "abc" searches
        // "abc".
        String text = searchInput.getText().toString().trim();
        String hint = searchInput.getHint().toString().trim();
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(hint)) {
            Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(text)) {
            try {
                // Length is counted in UTF-8 bytes, where each Chinese character takes three.
                // Eleven such characters give 33 bytes and pass the 30-byte limit; the search
                // still starts afterwards.
                int toastLength = text.getBytes("utf-8").length;
                if (toastLength > 30) {
                    CustomToast.showText((CharSequence) "");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startSearch(text, tabId);
        } else {
            startSearch(hint, tabId);
        }
    }

    /**
     * 清空搜索历史记录
     */
    private void clearHistory() {
        historyList.clear();
        // A fresh empty list with historyLimit capacity, 15, is saved in place of the cleared one
        // and the labels are removed; historyLayout itself stays visible.
        BoundedStringListStore.saveBoundedStringList(new BoundedList<String>(historyLimit), "history_search_list");
        historyLabelLayout.removeAllLabels();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkFinishing() {
        if (isFinishing()) {
        }
    }

}
