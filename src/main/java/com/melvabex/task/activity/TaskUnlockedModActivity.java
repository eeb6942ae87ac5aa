/*
 * Lists unlockable mods page by page, lets the user tick up to modCount of them, and sends the
 * ticked ones to be unlocked. Selection lives on each mod bean, so ModAdapter counts and toggles
 * it by walking the shared mods list, and the counter text is refreshed after every change. A tap
 * on the action bar gathers the ticked mods' game ids into gameIds and their beans into
 * selectedMods. unlockMods then sends them and, on success, removes them from the list. The
 * remaining unlock count returns to the caller as result 10008 under the extra mod_count.
 */
package com.melvabex.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.bean.ModListBean;
import com.melvabex.task.bean.UnlockModBean;
import com.melvabex.xrefresh.XRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已解锁Mod界面
 */
public class TaskUnlockedModActivity extends BaseActivity implements View.OnClickListener {
    private XRefreshView refreshView;

    private TextView countText;
    private ListView modListView;
    private LinearLayout actionLayout;
    private ProgressRelativeLayout loadingLayout;

    /**
     * Page number for the next request; it advances only when a page returns gifts, so an empty
     * page is requested again on the next load.
     */
    private int pageIndex = 0;
    /**
     * When set, the request asks for page 1 instead of pageIndex; a successful load and the
     * load-more callback both clear it.
     */
    private boolean firstPage;

    private ModAdapter adapter = new ModAdapter();
    private List<ModListBean.GiftsBean> mods = new ArrayList<>();

    /**
     * How many more mods may be unlocked; it caps the selection and is replaced by the server's
     * remaining count after an unlock.
     */
    private int modCount = 0;
    private int selectedIndex = 0;
    /**
     * Comma-joined game ids of the ticked mods, built by onClick and read by unlockMods.
     */
    private String gameIds = "";
    /**
     * Beans sent in the last unlock request, removed from mods once it succeeds.
     */
    private List<ModListBean.GiftsBean> selectedMods = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_task_unlocked_mod);

        initTitleBar();
        initViews();
        bindListeners();
        initData();
    }

    private void initData() {
        // Pull-down refresh is turned off; more pages arrive only through load-more.
        refreshView.setPullRefreshEnable(false);
        modCount = getIntent().getIntExtra("mod_count", 0);
        modListView.setAdapter(adapter);
        loadMods(true);
    }

    /**
     * Opens the screen for a result with request code 10009, passing how many mods may still be
     * unlocked.
     */
    public static void start(Activity activity, int modCount) {
        Intent intent = new Intent(activity, TaskUnlockedModActivity.class);
        intent.putExtra("mod_count", modCount);
        activity.startActivityForResult(intent, 10009);
    }

    private void unlockMods(String gameids) {
        showLoading();
        // The request sends the gameIds field built by onClick.
        TaskApiManager.getInstance().getTaskRepository().receiveMods(gameIds).subscribe(new BaseResultObserver<UnlockModBean>() {
            @Override
            public void onResult(BaseResult<UnlockModBean> result) {
                dismissLoading();
                try {
                    // rc 0 marks success; only then are the list, counter and result updated.
                    if (result.getRc() == 0) {
                        LogUtils.error("gameid==%1&s", gameIds);
                        if (TextUtils.isEmpty(gameIds)) {
                        } else {
                            gameIds = "";
                        }
                        // Drops the sent mods from the list; removal matches by the bean's equals.
                        for (ModListBean.GiftsBean gift : selectedMods) {
                            mods.remove(gift);
                        }
                        selectedMods.clear();
                        adapter.notifyDataSetChanged();
                        //剩余可解锁MOD数量
                        modCount = result.getData().getSurplusModCount();
                        // The counter shows 0 ticked because every ticked mod was just removed.
                        countText.setText(String.format(getString(R.string.task_mine_task_mod_unlocked), 0, modCount));
                        // With none left to unlock, the action bar turns grey and stops taking
                        // clicks.
                        if (result.getData().getSurplusModCount() == 0) {
                            actionLayout.setBackgroundResource(R.color.task_c_99);
                            actionLayout.setClickable(false);
                        }
                        Intent intent = new Intent();
                        //带回剩余可解锁MOD数量
                        intent.putExtra("mod_count", result.getData().getSurplusModCount());
                        // The caller receives 10008 and the remaining count; a later success
                        // replaces this result.
                        setResult(10008, intent);
                    }

                    // The server message is shown whatever rc was.
                    if (result.getData().getShowMsg().isShow()) {
                        CustomToast.showText(result.getData().getShowMsg().getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as absent data, ends in a
                    // data-exception toast.
                    CustomToast.showResource(R.string.task_str_data_exception);
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadMods(boolean showLoading) {

        if (showLoading) {
            // The loading overlay is skipped when loading more pages.
            loadingLayout.showLoading();
        }
        Bundle args = new Bundle();

        args.putInt("pageNum", firstPage ? 1 : pageIndex);
        TaskApiManager.getInstance().getTaskRepository().getModList(firstPage ? 1 : pageIndex).subscribe(new BaseResultObserver<ModListBean>() {
            @Override
            public void onResult(BaseResult<ModListBean> result) {
                loadingLayout.showContent();
                try {
                    // Only a non-empty gift list is appended; the counter then shows ticked
                    // against allowed, for example 1 of 3.
                    if (result != null && result.getData().getGifts() != null && !result.getData().getGifts().isEmpty()) {
                        modListView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        firstPage = false;
                        mods.addAll(result.getData().getGifts());
                        adapter.notifyDataSetChanged();
                        countText.setText(String.format(getString(R.string.task_mine_task_mod_unlocked), adapter.selectedCount(), modCount));
                    }
                    // A non-zero rc shows the error view even if gifts were appended above.
                    if (result.getRc() != 0) {
                        showErrorView();
                    }
                    if (result.getData().getShowMsg().isShow()) {
                        CustomToast.showText(result.getData().getShowMsg().getMsg());
                    }
                } catch (Exception e) {
                    // The data-exception toast appears only when the network is connected; the
                    // error view is shown either way.
                    if (DeviceUtils.isNetworkConnected(TaskUnlockedModActivity.this)) {
                        CustomToast.showResource(R.string.task_str_data_exception);
                    }
                    showErrorView();
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        refreshView = (XRefreshView) findViewById(R.id.srl_my_topic);
        countText = (TextView) findViewById(R.id.tv_unlocked_count);
        modListView = (ListView) findViewById(R.id.rv_unlocked_mod_list);
        actionLayout = (LinearLayout) findViewById(R.id.ll_unlock_mod_action);
        loadingLayout = (ProgressRelativeLayout) findViewById(R.id.loadingview);
    }

    private void bindListeners() {
        actionLayout.setOnClickListener(this);
        // On load-more, clears firstPage, ends the view's load-more state at once and fetches the
        // next page without the overlay.
        refreshView.setXRefreshViewListener(new XRefreshView.a() {
            @Override
            public void b(boolean isSilence) {
                super.b(isSilence);
                firstPage = false;
                refreshView.stopLoadMore(false);
                loadMods(false);
            }
        });
    }

    /**
     * Error view whose button retries the load with the overlay shown.
     */
    private void showErrorView() {
        loadingLayout.showError(R.drawable.common_ic_net_error,
                getResources().getString(R.string.task_progressActivityErrorButton),
                getResources().getString(R.string.task_progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.task_progressActivityErrorButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMods(true);
                    }
                });
    }

    private void initTitleBar() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.task_str_unlocked_mod);
        View backBtn = findViewById(R.id.tv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tap on the action bar: rebuild the request from the current ticks.
        if (v.getId() == R.id.ll_unlock_mod_action) {
            List<ModListBean.GiftsBean.CommoditiesBean> commoditiesBeen = new ArrayList<>();
            // Both are reset first so ids and beans from a previous request don't carry over.
            gameIds = "";
            selectedMods.clear();
            for (ModListBean.GiftsBean mod : mods) {
                if (mod.isIsSelected()) {
                    // Ids join in list order with a trailing comma that is trimmed below: ticked
                    // ids 12 and 34 give 12,34, and then 12,34.
                    gameIds += mod.getGameId() + ",";
                    selectedMods.add(mod);
                    if (mod.getCommodities() != null) {
                        commoditiesBeen.addAll(mod.getCommodities());
                    }
                }
            }
            if (gameIds.endsWith(",")) {
                gameIds = gameIds.substring(0, gameIds.length() - 1);
            }
            // Nothing is sent unless at least one mod is ticked.
            if (adapter.selectedCount() == 0) {
                CustomToast.showText("请先选择MOD");
            } else {
                unlockMods(gameIds);
            }
        }
    }

    /**
     * View references for one mod row, stored as the row's tag so recycled rows skip the lookups.
     */
    public class ModItemHolder {
        LinearLayout itemLayout;
        ImageView checkIcon;
        ImageView iconView;
        TextView nameText;
        LoadRecyclerView commodityList;

        public ModItemHolder(View sourceView) {
            itemLayout = (LinearLayout) sourceView.findViewById(R.id.ll_item);
            checkIcon = (ImageView) sourceView.findViewById(R.id.iv_checked);
            iconView = (ImageView) sourceView.findViewById(R.id.iv_icon);
            nameText = (TextView) sourceView.findViewById(R.id.tv_name);
            commodityList = (LoadRecyclerView) sourceView.findViewById(R.id.loadRecyclerView);
        }
    }

    public class CommodityHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public CommodityHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Shows the commodity names of one mod; getView creates it only for a non-null, non-empty
     * list.
     */
    private class CommodityAdapter extends RecyclerView.Adapter<CommodityHolder> {
        private List<ModListBean.GiftsBean.CommoditiesBean> commodities;

        public CommodityAdapter(List<ModListBean.GiftsBean.CommoditiesBean> commoditiesBeen) {
            this.commodities = commoditiesBeen;
        }

        @Override
        public CommodityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommodityHolder holder = new CommodityHolder(LayoutInflater.from(TaskUnlockedModActivity.this).inflate(R.layout.task_new_user_benefit_adapter_item_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(CommodityHolder holder, int position) {
            ModListBean.GiftsBean.CommoditiesBean info = commodities.get(position);
            holder.titleText.setText(info.getCommodityName());
        }

        @Override
        public int getItemCount() {
            return commodities.size();
        }
    }

    /**
     * Adapts the shared mods list. Tick state is read from and written to each bean, so it
     * survives row recycling and later pages.
     */
    private class ModAdapter extends BaseAdapter {
        /**
         * Strictly below modCount: with modCount 3 and 3 ticked, no more may be added.
         */
        boolean canSelectMore() {
            return selectedCount() < modCount;
        }

        /**
         * Unticks every mod; used to move the single allowed tick to another mod.
         */
        void clearSelection() {
            for (ModListBean.GiftsBean selected : mods) {
                selected.setIsSelected(false);
            }
        }

        /**
         * Counts ticked beans across the whole list, not only the visible rows, so each call walks
         * every mod.
         */
        int selectedCount() {
            int count = 0;
            for (int i = mods.size() - 1; i >= 0; i--) {
                if (mods.get(i).isIsSelected()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public int getCount() {
            return mods.size();
        }

        @Override
        public Object getItem(int position) {
            return mods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ModItemHolder holder = null;
            // Recycled rows reuse their holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskUnlockedModActivity.this).inflate(R.layout.task_new_user_benefit_adapter_item, parent, false);
                holder = new ModItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ModItemHolder) convertView.getTag();
            }
            final ModListBean.GiftsBean giftsBean = mods.get(position);
            // Loads the game icon into the row through GlideUtils.
            GlideUtils.loadImageViewDiskCache(TaskUnlockedModActivity.this, giftsBean.getGameIconUrl(), holder.iconView);
            if (!TextUtils.isEmpty(giftsBean.getGameName())) {
                holder.nameText.setText(giftsBean.getGameName().trim());
            } else {
                holder.nameText.setText("");
            }
            // The commodity grid is configured again on each bind: two columns, fixed size.
            holder.commodityList.setItemAnimator(new DefaultItemAnimator());
            holder.commodityList.setHasFixedSize(true);
            holder.commodityList.setLayoutManager(new GridLayoutManager(TaskUnlockedModActivity.this, 2));
            // Mods without commodities clear the adapter so a recycled row shows no leftover grid.
            if (giftsBean.getCommodities() != null && !giftsBean.getCommodities().isEmpty()) {
                CommodityAdapter commodityAdapter = new CommodityAdapter(giftsBean.getCommodities());
                HeaderViewAdapter adapter = new HeaderViewAdapter(commodityAdapter);
                holder.commodityList.setAdapter(adapter);
            } else {
                holder.commodityList.setAdapter(null);
            }
            // Records the position of a ticked row as rows bind; the last ticked row bound wins.
            if (giftsBean.isIsSelected()) {
                selectedIndex = position;
            }
            holder.checkIcon.setImageResource(giftsBean.isIsSelected() ? R.drawable.task_new_user_beneift_select : R.drawable.task_new_user_beneift_no_select);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unticking is refused when it is the only tick, keeping at least one mod
                    // chosen.
                    if (giftsBean.isIsSelected()) {
                        if (selectedCount() == 1) {
                            CustomToast.showText("您至少选择一个MOD");
                        } else {
                            giftsBean.setIsSelected(false);
                            notifyDataSetChanged();
                        }
                    } else {
                        // A new tick is allowed while the count is below the cap.
                        if (canSelectMore()) {
                            giftsBean.setIsSelected(true);
                            notifyDataSetChanged();
                        } else {
                            //保证有一个选中的mod，当一个时，点击另一个mod选中
                            if (selectedCount() == 1 && modCount == 1) {
                                // With a cap of one, tapping another mod moves the single tick to
                                // it instead of refusing.
                                clearSelection();
                                giftsBean.setIsSelected(true);
                                notifyDataSetChanged();
                            } else if (modCount == 0) {
                                // A cap of zero means nothing may be unlocked yet.
                                CustomToast.showText("想要更多MOD就去完成任务吧！");
                            } else {
                                // Otherwise the cap is reached: with modCount 2 and two ticked,
                                // tapping a third shows the limit of 2.
                                CustomToast.showText("您最多可以勾选" + modCount + "个MOD");
                            }
                        }

                    }
                    // The counter is refreshed after every tap, even when the tap was refused.
                    countText.setText(String.format(getString(R.string.task_mine_task_mod_unlocked), adapter.selectedCount(), modCount));
                }
            });
            return convertView;
        }
    }
}
