/*
 * Shows the gifts a user has received in a three-column grid and, when that user is not the
 * signed-in account, lets the signed-in user send them a gift. onCreate reads the target user from
 * the intent extras, builds the views, then loads the gift list, moving the progress layout
 * between loading, content and error, with a retry that repeats the load. The send button opens a
 * GiftFragment in an overlay container; its donate callback comes back here and calls the gift
 * reward API, after which the returned score and diamond totals update the account profile and a
 * success event is logged.
 */
package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.PersonalGiftsAdapter;
import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.gift.GiftActionListener;
import com.melvabex.gift.GiftFragment;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.model.PersonalGiftsBean;
import com.melvabex.login.account.weidgt.GridDividerDecoration;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.thirdshare.ShareModule;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalGiftsActivity extends BaseActivity implements View.OnClickListener, GiftActionListener {
    private TextView titleText;
    private TextView backText;
    private Button rightButton;
    private ImageView userIconView;
    private TextView userNameText;
    private ImageView sendGiftButton;
    private FrameLayout giftContainer;
    private RecyclerView giftRecyclerView;
    private PersonalGiftsAdapter giftAdapter;
    private ProgressRelativeLayout progressLayout;
    private GiftFragment giftFragment;
    private String userIcon;
    private String userName;
    private long userId;
    private String jid;
    /**
     * Backing list shared with PersonalGiftsAdapter; loadGifts replaces its contents in place and
     * then notifies the adapter.
     */
    private List<GiftInfo> gifts = new ArrayList<>();

    /**
     * 启动个人礼物界面
     */
    public static void start(Context context, long userId, String userName, String jid, String userIcon) {
        Intent intent = new Intent(context, PersonalGiftsActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("jid", jid);
        intent.putExtra("userIcon", userIcon);
        // Started with startActivity, so this screen returns no result; every extra is read back
        // in readIntentExtras.
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        // A missing userId reads as -1.
        userId = getIntent().getLongExtra("userId", -1);
        userName = getIntent().getStringExtra("userName");
        jid = getIntent().getStringExtra("jid");
        userIcon = getIntent().getStringExtra("userIcon");
    }

    private void loadGifts() {
        // Puts the progress layout into its loading state; the result or error callback moves it
        // to content or error.
        progressLayout.showLoading();

        // The full 64-bit userId is sent.
        ApiProvider.getInstance().getApi().getUserGifts(
                userId
        ).subscribe(new BaseResultObserver<PersonalGiftsBean>() {
            @Override
            public void onResult(BaseResult<PersonalGiftsBean> result) {
                // Only rc 0 switches to the content view. A non-zero rc shows the error view.
                if (result.getRc() == 0) {
                    progressLayout.showContent();
                    // A null gift list on success keeps whatever was shown before; otherwise the
                    // list is cleared and refilled.
                    if (result.getData().getGiftInfo() != null) {
                        gifts.clear();
                        gifts.addAll(result.getData().getGiftInfo());
                        giftAdapter.notifyDataSetChanged();
                    }
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Request failures also end on the error view with its retry button.
                showLoadError();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Registers the subscription with the activity through addDisposable.
                addDisposable(d);
            }
        });
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText("礼物");

        backText = findViewById(R.id.tv_back);
        backText.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.bt_right);
        rightButton.setOnClickListener(this);

        progressLayout = findViewById(R.id.personal_gifts_progress);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("账户明细");
        rightButton.setTextSize(14);
        rightButton.setTextColor(Color.parseColor("#ffffff"));

        userIconView = findViewById(R.id.gift_user_icon);
        GlideUtils.loadCircleImage(this, userIcon, userIconView,
                R.drawable.account_icon_default_head, R.drawable.account_icon_default_head);

        userNameText = findViewById(R.id.gift_user_name);
        // An empty or missing name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        }

        sendGiftButton = findViewById(R.id.personal_send_gifts);
        sendGiftButton.setOnClickListener(this);

        giftContainer = findViewById(R.id.personal_gift_container);
        giftRecyclerView = findViewById(R.id.gifts_rv);
        giftRecyclerView.setItemAnimator(new DefaultItemAnimator());
        giftRecyclerView.setHasFixedSize(true);
        giftRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Separates grid cells with 1 dp lines in the account_c_ffe5e5e5 color; the dp value is
        // converted to pixels for the device.
        GridDividerDecoration spacedividerDecoration = new GridDividerDecoration(this,
                1, DensityUtils.dpToPx(this, 1)
                , this.getResources().getColor(R.color.account_c_ffe5e5e5));
        giftRecyclerView.addItemDecoration(spacedividerDecoration);

        giftAdapter = new PersonalGiftsAdapter(this, gifts);
        giftRecyclerView.setAdapter(giftAdapter);

        // 判断是否是自己的ID，自己的话，不显示送礼物按钮
        if (userId == new Long(AccountManager.getInstance().getUid()).longValue()) {
            sendGiftButton.setVisibility(View.GONE);
        } else {
            sendGiftButton.setVisibility(View.VISIBLE);
            sendGiftButton.setImageResource(R.drawable.account_perosnal_send_gifts);
        }
    }

    /**
     * Shows the network error image and texts with retryClickListener, so the retry button repeats
     * loadGifts.
     */
    public void showLoadError() {
        progressLayout.showError(R.drawable.common_ic_net_error,
                getResources().getString(R.string.account_progressActivityErrorButton),
                getResources().getString(R.string.account_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.account_progressActivityErrorButton), retryClickListener);
    }

    // 网络请求错误后的点击响应事件
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadGifts();
        }
    };

    /**
     * Hides the gift overlay and shows a loading dialog before the request; both callbacks dismiss
     * the dialog.
     */
    protected void donateGift(final GiftInfo info, final int giftCount, int price) {
        giftContainer.setVisibility(View.GONE);
        showLoadingDialog();

        // Sends the gift to jid with the chosen count and price; the remaining arguments are fixed
        // values.
        ApiHolder.getInstance().getApi().giftReward(info.giftId, giftCount, jid
                , 1, "", price, "", 0, 0)
                .subscribe(new BaseResultObserver<DonateGiftResponse>() {
                    @Override
                    public void onResult(BaseResult<DonateGiftResponse> result) {
                        dismissLoadingDialog();
                        // On rc 0 the response's score and diamond totals replace those in the
                        // profile, and changeProfile publishes the updated profile.
                        if (result != null && result.getRc() == 0) {
                            IAccountInfo accountInfo = AccountModule.getInstance().getProfile();
                            accountInfo.setScore(result.getData().getScore());
                            accountInfo.setDiamond(result.getData().getDiamond());
                            AccountModule.getInstance().changeProfile(accountInfo);
                            Map<String, Object> map = new HashMap<>();
                            map.put("pageName", GiftFragment.class.getSimpleName());
                            map.put("goodsId", info.giftId);
                            // The logged cost uses diamonds when the gift has no score price.
                            // Example: score 0, diamond 5, count 3 logs "15钻石"; score 10, count 3
                            // logs "30积分".
                            map.put("input", info.score == 0 ? info.diamond * giftCount + "钻石" : info.score * giftCount + "积分");
                            // output pairs the gift description with the count, such as desc *3.
                            map.put("output", info.desc + " *" + giftCount);
                            ShareModule.getInstance().logEvent("Action_donate_gift_success", map);
                        } else {
                            CustomToast.showText((CharSequence) result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        // Any request failure shows one fixed toast and nothing is retried.
                        CustomToast.showText((CharSequence) "赠送失败...");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void onDonateGiftClick(GiftInfo giftInfo, int giftCount) {
        // Every donation coming from the fragment passes a price of 1.
        donateGift(giftInfo, giftCount, 1);
    }

    @Override
    public void onSelectMemberClick(GiftInfo giftInfo, int giftCount) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_back) {

            finish();

        } else if (v.getId() == R.id.bt_right) {

            GiftHistoryActivity.launch(this);

        } else if (v.getId() == R.id.personal_send_gifts) {

            // The fragment is created and attached only once; later taps just show the container
            // again with the same fragment.
            if (null == giftFragment) {
                giftFragment = new GiftFragment(this, null);

                Bundle bundle = new Bundle();
                bundle.putInt("chat_type", 2);
                giftFragment.setArguments(bundle);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.personal_gift_container, giftFragment)
                        .commitAllowingStateLoss();
            }

            // The container is shown on every tap; donateGift hides it again.
            giftContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_personal_gifts);
        // Order matters: initViews needs userId, userName and userIcon from the extras, and
        // loadGifts needs progressLayout and giftAdapter from initViews.
        readIntentExtras();
        initViews();
        loadGifts();
    }
}
