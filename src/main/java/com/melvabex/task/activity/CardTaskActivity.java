/*
 * Shows the user's in-progress tasks as swipeable cards, with optional child-task lists and
 * cooldown countdowns. onResume takes tasks from TaskTipsCache when present and otherwise fetches
 * them behind a loading dialog. showTasks then installs a CardPagerAdapter and records
 * taskStartTime, against which every countdown is measured. A card's button needs login, then
 * dispatches the task's action after a one-second delay. Pages removed by the ViewPager go into
 * recycledViews and are reused by the next instantiateItem, their child views found once and kept
 * in a CardViews tag.
 */
package com.melvabex.task.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.thirdshare.ShareModule;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.view.InfinitePagerAdapter;
import com.melvabex.task.view.NewCountDownTextView;
import com.melvabex.task.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class CardTaskActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    /** 任务卡片 */
    private List<TaskTipsBean.TasksBean> taskCards = new ArrayList<>();
    /** 子任务 */
    private List<TaskTipsBean.TasksBean.TasksChildBean> childTasks = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    /** 回收利用卡片视图 */
    private LinkedList<View> recycledViews = new LinkedList<>();

    public WrapContentHeightViewPager viewPager;
    private ImageView closeButton,exitButton;
    private TextView titleView;

    /** 任务倒计时 */
    private long taskStartTime;

    /** 点击任务时的pager下标，用于重新定位 */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_card_task_layout);
        inflater = LayoutInflater.from(this);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_card_task);
        // Keeps up to three pages on each side alive, so neighbouring cards stay drawn beside the
        // current one and fewer views go through destroyItem and recycling.
        viewPager.setOffscreenPageLimit(3  );
        viewPager.setPageMargin(DensityUtils.dip2px(this,8.0F));
        // The transformer scales cards by their distance from the centre; true asks for reverse
        // drawing order.
        viewPager.setPageTransformer(true,new CardPageTransformer());
        closeButton = (ImageView)findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        exitButton = (ImageView)findViewById(R.id.imgId_exit);
        exitButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.txtId_title);
        // Title, close and exit stay hidden until showTasks has cards; this must come after the
        // three findViewById calls above.
        setTaskViewsVisible(false);
    }


    /**
     * View holder set as each card's tag, so a recycled card skips the findViewById lookups.
     */
    public final class CardViews {
        public TextView titleView;
        public TextView descView;
        public TextView notifyTipsView;
        public TextView contentView;
        public TextView actionButton;
        public NewCountDownTextView countDownView;
        public RecyclerView childList;
    }

    @SuppressLint("CheckResult")
    private void showLoadingTasks() {
        // Each callback below dismisses this loading dialog, so none leaves it on screen.
        showLoading();
        TaskApiManager.getInstance().getTaskRepository().getDoingTasks("/forum/task/get_doing_tasks_v2")
                .subscribe(new BaseResultObserver<TaskTipsBean>() {
                    @Override
                    public void onResult(BaseResult<TaskTipsBean> result) {
                        dismissLoading();
                        // An empty answer shows the network toast and closes the screen, while
                        // onError below only shows the toast and leaves the empty screen open.
                        if (result == null || result.getData() == null || result.getData().getTasks() == null) {
                            CustomToast.showText((CharSequence) getString(R.string.task_str_net_issue));
                            finish();
                        }else {
                            showTasks(result);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        CustomToast.showText((CharSequence) getString(R.string.task_str_net_issue));
                    }
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is handed to the activity's addDisposable as soon as it
                        // starts.
                        addDisposable(d);
                    }
                });
    }

    private void showTasks(BaseResult<TaskTipsBean> result) {

        // With no cards the controls stay hidden and no adapter is set.
        if (result.getData().getTasks() == null || result.getData().getTasks().size() == 0) {
            return;
        }
        setTaskViewsVisible(true);
        taskCards.clear();
        taskCards.addAll(result.getData().getTasks());

        // One or two cards use the plain adapter; three or more, e.g. 3, are wrapped in
        // InfinitePagerAdapter.
        if (taskCards.size() == 1 || taskCards.size() == 2) {
            pagerAdapter = new CardPagerAdapter();
        } else {
            pagerAdapter = new InfinitePagerAdapter(new CardPagerAdapter());
        }
        viewPager.setAdapter(pagerAdapter);
        // currentIndex is the page whose button was last tapped, so returning from a task reopens
        // that card.
        viewPager.setCurrentItem(currentIndex);
        // Reset on every showTasks, which runs on each onResume; countdowns subtract the time
        // since this moment.
        taskStartTime = System.currentTimeMillis();
    }

    private void performTaskAfterDelay(TaskTipsBean.TasksBean task) {
        showLoading();
        // A Handler built with no looper uses the calling thread's, the main thread here, so
        // dispatchTaskAction runs on the UI thread 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                dispatchTaskAction(task);
            }
        },1000);

    }

    private void setTaskViewsVisible(boolean isVisible){
        exitButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(isVisible ? View.VISIBLE: View.GONE);
        titleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps each entry of taskCards to one card view; the view itself is the key that
     * instantiateItem returns.
     */
    class  CardPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return taskCards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            CardViews tagView;
            // Inflates only when no destroyed card is waiting; otherwise the oldest recycled view
            // and its tag are reused.
            if(recycledViews.size() == 0){
                view = inflater.inflate(R.layout.task_item_task_card_layout,container,false);
                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                TextView descView = (TextView)view.findViewById(R.id.tv_desc);
                TextView notifyTipsView = (TextView)view.findViewById(R.id.tv_notify_tips);
                TextView contentView = (TextView)view.findViewById(R.id.tv_content);
                TextView actionButton = (TextView)view.findViewById(R.id.tv_sure);
                RecyclerView childList = (RecyclerView)view.findViewById(R.id.rv_child_card);
                NewCountDownTextView countDownView = (NewCountDownTextView)view.findViewById(R.id.tv_count_down);

                tagView = new CardViews();

                tagView.titleView = titleView;
                tagView.descView = descView;
                tagView.notifyTipsView = notifyTipsView;
                tagView.contentView = contentView;
                tagView.actionButton = actionButton;
                tagView.countDownView = countDownView;
                tagView.childList = childList;

                view.setTag(tagView);
            }else{
                view = recycledViews.removeFirst();
                tagView = (CardViews)view.getTag();
            }

            final TaskTipsBean.TasksBean task;
            // position is used directly as an index, which holds because getCount is
            // taskCards.size().
            task = taskCards.get(position);
            if(task == null){
                tagView.actionButton.setVisibility(View.INVISIBLE);
                tagView.titleView.setText("");
                tagView.descView.setText("");
                tagView.notifyTipsView.setText("");
                tagView.contentView.setText("");
            }else{
                // Hidden first because a recycled card may still show the child list of a task it
                // held before.
                tagView.childList.setVisibility(View.GONE);
                tagView.actionButton.setVisibility(View.VISIBLE);
                tagView.titleView.setText(task.getTitle());
                tagView.descView.setText(task.getDesc());
                tagView.notifyTipsView.setText(task.getSubDesc());
                tagView.contentView.setText(task.getContentDesc());
                tagView.actionButton.setText(task.getButtonDesc());
                // The child list is shown only when the task has at least one child task.
                if (task.getMoreTasks()!= null && task.getMoreTasks().size() >= 1) {
                    tagView.childList.setVisibility(View.VISIBLE);
                    tagView.childList.setLayoutManager(new LinearLayoutManager(getContext()));
                    // childTasks is one shared field. It holds the list of the card instantiated
                    // most recently with children, and ChildTaskAdapter keeps its own reference
                    // to it when constructed.
                    childTasks = task.getMoreTasks();
                    ChildTaskAdapter mAdapter = new ChildTaskAdapter();
                    tagView.childList.setAdapter(mAdapter);
                }

                // The listener captures this card's task and position, so each recycled view gets
                // a new one on every bind.
                tagView.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users get a toast and the login flow with request code 100
                        // and no task runs; currentIndex is still saved in both cases.
                        if (!AccountModule.getInstance().isLogined()) {
                            CustomToast.showText((CharSequence) getString(R.string.task_please_login_first));
                            AccountModule.getInstance().login(CardTaskActivity.this, 100);
                        } else{
                            performTaskAfterDelay(task);
                        }
                        currentIndex = position;
                    }
                });

                // A done task disables its button and shows a countdown in place of the content
                // text.
                if (task.isIsDone()) {
                    tagView.actionButton.setEnabled(false);
                    tagView.countDownView.setVisibility(View.VISIBLE);
                    tagView.contentView.setVisibility(View.GONE);
                    // countDown is treated as milliseconds: with countDown 90000 and 30000 ms
                    // since taskStartTime, (90000 - 30000) / 1000 gives 60 seconds.
                    int distant = (int) (System.currentTimeMillis() - taskStartTime);
                    int countDownS = (task.getCountDown() - distant) / 1000;
                    tagView.countDownView.setPosition(countDownS);
                    tagView.countDownView.setListener(new NewCountDownTextView.OnCountDownListener() {
                        @Override
                        public void onCountDownFinish() {
                            // When the countdown ends the task is marked not done and the adapter
                            // is set again, so every page rebinds with the button enabled, and the
                            // pager returns to this card.
                            task.setIsDone(false);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(position);
                        }
                    });
                } else {
                    tagView.actionButton.setEnabled(true);
                    tagView.countDownView.setVisibility(View.GONE);
                    tagView.contentView.setVisibility(View.VISIBLE);
                    // Stops any countdown left running from the task this recycled view showed
                    // before.
                    tagView.countDownView.stopPosition();
                }

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Destroyed cards wait here until instantiateItem takes them back with removeFirst.
            recycledViews.add(view);
        }

    }

    @Override
    public void onBackPressed() {
        // Closing here sets no result, unlike the exit button.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            onBackPressed();
        } else if (v.getId() == R.id.imgId_exit) {
            // Only the exit button reports RESULT_OK; the close button goes through onBackPressed
            // and sets none.
            setResult(RESULT_OK);
            finish();
        }
    }

    /** 子任务 */
    public class ChildTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskNameView;
        public TextView statusDescView;
        public TextView childNumView;
        public View dividerView;

        public ChildTaskViewHolder(View itemView) {
            super(itemView);
            taskNameView = (TextView) itemView.findViewById(R.id.tv_first_taskName);
            statusDescView = (TextView) itemView.findViewById(R.id.tv_first_statusDesc);
            childNumView = (TextView) itemView.findViewById(R.id.tv_child_num);
            dividerView = itemView.findViewById(R.id.v_line);
        }
    }

    public class ChildTaskAdapter extends RecyclerView.Adapter {
        /**
         * Captures the activity's childTasks list when the adapter is built, so a later card that
         * replaces the field does not change this adapter.
         */
        private final List<TaskTipsBean.TasksBean.TasksChildBean> childTasks = CardTaskActivity.this.childTasks;

        @Override
        public int getItemCount() {
            return childTasks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChildViewHolder((ChildTaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChildViewHolder(parent, viewType);
        }

        public ChildTaskViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.task_item_child_task, null);
            ChildTaskViewHolder childTaskViewHolder = new ChildTaskViewHolder(view);
            return childTaskViewHolder;
        }

        public void bindChildViewHolder(ChildTaskViewHolder viewHolder, final int position) {
            //进行中=绿色，其余=灰色
            if (childTasks.get(position).getStatusDesc().equals("进行中")) {
                viewHolder.statusDescView.setTextColor(getResources().getColor(R.color.task_c_57d1b3));
            } else {
                viewHolder.statusDescView.setTextColor(getResources().getColor(R.color.task_c_99));
            }
            viewHolder.taskNameView.setText(childTasks.get(position).getTaskName());
            viewHolder.statusDescView.setText(childTasks.get(position).getStatusDesc());
            // Rows are numbered from 1, so position 0 shows 1.
            viewHolder.childNumView.setText(String.valueOf(position + 1));
            // Hides the divider under the last row only: with 3 children, position 2 hides it.
            if (childTasks.size() == position + 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dispatchTaskAction(TaskTipsBean.TasksBean task) {
        // Only action type 128 does anything, starting the share task list for the task's type id;
        // any other type does nothing.
        switch (task.getActionType()) {
            case 128:
                ShareModule.getInstance()
                        .startShareTaskList(task.getTaskTypeId());
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager 切换动画
     */
    public class CardPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Scale runs from 1.0 at the centre to 0.9 at one page away: position 0.5 gives .9 +
            // .5 * .1 = .95. Positions below -1 also land here, e.g. -2 gives .9 - .1 = .8, while
            // positions above 1 get .9.
            if (position <= 1) {
                float scaleFactor = .9f + (1 - Math.abs(position)) * (1 - .9f);
                page.setScaleX(scaleFactor);
                if (position > 0) {
                    // Shifts a side card about 2 px toward the centre, left when it is on the
                    // right and right when it is on the left.
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);
            } else {
                page.setScaleX(.9f);
                page.setScaleY(.9f);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The cached result is reused on every resume until fetchTasks replaces it; only when the
        // cache is empty does this screen fetch tasks itself.
        BaseResult<TaskTipsBean> taskTips = TaskApiManager.getInstance().getTaskTipsCache().getTaskTips();
        if (taskTips != null) {
            showTasks(taskTips);
        } else {
            showLoadingTasks();
        }
    }
}
