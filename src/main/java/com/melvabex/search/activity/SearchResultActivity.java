/*
 * Shows the search result screen. It reads the starting keyword and tab id from the launching
 * Intent, sends the keyword to the search API each time the screen resumes, and builds three
 * section entries (dynamic, game, room) that go to a RecyclerView adapter. The tab id sets the
 * order of the sections. The search box strips special characters as the user types, and Enter or
 * the search icon starts a new query that falls back to the hint word. A failed request shows an
 * error layout whose retry button runs the same query again.
 */
package com.melvabex.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixtatec.assistant.SearchResultAdapter;
import com.ixtatec.assistant.TabSwitchListener;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.track.AdEvents;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.TextCleaner;
import com.melvabex.search.R;
import com.melvabex.search.SearchServiceProvider;
import com.melvabex.search.bean.DynamicData;
import com.melvabex.search.bean.GameData;
import com.melvabex.search.bean.RoomData;
import com.melvabex.search.bean.SearchPageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TabSwitchListener {

    /**
     * Read from the "tabId" extra, defaulting to 0. Value 2 puts dynamics first, 3 puts rooms
     * first, and any other value puts games first.
     */
    private int tabId = 0;
    private int page;
    /**
     * The query sent by search(). It is set from the Intent extra, then replaced by
     * submitSearch(); search() does nothing while it is null or empty.
     */
    private String keyword = "";
    private EditText searchEditText;
    private RecyclerView resultRecyclerView;
    private ProgressRelativeLayout progressLayout;
    /**
     * Built in a field initializer with this activity passed in, so it exists before onCreate
     * attaches it to the RecyclerView.
     */
    private SearchResultAdapter resultAdapter = new SearchResultAdapter(this);
    /**
     * One list reused for every result: bindSearchResult clears it and refills it, then hands this
     * same instance to the adapter.
     */
    private List<Data> dataList = new ArrayList<>();

    /**
     * Retry re-runs search() with whatever keyword is current at click time.
     */
    private View.OnClickListener retryListener = (v) -> search();

    /**
     * Assumes the response data and its three lists are non-null, since size() is called on each
     * list directly. subList returns a view over the response list rather than a copy.
     */
    private void bindSearchResult(BaseResult<SearchPageBean> searchPageBeanBaseResult) {
        dataList.clear();
        SearchPageBean searchPageBean = searchPageBeanBaseResult.getData();
        DynamicData dynamicData;
        List<SearchPageBean.DynamicInfoBean> myDataList;

        // Shows at most 3 dynamics. For example, 5 items from the server give indices 0–2; 2 items
        // are used as they are.
        if (searchPageBean.getDynamicInfo().size() > 3) {
            myDataList = searchPageBean.getDynamicInfo().subList(0, 3);
            dynamicData = new DynamicData(myDataList);
        } else {
            myDataList = searchPageBean.getDynamicInfo();
            dynamicData = new DynamicData(myDataList);
        }

        GameData gameData;
        List<SearchPageBean.GameInfoBean> newGameBeans;
        if (searchPageBean.getGameInfo().size() > 3) {
            newGameBeans = searchPageBean.getGameInfo().subList(0, 3);
            gameData = new GameData(newGameBeans);
        } else {
            newGameBeans = searchPageBean.getGameInfo();
            gameData = new GameData(newGameBeans);
        }

        RoomData roomData;
        List<SearchPageBean.RoomInfoBean> newRoomBeans;
        // Rooms get a cap of 6 instead of 3, so 10 rooms from the server become the first 6.
        if (searchPageBean.getRoomInfo().size() > 6) {
            newRoomBeans = searchPageBean.getRoomInfo().subList(0, 6);
            roomData = new RoomData(newRoomBeans);
        } else {
            newRoomBeans = searchPageBean.getRoomInfo();
            roomData = new RoomData(newRoomBeans);
        }

        // Exactly three entries are always added, so the adapter sees three sections even when a
        // section's list is empty.
        if(tabId == 2) {
            dataList.add(dynamicData);
            dataList.add(gameData);
            dataList.add(roomData);
        }else if(tabId == 3) {
            dataList.add(roomData);
            dataList.add(gameData);
            dataList.add(dynamicData);
        }else {
            dataList.add(gameData);
            dataList.add(dynamicData);
            dataList.add(roomData);
        }

        resultAdapter.setData(dataList);
    }

    private void initSearchBox() {
        // Both extras are read here, before onResume calls search(), so the first query uses the
        // keyword from the Intent.
        tabId = getIntent().getIntExtra("tabId",0);
        keyword = getIntent().getStringExtra("keyword");
        searchEditText = findViewById(R.id.autocomplete_textview);
        searchEditText.setOnKeyListener(this);
        searchEditText.requestFocus();
        // The hint holds the stored hot search word, which submitSearch uses as the query when the
        // box is empty.
        searchEditText.setHint(AppPreferences.getHotSearchWord());
        findViewById(R.id.back).setOnClickListener(this);
        ImageButton clearBtn = findViewById(R.id.icon_clear);
        clearBtn.setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        if (!TextUtils.isEmpty(keyword)) {
            // This runs before the watcher below is attached, so the initial keyword is not passed
            // through TextCleaner.
            searchEditText.setText(keyword);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText with the cleaned string fires this callback again. On that
                // second pass the text equals its cleaned form, so the recursion stops after one
                // extra call. The cursor is then moved to the end, because setText resets it.
                String text = searchEditText.getText().toString();
                String strWithoutSpecialChars = TextCleaner.removeSpecialChars(text);
                if (!text.equals(strWithoutSpecialChars)) {
                    searchEditText.setText(strWithoutSpecialChars);
                    searchEditText.setSelection(strWithoutSpecialChars.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box has text.
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });


    }

    private void initRecyclerView() {
        progressLayout = findViewById(R.id.follow_progress);
        // The same view is looked up again in initSearchBox, which runs after this method.
        searchEditText = findViewById(R.id.autocomplete_textview);
        resultRecyclerView = findViewById(R.id.recyclerView);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.setAdapter(resultAdapter);
    }


    private void search() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        progressLayout.showLoading();
        // Each call shows the loading state and starts a new request. Because onResume calls this
        // method, coming back from a detail screen queries again.
        SearchServiceProvider.getInstance().getSearchApi().searchPage(keyword, 0, page)
                .subscribe(new BaseResultObserver<SearchPageBean>() {
                    @Override
                    public void onResult(BaseResult<SearchPageBean> searchPageBeanBaseResult) {
                        // Content is shown only when the result is non-null, rc is 0 and data is
                        // non-null. Every other case goes to the error state.
                        if (searchPageBeanBaseResult != null && searchPageBeanBaseResult.getRc() == 0
                                && searchPageBeanBaseResult.getData() != null) {
                            progressLayout.showContent();
                            bindSearchResult(searchPageBeanBaseResult);
                            Map<String, Object> map = new HashMap<>();
                            map.put(AdEvents.keySearchResult, keyword);
                            // Reports a successful page load with the searched keyword under
                            // AdEvents.keySearchResult.
                            pageSuccess(pageName, map);
                        } else {
                            showErrorState();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        showErrorState();
                    }
                });
    }

    private void submitSearch() {
        // If the trimmed input is empty, the trimmed hint is used. For example, empty input with
        // hint "abc" searches "abc". Only when both are empty does the toast appear and no request
        // go out.
        keyword = searchEditText.getText().toString().trim();
        String hint = searchEditText.getHint().toString().trim();
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(hint)) {
            Toast.makeText(SearchResultActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                keyword = hint;
            }
            search();
        }
    }

    public void showErrorState() {
        // Shows the network-error layout and attaches retryListener to its button.
        progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.common_progressActivityErrorButton), getResources().getString(R.string.common_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.common_progressActivityErrorButton), retryListener);
    }

    @Override
    public void onTabSwitch(int position) {
        Intent intent;
        // channel 3 is shown as a grid
        if (position == 3) {
            intent = new Intent(this, SearchDetailGridAcitivity.class);
        } else {
            intent = new Intent(this, SearchDetailAcitivity.class);
        }
        // The detail screen gets the current keyword and the tab position as "channel_type".
        // Position 3 opens the grid variant, and every other position opens the list variant.
        intent.putExtra("keyword", keyword);
        intent.putExtra("channel_type", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.icon_clear) {
            searchEditText.setText("");
        } else if (v.getId() == R.id.icon_search) {
            submitSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        initRecyclerView();
        initSearchBox();
        progressLayout.showLoading();
        pageStart(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        search();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the key-up of Enter in the search box triggers a search and returns true to consume
        // the event. All other keys return false, so the EditText handles them normally.
        boolean enter = false;
        if (view.getId() == R.id.autocomplete_textview) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    submitSearch();
                    enter = true;
                }

            }
        }
        return enter;
    }
}
