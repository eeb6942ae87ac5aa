/*
 * Shows the fans returned for a room and sends one invitation for the ones the user ticks. start
 * passes the room id as the "roomId" extra. onCreate sets the layout, initViews reads that extra
 * and wires the list, and initData then calls loadFans. loadFans appends to the fans list that was
 * handed to the adapter, and inviteSelectedMembers later scans that same list for checked entries.
 * The progress layout switches between loading, content, empty and error states, and the retry
 * button in the error state reloads.
 */
package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.InviteMemberAdapter;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupFansBean;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InviteNewMemberActivity extends BaseActivity {

    private InviteMemberAdapter inviteAdapter;

    /**
     * Fans from each successful load; this list was passed to the adapter at construction and is
     * read again when inviting.
     */
    private List<GroupFansBean.Fan> fans = new ArrayList<>();
    /**
     * Cleared at the start of each invite, so a selection never carries over from an earlier
     * attempt.
     */
    private List<String> selectedJids = new ArrayList<>(); // 选中列表

    private TextView tvTitle;
    private RecyclerView rvInviteList;
    private TextView tvInvite;

    /**
     * Room id from the launching intent; both the fan request and the invite request use it. It is
     * null if the activity was started without the extra.
     */
    private String roomId;
    private ProgressRelativeLayout progressRelativeLayout;


    /**
     * Launches this screen for a room; the extra key here must match the one initViews reads.
     */
    public static void start(Context context, String roomJid) {
        Intent intent = new Intent(context, InviteNewMemberActivity.class);
        intent.putExtra("roomId", roomJid);
        context.startActivity(intent);
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvInviteList = (RecyclerView) findViewById(R.id.invite_members_rv);
        tvInvite = findViewById(R.id.invite_tv);
        progressRelativeLayout = findViewById(R.id.progressLayoutId);

        tvTitle.setText("邀请新成员");

        // Read before the adapter and the load are set up, so loadFans always sees it.
        roomId = getIntent().getStringExtra("roomId");

        rvInviteList.setItemAnimator(new DefaultItemAnimator());
        rvInviteList.setHasFixedSize(true);
        rvInviteList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the fans list that loadFans later appends to, which is why each append
        // is followed by notifyDataSetChanged.
        inviteAdapter = new InviteMemberAdapter(this, fans);
        rvInviteList.setAdapter(inviteAdapter);

        // The invite button only triggers the scan and request; whether it can be tapped is set
        // later by loadFans.
        findViewById(R.id.invite_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSelectedMembers();
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private void initData(){
        loadFans();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Puts the jid of every checked fan into selectedJids in list order, then sends one invite for
     * the room. Example: with three fans where the second and third are checked, their two jids
     * are sent. If nothing is checked, no request is made and no message is shown.
     */
    public void inviteSelectedMembers() {
        selectedJids.clear();
        for (GroupFansBean.Fan fan : fans) {
            if (fan.isChecked()) {
                selectedJids.add(fan.getJid());
            }
        }

        if (!selectedJids.isEmpty()) {
            // The page closes only on a result with rc 0. Errors go to the base observer and the
            // page stays open.
            ChatApiManager.getInstance().getApi().sendInvite(roomId, selectedJids)
                    .subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> baseResult) {
                            if (baseResult.getRc() == 0) {
                                CustomToast.showText("邀请成功");
                                finish();
                            } else {
                                CustomToast.showText("邀请失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Hands the subscription to the base activity's addDisposable so the
                            // activity keeps track of it.
                            addDisposable(disposable);
                        }
                    });
        }

    }

    /**
     * Shows the loading state, then requests the room's fans. An rc of 0 with a non-null,
     * non-empty list shows the content, turns the invite button white and clickable, and appends
     * the fans. An empty list disables and greys the button and shows the empty state. A null
     * list, a non-zero rc or a transport error shows the error state with retry.
     */
    public void loadFans() {
        progressRelativeLayout.showLoading();
        ChatApiManager.getInstance().getApi().getShareFans(roomId)
                .subscribe(new BaseResultObserver<GroupFansBean>() {
                    @Override
                    public void onResult(BaseResult<GroupFansBean> baseResult) {

                        int rc = baseResult.getRc();
                        if (rc == 0) {

                            GroupFansBean data = baseResult.getData();
                            if (data.getFans() != null) {
                                int size = data.getFans().size();
                                //有粉丝的时候
                                if (size > 0) {
                                    progressRelativeLayout.showContent();
                                    tvInvite.setTextColor(Color.parseColor("#ffffff"));
                                    tvInvite.setBackgroundResource(R.drawable.common_invite_shape_selector);
                                    tvInvite.setClickable(true);
                                    // The new items are added after whatever fans already holds.
                                    fans.addAll(data.getFans());
                                    inviteAdapter.notifyDataSetChanged();
                                } else {
                                    //没有粉丝的时候显示空白
                                    tvInvite.setClickable(false);
                                    tvInvite.setBackgroundResource(R.drawable.common_invite_shape_gray);
                                    tvInvite.setTextColor(Color.parseColor("#666666"));
                                    progressRelativeLayout.showEmpty(R.drawable.common_new_empty,"", "暂无粉丝");
                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            showLoadError();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoadError();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                });
    }

    /**
     * Uses the network-error image and the retry label from resources; retryClickListener becomes
     * the button's handler, so a tap calls loadFans again.
     */
    public void showLoadError() {
        progressRelativeLayout.showError(R.drawable.common_ic_net_error,"", "",getResources().getString(R.string.chat_progressActivityErrorButton), retryClickListener);
    }


    /**
     * A field initializer runs when the instance is built, before onCreate, so the listener exists
     * when showLoadError first needs it.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFans();
        }
    };

    public void closePage() {
        finish();
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and initViews
     * must read roomId and create the adapter before initData starts the load that uses both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_invite_new_member);
        initViews();
        initData();
    }
}
