/*
 * Shows a vertical list of games, each with a two-column grid of its commodities and a check icon,
 * and lets the user pick one game before confirming. GameAdapter reads the shared gameInfos list
 * directly, so that list and each entry's select flag are the only state linking the rows, the
 * click handlers and the confirm path. Tapping a row flags that entry, clears every other entry,
 * and rebinds the previous and the new row. Confirming hands the selected entries to
 * sendGiftRequests, which works on a new thread; on a zero rc it flags the account profile and
 * notifies listeners, and the activity finishes without waiting.
 */
package com.melvabex.login.account.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.login.R;
import com.melvabex.login.account.model.NewUserBenefitGameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewUserBenefitActivity extends BaseActivity implements View.OnClickListener,
        EndlessScrollListener.OnLoadMoreListener {

    private LoadRecyclerView recyclerView;
    private TextView loadingText;
    private int pageNum = 0;
    /**
     * Set on the first onLoadMore call; once true, later end-of-list callbacks are ignored.
     */
    private boolean pageRequested;
    /**
     * Created with the activity, so it already exists when onCreate wraps it in a
     * HeaderViewAdapter.
     */
    private GameAdapter gameAdapter = new GameAdapter();

    /**
     * Rows of the outer list and the source of truth for selection; the adapter, the row click
     * handler and the request thread all read it.
     */
    private List<NewUserBenefitGameInfo.GameInfo> gameInfos = new ArrayList<>();
    /**
     * Position of the row last bound while selected; the row click handler rebinds it so the
     * previously checked row redraws unchecked.
     */
    private int selectedPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_new_user_benefit_activity_layout);

        recyclerView = (LoadRecyclerView) findViewById(R.id.loadRecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The outer list scrolls vertically; each row carries its own nested commodity grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Registers this activity for end-of-list callbacks, which arrive in onLoadMore.
        recyclerView.setRvLoadMoreListener(this);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        // GameAdapter is set through a HeaderViewAdapter wrapper, the same way each nested
        // commodity grid is set up.
        HeaderViewAdapter adapter = new HeaderViewAdapter(gameAdapter);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }


    @Override
    public void onLoadMore(int itemCount) {
        // The flag turns repeated end-of-list callbacks into a single parameter setup for pageNum.
        if (!pageRequested) {
            pageRequested = true;
            Bundle params = new Bundle();
            params.putInt("pageNum", pageNum);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Confirm starts the gift requests first; they run on their own thread, so the finish()
        // below does not wait for them.
        if (v.getId() == R.id.tv_ok) {
            sendGiftRequests();
            // Scans for a selected entry; if several are flagged the last one wins, though a row
            // tap leaves only the tapped entry selected.
            String gameId = "";
            for (NewUserBenefitGameInfo.GameInfo gameInfo : gameInfos) {
                if (gameInfo != null && gameInfo.isSelect()) {
                    gameId = gameInfo.getGameId();
                }
            }
            if (!TextUtils.isEmpty(gameId)) {

            }
            finish();
        } else if (v.getId() == R.id.tv_cancle) {
            finish();
        }
    }

    /**
     * Binds the outer game rows; the item count follows gameInfos.size(), so changes to that list
     * need a notify call to appear.
     */
    private class GameAdapter extends RecyclerView.Adapter {
        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGameViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((GameViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return gameInfos.size();
        }

        public GameViewHolder createGameViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so the parent's layout params apply
            // and the RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(NewUserBenefitActivity.this).inflate(R.layout.account_new_user_benefit_adapter_item, parent, false);
            return new GameViewHolder(itemView);
        }

        public void bindViewHolder(final GameViewHolder holder, final int position) {

            final NewUserBenefitGameInfo.GameInfo gameInfo = gameInfos.get(position);

            GlideUtils.loadImageViewDiskCache(NewUserBenefitActivity.this, gameInfo.getGameIconUrl(), holder.gameIcon);

            // An empty or null name clears the text the recycled holder already had.
            if (!TextUtils.isEmpty(gameInfo.getGameName())) {
                holder.nameText.setText(gameInfo.getGameName().trim());
            } else {
                holder.nameText.setText("");
            }

            // The nested grid is reconfigured on every bind, so a recycled holder gets a fresh
            // two-column GridLayoutManager each time.
            holder.commodityList.setItemAnimator(new DefaultItemAnimator());
            holder.commodityList.setHasFixedSize(true);
            holder.commodityList.setLayoutManager(new GridLayoutManager(NewUserBenefitActivity.this, 2));

            // A null or empty commodity list sets a null adapter, so a recycled row shows none of
            // the previous game's items.
            if (gameInfo.getComodities() != null && !gameInfo.getComodities().isEmpty()) {
                CommodityAdapter commodityAdapter = new CommodityAdapter(gameInfo.getComodities());
                HeaderViewAdapter adapter = new HeaderViewAdapter(commodityAdapter);
                holder.commodityList.setAdapter(adapter);
            } else {
                holder.commodityList.setAdapter(null);
            }

            // Records the selected row's position as it is bound, for the click handler to redraw
            // later. Example: row 2 bound as selected makes selectedPosition 2.
            if (gameInfo.isSelect()) {
                selectedPosition = position;
            }
            holder.checkedIcon.setImageResource(gameInfo.isSelect() ? R.drawable.accout_new_user_beneift_select : R.drawable.accout_new_user_beneift_no_select);
            // gameInfo and position are captured as finals, so a tap acts on the entry this holder
            // was bound to.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is exclusive: the tapped entry is flagged and every other entry is
                    // cleared by index before any redraw.
                    gameInfo.setSelect(true);
                    for (int i = 0; i < gameInfos.size(); i++) {
                        if (position != i) {
                            gameInfos.get(i).setSelect(false);
                        }
                    }
                    // Example: row 2 was checked and row 5 is tapped; both rows rebind, row 2
                    // draws the unselected icon, row 5 the selected one, and binding row 5 moves
                    // selectedPosition to 5.
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(position);
                }
            });
        }
    }


    public class GameViewHolder extends RecyclerView.ViewHolder {

        ImageView gameIcon;
        TextView nameText;
        LoadRecyclerView commodityList;
        ImageView checkedIcon;
        LinearLayout itemLayout;

        public GameViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
            gameIcon = (ImageView) view.findViewById(R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            commodityList = (LoadRecyclerView) view.findViewById(R.id.loadRecyclerView);
        }
    }

    /**
     * Fills one game's nested grid; it keeps the list it is given and reads it on each bind.
     */
    private class CommodityAdapter extends RecyclerView.Adapter {
        @Override
        public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommodityViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CommodityViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return commodities.size();
        }

        private List<NewUserBenefitGameInfo.Comoditie> commodities;

        public CommodityAdapter(List<NewUserBenefitGameInfo.Comoditie> commodities) {
            this.commodities = commodities;
        }

        public CommodityViewHolder createCommodityViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(NewUserBenefitActivity.this).inflate(R.layout.account_new_user_benefit_adapter_item_item, parent, false);
            return new CommodityViewHolder(itemView);
        }

        public void bindViewHolder(CommodityViewHolder holder, int position) {

            final NewUserBenefitGameInfo.Comoditie commoditie = commodities.get(position);

            holder.nameText.setText(commoditie.getCommodityName());
        }
    }


    public class CommodityViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public CommodityViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Runs on a new plain thread; only the profile listener call is posted back to the UI thread
     * with runOnUiThread.
     */
    private void sendGiftRequests() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (NewUserBenefitGameInfo.GameInfo gameInfo : gameInfos) {

                    // Null entries and unselected games are skipped, so only selected games build
                    // a request body.
                    if (gameInfo == null || !gameInfo.isSelect()) {
                        continue;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_id", gameInfo.getGameId());
                        List<NewUserBenefitGameInfo.Comoditie> commodities = gameInfo.getComodities();

                        // commodityIds is added only when the game has at least one commodity;
                        // otherwise the body holds just game_id.
                        if (commodities != null && !commodities.isEmpty()) {
                            // comma-separated commodity ids
                            String idsStr = "";
                            // Appends a comma after every id but the last. Example: ids 11, 12, 13
                            // give "11,12,13"; a single id 11 gives "11".
                            if (commodities.size() > 1) {
                                for (int i = 0; i < commodities.size(); i++) {
                                    if (i != commodities.size() - 1) {
                                        idsStr += commodities.get(i).getCommodityId() + ",";
                                    } else {
                                        idsStr += commodities.get(i).getCommodityId();
                                    }
                                }
                            } else {
                                idsStr = commodities.get(0).getCommodityId();
                            }

                            jsonObject.put("commodityIds", idsStr);
                        }

                        jsonObject = new JSONObject("");

                        // A zero rc counts as success; optInt also yields 0 when rc is absent.
                        if (jsonObject != null && jsonObject.optInt("rc") == 0) {
                            // The profile flag is set on this worker thread, while listeners are
                            // notified on the UI thread.
                            AccountManager.getInstance().getProfile().setHasGotNewUserGift(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AccountManager.getInstance().notifyProfileChanged(AccountManager.getInstance().getProfile());
                                }
                            });

                            // Broadcasts the widget request action so any receiver registered for
                            // it can react.
                            sendBroadcast(new Intent("com.ixtatec.assistant.request.widget"));
                        }

                    } catch (Exception e) {
                        // A failure for one game is printed and the loop moves on to the next
                        // selected game.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
