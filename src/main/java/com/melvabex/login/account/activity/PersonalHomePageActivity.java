package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.CodeClickListener;
import com.ixtatec.assistant.PersonalFeedFragment;
import com.ixtatec.assistant.PersonalSlideAdapter;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ScreenUtils;
import com.melvabex.login.R;
import com.melvabex.login.account.weidgt.ChangeTextViewSpace;
import com.melvabex.login.account.weidgt.UserPageBean;
import com.melvabex.login.ApiProvider;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.chat.IMessageListener;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.market.MarketModule;

import java.util.HashMap;
import java.util.Map;

public class PersonalHomePageActivity extends BaseActivity implements CodeClickListener, IMessageListener {

    private long userId;
    private ImageView userHeadImage;
    private TextView userNameText;
    private TextView userLevelText;
    private TextView attentionCount;
    private TextView fansCount;
    private ImageView sexIcon;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView drawerRecyclerView;
    private ChangeTextViewSpace inviteBgView;
    private ImageView drawerCloseButton;
    private ImageView slideButton;
    private ImageView followButton;
    private LinearLayout attentionLayout;
    private TextView diamondText;
    private TextView scoreText;
    private ImageView vipIcon;
    private ImageView chatButton;
    private boolean followed = false;
    private String userSign;
    private int fansNum;
    private String imJid;
    private RelativeLayout mineRoot;
    private RelativeLayout otherRoot;
    private ImageView backButton;
    private UserPageBean.UserBasicInfo userBasicInfo;
    private LinearLayout giftsLayout;
    private TextView giftCountText;
    private ImageView sendGiftsButton;
    private ImageView marketButton;
    private ImageView messagesButton;
    private TextView unreadText;

    public static void start(Context context, long userId, String fromPage) {
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("fromPage", fromPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void bindUserInfo(UserPageBean.UserBasicInfo basicInfo) {
        if (basicInfo != null) {
            AccountModule.getInstance().getAccountInfo().setDiamond(basicInfo.getDiamond());
            scoreText.setText(basicInfo.getScore() + "积分");
            diamondText.setText(basicInfo.getDiamond() + "钻石");
            giftCountText.setText(basicInfo.getGiftNum() + "");
            followed = basicInfo.isFollow();
            if (followed) {
                followButton.setImageResource(R.drawable.account_followed);
            } else {
                followButton.setImageResource(R.drawable.account_follow);
            }
            int gender = basicInfo.getGender();
            if (gender == 0) {
                sexIcon.setImageResource(R.drawable.account_icon_man);
                sexIcon.setVisibility(View.VISIBLE);
            } else if (gender == 1) {
                sexIcon.setImageResource(R.drawable.account_icon_woman);
                sexIcon.setVisibility(View.VISIBLE);
            } else {
                sexIcon.setVisibility(View.GONE);
            }
            attentionCount.setText(basicInfo.getFollowNum() + "");
            fansNum = basicInfo.getFansNum();
            fansCount.setText(fansNum + "");
            GlideUtils.loadCircleImage(getApplicationContext(), basicInfo.getUserIcon(), userHeadImage, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            userNameText.setText(basicInfo.getUserName());

            if (basicInfo.isBigV()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            int lvColor = basicInfo.getColor();
            int levelBg = R.drawable.common_user_level_one;
            int levelColor = R.color.account_c_B3DB39;
            switch (lvColor) {
                case 1:
                    levelBg = R.drawable.common_user_level_one;
                    levelColor = R.color.account_c_B3DB39;
                    break;
                case 2:
                    levelBg = R.drawable.common_user_level_two;
                    levelColor = R.color.account_c_38A0E6;
                    break;
                case 3:
                    levelBg = R.drawable.common_user_level_three;
                    levelColor = R.color.account_c_F65794;
                    break;
                case 4:
                    levelBg = R.drawable.common_user_level_four;
                    levelColor = R.color.account_c_F8AD0D;
                    break;
            }
            userLevelText.setBackgroundResource(levelBg);
            userLevelText.setTextColor(getResources().getColor(levelColor));
            userLevelText.setText(getString(R.string.account_str_comment_author_lv) + basicInfo.getLv());
            userSign = AccountManager.getInstance().getImJid();
        }
    }

    private void initDrawer() {
        slideButton = (ImageView) findViewById(R.id.account_slide);
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) findViewById(R.id.nav));
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        navigationView.setLayoutParams(layoutParams);
        View headerView = navigationView.inflateHeaderView(R.layout.account_menu_head);
        drawerCloseButton = headerView.findViewById(R.id.account_slide_close);
        inviteBgView = headerView.findViewById(R.id.account_slide_invite_bg);
        inviteBgView.setSpacing(30);
        drawerRecyclerView = headerView.findViewById(R.id.account_slide_rv);
        drawerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        String[] names = {"扫码", "二维码", "任务成就", "与我相关", "邀请好友拿大奖", "设置"};
        int[] resIds = {R.drawable.account_scan_pay, R.drawable.account_scan, R.drawable.account_task,
                R.drawable.account_about_me, R.drawable.account_invite, R.drawable.account_setting};
        PersonalSlideAdapter adapter = new PersonalSlideAdapter(this, names, resIds);
        drawerRecyclerView.setAdapter(adapter);
        slideButton.setOnClickListener(v -> {
            if (!drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.openDrawer(navigationView);
            }
        });
        inviteBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    InviterCodeActivity.launch(PersonalHomePageActivity.this);
                } else {
                    LoginAndRegisterActivity.startActivity(getContext());
                }
            }
        });
        drawerCloseButton.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            }
        });
    }

    private void refreshUserPage() {
        loadUserPage(userId);
    }

    private void loadUserPage(long id) {
        if (isFinishing()) {
            return;
        }
        ApiProvider.getInstance().getAccountApi().getUserPage(id)
                .subscribe(new BaseResultObserver<UserPageBean>() {
                    @Override
                    public void onResult(BaseResult<UserPageBean> response) {
                        int rc = response.getRc();
                        Data.ShowMsg showMsg = response.getData().getShowMsg();
                        if (rc == 0) {
                            UserPageBean.UserBasicInfo userBasicInfo = response.getData().getUserBasicInfo();
                            PersonalHomePageActivity.this.userBasicInfo = userBasicInfo;
                            if (userBasicInfo != null) {
                                imJid = userBasicInfo.getImJid();
                                ChatModule.getInstance().createOrUpdateUser(imJid);
                                bindUserInfo(userBasicInfo);
                            }
                        } else {
                            CustomToast.showText(showMsg.getMsg());
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void initViews() {
        giftCountText = (TextView) findViewById(R.id.tv_gitCount);
        followButton = (ImageView) findViewById(R.id.account_follow);
        chatButton = (ImageView) findViewById(R.id.account_chat);
        userHeadImage = (ImageView) findViewById(R.id.iv_personal_user_head);
        sexIcon = (ImageView) findViewById(R.id.iv_personal_user_sex);
        attentionCount = (TextView) findViewById(R.id.tv_personal_attention_nums);
        fansCount = (TextView) findViewById(R.id.tv_personal_fans_nums);
        userNameText = (TextView) findViewById(R.id.tv_personal_user_name);
        userLevelText = (TextView) findViewById(R.id.tv_personal_user_lv);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_personal_attention);
        mineRoot = (RelativeLayout) findViewById(R.id.account_mine_root);
        otherRoot = (RelativeLayout) findViewById(R.id.account_other_root);
        sendGiftsButton = (ImageView) findViewById(R.id.account_send_gifts);
        sendGiftsButton.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.account_score_num);
        diamondText = (TextView) findViewById(R.id.account_diamond_num);
        vipIcon = (ImageView) findViewById(R.id.account_vip_iv);
        messagesButton = (ImageView) findViewById(R.id.account_messages);
        messagesButton.setOnClickListener(this);
        unreadText = (TextView) findViewById(R.id.account_chat_unread_num);
        findViewById(R.id.ll_personal_attention).setOnClickListener(this);
        findViewById(R.id.ll_personal_fans).setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.account_back);
        backButton.setOnClickListener(this);
        giftsLayout = (LinearLayout) findViewById(R.id.ll_personal_gifts);
        giftsLayout.setOnClickListener(this);
        marketButton = (ImageView) findViewById(R.id.account_market);
        marketButton.setOnClickListener(this);
        if (userId == AccountManager.getInstance().getUid()) {
            Fragment fragment = new PersonalFeedFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.account_comment_root, fragment).commitAllowingStateLoss();
            inviteBgView.setText(AccountManager.getInstance().getProfile().getShortInvitedCode());
            marketButton.setVisibility(View.VISIBLE);
            marketButton.setImageResource(R.drawable.account_market_static);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            slideButton.setVisibility(View.VISIBLE);
            userHeadImage.setOnClickListener(view -> MyInfoActivity.start(PersonalHomePageActivity.this, 102, "", String.valueOf(userId)));
            userNameText.setOnClickListener(view -> MyInfoActivity.start(PersonalHomePageActivity.this, 102, "", String.valueOf(userId)));
            mineRoot.setVisibility(View.VISIBLE);
            otherRoot.setVisibility(View.GONE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", Long.valueOf(userId).intValue());
            bundle.putInt("pageType", 2);
            Fragment fragment = FeedModule.getInstance().getDynamicCommonFragment(bundle);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.account_comment_root, fragment).commitAllowingStateLoss();
            marketButton.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            slideButton.setVisibility(View.GONE);
            mineRoot.setVisibility(View.GONE);
            otherRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 102) {
                GlideUtils.loadCircleImage(this, AccountManager.getInstance().getProfile().getAvatarUrl(), userHeadImage, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
                userNameText.setText(AccountManager.getInstance().getProfile().getNickname());
            } else if (requestCode == 125) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_account_personal_net_error) {
            loadUserPage(userId);
        } else if (v.getId() == R.id.ll_personal_attention) {
            AttentionMeActivity.start(PersonalHomePageActivity.this, userId, "");
        } else if (v.getId() == R.id.ll_personal_fans) {
            MyFansActivity.start(PersonalHomePageActivity.this, userId, "");
        } else if (v.getId() == R.id.account_follow) {
            if (userId == AccountManager.getInstance().getUid()) {
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                CustomToast.showText(getString(R.string.account_please_login_first));
                LoginAndRegisterActivity.startActivity(getContext());
            } else {
                showLoading();
                int oriStatus = followed ? 0 : 1;
                ApiHolder.getInstance().getApi().subscribeForum(userId, oriStatus).subscribe(new BaseResultObserver<FollowIsBean>() {
                    @Override
                    public void onResult(BaseResult<FollowIsBean> response) {
                        dismissLoading();
                        if (null != response) {
                            if (response.isSuccessful()) {
                                dismissLoading();
                                if (followed) {
                                    fansNum--;
                                    fansCount.setText(fansNum + "");
                                    followButton.setImageResource(R.drawable.account_follow);
                                } else {
                                    fansNum++;
                                    fansCount.setText(fansNum + "");
                                    followButton.setImageResource(R.drawable.account_followed);
                                }
                                if (!TextUtils.isEmpty(imJid)) {
                                    ChatModule.getInstance().createOrUpdateUser(imJid);
                                }
                                CustomToast.showText(followed ?
                                        "取消关注成功" : "关注成功");
                                followed = !followed;
                            } else {
                                response.showMsg();
                            }
                        } else {
                            CustomToast.showText("请检查网络");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoading();
                        CustomToast.showText(followed ?
                                "取消关注失败" : "关注失败");
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
            }
        } else if (v.getId() == R.id.account_chat) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginAndRegisterActivity.startActivity(getContext());
            } else {
                ChatModule.getInstance().launcherChat(imJid);
            }
        } else if (v.getId() == R.id.account_back) {
            finish();
        } else if (v.getId() == R.id.account_send_gifts) {
            FeedModule.getInstance().feedDonationGiftActivity(imJid);
        } else if (v.getId() == R.id.ll_personal_gifts) {
            if (userBasicInfo != null) {
                PersonalGiftsActivity.start(this, userId, userBasicInfo.getUserName(), userBasicInfo.getImJid(), userBasicInfo.getUserIcon());
            }
        } else if (v.getId() == R.id.account_market) {
            MarketModule.getInstance().startMarketListActivity();
        } else if (v.getId() == R.id.account_messages) {
            MessageActivity.start(this);
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_personal);
        userId = getIntent().getLongExtra("uid", 0);
        initDrawer();
        initViews();
        ChatModule.getInstance().registerMessageListener(this);
        updateUnreadCount();
        pageStart("PersonalHomePageActivity");
        Map<String, Object> params = new HashMap<>();
        params.put("key_user_id", userId);
        pageSuccess("PersonalHomePageActivity", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageEnd("PersonalHomePageActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserPage();
    }

    @Override
    public void addMessage(String imJid, String body, String version) {
        updateUnreadCount();
    }

    private void updateUnreadCount() {
        int unreadCount = ChatModule.getInstance().getUnreadMessageCount();
        if (unreadCount > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(unreadCount > 99 ? "99+" : unreadCount + "");
        } else {
            unreadText.setVisibility(View.INVISIBLE);
            unreadText.setText("");
        }
    }
}
