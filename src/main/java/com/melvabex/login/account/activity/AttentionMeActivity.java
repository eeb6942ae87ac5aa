/*
 * Shows the people a user follows as a paged pull-to-refresh list, with a block of recommended
 * users above them when the list starts empty. onCreate reads the uid from the intent, picks the
 * title by comparing it with the logged-in uid, and calls loadData, which calls requestUsers;
 * swipe refresh and scrolling to the end also reach requestUsers, and pageIndex, nextPage and
 * refreshPending carry the paging state between calls. Each result is merged into the shared users
 * list, which UserAdapter draws as title rows, recommended rows with a follow button, and followed
 * rows. Tapping follow flips the row at once, and follow() reverts it through revertFollow if the
 * request fails.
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

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.login.account.model.AttentionOrMyFansBean;
import com.melvabex.login.account.model.AttentionOrMyFansBean.UsersBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class AttentionMeActivity extends BaseActivity
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    EndlessScrollListener.OnLoadMoreListener {
  private SwipeRefreshLayout swipeRefresh;
  private LoadRecyclerView recyclerView;
  private UserAdapter userAdapter;
  /**
   * Footer that shows the load-more or no-more state; initViews adds its view to wrapperAdapter as
   * the last row.
   */
  private LoadMoreFooter pullHelper;
  //下拉刷新后，下次结果到达时清空列表
  private boolean refreshPending;
  /**
   * Wraps userAdapter so the footer row can sit after the user rows.
   */
  private HeaderViewAdapter wrapperAdapter;
  /**
   * Paging token from the last response, starting as null; while it is null or empty, onLoadMore
   * does nothing.
   */
  private String nextPage;
  //进入到此页的前一个页
  private String fromPage = "";
  //进入到此页的参数
  private String fromParam = "";
  /**
   * Uid from the intent, or -1 when the extra is missing; it is sent to getFollowList and compared
   * with the logged-in uid.
   */
  private long userId;
  private boolean isSelf;
  private LinearLayout dataErrorLayout;
  private Button errorButton;
  private ProgressRelativeLayout progressLayout;

  /**
   * Flat list behind UserAdapter that mixes title rows (type 1), recommended users (type 2) and
   * followed users (type 3); it is cleared only when a result arrives after a refresh.
   */
  private List<UsersBean> users = new ArrayList<>();
  private android.widget.LinearLayout noDataLayout;
  private android.widget.TextView noDataText;
  /**
   * Page number sent to getFollowList; it starts at 0, is reset by onRefresh and again when the
   * refreshed result arrives, and grows by one after each result that carries a nextPage.
   */
  private int pageIndex = 0;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_activity_my_fans);
    TextView titleText = findViewById(R.id.tv_title);
    findViewById(R.id.tv_back).setOnClickListener(this);

    // Must run before loadData, which uses progressLayout and the adapters created here.
    initViews();

    Intent intent = getIntent();
    if (intent != null) {
      // With no extras, fromPage and fromParam become null rather than keeping their "" defaults;
      // start() never puts fromParam.
      userId = intent.getLongExtra("uid", -1);
      fromPage = intent.getStringExtra("fromPage");
      fromParam = intent.getStringExtra("fromParam");
    }
    long myUid = AccountManager.getInstance().getUid();
    // A uid of 42 for both values gives the "my follows" title; any other uid, including -1 when
    // the extra is missing, gives the other user's title.
    if (userId == myUid) {
      isSelf = true;
      titleText.setText(
          getResources().getString(R.string.account_str_community_my_attention));
    } else {
      isSelf = false;
      titleText.setText(
          getResources().getString(R.string.account_str_community_TA_attention));
    }
    loadData(true);
  }

  /**
   * Puts only uid and fromPage; the caller's context starts the activity directly.
   */
  public static void start(Context context, long uid, String fromPage) {
    Intent intent = new Intent(context, AttentionMeActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("fromPage", fromPage);
    context.startActivity(intent);
  }

  /**
   * Passing true shows the full-screen loading view, used for the first load and for retries;
   * load-more passes false so the rows already shown stay visible.
   */
  private void loadData(boolean loadingDataOnLoadingView) {
    if (isFinishing()) {
      return;
    }
    if (loadingDataOnLoadingView) {
      progressLayout.showLoading();
    }
    requestUsers();
  }

  private void initViews() {
    swipeRefresh = findViewById(R.id.srl_my_fan);
    swipeRefresh.setColorSchemeResources(R.color.account_theme_green_color);
    swipeRefresh.setOnRefreshListener(this);

    recyclerView = findViewById(R.id.rv_my_fan);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setRvLoadMoreListener(this);

    noDataLayout = findViewById(R.id.ll_no_data);
    dataErrorLayout = findViewById(R.id.ll_data_error);
    errorButton = findViewById(R.id.data_error_btn);
    errorButton.setOnClickListener(this);
    progressLayout = findViewById(R.id.progressLayoutId);
    noDataText = findViewById(R.id.tv_no_data_des);
    noDataText.setText(getResources().getString(R.string.account_str_community_no_attention));
    userAdapter = new UserAdapter();
    pullHelper = new LoadMoreFooter(this, recyclerView);
    wrapperAdapter = new HeaderViewAdapter(userAdapter);
    wrapperAdapter.addFooterView(pullHelper.getView());
    recyclerView.setAdapter(wrapperAdapter);
    pullHelper.showLoadMore();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * Old rows stay on screen until the response arrives, because refreshPending lets requestUsers
   * clear them then; resetting pageIndex asks for the first page again.
   */
  @Override public void onRefresh() {
    if (isFinishing()) {
      return;
    }
    pullHelper.showNoMore();
    refreshPending = true;
    pageIndex = 0;
    requestUsers();
  }

  /**
   * Swipe is disabled during load-more so a pull cannot start a second request at the same time;
   * requestUsers turns it back on when the result arrives.
   */
  @Override public void onLoadMore(int currentPage) {
    if (!TextUtils.isEmpty(nextPage)) {
      if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(true);
      } else {
        swipeRefresh.setEnabled(false);
        pullHelper.showLoadMore();
        loadData(false);
      }
    }
  }

  /**
   * Binds rows from users by position; one view holder layout serves all three row types, with
   * parts shown or hidden for each type.
   */
  private class UserAdapter extends RecyclerView.Adapter {

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
      return new UserViewHolder(
          getLayoutInflater().inflate(R.layout.account_item_my_fan, parent, false));
    }

    /**
     * Title rows return early and drop the click listener so a recycled holder does not keep a
     * previous user's handler; a type other than 1, 2 or 3 changes no visibility, so the holder
     * keeps the layout of the row it showed before.
     */
    public void bindUserViewHolder(UserViewHolder holder, int position) {
      final UsersBean user = users.get(position);
      int type = user.getType();
      if (1 == type) {//标题栏
        holder.showTitle();
        holder.titleText.setText(user.getTitle());
        holder.itemView.setOnClickListener(null);
        return;
      } else if (3 == type) {//我的关注
        holder.showUserWithoutAttention();
      } else if (2 == type) {//热门关注
        holder.showUserWithAttention();
        if (user.isAttentioned()) {
          holder.showAttentioned();
        } else {
          holder.showAttentionButton();
        }
      }
      GlideUtils.loadCircleImage(AttentionMeActivity.this, user.getIcon(), holder.avatarView,
          R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
      holder.nameText.setText(user.getName());
      // Gender 0 shows the male icon; any other value shows the female icon.
      if (user.getGender() == 0) {
        holder.sexIcon.setImageResource(R.drawable.common_man);
      } else {
        holder.sexIcon.setImageResource(R.drawable.common_woman);
      }
      // Colors 1 to 4 pick matching level badges; any other value, for example 7, falls back to
      // the level-one badge and color.
      int color = user.getColor();
      int lvBg;
      int lvColor;
      switch (color) {
        case 1:
          lvBg = R.drawable.common_user_level_one;
          lvColor = R.color.account_c_B3DB39;
          break;
        case 2:
          lvBg = R.drawable.common_user_level_two;
          lvColor = R.color.account_c_38A0E6;
          break;
        case 3:
          lvBg = R.drawable.common_user_level_three;
          lvColor = R.color.account_c_F65794;
          break;
        case 4:
          lvBg = R.drawable.common_user_level_four;
          lvColor = R.color.account_c_F8AD0D;
          break;
        default:
          lvBg = R.drawable.common_user_level_one;
          lvColor = R.color.account_c_B3DB39;
          break;
      }
      holder.levelText.setBackgroundResource(lvBg);
      holder.levelText.setTextColor(getResources().getColor(lvColor));
      // The badge text is the level label string followed by getLever's value.
      holder.levelText.setText(getString(R.string.account_str_comment_author_lv) + user.getLever());
      if (!TextUtils.isEmpty(user.getLabel())) {
        holder.labelText.setText(user.getLabel());
        holder.labelText.setVisibility(View.VISIBLE);
      } else {
        holder.labelText.setVisibility(View.GONE);
      }

      // Each bind replaces the listener and captures this row's user, so a recycled holder opens
      // the right profile.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          PersonalHomePageActivity.start(AttentionMeActivity.this, user.getUid(), "");
        }
      });
      // The row is marked followed before the request returns. A failed request shows a toast and
      // switches the row back.
      holder.attentionText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (isFinishing()) {
            return;
          }
          follow(user.getUid());
          user.setAttentioned(true);
          holder.showAttentioned();
        }
      });
    }

    @Override public int getItemCount() {
      return users.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
      bindUserViewHolder((UserViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createUserViewHolder(parent, viewType);
    }
  }

  /**
   * The show methods switch between a title-only row and a user row, with or without the follow
   * area; showAttentioned and showAttentionButton swap the followed label and the follow button.
   */
  private class UserViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    public ImageView avatarView;
    public TextView nameText;
    public ImageView sexIcon;
    public TextView levelText;
    public TextView labelText;
    private TextView attentionedText;
    private TextView attentionText;
    private View itemContainer;
    private View attentionContainer;

    public UserViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.txtId_title);
      avatarView = itemView.findViewById(R.id.img_user_icon);
      nameText = itemView.findViewById(R.id.tv_user_name);
      sexIcon = itemView.findViewById(R.id.img_user_sex);
      levelText = itemView.findViewById(R.id.tv_user_lv);
      labelText = itemView.findViewById(R.id.iv_user_icon);
      attentionedText = itemView.findViewById(R.id.txtId_attentioned);
      attentionText = itemView.findViewById(R.id.txtId_attention);
      // Backgrounds are built in code: white with a grey border for the followed label, solid
      // green for the follow button.
      attentionedText.setBackground(createButtonBackground("#FFFFFF", "#D3D3D3"));
      attentionText.setBackground(createButtonBackground("#57D1B3", "#57D1B3"));
      itemContainer = itemView.findViewById(R.id.layId_common_item_container);
      attentionContainer = itemView.findViewById(R.id.attention_container);
    }

    void showTitle() {
      titleText.setVisibility(View.VISIBLE);
      itemContainer.setVisibility(View.GONE);
      attentionContainer.setVisibility(View.GONE);
    }

    void showUserWithoutAttention() {
      titleText.setVisibility(View.GONE);
      itemContainer.setVisibility(View.VISIBLE);
      attentionContainer.setVisibility(View.GONE);
    }

    void showUserWithAttention() {
      titleText.setVisibility(View.GONE);
      itemContainer.setVisibility(View.VISIBLE);
      attentionContainer.setVisibility(View.VISIBLE);
    }

    void showAttentionButton() {
      attentionedText.setVisibility(View.GONE);
      attentionText.setVisibility(View.VISIBLE);
    }

    void showAttentioned() {
      attentionedText.setVisibility(View.VISIBLE);
      attentionText.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a rounded rectangle with radius 20 px, filled with the first color and given a 1 px
   * border in the second, registered only for the unchecked state; Color.parseColor accepts these
   * "#RRGGBB" strings.
   */
  private Drawable createButtonBackground(String bgColorCode, String checkColorCode) {
    StateListDrawable bg = new StateListDrawable();
    int checkColor = Color.parseColor(checkColorCode);
    int bgColor = Color.parseColor(bgColorCode);
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(bgColor);
    gd.setCornerRadius(20);
    gd.setStroke(1, checkColor);
    bg.addState(new int[] { -android.R.attr.state_checked }, gd);
    return bg;
  }

  /**
   * The subscription goes to addDisposable together with the list requests. The result is reported
   * by a toast, and a failure switches the row back.
   */
  private void follow(int userId) {
    ApiProvider.getInstance().getApiService().subscribe(userId, 1).subscribe(new BaseResultObserver<FollowIsBean>() {
      @Override public void onResult(BaseResult<FollowIsBean> result) {
        // Rc 0 counts as success; any other rc, like onError, calls revertFollow so the row shows
        // the follow button again.
        if (result.getRc() == 0) {
          CustomToast.showText("关注成功");
        } else {
          revertFollow(userId);
          CustomToast.showText("关注失败");
        }
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        revertFollow(userId);
        CustomToast.showText("关注失败");
      }

      @Override public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        addDisposable(d);
      }
    });
  }

  /**
   * Only type 2 rows with a matching uid are reset, so followed rows (type 3) stay unchanged and
   * duplicates are all reset; the whole list is then redrawn.
   */
  private void revertFollow(int userId) {
    for (UsersBean user : users) {
      if (user.getType() == 2 && user.getUid() == userId) {
        user.setAttentioned(false);
      }
    }
    userAdapter.notifyDataSetChanged();
  }

  /**
   * Changes the passed beans in place and returns the same list, marking each as a recommended row
   * that is not yet followed.
   */
  private List<UsersBean> markNotAttentioned(List<AttentionOrMyFansBean.UsersBean> users) {
    for (AttentionOrMyFansBean.UsersBean user : users) {
      user.setAttentioned(false);
      user.setType(2);
    }
    return users;
  }

  /**
   * Changes the passed beans in place and returns the same list, marking each as a followed row.
   */
  private List<UsersBean> markAttentioned(List<AttentionOrMyFansBean.UsersBean> users) {
    for (AttentionOrMyFansBean.UsersBean user : users) {
      user.setAttentioned(true);
      user.setType(3);
    }
    return users;
  }

  /**
   * True shows the no-data layout; visibility is set only when it would change.
   */
  private void setNoDataVisible(boolean dataVisible) {
    if (noDataLayout != null) {
      if (dataVisible) {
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

  /**
   * The error screen appears only when the list is empty, so a failed load-more or refresh leaves
   * the shown rows in place; its button reloads with the loading view.
   */
  private void showErrorView(boolean isVisible) {

    if (users.size() == 0) {
      progressLayout.showError(R.drawable.common_ic_net_error,
          getResources().getString(R.string.account_progressActivityErrorButton), getResources()
              .getString(R.string.account_progressActivityErrorContentPlaceholder), getResources()
              .getString(R.string.account_progressActivityErrorButton), new View.OnClickListener() {
            @Override public void onClick(View v) {
              loadData(true);
            }
          });
    }
  }

  /**
   * Fetches page pageIndex of the follow list for userId and merges it into users; with
   * refreshPending set, the list is cleared first.
   */
  public void requestUsers() {
    ApiProvider.getInstance()
        .getApiService()
        .getFollowList(userId,1, pageIndex)
        .subscribe(new BaseResultObserver<AttentionOrMyFansBean>() {
          @Override public void onResult(BaseResult<AttentionOrMyFansBean> result) {
            if (isFinishing()) {
              return;
            }
            // The loading view is dismissed before the result is checked, so showErrorView can
            // replace it on failure.
            progressLayout.showContent();
            try {
              swipeRefresh.setRefreshing(false);
              swipeRefresh.setEnabled(true);
              pullHelper.showLoadMore();
              // On a null or failed result, refreshPending stays set, so the next successful
              // result still clears the old rows.
              if (result == null || result.getRc() != 0) {
                showErrorView(true);
                return;
              }
              AttentionOrMyFansBean data = result.getData();
              if (refreshPending) {
                users.clear();
                pageIndex = 0;
                refreshPending = false;
              }

              // The first page builds the recommended block: for 3 recommended and 0 followed
              // users it adds [popular title, r1, r2, r3, follow title], then removes the trailing
              // follow title row, leaving 4 rows.
              if (users.size() == 0) {
                if (data.getRecommendedUsers() != null && data.getRecommendedUsers().size() > 0) {
                  // An empty title from the server falls back to the string resource; the same
                  // holds for the follow title below.
                  users.add(new UsersBean(TextUtils.isEmpty(data.getPopularTitle()) ? getString(R.string.account_AttentionMeActivity_popularTitle) : data.getPopularTitle()));
                  users.addAll(markNotAttentioned(data.getRecommendedUsers()));
                  users.add(new UsersBean(TextUtils.isEmpty(data.getFollowTitle()) ? getString(R.string.account_AttentionMeActivity_followTitle) : data.getFollowTitle()));
                }
                if (data.getFollowUsers() != null && data.getFollowUsers().size() > 0) {
                  users.addAll(markAttentioned(data.getFollowUsers()));
                } else {
                  if (users.size() > 0) {
                    if (users.get(users.size() - 1).getType() == 1) {
                      users.remove(users.size() - 1);
                    }
                  }
                }
              } else {
                if (data.getFollowUsers() != null) {
                  users.addAll(markAttentioned(data.getFollowUsers()));
                }
              }
              swipeRefresh.setRefreshing(false);
              setNoDataVisible(users.size() == 0);

              // A non-empty token keeps the footer in load-more and moves to the next page; an
              // empty one ends paging, and the footer call depends on whether the list is empty.
              if (!TextUtils.isEmpty(data.getNextPage())) {
                nextPage = data.getNextPage();
                pullHelper.showLoadMore();
                pageIndex++;
              } else {
                nextPage = "";
                if (users.size() < 1) {
                  pullHelper.markNoMore();
                } else {
                  pullHelper.showNoMore();
                }
              }
              userAdapter.notifyDataSetChanged();
            } catch (Exception e) {
              e.printStackTrace();
              showErrorView(true);
            }
          }

          @Override public void onSubscribe(Disposable d) {
            // Registering the subscription lets the activity manage it together with the follow
            // requests.
            super.onSubscribe(d);
            addDisposable(d);
          }
        });
  }

  /**
   * The error-layout button retries with the loading view; the back text closes the screen.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.data_error_btn) {
      showErrorView(false);
      loadData(true);
    } else if (v.getId() == R.id.tv_back) {
      finish();
    }
  }
}
