/*
 * Shows the task list of one tab. Each load asks the task repository for the whole list, merges it
 * into the shared tasks list and redraws a ListView whose TaskAdapter picks one of five row
 * layouts from each entry's show type; some rows nest a RecyclerView of sub-tasks. The refreshing
 * flag decides whether a load replaces the rows or appends to them, and lastLoadTime is the start
 * point of every countdown row. While any entry has status 6, refreshHandler redraws the list once
 * a second (skipping ticks while scrolling) and queues a full reload when a countdown reaches
 * zero. Each response arms a one-minute auto reload on mainHandler, which onPause cancels and
 * onResume replaces with an immediate reload.
 */
package com.ixtatec.assistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.GGIntentService;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.thirdshare.ShareModule;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.activity.CashbackActivity;
import com.melvabex.task.activity.CelebrateRewardActivity;
import com.melvabex.task.activity.TaskUnlockedModActivity;
import com.melvabex.task.bean.TaskBean;
import com.melvabex.task.bean.TaskTabBean;
import com.melvabex.task.view.NewCountDownTextView;
import com.melvabex.xrefresh.XRefreshView;
import com.melvabex.xrefresh.smileyloadingview.SmileyHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list's scroll listener, so the adapter learns when scrolling stops and
 * countdown rows can be redrawn.
 */
public class TaskListFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private View rootView;
    private ListView listView;
    private XRefreshView refreshView;
    private ProgressRelativeLayout progressLayout;

    /**
     * Rows of the outer list in display order. TaskAdapter reads it by position, each load clears
     * or extends it, and a locally built login entry may come first.
     */
    private List<TaskBean.TaskAchievesBean> tasks = new ArrayList<>();
    private TaskTabBean.TabListBean tabBean;
    private TaskAdapter adapter;

    /**
     * Set before a reload that should replace the rows. loadTasks takes a snapshot of it when the
     * request starts and sets it back to false once a response arrives.
     */
    private boolean refreshing;
    private boolean firstLoad = true;
    private CountDownTimer countDownTimer;
    /**
     * Posts the one-minute auto reload on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Game id sent with a claim. After a successful claim, a non-empty value starts an auto
     * download and is then emptied.
     */
    private String pendingGameId;
    /**
     * Task whose reward is being claimed. claimReward clears it right after sending, and onVisible
     * clears it for action types of 10000 or more.
     */
    private TaskBean.TaskAchievesBean pendingTask;
    /**
     * Time in milliseconds of the last successful load. Countdown rows subtract the time elapsed
     * since then from their server countdown.
     */
    private long lastLoadTime;

    /**
     * These header views are looked up in updateModHeader, so they are null until the first
     * successful load; onActivityResult uses them afterwards.
     */
    private TextView modCountText;
    private LinearLayout modHeader;

    /**
     * Action type from the arguments. When nonzero, each successful load scrolls the list to the
     * first row with that action type.
     */
    private int actionType;
    /**
     * Holds the sub-task adapter of whichever nested row was bound most recently.
     */
    private TaskListAdapter taskListAdapter;

    /**
     * Message 0 is the one-second countdown tick and message 1 a pending full reload.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tick redraws only while the list is idle and then posts itself again. The loop
            // therefore runs until scheduleCountDown or onDestroy removes message 0.
            if (msg.what == 0) {
                if (adapter != null
                        && adapter.scrollState == SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
                sendEmptyMessageDelayed(0, 1000);
            } else if (msg.what == 1) {
                // A finished countdown reloads and replaces the rows. The same true value is
                // passed as showLoading, so the loading view appears.
                refreshing = true;
                loadTasks(refreshing);
            }
        }
    };

    /**
     * The bundle should carry the tab under "params" and may carry an int "actionType";
     * onCreateView reads both.
     */
    public static TaskListFragment newInstance(Bundle data) {
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Runs after each successful load with the server count and the login state. The header shows
     * only when the user is logged in and the count is nonzero: a count of 3 shows it, a count of
     * 0 hides it. The click listener keeps the count from this call.
     */
    private void updateModHeader(final int modCount, boolean isLogin) {
        modHeader = (LinearLayout) rootView.findViewById(R.id.ll_mine_task_mod_header);
        modHeader.setVisibility(isLogin && modCount != 0 ? View.VISIBLE : View.GONE);
        modHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskUnlockedModActivity.start(getActivity(), modCount);
            }
        });
        modCountText = (TextView) rootView.findViewById(R.id.tv_task_mod_count);
        modCountText.setText(String.format(getString(R.string.task_mine_task_mod_count_prompt), String.valueOf(modCount)));
        // Because this runs after every successful load, auto reloads included, the list jumps
        // back to the matching row each time while actionType is nonzero.
        if (actionType != 0) {
            for (int i = 0; i < tasks.size(); i++) {
                TaskBean.TaskAchievesBean bean = tasks.get(i);
                // Only the first match is selected. With no match the scroll position stays where
                // it is.
                if (bean.getActionType() == actionType) {
                    listView.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Runs the action behind a status 5 button. A logged-out user gets the login screen with
     * request code 100 instead. For a logged-in user the action type picks the module call, and
     * types not listed here do nothing.
     */
    private void handleTaskAction(final TaskBean.TaskAchievesBean task) {
        if (!AccountModule.getInstance().isLogined()) {
            AccountModule.getInstance().login(getActivity(), 100);
        } else {
            switch (task.getActionType()) {
                case 100:
                    // Returns result code 1001 to whoever started the host activity, then closes
                    // that activity.
                    getActivity().setResult(1001);
                    getActivity().finish();
                    break;
                case 111:
                    // Passes the task's request url to the game module.
                    GameModule.getInstance().gamePresentGame(task.getRequestUrl());
                    break;
                case 128: //TASK_ACTION_TYPE_SHARE
                    ShareModule.getInstance().startShareTaskList(task.getTaskTypeId());
                    break;
                case 123://TASK_ACTION_TYPE_COMPLETE_USER_INFO
                    if (!AccountModule.getInstance().isLogined()) {
                        AccountModule.getInstance().login(getActivity(), 100);
                    } else {
                        AccountModule.getInstance().myInfoActivity();
                    }
                    break;
                case 124://TASK_ACTION_TYPE_INPUT_INVITE_CODE
                    // A logged-in user opens the invite code page; otherwise login is called
                    // without a request code.
                    if (AccountModule.getInstance().isLogined()) {
                        AccountModule.getInstance().launcherInviteCodePage();

                    } else {
                        AccountModule.getInstance().login();
                    }
                    break;
                case 125://TASK_ACTION_TYPE_LOGIN
                    AccountModule.getInstance().login(getActivity(), 100);
                    break;
            }
        }
    }


    /**
     * 处理倒计时，当有任务处于倒计时状态时，每秒统一刷新一次
     */
    private void scheduleCountDown(List<TaskBean.TaskAchievesBean> tasks) {
        // Any entry with status 6 means a countdown is on screen.
        boolean hasCountDown = false;
        for (TaskBean.TaskAchievesBean task : tasks) {
            hasCountDown |= task.getStatus() == 6;
        }
        // Removing message 0 before posting keeps at most one tick loop alive, whether or not the
        // new list still needs one.
        refreshHandler.removeMessages(0);
        if (hasCountDown) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        listView = rootView.findViewById(R.id.listId_content);

        refreshView = rootView.findViewById(R.id.xf_refresh);
        refreshView.setEnabled(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        // refreshListener is registered here, and refreshRunnable and onResume also call it
        // directly.
        refreshView.setXRefreshViewListener(refreshListener);
        // The refresh view hands scroll callbacks to this fragment, and onScrollStateChanged
        // forwards the state to the adapter.
        refreshView.setOnAbsListViewScrollListener(this);
        refreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new touch counts as scrolling, which pauses the one-second redraw until the
                // list reports idle again or the touch ends without a scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adapter.scrollState = SCROLL_STATE_TOUCH_SCROLL;
                    adapter.notifyDataSetChanged();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Posting defers the check until the list has handled this same event, so a
                    // scroll state it set meanwhile is kept.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                                adapter.setScrollState(SCROLL_STATE_IDLE);
                            }
                        }
                    });
                }
                // Returning false leaves the touch to the refresh view's own handling.
                return false;
            }
        });
    }

    /**
     * Sends the claim for pendingTask; action types of 1000 or more set the last request flag to
     * true. Nothing happens when the fragment is inactive or no task is pending.
     */
    private void claimReward() {
        if (isActive() && pendingTask != null) {
            TaskApiManager.getInstance().getTaskRepository().receiveRewards(pendingTask.getTaskTypeId(), pendingGameId, false, pendingTask.getActionType() >= 1000)
                    .subscribe(new BaseResultObserver<CelebrateRewardsBean>() {
                        @Override
                        public void onResult(BaseResult<CelebrateRewardsBean> result) {
                            // The response may arrive after the fragment is detached, in which
                            // case it is ignored.
                            if (isAdded() && getActivity() != null) {
                                dismissLoadingDialog();
                                try {
                                    if (result.getRc() == 0) {
                                        // A successful claim changes statuses, so the rows are
                                        // replaced quietly, without the loading view, before the
                                        // celebration screen opens with the returned data.
                                        refreshing = true;
                                        loadTasks(false);
                                        CelebrateRewardActivity.startActivity(TaskListFragment.this, result.getData());
                                        AccountModule.getInstance().updateProfile();
                                        if (!TextUtils.isEmpty(pendingGameId)) {
                                            GGIntentService.startAutoDownload(getActivity(), pendingGameId);
                                            pendingGameId = "";
                                        }
                                    } else {
                                        // On failure, the server's show flag decides whether its
                                        // message appears as a toast.
                                        if (result.getData().getShowMsg().isShow()) {
                                            CustomToast.showText(result.getData().getShowMsg().getMsg());
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while handling the result, such as a failure
                                    // without a data body, shows the generic data-error toast
                                    // instead.
                                    CustomToast.showResource(R.string.task_str_data_exception);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            // Cleared right after subscribing; the callback does not read it. Another tap sets it
            // again and sends a new claim.
            pendingTask = null;
        }
    }

    /**
     * Fetches the whole list and merges it into tasks. showLoading only controls the full-screen
     * loading view; whether rows are replaced comes from refreshing.
     */
    private void loadTasks(final boolean showLoading) {
        if (isAdded() && getActivity() != null) {
            // A snapshot taken at request time, so a later change of refreshing does not alter how
            // this response is merged.
            final boolean clearList = refreshing;
            if (showLoading) {
                progressLayout.showLoading();
            }
            TaskApiManager.getInstance().getTaskRepository().getTaskList().subscribe(new BaseResultObserver<TaskBean>() {
                @Override
                public void onResult(BaseResult<TaskBean> result) {
                    if (isAdded() && getActivity() != null) {
                        // This runs for failures too, so the one-minute reload keeps being
                        // re-armed after errors.
                        progressLayout.showContent();
                        //定期刷新任务列表
                        scheduleAutoRefresh();
                        try {
                            if (result.getRc() == 0) {
                                // Without clearList, the new entries are appended after the
                                // existing rows.
                                if (clearList) {
                                    tasks.clear();
                                }
                                // Only when the list is empty at this point and the user is logged
                                // out does a local show type 3 entry go first; it renders as the
                                // login header row.
                                if (tasks.size() == 0 && !AccountModule.getInstance().isLogined()) {
                                    TaskBean.TaskAchievesBean headerTask = new TaskBean.TaskAchievesBean();
                                    headerTask.setShowType(3);
                                    tasks.add(headerTask);
                                }
                                tasks.addAll(result.getData().getTaskAchieves());
                                // Set before scheduleCountDown and the redraw, so every countdown
                                // row measures from this response.
                                lastLoadTime = System.currentTimeMillis();
                                scheduleCountDown(tasks);

                                adapter.notifyDataSetChanged();
                                updateModHeader(result.getData().getModCount(), AccountModule.getInstance().isLogined());
                            } else {
                                if (result.getData().getShowMsg().isShow()) {
                                    CustomToast.showText(result.getData().getShowMsg().getMsg());
                                }
                                // A failure keeps the current rows. showLoadError replaces the
                                // screen only when there are none.
                                showLoadError();
                            }
                        } catch (Exception e) {
                            showLoadError();
                            e.printStackTrace();
                        }
                        // Reset whatever the outcome, and the refresh view is told that both its
                        // refresh and load-more have ended.
                        refreshing = false;
                        refreshView.stopLoadMore(false);
                        refreshView.stopRefresh();
                    }
                }
            });
        }
    }

    /**
     * Shows the full error page with a retry button only when there are no rows. Retry reloads
     * with the loading view shown.
     */
    private void showLoadError() {
        if (tasks.size() == 0) {
            progressLayout.showError(R.drawable.common_ic_net_error,
                    getResources().getString(R.string.task_progressActivityErrorButton),
                    getResources().getString(R.string.task_progressActivityErrorContentPlaceholder),
                    getResources().getString(R.string.task_progressActivityErrorButton), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTasks(true);
                        }
                    });
        }
    }

    /**
     * 60 × 1000 ms, so the auto reload fires one minute after the latest response.
     */
    private static final int AUTO_REFRESH_DELAY = 60 * 1000;

    /**
     * Goes through refreshListener, so the rows are replaced without the loading view.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshListener.a(true);
        }
    };

    private void scheduleAutoRefresh() {
        LogUtils.errorFormat("<add_auto_refresh_task_lsit>");
        // Removing before posting keeps only one reload pending, and each response pushes it
        // another minute out.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, AUTO_REFRESH_DELAY);
    }

    /**
     * When the pending task has action type 10000 or more, it is dropped and
     * GGIntentService.startQueryAndReceive runs with this context. The loading dialog is dismissed
     * in every case.
     */
    @Override
    public void onVisible() {
        if (pendingTask != null && pendingTask.getActionType() >= 10000) {
            pendingTask = null;
            GGIntentService.startQueryAndReceive(getContext());
        }
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10009, the returned "mod_count" extra updates the header: a nonzero
        // count rewrites the text and zero hides the header.
        if (requestCode == 10009) {
            int modCount = data.getIntExtra("mod_count", 0);
            if (modCount != 0) {
                modCountText.setText(String.format(getString(R.string.task_mine_task_mod_count_prompt), String.valueOf(modCount)));
            } else {
                modHeader.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. initViews needs rootView, listView must exist before the adapter is
        // attached, and the adapter must exist before loadTasks, whose response redraws it.
        rootView = inflater.inflate(R.layout.task_fragment_task_layout, container, false);

        tabBean = (TaskTabBean.TabListBean) getArguments().getSerializable("params");

        actionType = getArguments().getInt("actionType", 0);

        progressLayout = rootView.findViewById(R.id.progressLayId);

        initViews();
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        // The first load shows the loading view. refreshing is still false, so rows are appended
        // to the empty list.
        loadTasks(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown tick and any queued reload so neither runs after destruction; the
        // auto reload was already removed in onPause.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler.removeMessages(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No auto reload runs while paused; onResume starts a new one through a reload.
        mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        //onResume默认刷新一次悬赏列表
        if (tasks.size() > 0) {
            // Only runs once a load has produced rows. The reload it starts re-arms the auto
            // reload that onPause removed; with no rows yet, the load from onCreateView covers the
            // first fill.
            refreshListener.a(true);
        }
    }

    /**
     * The override a replaces the rows without the loading view. The override b only calls super.
     */
    private XRefreshView.a refreshListener = new XRefreshView.a() {
        @Override
        public void a(boolean pullToRefresh) {
            super.a(pullToRefresh);
            refreshing = true;
            loadTasks(false);
        }

        @Override
        public void b(boolean isSilence) {
            super.b(isSilence);
            //禁掉下拉加载
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Each state change redraws the list, so countdowns skipped while scrolling catch up once the
     * list is idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.setScrollState(scrollState);
    }

    /**
     * Sub-task adapter for rows with type id 22. It always shows the status line, coloured by
     * whether the sub-task is in its time range or done, with text from the server.
     */
    private class TimeRangeTaskAdapter extends TaskListAdapter{

        public TimeRangeTaskAdapter(List<TaskBean.TaskAchievesBean.TasksBean> tasksBeans) {
            super(tasksBeans);
        }

        @Override
        public void bindViewHolder(TaskItemHolder viewHolder, int position) {
            super.bindViewHolder(viewHolder, position);
            // Here tasks is the inherited sub-task list, which hides the fragment's tasks field in
            // this scope.
            TaskBean.TaskAchievesBean.TasksBean task = tasks.get(position);
            // Overrides the base visibility, which shows this line only for the doing sub-task.
            viewHolder.doingText.setVisibility(View.VISIBLE);
            viewHolder.doingText.setTextColor(task.isInTimeRange() || task.isIsDone() ? getResources().getColor(R.color.task_c_57d1b3) : getResources().getColor(R.color.task_c_bcbcbc));
            viewHolder.doingText.setText(task.getTaskStatusDesc());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TaskItemHolder) holder,position);
        }
    }

    /**
     * Sub-task adapter for rows with type id 20, showing a status label on every item.
     */
    private class ProgressTaskAdapter extends TaskListAdapter{

        public ProgressTaskAdapter(List<TaskBean.TaskAchievesBean.TasksBean> tasks) {
            super(tasks);
        }

        @Override
        public void bindViewHolder(TaskItemHolder viewHolder, int position) {
            super.bindViewHolder(viewHolder, position);
            TaskBean.TaskAchievesBean.TasksBean task = tasks.get(position);
            viewHolder.doingText.setVisibility(View.VISIBLE);
            viewHolder.doingText.setTextColor(task.isDoing() || task.isIsDone() ? getResources().getColor(R.color.task_c_57d1b3) : getResources().getColor(R.color.task_c_bcbcbc));
            // Label priority is received, then done, then doing, then the not-finished label. For
            // example, a sub-task that is done but not received reads as awaiting claim.
            if (task.isIsReceived()) {
                viewHolder.doingText.setText("已领取");
            }else if (task.isIsDone()){
                viewHolder.doingText.setText("待领取");
            }else if (task.isDoing()){
                viewHolder.doingText.setText("进行中...");
            }else {
                viewHolder.doingText.setText("未完成");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TaskItemHolder) holder,position);
        }
    }

    /**
     * Base adapter for the nested sub-task lists. Each item shows the sub-task's icon, description
     * and reward text, plus its schedule line if it is the doing item.
     */
    private class TaskListAdapter extends RecyclerView.Adapter{
        List<TaskBean.TaskAchievesBean.TasksBean> tasks = new ArrayList<>();

        /**
         * Sets the doing flag on the first sub-task that is not done, writing to the shared bean
         * objects, so the flag stays on those beans for later adapters built over them. For [done,
         * not done, not done] only index 1 becomes doing; an empty or all-done list marks none.
         */
        public TaskListAdapter(List<TaskBean.TaskAchievesBean.TasksBean> tasks) {
            this.tasks = tasks;
            // 第一个未完成的任务标记为进行中
            for (int i = 0; i < tasks.size(); i++) {
                if (!tasks.get(i).isIsDone()){
                    tasks.get(i).setDoing(true);
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TaskItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        public TaskItemHolder createTaskHolder(ViewGroup parent, int viewType) {
            TaskItemHolder viewHolder = new TaskItemHolder(getActivity().getLayoutInflater().inflate(R.layout.task_item_task_list_item, parent, false));
            return viewHolder;
        }

        public void bindViewHolder(TaskItemHolder viewHolder, int position) {
            TaskBean.TaskAchievesBean.TasksBean task = tasks.get(position);
            // Done sub-tasks get the received or receive icon depending on isIsReceived;
            // unfinished ones get the no-rewards icon.
            if (task.isIsDone()) {
                viewHolder.icon.setImageResource(task.isIsReceived() ? R.drawable.task_icon_task_received : R.drawable.task_icon_task_receive);
            }else {
                viewHolder.icon.setImageResource(R.drawable.task_icon_task_no_rewards);
            }
            viewHolder.tips.setText(task.getDesc());
            // A null reward description is formatted as an empty string.
            viewHolder.rewardDesc.setText(String.format(getString(R.string.task_mine_task_reward_desc),task.getRewardDesc() != null ? task.getRewardDesc() : ""));
            viewHolder.doingText.setVisibility(task.isDoing() ?  View.VISIBLE : View.GONE);
            // The schedule is parsed as HTML and is only set when non-empty.
            if (!TextUtils.isEmpty(task.getCurrentSchedule())) {
                viewHolder.doingText.setText(Html.fromHtml(task.getCurrentSchedule()));
            }
        }
    }

    /**
     * Holder that caches the views of one task_item_task_list_item sub-task row.
     */
    private class TaskItemHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView tips;
        private TextView doingText;
        private View divider;
        private LinearLayout giftLayout;
        private TextView rewardDesc;

        public TaskItemHolder(View inflate) {
            super(inflate);
            divider = inflate.findViewById(R.id.line);
            icon = inflate.findViewById(R.id.iv_icon);
            tips = inflate.findViewById(R.id.txtId_task_tips);
            doingText = inflate.findViewById(R.id.tv_task_doing);
            giftLayout = inflate.findViewById(R.id.layId_task_gift);
            rewardDesc = inflate.findViewById(R.id.tv_task_reward_desc);
        }
    }

    /**
     * A plain tag holder, not a RecyclerView holder. getView stores it with setTag on rows of show
     * types 2 and 4, which share one layout.
     */
    private class TaskWithListHolder {
        private TextView name;
        private TextView status;
        private TextView tips;
        private TextView desc;
        private NewCountDownTextView countDown;
        private RecyclerView tasksList;
        private LinearLayout moreLayout;
        private ImageView moreIcon;

        TaskWithListHolder(View view) {
            name = (TextView) view.findViewById(R.id.txtId_task_name);
            status = (TextView) view.findViewById(R.id.txtId_task_status);
            tips = (TextView) view.findViewById(R.id.txtId_task_tips);
            desc = (TextView) view.findViewById(R.id.txtId_task_desc);
            countDown = (NewCountDownTextView) view.findViewById(R.id.txtId_task_count_down);
            tasksList = view.findViewById(R.id.list_tasks);
            moreLayout = view.findViewById(R.id.ll_task_more_item);
            moreIcon = view.findViewById(R.id.iv_task_more_item);
        }
    }

    /**
     * Tag holder for show type 3 login rows.
     */
    private class LoginHolder {
        private TextView loginButton;

        LoginHolder(View view) {
            loginButton = (TextView) view.findViewById(R.id.btn_login);
        }
    }

    /**
     * Tag holder for show type 0 cash back rows.
     */
    private class CashBackHolder {
        private TextView name;
        private TextView status;
        private TextView desc;
        private TextView tips;
        private TextView cashBackButton;
        private NewCountDownTextView countDown;

        CashBackHolder(View view) {
            name = (TextView) view.findViewById(R.id.txtId_task_name);
            status = (TextView) view.findViewById(R.id.txtId_task_status);
            desc = (TextView) view.findViewById(R.id.txtId_task_desc);
            tips = (TextView) view.findViewById(R.id.txtId_task_tips);
            cashBackButton = (TextView) view.findViewById(R.id.txtId_cash_back);
            countDown = (NewCountDownTextView) view.findViewById(R.id.txtId_task_count_down);
        }
    }

    /**
     * Tag holder for show type 1 rows.
     */
    private class NewUserHolder {
        private TextView name;
        private TextView status;
        private TextView desc;
        private NewCountDownTextView countDown;
        private RecyclerView rewardsList;

        NewUserHolder(View view) {
            name = (TextView) view.findViewById(R.id.txtId_task_name);
            status = (TextView) view.findViewById(R.id.txtId_task_status);
            desc = (TextView) view.findViewById(R.id.txtId_task_desc);
            countDown = (NewCountDownTextView) view.findViewById(R.id.txtId_task_count_down);
            rewardsList = (RecyclerView) view.findViewById(R.id.listId_rewards);
        }
    }

    /**
     * Lists the rewards of one sub-task. layoutType 0 picks the vertical item layout and any other
     * value the plain one; getView builds it with 1.
     */
    private class RewardsAdapter extends RecyclerView.Adapter {
        private List<TaskBean.TaskAchievesBean.TasksBean.RewardsBean> rewards = new ArrayList<>();
        private int layoutType;

        public RewardsAdapter(List<TaskBean.TaskAchievesBean.TasksBean.RewardsBean> rewards, int layoutType) {
            this.rewards = rewards;
            this.layoutType = layoutType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRewardHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((RewardViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        public RewardViewHolder createRewardHolder(ViewGroup parent, int viewType) {
            int resId;
            if (layoutType == 0) {
                resId = R.layout.task_item_rewards_vertical_item;
            } else {
                resId = R.layout.task_item_rewards_item;
            }
            RewardViewHolder viewHolder = new RewardViewHolder(getActivity().getLayoutInflater().inflate(resId, parent, false));
            return viewHolder;
        }

        public void bindViewHolder(RewardViewHolder viewHolder, int position) {
            TaskBean.TaskAchievesBean.TasksBean.RewardsBean bean = rewards.get(position);
            // Glide loads the picture from its url into the icon.
            GlideUtils.loadImageView(getActivity(), bean.getPicUrl(), viewHolder.icon);
            viewHolder.desc.setText(bean.getDesc());
        }
    }

    private class RewardViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView desc;

        public RewardViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_task_rewards_icon);
            desc = (TextView) itemView.findViewById(R.id.txtId_task_tips);
        }
    }

    /**
     * Outer ListView adapter over tasks; each row's view type is its entry's show type.
     */
    private class TaskAdapter extends BaseAdapter {
        /**
         * Read by refreshHandler and the touch listener; the once-a-second redraw runs only while
         * this is idle.
         */
        public int scrollState = SCROLL_STATE_IDLE;

        /**
         * For status 6 shows the countdown view instead of the status label, styles the label per
         * status, and wires its click.
         */
        private void bindStatus(final TaskBean.TaskAchievesBean bean, final TextView status, NewCountDownTextView countDown) {
            if (bean.getStatus() == 6) {
                status.setVisibility(View.GONE);
                countDown.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.GONE);
            }
            // Statuses 2 and 5 get white text on the receive selector, matching the two statuses
            // the click listener acts on. Statuses 1, 3 and 4 get a white background.
            switch (bean.getStatus()) {
                case 1:
                    status.setText("进行中...");
                    status.setTextColor(getResources().getColor(R.color.task_c_57d1b3));
                    status.setBackgroundColor(Color.WHITE);
                    break;

                case 2:
                    status.setText("可领取");
                    status.setTextColor(Color.WHITE);
                    status.setBackground(getResources().getDrawable(R.drawable.task_selector_task_status_receive_btn));
                    break;

                case 3:
                    status.setText("已完成");
                    status.setBackgroundColor(Color.WHITE);
                    status.setTextColor(getResources().getColor(R.color.task_c_99));
                    break;

                case 4:
                    status.setText("已结束");
                    status.setBackgroundColor(Color.WHITE);
                    status.setTextColor(getResources().getColor(R.color.task_c_99));
                    break;

                case 5:
                    status.setText("去完成");
                    status.setTextColor(Color.WHITE);
                    status.setBackground(getResources().getDrawable(R.drawable.task_selector_task_status_receive_btn));
                    break;

                case 6:
                    // Elapsed time in milliseconds since the last successful load, cast to int.
                    int diffTime = (int) (System.currentTimeMillis() - lastLoadTime);
                    // Adding 500 before dividing rounds to the nearest second. With countDownTime
                    // 10000 and 3400 ms elapsed, (10000 − 3400 + 500) / 1000 = 7; at 9600 ms
                    // elapsed it gives 900 / 1000 = 0.
                    int timeStr = (bean.getCountDownTime() - diffTime + 500) / 1000;

                    // Zero or less covers any remaining time below 500 ms. The hasMessages check
                    // queues only one reload, even though every one-second tick rebinds this row.
                    if (timeStr <= 0 && !refreshHandler.hasMessages(1)) {
                        // 倒计时结束后刷新列表
                        refreshHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    countDown.setTimeStr(timeStr);
                    break;
            }

            // Replaced on each bind so it refers to the bean now shown; the status is read at tap
            // time. Status 2 claims the reward, status 5 runs the task action, and other statuses
            // do nothing.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getStatus() == 2) {
                        pendingTask = bean;
                        claimReward();
                    } else if (bean.getStatus() == 5) {
                        handleTaskAction(bean);
                    }
                }
            });
        }

        /**
         * Storing the state and redrawing at once lets countdown rows catch up when scrolling
         * stops.
         */
        public void setScrollState(int scrollState) {
            this.scrollState = scrollState;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Show types must lie in 0 to 4, the range a ListView accepts for five view types;
            // getView handles exactly these five values.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            TaskBean.TaskAchievesBean task = tasks.get(position);
            return task.getShowType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each case reuses convertView only through its own holder class, and the view type
            // keeps holders of different classes apart.
            final TaskBean.TaskAchievesBean bean = tasks.get(position);
            switch (bean.getShowType()) {
                case 1:
                    NewUserHolder newUserHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.task_item_task_new_user_training, null);
                        newUserHolder = new NewUserHolder(convertView);
                        convertView.setTag(newUserHolder);
                    } else
                        newUserHolder = (NewUserHolder) convertView.getTag();
                    newUserHolder.name.setText(bean.getName());
                    newUserHolder.desc.setText(bean.getDesc());
                    // A new layout manager and a new rewards adapter are set on every bind.
                    newUserHolder.rewardsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Needs at least one sub-task, since the rewards come from the first one and
                    // use the non-vertical layout (layoutType 1).
                    newUserHolder.rewardsList.setAdapter(new RewardsAdapter(bean.getTasks().get(0).getRewards(), 1));

                    bindStatus(bean, newUserHolder.status, newUserHolder.countDown);
                    break;
                case 3:
                    LoginHolder loginHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.task_item_task_header, null);
                        loginHolder = new LoginHolder(convertView);
                        convertView.setTag(loginHolder);
                    } else
                        loginHolder = (LoginHolder) convertView.getTag();
                    // Login row added locally by loadTasks; login uses request code 100 as
                    // elsewhere in this class.
                    loginHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountModule.getInstance().login(getActivity(), 100);
                        }
                    });
                    break;
                case 2:
                    TaskWithListHolder taskWithListHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.task_item_task_with_list, null);
                        taskWithListHolder = new TaskWithListHolder(convertView);
                        convertView.setTag(taskWithListHolder);
                    } else
                        taskWithListHolder = (TaskWithListHolder) convertView.getTag();
                    taskWithListHolder.name.setText(bean.getName());
                    taskWithListHolder.tips.setText(Html.fromHtml(bean.getTips()));
                    taskWithListHolder.tips.setVisibility(TextUtils.isEmpty(bean.getTips()) ? View.GONE : View.VISIBLE);
                    taskWithListHolder.desc.setText(bean.getDesc());
                    bindStatus(bean, taskWithListHolder.status, taskWithListHolder.countDown);
                    // The nested list never scrolls itself, so the outer ListView keeps vertical
                    // gestures.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    taskWithListHolder.tasksList.setLayoutManager(layoutManager);
                    List<TaskBean.TaskAchievesBean.TasksBean> list = bean.getTasks();
                    // 收起时只显示一个任务：第一个未领取的已完成任务，否则第一个未完成的任务
                    List<TaskBean.TaskAchievesBean.TasksBean> showTask = new ArrayList<>();
                    // Only index 0 decides. If the first sub-task is done and not received, it is
                    // shown alone; otherwise the first sub-task that is not done is shown. For
                    // [done+received, done+unreceived, not done], index 2 is shown. An empty list,
                    // or an all-done list whose first item is received, shows nothing.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0){
                            if (list.get(i).isIsReceived() || !list.get(i).isIsDone()){
                                for (int j = 0; j < list.size(); j++) {
                                    if (!list.get(j).isIsDone()){
                                        showTask.add(list.get(j));
                                        break;
                                    }
                                }
                            }else {
                                showTask.add(list.get(i));
                            }
                        }
                    }
                    // moreTask on the bean holds the expanded state, so it survives rebinding and
                    // view recycling until a reload brings new beans.
                    List<TaskBean.TaskAchievesBean.TasksBean> allList = bean.isMoreTask() ? list : showTask;
                    // This also sets the doing flag on the first unfinished sub-task of the chosen
                    // list.
                    taskListAdapter = new TaskListAdapter(allList);
                    taskWithListHolder.tasksList.setAdapter(taskListAdapter);

                    taskWithListHolder.moreIcon.setImageResource(bean.isMoreTask() ? R.drawable.task_game_launch_arrow_up : R.drawable.task_game_launch_arrow_down);

                    // Captured for the listener; because the listener is reset on every bind, it
                    // matches this row's current bean.
                    TaskWithListHolder finalTaskWithListHolder2 = taskWithListHolder;
                    taskWithListHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling rebuilds only this row's nested adapter and icon instead of
                            // redrawing the whole list.
                            bean.setMoreTask(!bean.isMoreTask());
                            finalTaskWithListHolder2.moreIcon.setImageResource(bean.isMoreTask() ? R.drawable.task_game_launch_arrow_up : R.drawable.task_game_launch_arrow_down);
                            if (bean.isMoreTask()){
                                finalTaskWithListHolder2.tasksList.setAdapter(new TaskListAdapter(bean.getTasks()));
                                LogUtils.error("list-ALL == %1$s",bean.getTasks().toString());
                            }else {
                                // Same collapsed selection as above, recomputed from the bean's
                                // current sub-tasks.
                                List<TaskBean.TaskAchievesBean.TasksBean> list1 = bean.getTasks();
                                List<TaskBean.TaskAchievesBean.TasksBean> showTask = new ArrayList<>();
                                for (int i = 0; i < list1.size(); i++) {
                                    if (i == 0){
                                        if (list1.get(i).isIsReceived() || !list1.get(i).isIsDone()){
                                            for (int j = 0; j < list1.size(); j++) {
                                                if (!list1.get(j).isIsDone()){
                                                    showTask.add(list1.get(j));
                                                    break;
                                                }
                                            }
                                        }else {
                                            showTask.add(list1.get(i));
                                        }
                                    }
                                }
                                finalTaskWithListHolder2.tasksList.setAdapter(new TaskListAdapter(showTask));
                            }

                        }
                    });

                    break;
                // Progress rows show every sub-task, and the expand control is hidden.
                case 4:
                    TaskWithListHolder progressHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.task_item_task_with_list, null);
                        progressHolder = new TaskWithListHolder(convertView);
                        convertView.setTag(progressHolder);
                    } else
                        progressHolder = (TaskWithListHolder) convertView.getTag();
                    progressHolder.name.setText(bean.getName());
                    progressHolder.tips.setText(Html.fromHtml(bean.getTips()));
                    progressHolder.tips.setVisibility(TextUtils.isEmpty(bean.getTips()) ? View.GONE : View.VISIBLE);
                    progressHolder.desc.setText(bean.getDesc());
                    progressHolder.desc.setVisibility(View.VISIBLE);
                    bindStatus(bean, progressHolder.status, progressHolder.countDown);
                    LinearLayoutManager progressManager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    progressManager.setOrientation(LinearLayoutManager.VERTICAL);
                    progressHolder.tasksList.setLayoutManager(progressManager);
                    List<TaskBean.TaskAchievesBean.TasksBean> progressList = bean.getTasks();
                    // Type id 20 shows progress wording and type id 22 shows time-range wording.
                    // Any other id gets a plain sub-task adapter built over this row's tasks.
                    if (bean.getTaskTypeId() == 20) {
                        taskListAdapter = new ProgressTaskAdapter(progressList);
                    } else if (bean.getTaskTypeId() == 22) {
                        taskListAdapter = new TimeRangeTaskAdapter(progressList);
                    } else {
                        taskListAdapter = new TaskListAdapter(progressList);
                    }
                    progressHolder.tasksList.setAdapter(taskListAdapter);

                    progressHolder.moreLayout.setVisibility(View.GONE);

                    break;
                // Cash back row. Its link opens CashbackActivity for a logged-in user and the
                // login screen with request code 100 otherwise.
                case 0:
                    CashBackHolder cashBackHolder;
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.task_item_task_cash_back, null);
                        cashBackHolder = new CashBackHolder(convertView);
                        convertView.setTag(cashBackHolder);
                    } else
                        cashBackHolder = (CashBackHolder) convertView.getTag();
                    cashBackHolder.cashBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AccountModule.getInstance().isLogined()) {
                                AccountModule.getInstance().login(getActivity(), 100);
                            }else {
                                Intent intent = new Intent(getActivity(), CashbackActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    cashBackHolder.name.setText(bean.getName());
                    cashBackHolder.tips.setText(Html.fromHtml(bean.getTips()));
                    // The link shows only when the entry has tips.
                    cashBackHolder.cashBackButton.setVisibility(TextUtils.isEmpty(bean.getTips()) ? View.GONE : View.VISIBLE);
                    // setFlags replaces every paint flag with underline alone, so anti-aliasing is
                    // turned back on on the next line.
                    cashBackHolder.cashBackButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    cashBackHolder.cashBackButton.getPaint().setAntiAlias(true);
                    cashBackHolder.desc.setText(bean.getDesc());
                    bindStatus(bean, cashBackHolder.status, cashBackHolder.countDown);
                    break;
            }
            return convertView;
        }
    }

}
