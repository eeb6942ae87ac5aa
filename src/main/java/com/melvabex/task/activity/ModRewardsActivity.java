/*
 * A dialog-styled screen that pages in a list of gifts from the task repository, lets the user
 * tick gifts up to the limit passed in the "mod_count" extra, and returns the chosen game and
 * commodity IDs. Each gift row shows a game icon, a name and a two-column grid of commodity names.
 * onCreate wires the outer list and requests page 0; scrolling near the end calls onLoadMore,
 * which fetches the next page and appends it to the shared gifts list. Selection state lives on
 * each gift bean: GiftAdapter changes it on taps and onClick reads it when the user confirms.
 */
package com.melvabex.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.dialog.BaseDialogActivity;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.bean.ModListBean;

import java.util.ArrayList;
import java.util.List;

public class ModRewardsActivity extends BaseDialogActivity implements View.OnClickListener, EndlessScrollListener.OnLoadMoreListener {

    private LoadRecyclerView giftList;
    private GiftAdapter giftAdapter = new GiftAdapter();
    /**
     * Shared backing list for GiftAdapter and onClick; each loaded page is appended, never
     * replaced.
     */
    private List<ModListBean.GiftsBean> gifts = new ArrayList<>();
    /**
     * Index of the next page to request; starts at 0 and advances only after a non-empty page
     * arrives.
     */
    private int pageCount = 0;
    /**
     * Position of the most recently bound row whose gift is selected.
     */
    private int selectedIndex = 0;
    /**
     * Set by onLoadMore before a request and cleared by loadGifts when a non-empty page arrives,
     * so load-more triggers are dropped while it stays true.
     */
    private boolean isLoading;

    /**
     * Maximum number of gifts that may be selected, read from the "mod_count" intent extra, with 0
     * when the extra is absent.
     */
    private int modCount = 0;

    private TextView loadingView;

    /**
     * Requests page pageCount; on a non-empty page it swaps the loading text for the list,
     * advances the page and rebinds every row.
     */
    private void loadGifts() {
        TaskApiManager
                .getInstance()
                .getTaskRepository()
                .getModList(pageCount)
                .subscribe(new BaseResultObserver<ModListBean>() {
                    @Override
                    public void onResult(BaseResult<ModListBean> result) {
                        // A null result or an empty or missing gift list returns here, leaving the
                        // loading text, pageCount and isLoading unchanged.
                        if (result == null || result.getData().getGifts() == null || result.getData().getGifts().isEmpty()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        giftList.setVisibility(View.VISIBLE);
                        // For example, after page 0 arrives pageCount becomes 1, so the next
                        // onLoadMore asks for page 1.
                        pageCount++;
                        isLoading = false;
                        gifts.addAll(result.getData().getGifts());
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onLoadMore(int lastVisibleItemPosition) {
        if (!isLoading) {
            isLoading = true;
            loadGifts();
        }
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView checkedIcon;
        ImageView iconView;
        TextView nameView;
        LoadRecyclerView commodityList;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_checked);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            commodityList = (LoadRecyclerView) itemView.findViewById(R.id.loadRecyclerView);
        }
    }

    public class CommodityViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Binds one row per loaded gift and enforces the selection limit on taps.
     */
    private class GiftAdapter extends RecyclerView.Adapter {

        public GiftAdapter() {
            super();
        }

        public GiftViewHolder createGiftHolder(ViewGroup parent, int viewType) {
            return new GiftViewHolder(LayoutInflater.from(ModRewardsActivity.this).inflate(R.layout.task_new_user_benefit_adapter_item,
                    parent, false));
        }

        /**
         * Because holders are recycled across gifts, every bind resets the nested grid's animator,
         * layout manager and adapter instead of relying on an earlier setup.
         */
        public void bindGiftHolder(final GiftViewHolder holder, int position) {
            final ModListBean.GiftsBean gift = gifts.get(position);
            GlideUtils.loadImageViewDiskCache(ModRewardsActivity.this, gift.getGameIconUrl(), holder.iconView);
            if (!TextUtils.isEmpty(gift.getGameName())) {
                holder.nameView.setText(gift.getGameName().trim());
            } else {
                holder.nameView.setText("");
            }
            holder.commodityList.setItemAnimator(new DefaultItemAnimator());
            holder.commodityList.setHasFixedSize(true);
            holder.commodityList.setLayoutManager(new GridLayoutManager(ModRewardsActivity.this, 2));
            // The commodity list's adapter is set only when the gift has commodities, and cleared otherwise.
            if (gift.getCommodities() != null && !gift.getCommodities().isEmpty()) {
                CommodityAdapter adapter = new CommodityAdapter(gift.getCommodities());
                HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(adapter);
                holder.commodityList.setAdapter(headerViewAdapter);
            } else {
                holder.commodityList.setAdapter(null);
            }

            if (gift.isIsSelected()) {
                selectedIndex = position;
            }

            holder.checkedIcon.setImageResource(gift.isIsSelected() ? R.drawable.task_new_user_beneift_select : R.drawable.task_new_user_beneift_no_select);
            // Deselecting is refused when this gift is the only selected one; selecting succeeds
            // while fewer than modCount are selected, swaps when the limit is 1 and one is already
            // chosen, and otherwise shows the limit toast. For example, with modCount 2 and two
            // selected, tapping a third shows the toast; with modCount 1, tapping a second gift
            // moves the selection to it.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gift.isIsSelected()) {
                        if (countSelected() == 1) {
                            CustomToast.showText("您至少选择一个MOD");
                        } else {
                            gift.setIsSelected(false);
                            // A full rebind is used because check icons in other rows can change,
                            // as in the swap case.
                            notifyDataSetChanged();
                        }
                    } else {
                        if (hasSelectionRoom()) {
                            gift.setIsSelected(true);
                            notifyDataSetChanged();
                        } else if (countSelected() == 1 && modCount == 1) {
                            // With a limit of one, picking another MOD replaces the current one
                            clearSelection();
                            gift.setIsSelected(true);
                            notifyDataSetChanged();
                        } else {
                            CustomToast.showText("您最多可以勾选" + modCount + "个MOD");
                        }
                    }
                }
            });

        }

        /**
         * With modCount 0, count < 0 is false for every count, so no gift can be added and the
         * limit toast reports 0.
         */
        boolean hasSelectionRoom() {
            int count = countSelected();
            return count < modCount;
        }

        void clearSelection() {
            for (ModListBean.GiftsBean gift : gifts) {
                gift.setIsSelected(false);
            }
        }

        /**
         * Scans every loaded gift, so the result covers all pages fetched so far.
         */
        int countSelected() {
            int count = 0;
            for (int i = (gifts.size() - 1); i >= 0; i--) {
                if (gifts.get(i).isIsSelected()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGiftHolder((GiftViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGiftHolder(parent, viewType);
        }
    }

    /**
     * Lists commodity names for one gift, reading the gift bean's own list by reference.
     */
    private class CommodityAdapter extends RecyclerView.Adapter {

        private List<ModListBean.GiftsBean.CommoditiesBean> commodities;

        public CommodityAdapter(List<ModListBean.GiftsBean.CommoditiesBean> commodities) {
            this.commodities = commodities;
        }

        public CommodityViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new CommodityViewHolder(LayoutInflater.from(ModRewardsActivity.this).inflate(R
                    .layout.task_new_user_benefit_adapter_item_item, parent, false));
        }

        public void bindItemHolder(CommodityViewHolder holder, int position) {
            ModListBean.GiftsBean.CommoditiesBean gift = commodities.get(position);
            holder.titleView.setText(gift.getCommodityName());
        }

        @Override
        public int getItemCount() {
            return commodities.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((CommodityViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * The empty body keeps the back key from closing the dialog, so only the confirm and cancel
     * buttons end it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Gift order decides the output. For example, if games 3 and 7 are selected and game 3 has
        // commodities 11 and 12 while game 7 has none, the result is gameIds "3,7" and commidts
        // "11,12".
        if (v.getId() == R.id.tv_ok) {


            String commidStr = "";
            String gameIdsStr = "";
            List<ModListBean.GiftsBean.CommoditiesBean> commidtsList = new ArrayList<>();
            for (ModListBean.GiftsBean gift : gifts) {
                if (gift.isIsSelected()) {
                    gameIdsStr += gift.getGameId() + ",";
                    if (gift.getCommodities() != null) {
                        commidtsList.addAll(gift.getCommodities());
                    }
                }
            }
            for (ModListBean.GiftsBean.CommoditiesBean commditiesBean : commidtsList) {
                commidStr += commditiesBean.getCommodityId() + ",";
            }
            // The trailing comma is dropped only when at least one ID was appended; with nothing
            // selected, both strings stay empty.
            if (gameIdsStr.endsWith(",")) {
                gameIdsStr = gameIdsStr.substring(0, gameIdsStr.length() - 1);
            }

            if (commidStr.endsWith(",")) {
                commidStr = commidStr.substring(0, commidStr.length() - 1);
            }

            Intent intent = new Intent();
            intent.putExtra("gameIds", gameIdsStr);
            intent.putExtra("commidts", commidStr);
            // The caller receives result code 10000 with the extras "gameIds" and "commidts".
            setResult(10000, intent);
            finish();

        } else if (v.getId() == R.id.tv_cancle) {
            // Cancel finishes without setResult, so the caller sees the default canceled result.
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_new_user_benefit_activity_layout);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Read before the first load and any tap, since the click rules depend on it.
        modCount = getIntent().getIntExtra("mod_count", 0);


        giftList = (LoadRecyclerView) findViewById(R.id.loadRecyclerView);
        giftList.setItemAnimator(new DefaultItemAnimator());
        giftList.setHasFixedSize(true);
        giftList.setLayoutManager(new LinearLayoutManager(ModRewardsActivity.this, LinearLayoutManager.VERTICAL, false));
        giftList.setRvLoadMoreListener(ModRewardsActivity.this);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        // Both the outer list and each nested grid wrap their adapters in HeaderViewAdapter before
        // use.
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(giftAdapter);
        giftList.setAdapter(headerViewAdapter);
        loadGifts();

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
