/*
 * Searches users by keyword, shows a recommended user, and lets the user follow someone, open a
 * profile or start a chat. onCreate binds the views, listeners and results adapter. onResume
 * fetches the recommended user every time and repeats the last search if a keyword is held. Search
 * results replace the users list behind the adapter, while the recommended user is bound to a
 * fixed row and kept in selectedUser. The activity is the callback for both, and users are written
 * to the local message store when recommended, after a follow, and before a chat opens.
 */
package com.melvabex.chat.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.SearchResultCallback;
import com.ixtatec.assistant.SearchUserHolder;
import com.ixtatec.assistant.UserSearchAdapter;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.RecommondUserInfo;
import com.melvabex.chat.bean.SearchResultInfo;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.account.AccountModule;
import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, SearchResultCallback {
    private ImageView b_iv_back;
    private TextView tv_search;
    private EditText et_content;
    private ImageView icon_clear;

    private TextView b_tv_commend_title;
    private RelativeLayout b_rl_commend_user;

    private TextView b_tv_search_title;
    private RecyclerView rv_search_result;
    private TextView tv_selectSearch;

    private List<SearchResultInfo.UserInfosBean> users = new ArrayList<>();
    private UserSearchAdapter userAdapter;

    /**
     * The recommended user bound to the fixed row; refreshFollowState compares against it by
     * reference to decide which view to redraw.
     */
    private SearchResultInfo.UserInfosBean selectedUser = null;
    /**
     * Set on the first rc 13 reply, so the login route opens at most once per activity instance,
     * although the toast still appears every time.
     */
    private boolean loginPrompted = false;
    /**
     * Trimmed keyword from the last search attempt; onResume reruns the search when it is not
     * empty.
     */
    private String keyword;

    /**
     * Records the recommended user, makes the title and row visible, binds the user into the fixed
     * row through a new SearchUserHolder with this activity as callback, and saves the user
     * locally.
     */
    private void showRecommendUser(RecommondUserInfo recommondUserInfo){
        selectedUser = recommondUserInfo.getRecommendUser();

        b_tv_commend_title.setVisibility(View.VISIBLE);
        b_rl_commend_user.setVisibility(View.VISIBLE);
        new SearchUserHolder(b_rl_commend_user).bindUser(recommondUserInfo.getRecommendUser(), this);
        saveUserToDb(recommondUserInfo.getRecommendUser());
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Hides loading first. If the response, its list or the list size is empty, it shows the
     * empty-results text and hides the list. Otherwise it replaces the results and shows the list.
     */
    private void showSearchResult(SearchResultInfo entity) {
        dismissLoading();

        if (entity == null || entity.getUserInfos() == null || entity.getUserInfos().size() == 0) {
            tv_selectSearch.setVisibility(View.VISIBLE);
            rv_search_result.setVisibility(View.GONE);
            return;
        }

        tv_selectSearch.setVisibility(View.GONE);
        rv_search_result.setVisibility(View.VISIBLE);

        List<SearchResultInfo.UserInfosBean> userInfos = entity.getUserInfos();
        // Clear then addAll keeps the same users list object that was handed to the adapter, so
        // notifyDataSetChanged refers to the new contents.
        users.clear();
        users.addAll(userInfos);
        userAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        b_iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_content = (EditText) findViewById(R.id.et_content);
        icon_clear = (ImageView) findViewById(R.id.icon_clear);

        b_tv_commend_title = (TextView) findViewById(R.id.tv_recommend_title);
        b_rl_commend_user = (RelativeLayout) findViewById(R.id.rl_recommend_user);

        b_tv_search_title = (TextView) findViewById(R.id.tv_search_title);
        rv_search_result = (RecyclerView) findViewById(R.id.rv_search_result);
        tv_selectSearch = (TextView) findViewById(R.id.tv_search_empty);
    }

    private void bindListeners(){
        b_iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        icon_clear.setOnClickListener(this);
    }

    /**
     * Shows loading and queries by keyword. An rc of 13 hides loading, shows a toast and, on the
     * first such reply only, opens the "/account/login" route. Any other rc passes the data to
     * showSearchResult, which also handles a null payload. A transport error only hides loading.
     */
    private void searchUsers() {
        showLoading();
        ChatApiManager.getInstance().getApi().searchUsers(keyword)
                .subscribe(new BaseResultObserver<SearchResultInfo>() {
                    @Override
                    public void onResult(BaseResult<SearchResultInfo> baseResult) {
                        int rc = baseResult.getRc();
                        if (rc == 13){
                            dismissLoading();
                            CustomToast.showText("您需要重新登录!");//会话过期
                            if (!loginPrompted) {
                                loginPrompted = true;
                                ARouter.getInstance().build("/account/login").navigation();
                            }
                        }else{
                            showSearchResult(baseResult.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Copies the bean's jid, avatar, isIsBigV flag, nickname, follow flag and uid into a local
     * User record and saves it. If a message thread exists for that jid, the user is also added to
     * that thread.
     */
    private void saveUserToDb(SearchResultInfo.UserInfosBean user) {
        com.belradex.dao.User user1 = new com.belradex.dao.User();
        user1.setEntityID(user.getJid());
        user1.setHeaderIcon(user.getUserAvatar());
        user1.setIsBigV(user.isIsBigV());
        user1.setNickName(user.getNickname());
        user1.setFollow(user.isIsFocused());
        user1.setUserUid(String.valueOf(user.getUid()));

        MessageDao.saveUser(user1);
        ThreadModel threadModel = MessageDao.getThread(user.getJid());
        if (threadModel !=null) {
            threadModel.addUser(user1);
        }
    }

    /**
     * Trims the input before checking, so input made only of whitespace counts as empty and only
     * shows the toast.
     */
    public void onSearchClicked() {
        keyword = et_content.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            CustomToast.showText("请输入关键词");
        } else {
            searchUsers();
        }
    }

    /**
     * Runs the redraw on the UI thread, whatever thread the caller is on. If the user is the same
     * object as selectedUser, the fixed row is rebound; otherwise the whole results list is
     * refreshed.
     */
    private void refreshFollowState(final SearchResultInfo.UserInfosBean user){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user == selectedUser)
                    new SearchUserHolder(b_rl_commend_user).bindUser(user,SearchUserActivity.this);
                else
                    userAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUserSelected(final SearchResultInfo.UserInfosBean user) {
        // Following yourself is refused by comparing the logged-in jid with the target jid before
        // any request is made.
        if (TextUtils.equals(AccountModule.getInstance().getJid(), user.getJid())) {
            CustomToast.showText("自己不能关注自己");
            return;
        }
        // Sends the follow request with the uid parsed as an int and a second argument of 1.
        ApiHolder.getInstance().getApi().subscribeForum(Integer.parseInt(user.getUid()), 1).subscribe(
                new BaseResultObserver<FollowIsBean>() {
                    @Override
                    public void onResult(BaseResult<FollowIsBean> baseResult) {
                        // A null result, or one not marked successful, counts as a failed follow
                        // and leaves the bean unchanged.
                        if (baseResult == null || !baseResult.isSuccessful()) {
                            CustomToast.showText("关注失败");
                            return;
                        }
                        // The bean is marked followed only after the server accepts. It is then
                        // saved so the local record carries the new state.
                        user.setIsFocused(true);
                        CustomToast.showText("关注成功");
                        refreshFollowState(user);
                        saveUserToDb(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a transport error the bean's follow flag is set to false, and no view
                        // is redrawn.
                        user.setIsFocused(false);
                        CustomToast.showText("关注失败");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                }
        );
    }

    @Override
    public void onUserAdded(SearchResultInfo.UserInfosBean user) {
        // Opens the person page, with the uid parsed as a long.
        AccountModule.getInstance().launcherPersonPage(Long.parseLong(user.getUid()));
    }

    @Override
    public void onUserRemoved(SearchResultInfo.UserInfosBean user) {
        // The local record is saved before the self-check, so even the current user's own entry
        // gets stored. For anyone else, the chat screen then opens with the jid and the flags
        // false and true.
        com.belradex.dao.User user1 = new com.belradex.dao.User();
        user1.setEntityID(user.getJid());
        user1.setUserUid(""+user.getUid() );
        user1.setNickName(user.getNickname());
        user1.setHeaderIcon(user.getUserAvatar());
        user1.setIsBigV(user.isIsBigV());
        user1.setFollow(user.isIsFocused());

        MessageDao.saveUser(user1);

        if (TextUtils.equals(AccountModule.getInstance().getJid(), user.getJid())) {
            CustomToast.showText("自己和自己不能聊天!");
            return;
        }
        ChatCommonActivity.start(SearchUserActivity.this, user.getJid(),false,true);
    }

    /**
     * Works out which button was tapped by comparing the view with the stored references: back
     * finishes, search runs onSearchClicked, and clear empties the input and hides the clear icon.
     */
    @Override
    public void onClick(View v) {
        if (v == b_iv_back)
            finish();

        else if (v == tv_search) {
            onSearchClicked();
        }else if (v == icon_clear){
            et_content.setText("");
            icon_clear.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_search_user);
        initViews();
        bindListeners();

        // Same trigger rule as the search button: an IME send action, or an Enter key when an
        // event is present.
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onSearchClicked();
                    return true;
                }
                return false;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the input holds text.
                if (TextUtils.isEmpty(s)){
                    icon_clear.setVisibility(View.GONE);
                }else {
                    icon_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter is set up at the end of onCreate; onResume runs after onCreate, so
        // userAdapter exists before any recommended-user callback uses it.
        rv_search_result.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_search_result.setHasFixedSize(true);
        rv_search_result.setItemAnimator(new DefaultItemAnimator());
        userAdapter = new UserSearchAdapter(users, this);
        rv_search_result.setAdapter(userAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on every resume; a null payload leaves the recommended row as it was.
        ChatApiManager.getInstance().getApi().getRecommendUsers().subscribe(new BaseResultObserver<RecommondUserInfo>() {
            @Override
            public void onResult(BaseResult<RecommondUserInfo> baseResult) {
                if (baseResult.getData() != null) {
                    showRecommendUser(baseResult.getData());
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }
        });


        // Reruns the last non-empty search, so the results are refreshed each time this screen
        // resumes.
        if (!TextUtils.isEmpty(keyword)) {
            searchUsers();
        }
    }
}
