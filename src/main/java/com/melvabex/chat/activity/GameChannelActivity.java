/*
 * Shows the settings screen of a game or novel channel: it reads the room and thread ids from the
 * launch intent, loads the cached group row, builds the views, then fetches the room's members
 * from the server. The member response fills a capped list that the grid adapter shares, and also
 * sets the notice, the share fields and the admin-apply text. The no-disturb toggle posts its new
 * state to the server, and on error it flips back. The other buttons clear the local history, open
 * the member list, share the channel or open the admin application page. onCreate must call
 * readIntentExtras before initViews, because the views use roomId and groupInfo. initViews must
 * run before loadMembers, because the callback writes to those views and to the adapter.
 */
package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.GroupMemberAdapter;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.track.AdEvents;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.weigdt.ToggleButton;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.thirdshare.ShareModule;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.MessageDao;
import com.belradex.dao.db.GroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameChannelActivity extends BaseActivity {

	/**
	 * Cap on the members shown in the grid. Each of the three fill passes in loadMembers stops
	 * once displayedMembers reaches this size.
	 */
	private int maxDisplayMembers = 11;

	private String roomId;
	private String threadId;
	private TextView titleView;

	private TextView applyText;
	private RecyclerView membersRecycler;
	private GroupMemberAdapter memberAdapter;
	/**
	 * Replaced by the response's own list on each accepted member response.
	 */
	private List<GroupMemberBean.Member> memberList = new ArrayList<GroupMemberBean.Member>();
	/**
	 * The same list instance is given to memberAdapter, so loadMembers clears and refills it in
	 * place instead of assigning a new list.
	 */
	private List<GroupMemberBean.Member> displayedMembers = new ArrayList<GroupMemberBean.Member>();
	private EditText noticeEdit;
	private ImageView shareButton;
	private TextView onlineCountView;
	private TextView memberCountView;
	private TextView publishView;
	private String roomNotice;

	private ToggleButton noDisturbToggle;

	private RelativeLayout membersRoot;

	private String shareTitle;
	private String shareIcon;
	private String shareUrl;
	private String shareDesc;
	private GroupEntity groupInfo;
	/**
	 * Last accepted member response. It stays null until one arrives, and until then a click on
	 * the apply row does nothing.
	 */
	private BaseResult<GroupMemberBean> memberResult;
	private FrameLayout rewardContainer;
	private FragmentManager fragmentManager;
	/**
	 * Begun and committed once in initViews to add the reward fragment.
	 */
	private FragmentTransaction transaction;
	private RelativeLayout applyLayout;

	/**
	 * 启动群频道
	 */
	public static void launch(Context context, String roomId, String tag_threadId) {

		// The extra keys must match the ones read in readIntentExtras.
		Intent intent = new Intent(context, GameChannelActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("tag_threadId", tag_threadId);
		context.startActivity(intent);
	}


	private void readIntentExtras() {
		roomId = getIntent().getStringExtra("roomId");

		// A missing or empty roomId finishes the activity. Otherwise the thread id and the cached
		// group row are read. groupInfo stays null when no local row matches, which makes
		// isManageable return false.
		if (TextUtils.isEmpty(roomId)) {
			finish();
		} else {
			threadId = getIntent().getStringExtra("tag_threadId");
			groupInfo = MessageDao.queryFirst(GroupEntity.class, GroupDao.Properties.EntityID, roomId);
		}
	}

	private void loadMembers() {
		// The subscription is handed to addDisposable from onSubscribe, together with the other
		// requests on this screen.
		ChatApiManager.getInstance().getApiService().getRoomMembers(roomId).subscribe(new BaseResultObserver<GroupMemberBean>() {
			@Override
			public void onResult(BaseResult<GroupMemberBean> result) {

				// A response with no data or no member list is ignored, so the earlier members,
				// notice and memberResult stay as they were.
				if (result.getData() == null || result.getData().getMembers() == null) {
					return;
				}

				memberResult = result;
				memberList = result.getData().getMembers();
				roomNotice = result.getData().getRoomNotice();

				// Fill order: pass one takes role 2 members and role 3 non-censors. Pass two adds
				// censors not yet present. Pass three adds non-censors with role below 2. Example:
				// 3 role-2 members, 5 role-3 members (one a censor) and 10 role-1 members. Pass
				// one takes 3+4=7, pass two adds the role-3 censor for 8, and pass three adds
				// three role-1 members and stops at 11.
				displayedMembers.clear();
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getRole() == 2 || (memberList.get(i).getRole() == 3 && !memberList.get(i).isCensor())) {
						displayedMembers.add(memberList.get(i));
						if (displayedMembers.size() == maxDisplayMembers) {
							break;
						}
					}
				}

				if (displayedMembers.size() < maxDisplayMembers) {
					for (int i = 0; i < memberList.size(); i++) {
						// The contains check skips censors already taken in pass one, such as a
						// role 2 censor.
						if (memberList.get(i).isCensor() && !displayedMembers.contains(memberList.get(i))) {
							displayedMembers.add(memberList.get(i));
						}
						// This check sits outside the if, so the loop stops as soon as the cap is
						// reached, even on a member it did not add.
						if (displayedMembers.size() == maxDisplayMembers) {
							break;
						}
					}
				}

				if (displayedMembers.size() < maxDisplayMembers) {
					for (int i = 0; i < memberList.size(); i++) {
						// Neither earlier pass picks a non-censor with role below 2, so this pass
						// needs no duplicate check.
						if ((memberList.get(i).getRole() < 2)) {
							if (!memberList.get(i).isCensor()) {
								displayedMembers.add(memberList.get(i));
								if (displayedMembers.size() == maxDisplayMembers) {
									break;
								}
							}
						}
					}
				}

				// The notice is only written when it is non-empty; an empty notice leaves the
				// field's current text.
				if (!TextUtils.isEmpty(roomNotice)) {
					noticeEdit.setText(roomNotice);
				}

				// Without a share config the share fields stay null, and shareChannel passes them
				// on as they are.
				if (result.getData().getShareConf() != null) {
					shareTitle = result.getData().getShareConf().getTitle();
					shareIcon = result.getData().getShareConf().getIcon();
					shareDesc = result.getData().getShareConf().getDesc();
					shareUrl = result.getData().getShareConf().getUrl();
				}
				if (!TextUtils.isEmpty(result.getData().getAvailableAdmin())) {
					applyText.setText(result.getData().getAvailableAdmin());
				}
				// A full refresh, because the list was cleared and rebuilt rather than edited item
				// by item.
				memberAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable d) {
				super.onSubscribe(d);
				addDisposable(d);
			}
		});
	}

	private void initViews() {
		applyText = (TextView) findViewById(R.id.tv_apply);
		titleView = (TextView) findViewById(R.id.tv_title);
		membersRecycler = (RecyclerView) findViewById(R.id.rv_channel_members);

		rewardContainer = (FrameLayout) findViewById(R.id.fl_reward_container);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		//添加打赏模块
		Fragment rewardFragment = GameModule.getInstance().getGameService().getRewardFragment(roomId, AdEvents.codeRewardReady);
		applyLayout = (RelativeLayout) findViewById(R.id.rl_aplay);
		// The reward fragment for this room fills fl_reward_container. commit schedules the
		// transaction rather than running it at once.
		transaction.add(R.id.fl_reward_container, rewardFragment).commit();

		noticeEdit = (EditText) findViewById(R.id.channel_group_notice);
		// The notice is display only here.
		noticeEdit.setEnabled(false);
		shareButton = (ImageView) findViewById(R.id.ib_right);
		onlineCountView = (TextView) findViewById(R.id.channel_member_online_count);
		memberCountView = (TextView) findViewById(R.id.channel_member_count);
		publishView = (TextView) findViewById(R.id.channel_group_notice_publish);
		noDisturbToggle = (ToggleButton) findViewById(R.id.message_no_disturb);
		membersRoot = (RelativeLayout) findViewById(R.id.channel_members_root);

		// Default title. It is replaced below when a cached group row exists.
		titleView.setText("游戏频道");
		shareButton.setImageResource(R.drawable.chat_game_channel_share);
		shareButton.setVisibility(View.VISIBLE);
		membersRecycler.setItemAnimator(new DefaultItemAnimator());
		membersRecycler.setHasFixedSize(true);
		// Six members per grid row.
		membersRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
		// The adapter receives displayedMembers while it is still empty. The manage flag is read
		// once, from the cached group row.
		memberAdapter = new GroupMemberAdapter(this, displayedMembers, roomId, isManageable());
		membersRecycler.setAdapter(memberAdapter);

		noDisturbToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(final boolean checked) {
				showLoading();
				// Sends "1" or "0" under the key "notiftSwitch". On success the local group row is
				// updated to match; on error the toggle is set back to !checked.
				ChatApiManager.getInstance().getApiService().setRoomConfig(roomId, "notiftSwitch", checked ? "1" : "0").subscribe(new BaseResultObserver<Data>() {
					@Override
					public void onResult(BaseResult<Data> result) {
						dismissLoading();
						if (checked) {
							CustomToast.showText("打开免打扰");
						} else {
							CustomToast.showText("关闭免打扰");
						}
						// Keeps the cached row in step, so the next open of this screen starts the
						// toggle in the same state.
						MessageDao.updateNoDisturb(roomId, checked);
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						dismissLoading();
						noDisturbToggle.setToggle(!checked);
					}

					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
			}
		});
		findViewById(R.id.clean_chat_memory).setOnClickListener(v -> clearChatHistory());
		//成员列表点击跳转
		findViewById(R.id.channel_members_root).setOnClickListener(v -> openChannelMembers());
		findViewById(R.id.ib_right).setOnClickListener(v -> shareChannel());
		findViewById(R.id.tv_back).setOnClickListener(v -> goBack());
		// Does nothing before the first member response. Role 2 shows the already-admin toast, and
		// a pending application shows the wait toast. Otherwise the web page opens only when the
		// available admin count is not zero; with zero, nothing happens.
		applyLayout.setOnClickListener((v) -> {
			if (memberResult != null) {
				if (memberResult.getData().getCurrentUserRole() == 2) {
					CustomToast.showText("您现在已经是管理员了！");
				} else {
					if (!memberResult.getData().isApplying) {
						if (memberResult.getData().getAvailableAdminNum() != 0) {
							String getManagerUrl = AppPreferences.getConfig().getMucGetManagerPageUrl();
							// The uid stays 0 when the account reports 0. The page URL becomes
							// e.g. base?roomId=r1&userId=42.
							long uid = 0;
							if (AccountModule.getInstance().getUid() != 0) {
								uid = AccountModule.getInstance().getUid();
							}
							WebViewActivity.start(this, "申请管理员", getManagerUrl + "?roomId=" + roomId + "&userId=" + uid);
						}
					} else {
						CustomToast.showText("已经提交申请，耐心等待！");
					}
				}
			}
		});

		// The cached row sets the toggle and the title: channel type 0 gives the game title, and
		// any other value gives the novel title.
		if (groupInfo != null) {
			noDisturbToggle.setToggle(groupInfo.isNoDisturb());
			titleView.setText(groupInfo.getChannelType() == 0 ? "游戏频道" : "小说频道");
		}

		updateSettingVisibility();
	}

	private void updateSettingVisibility() {
		// The group settings block is visible only when the cached row marks the user as a
		// manager.
		if (isManageable()) {
			findViewById(R.id.layId_group_setting).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layId_group_setting).setVisibility(View.GONE);
		}
	}

	private boolean isManageable() {
		if (groupInfo != null) {
			return groupInfo.isManager();
		}
		return false;
	}

	public void clearChatHistory() {
		// Looks up the thread by the id from the intent. Messages are cleared, with a success
		// toast, only when a thread row with a non-null id exists.
		ThreadModel threadModel = MessageDao.queryThread(threadId);
		if (threadModel != null && threadModel.getId() != null) {
			MessageDao.clearThreadMessages(threadModel.getId());
			CustomToast.showText("成功清空聊天记录");
		} else {
			CustomToast.showText("清空聊天记录失败");
		}
	}

	public void openChannelMembers() {
		// Passes this class's simple name and the source tag "gamechannel".
		ChannelMembersActivity.start(this, roomId, getClass().getSimpleName(), "gamechannel");
	}


	public void shareChannel() {
		// The share fields come from the last member response; an empty map is passed for the
		// extra parameters.
		ShareModule.getInstance().startShowShareActivity(shareTitle, shareDesc, shareUrl, shareIcon, new HashMap<>());
	}

	public void goBack() {
		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_game_channel);

		readIntentExtras();
		initViews();
		loadMembers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
