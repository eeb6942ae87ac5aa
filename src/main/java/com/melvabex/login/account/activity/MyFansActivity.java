/*
 * Shows the followers list of the user whose uid arrives in the intent, optionally preceded by a
 * recommended-users section, with pull-to-refresh and paging. initViews wires the views and wraps
 * FanAdapter with a load-more footer. initData reads the extras, picks the title and makes the
 * first request. requestFanList turns each response into rows in users. On the first page it can
 * build a title row, the recommended rows, a second title row and then the follower rows; later
 * pages append only follower rows. pageIndex and nextPage drive paging, and needReload, set by
 * onRefresh, makes the next response replace the list. Recommended rows carry a follow button that
 * updates at once and is switched back if the follow request fails.
 */
package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.login.account.model.AttentionOrMyFansBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                            View.OnClickListener, EndlessScrollListener.OnLoadMoreListener{
    private TextView titleText;
    private LoadRecyclerView recyclerView;
    private FanAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout,errorLayout;
    private TextView noDataDesc;
    private Button errorButton;
    private ProgressRelativeLayout progressLayout;
    /**
     * Taken from the "uid" extra, defaulting to -1 when the extra is absent.
     */
    private long userId;
    /**
     * Used only to choose between the "my fans" and the other-user title.
     */
    private boolean isSelf;
    private LoadMoreFooter loadMoreFooter;
    private HeaderViewAdapter wrapperAdapter;
    /**
     * Set by onRefresh. The next successful response clears users and resets pageIndex before
     * adding rows, so the old rows stay visible until fresh data arrives.
     */
    private boolean needReload ;
    /**
     * Next-page token from the last response. While it is null or empty, onLoadMore returns at
     * once, so no page is requested before the first response or after the last page.
     */
    private String nextPage;
    private String fromPage = "";
    private String fromParam = "";
    /**
     * Rows shared with FanAdapter. Type 1 is a section title, type 2 a recommended user with a
     * follow button, and type 3 a listed user without one.
     */
    private List<AttentionOrMyFansBean.UsersBean> users = new ArrayList<>();
    /**
     * Page number sent with each request. It goes up by one after every response that carries a
     * next-page token, and goes back to 0 on refresh.
     */
    private int pageIndex = 0;


    //打开指定用户的粉丝列表
    public static void start(Context context, long uid,String fromPage) {
        Intent intent = new Intent(context, MyFansActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("fromPage",fromPage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_my_fans);
        initViews();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so fromPage and fromParam can end up
            // null instead of their "" defaults.
            userId = intent.getLongExtra("uid",-1);
            fromPage = intent.getStringExtra("fromPage");
            fromParam = intent.getStringExtra("fromParam");
        }
        long myUid = AccountManager.getInstance().getUid();
        if (userId == myUid) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        if (isSelf) {
            titleText.setText(getResources().getString(R.string.account_str_community_my_fan));
        } else {
            titleText.setText(getResources().getString(R.string.account_str_community_TA_fan));
        }
        loadData(true);
    }


    /**
     * The full-screen loading view is shown only when showLoading is true; load-more passes false
     * so the current rows stay visible.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            progressLayout.showLoading();
        }
        requestFanList();

    }

    private void requestFanList () {
        ApiProvider.getInstance().getApi().getFollowList(userId,0,pageIndex).subscribe(new BaseResultObserver<AttentionOrMyFansBean>() {
            @Override
            public void onResult(BaseResult<AttentionOrMyFansBean> baseResult) {
                // The content view, spinner, swipe gesture and footer are reset on every result,
                // failures included, before the result code is checked.
                progressLayout.showContent();
                try {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    loadMoreFooter.showLoadMore();
                    if (baseResult != null && baseResult.getRc() == 0) {
                        AttentionOrMyFansBean fansBean = baseResult.getData();
                        if (needReload) {
                            users.clear();
                            pageIndex = 0;
                            needReload = false;
                        }
                        //如果是第一次加载进来，需要把推荐的关注需要做一些加工
                        if (users.size() == 0) {
                            // Recommendations are added only when the list is empty, that is on
                            // the first page or after a reload. For example, 2 recommended users
                            // and 3 followers give 7 rows: title, 2 recommended rows, title, 3
                            // follower rows.
                            if (fansBean.getRecommendedUsers() != null && fansBean.getRecommendedUsers().size() > 0) {
                                String ptStr = TextUtils.isEmpty(fansBean.getPopularTitle()) ?
                                        getString(R.string.account_AttentionMeActivity_popularTitle) :
                                        fansBean.getPopularTitle();
                                // Builds a row from the title string alone. onBindViewHolder draws
                                // type 1 rows as section titles.
                                AttentionOrMyFansBean.UsersBean recommendedTitleUser = new AttentionOrMyFansBean.UsersBean(ptStr);
                                users.add(recommendedTitleUser);
                                users.addAll(markUnattentioned(fansBean.getRecommendedUsers()));
                                //有热门推荐时，添加“关注” 这一栏的标题
                                String fStr = TextUtils.isEmpty(fansBean.getFollowTitle()) ?
                                        getString(R.string.account_AttentionMeActivity_followTitle) :
                                        fansBean.getFollowTitle();
                                AttentionOrMyFansBean.UsersBean followTitleUser = new AttentionOrMyFansBean.UsersBean(fStr);
                                users.add(followTitleUser);
                            }
                            //如果没有关注的人
                            if (fansBean.getFollowUsers() == null || fansBean.getFollowUsers().size() <= 0) {
                                //如果只有“关注”  那么将“关注”所属的item从集和中删除掉
                                if (users.size() > 0 && users.get(users.size() - 1).getType() == 1) {
                                    users.remove(users.size() - 1);
                                }
                            } else {
                                users.addAll(markAttentioned(fansBean.getFollowUsers()));
                            }
                        } else {
                            // Later pages append only follower rows; any recommendations in them
                            // are ignored.
                            if (fansBean.getFollowUsers() != null) {
                                users.addAll(markAttentioned(fansBean.getFollowUsers()));
                            }
                        }
                        // The no-data view appears only when there are no rows at all,
                        // recommendations included.
                        setNoDataVisible(users.size() == 0);

                        // A non-empty token means more pages exist. When the token is empty, the
                        // footer is marked differently depending on whether the list has any rows.
                        if (!TextUtils.isEmpty(fansBean.getNextPage()) ) {
                            nextPage = fansBean.getNextPage();
                            loadMoreFooter.showLoadMore();
                            pageIndex++;
                        } else {
                            nextPage = "";
                            if (users.size() < 1) {
                                loadMoreFooter.markNoMore();
                            } else {
                                loadMoreFooter.showNoMore();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // showError acts only when the list is empty, so a failed later page
                        // leaves the current rows and footer in place.
                        showError(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(true);
                }

            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    /**
     * 将关注的好友统一标注为已关注
     */
    private List<AttentionOrMyFansBean.UsersBean> markAttentioned(List<AttentionOrMyFansBean.UsersBean> users) {
        for (AttentionOrMyFansBean.UsersBean user : users) {
            user.setAttentioned(true);
            user.setType(3);
        }
        return users;
    }

    /**
     * Changes the given beans in place, marking every entry not followed and type 2, so each row
     * shows the follow button.
     */
    private List<AttentionOrMyFansBean.UsersBean> markUnattentioned(List<AttentionOrMyFansBean.UsersBean> users) {
        for (AttentionOrMyFansBean.UsersBean user : users) {
            user.setAttentioned(false);
            user.setType(2);
        }
        return users;
    }

    /**
     * The row was already switched to followed by the click handler. Both the non-zero result path
     * and the error path call revertFollow and show a failure toast.
     */
    private void followUser(int touserId) {
        ApiProvider.getInstance().getApi().subscribe(touserId,1).subscribe(new BaseResultObserver<FollowIsBean>() {
            @Override
            public void onResult(BaseResult<FollowIsBean> baseResult) {
                if (baseResult != null && baseResult.getRc() == 0) {
                    CustomToast.showText("关注成功");
                } else {
                    revertFollow(touserId);
                    CustomToast.showText("关注失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                revertFollow(touserId);
                CustomToast.showText("关注失败");
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }
    /**
     * Resets only type 2 rows with the matching uid, then redraws the whole list so the follow
     * button reappears.
     */
    private void revertFollow(int touserId) {
        for (AttentionOrMyFansBean.UsersBean user : users) {
            if (user.getType() == 2 && user.getUid() == touserId) {
                user.setAttentioned(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Visibility is changed only when it differs from the current one. A layout missing from the
     * view tree is ignored.
     */
    private void setNoDataVisible(boolean noDataVisible) {
        if (noDataLayout != null) {
            if (noDataVisible) {
                if (noDataLayout.getVisibility() != View.VISIBLE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (noDataLayout.getVisibility() != View.GONE) {
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        refreshLayout = findViewById(R.id.srl_my_fan);
        refreshLayout.setColorSchemeResources(R.color.account_theme_green_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rv_my_fan);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRvLoadMoreListener(this);
        noDataLayout = findViewById(R.id.ll_no_data);
        errorLayout = findViewById(R.id.ll_data_error);
        errorButton = findViewById(R.id.data_error_btn);
        errorButton.setOnClickListener(this);
        progressLayout = findViewById(R.id.progressLayoutId);
        noDataDesc = findViewById(R.id.tv_no_data_des);
        noDataDesc.setText(getResources().getString(R.string.account_str_community_no_fan));
        // FanAdapter is wrapped so the load-more footer comes after the user rows. The wrapper,
        // not FanAdapter, is set on the RecyclerView.
        adapter = new FanAdapter();
        loadMoreFooter = new LoadMoreFooter(this, recyclerView);
        wrapperAdapter = new HeaderViewAdapter(adapter);
        wrapperAdapter.addFooterView(loadMoreFooter.getView());
        recyclerView.setAdapter(wrapperAdapter);
        loadMoreFooter.showLoadMore();

    }


    /**
     * The error page is shown only when there are no rows. Its retry action reloads with the
     * full-screen loading view.
     */
    private void showError(boolean hasError) {
        if (users.size() == 0) {
            progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.account_progressActivityErrorButton),
                    getResources().getString(R.string.account_progressActivityErrorContentPlaceholder),
                    getResources().getString(R.string.account_progressActivityErrorButton), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(true);
                        }
                    });
        }
    }


    /**
     * The parameter shadows the field; paging is decided by the stored token, not by the argument.
     * While a pull-to-refresh is running, no page is requested. Otherwise the swipe gesture is
     * disabled during the load so a refresh cannot start alongside it, and requestFanList enables
     * it again when a result arrives.
     */
    @Override
    public void onLoadMore(int nextPage) {
        if (TextUtils.isEmpty(this.nextPage)) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
            loadMoreFooter.showLoadMore();
            loadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry from the inline error button reloads with the full-screen loading view.
        if (v.getId() == R.id.data_error_btn) {
            showError(false);
            loadData(true);
        }else if(v.getId() == R.id.tv_back){
            this.finish();
        }
    }

    /**
     * Only resets paging and flags needReload; users is cleared when the response arrives, not
     * here.
     */
    @Override
    public void onRefresh() {
        loadMoreFooter.showNoMore();
        needReload = true;
        pageIndex = 0;
        requestFanList();
    }

    /**
     * One item layout holds a title view, the common user block and the follow-button block; each
     * row shows the parts its type needs.
     */
    private class FanViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public ImageView avatarView;
        public TextView nameView;
        public ImageView sexView;
        public TextView levelView;
        public TextView labelView;
        private TextView attentionedView;
        private TextView attentionView;
        private View commonContainer;
        private View attentionContainer;

        public FanViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtId_title);
            avatarView = itemView.findViewById(R.id.img_user_icon);
            nameView = itemView.findViewById(R.id.tv_user_name);
            sexView = itemView.findViewById(R.id.img_user_sex);
            levelView = itemView.findViewById(R.id.tv_user_lv);
            labelView = itemView.findViewById(R.id.iv_user_icon);
            attentionedView = itemView.findViewById(R.id.txtId_attentioned);
            attentionView = itemView.findViewById(R.id.txtId_attention);
            // Both follow backgrounds are drawn in code by createBackground rather than taken from
            // resources.
            attentionedView.setBackground(createBackground("#FFFFFF","#D3D3D3"));
            attentionView.setBackground(createBackground("#57D1B3","#57D1B3"));
            commonContainer = itemView.findViewById(R.id.layId_common_item_container);
            attentionContainer = itemView.findViewById(R.id.attention_container);
        }

        /**
         * Holders are recycled across row types, so each of these three methods sets all three
         * parts, not only the one it shows.
         */
        void showTitleItem() {
            titleView.setVisibility(View.VISIBLE);
            commonContainer.setVisibility(View.GONE);
            attentionContainer.setVisibility(View.GONE);
        }

        void showCommonItem() {
            titleView.setVisibility(View.GONE);
            commonContainer.setVisibility(View.VISIBLE);
            attentionContainer.setVisibility(View.GONE);
        }

        void showCommonAndAttention() {
            titleView.setVisibility(View.GONE);
            commonContainer.setVisibility(View.VISIBLE);
            attentionContainer.setVisibility(View.VISIBLE);
        }

        /**
         * The two button methods likewise set both buttons, so a recycled row never shows both.
         */
        void showAttentionButton() {
            attentionedView.setVisibility(View.GONE);
            attentionView.setVisibility(View.VISIBLE);
        }

        void showAttentioned() {
            attentionedView.setVisibility(View.VISIBLE);
            attentionView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses one view type for all rows; how a row looks depends only on its UsersBean type.
     */
    private class FanAdapter extends RecyclerView.Adapter {

        @Override
        public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FanViewHolder(getLayoutInflater().inflate(R.layout.account_item_my_fan, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FanViewHolder fanViewHolder = (FanViewHolder) holder;
            final AttentionOrMyFansBean.UsersBean user = users.get(position);
            final int type = user.getType();
            //标题栏
            if (1 == type) {
                fanViewHolder.showTitleItem();
                fanViewHolder.titleView.setText(user.getTitle());
                // Title rows clear the click listener because a recycled holder may still carry
                // one from a user row.
                fanViewHolder.itemView.setOnClickListener(null);
            } else {
                if (3 == type) {
                    fanViewHolder.showCommonItem();
                } else if (2 == type) {
                    fanViewHolder.showCommonAndAttention();
                    if (user.isAttentioned()) {
                        fanViewHolder.showAttentioned();
                    } else {
                        fanViewHolder.showAttentionButton();
                    }

                }
                //填充头像
                GlideUtils.loadCircleImage(MyFansActivity.this, user.getIcon(), fanViewHolder.avatarView,
                        R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
                fanViewHolder.nameView.setText(user.getName());
                //填充性别
                if (user.getGender() == 0) {
                    fanViewHolder.sexView.setImageResource(R.drawable.common_man);
                } else {
                    fanViewHolder.sexView.setImageResource(R.drawable.common_woman);
                }
                //设置等级
                int levelIcon = R.drawable.common_user_level_one;
                int levelTextColor = R.color.account_c_B3DB39;
                switch (user.getColor()){
                    case 1:
                        levelIcon = R.drawable.common_user_level_one;
                        levelTextColor = R.color.account_c_B3DB39;
                        break;
                    case 2:
                        levelIcon = R.drawable.common_user_level_two;
                        levelTextColor = R.color.account_c_38A0E6;
                        break;
                    case 3:
                        levelIcon = R.drawable.common_user_level_three;
                        levelTextColor = R.color.account_c_F65794;
                        break;
                    case 4:
                        levelIcon = R.drawable.common_user_level_four;
                        levelTextColor = R.color.account_c_F8AD0D;
                        break;
                }
                fanViewHolder.levelView.setBackgroundResource(levelIcon);
                fanViewHolder.levelView.setTextColor(getResources().getColor(levelTextColor));
                // The text is the level prefix string followed by the level number.
                fanViewHolder.levelView.setText(getString(R.string.account_str_comment_author_lv) + user.getLever());
                //设置标签
                if(!TextUtils.isEmpty(user.getLabel())){
                    fanViewHolder.labelView.setText(user.getLabel());
                    fanViewHolder.labelView.setVisibility(View.VISIBLE);
                }else {
                    fanViewHolder.labelView.setVisibility(View.GONE);
                }
                //设置条目点击事件
                fanViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile of this row's user and passes an empty fromPage.
                        PersonalHomePageActivity.start(MyFansActivity.this,user.getUid(), "");
                    }
                });
                //设置关注点击事件
                fanViewHolder.attentionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row switches to followed at once, before the request returns; a
                        // failed request shows a toast and switches the row back.
                        followUser( user.getUid());
                        user.setAttentioned(true);
                        fanViewHolder.showAttentioned();
                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

    }

    /**
     * Builds a rounded rectangle with a 20-pixel corner radius, a 1-pixel stroke in the second
     * colour and a fill in the first colour. The shape is registered for the unchecked state.
     */
    private Drawable createBackground( String colorStr,String strokeColorStr) {
        StateListDrawable drawable = new StateListDrawable();
        int strokeColor = Color.parseColor(strokeColorStr);
        int color = Color.parseColor(colorStr);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(20);
        shape.setStroke(1,strokeColor );
        drawable.addState(new int[]{ -android.R.attr.state_checked }, shape);
        return drawable;
    }

}
