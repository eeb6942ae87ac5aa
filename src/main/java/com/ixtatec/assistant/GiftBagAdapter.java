/*
 * Shows a list of gift bags as rows. Each row's layout and right-hand button depend on whether the
 * user already holds the gift and how much of it is used. A button click stores the chosen gift id
 * and row position in fields, shows a loading dialog and calls fetchCode on one of two server
 * paths. The response callback hides the dialog, updates the stored row in the list, calls
 * notifyItemChanged so the row is bound again, and shows the returned code in a dialog.
 * setGameInfo must be called before any button click, because the click handlers and dialog
 * actions read the game's package name and download data from it.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.download.task.DownloadTaskInfo;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.activity.GameDetailActivationCodeActivity;
import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.GameInfo;
import com.melvabex.game.bean.GetCodeData;
import com.melvabex.game.widget.GiftCodeDialog;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.List;

public class GiftBagAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Held by reference: markOccupied and incrementPanTimes change its elements in place, and
     * getItemCount reads its size, so it must not be null.
     */
    private List<GameGiftBagInfo> giftBags;
    /**
     * Set on each button click and passed to requestCode; nothing else in this class reads it.
     */
    private int selectedGiftId;//当前选择的Giftbag
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each request gets a
     * new dialog.
     */
    private Dialog loadingDialog;
    /**
     * Holds the code from the last successful response; the dialog's copy action reads this field
     * rather than a local, so it copies whatever code was stored last.
     */
    private String redeemCode = "";
    /**
     * Row index of the last button click. The response arrives later, and markOccupied or
     * incrementPanTimes then use this field, so it always names the row of the most recent click.
     */
    private int clickedPosition;
    /**
     * Supplies the package name checked on click and the download data used to start the game; it
     * is set through setGameInfo.
     */
    private GameInfo gameInfo;
    /**
     * Server path sent with request type 10001, for a gift that is not held and still has stock.
     */
    String occupyPath = "/gift_package/occupy";//礼包激活url
    /**
     * Server path sent with request type 10002, once a gift's usedRate reaches 100.
     */
    String panPath = "/gift_package/pan";//礼包淘地址


    public GiftBagAdapter(Context context, List<GameGiftBagInfo> GiftBags) {
        this.context = context;
        this.giftBags  = GiftBags;
    }

    /**
     * Called from onCreateViewHolder; every row uses the same layout whatever viewType is.
     */
    public VoteViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_gift_game_allgifts_list_item, null);
        return new VoteViewHolder(view);
    }

    /**
     * Chooses one of three row states from gift.isOccupyed() and getUsedRate(), then sets the
     * visible container, the button look and the click handlers to match.
     */
    public void bindGiftBag(VoteViewHolder holder, final int position) {

        final GameGiftBagInfo gift = giftBags.get(position);
        holder.title.setText(gift.getGpTitle());
        holder.descText.setText(gift.getGpDesc());

        // usedRate is read as a percent: with 30, the progress bar shows 30 and the text shows the
        // surplus label followed by 70%.
        int usedRate = gift.getUsedRate();
        /**
         * 1:已领受，直接显示普通状态，不管是否领完。
         * 2:未领受，礼包领完，走礼包已经领完处理逻辑
         * 3:未领受，礼包还有剩余，走领取礼包处理逻辑。
         */
        if(gift.isOccupyed()){//已经激活过的直接显示普通模式
            //显示结果和进度的布局
            holder.progressContainer.setVisibility(View.VISIBLE);//进度
            holder.optionContainer.setVisibility(View.GONE);
            holder.voteProgress.setProgress( usedRate);
            holder.resultText.setText(context.getString(R.string.game_gift_surplus) + (100 - usedRate) + "%");
            // The button is disabled here, so no click listener is set for it in this state.
            setReceiveButtonState(true, holder.rightButton);// 设置领取按钮的状态

        }else{
            // A gift that is not held and has a usedRate of 100 or more goes to the else branch
            // instead.
            if( usedRate < 100){
                //未激活，走普通模型激活
                //显示结果和进度的布局
                holder.progressContainer.setVisibility(View.VISIBLE);//进度
                holder.optionContainer.setVisibility(View.GONE);
                holder.voteProgress.setProgress( usedRate);
                holder.resultText.setText(context.getString(R.string.game_gift_surplus) + (100 - usedRate) + "%");
                // 设置领取按钮的状态
                setReceiveButtonState(false, holder.rightButton);
                //点击事件
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If this check is false, only a toast is shown; no request is made and
                        // the stored fields stay unchanged.
                        boolean isInstalled = ClipboardUtils.checkValue(gameInfo.downloadInfo.pkgName);//判断APP是否安装
                        if (isInstalled) {
                            // The gift id and row are stored before the request because the
                            // callback has no other way to know which gift and row it answers.
                            selectedGiftId = gift.getGpId();//礼包ID
                            clickedPosition = position;
                            showLoading();
                            // 10001 tells the callback to mark the row as taken once a response
                            // with rc 0 and data arrives.
                            requestCode(10001,occupyPath, selectedGiftId);//激活礼包的url,礼包的id
                        } else {//APP没有安装
                            CustomToast.showText(context.getResources().getString(R.string.game_gift_download_receive));
                        }
                    }
                });

            }else{
                //礼包已领完，走礼包淘号
                //显示结果和进度的布局
                holder.progressContainer.setVisibility(View.GONE);//进度
                holder.optionContainer.setVisibility(View.VISIBLE);
                // Concatenation with an empty string turns the numeric pan count into text, so a
                // count of 4 shows as 4.
                holder.timesText.setText(""+gift.getPanTimes());
                // 设置淘按钮的状态
                setTaoButtonStyle(holder.rightButton);
                //点击事件
                holder.rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isInstalled = ClipboardUtils.checkValue(gameInfo.downloadInfo.pkgName);//判断APP是否安装
                        if(isInstalled){
                            selectedGiftId = gift.getGpId();//礼包ID
                            clickedPosition = position;
                            showLoading();
                            // 10002 makes the callback add one to this row's pan count.
                            requestCode(10002,panPath, selectedGiftId);//礼包的淘用的地址，礼包的id
                        } else {//APP没有安装
                            CustomToast.showText(context.getResources().getString(R.string.game_gift_download_tao));
                        }
                    }
                });


            }


        }

        /**
         * 代表跳转详情的事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this gift id, using the application context rather
                // than the adapter's context.
                GameDetailActivationCodeActivity.start(GlobalApp.CONTEXT,gift.getGpId());
            }
        });

    }

    /**
     * 当前礼包的淘号次数加一
     */
    private void incrementPanTimes(){
        // The bounds check stops get() from being called out of range if the list has shrunk since
        // the click.
        if(giftBags!=null && clickedPosition < giftBags.size()) {
            long panTimes = giftBags.get(clickedPosition).getPanTimes();
            // With a count of 4, the row is set to 5, and notifyItemChanged rebinds it so the
            // option container shows 5.
            giftBags.get(clickedPosition).setPanTimes(panTimes +1);
            notifyItemChanged(clickedPosition);
        }
    }

    /**
     * 请求数据
     * @param giftBagStatues 10001 激活，10002 淘号
     * @param url 激活｜淘号地址
     * @param id 礼包的id
     */
    private void requestCode(final int giftBagStatues, String url, int id){
        // The request goes out at once; the stored row and code fields are read only when the
        // response arrives.
        GameManager.getInstance().getService().fetchCode(url,id)
                .subscribe(new BaseResultObserver<GetCodeData>() {
                    @Override
                    public void onResult(BaseResult<GetCodeData> result) {


                        // Loading is hidden first, so it closes on every path, including the early
                        // returns below.
                        hideLoading();
                        if (result == null) {
                            CustomToast.showText("未知异常");
                            return;
                        }
                        // A nonzero rc means the server refused; its message is shown and no row
                        // is changed.
                        if (result.getRc() != 0) {
                            CustomToast.showText(result.getMsg());
                            return;
                        }

                        GetCodeData data = result.getData();
                        if (data == null) {
                            CustomToast.showText("未知异常");
                            return;
                        }

                        // Any value other than 10001 or 10002 matches no case, so nothing more
                        // happens after the checks above.
                        switch (giftBagStatues){
                            case 10001://激活
                                //激活标示
                                markOccupied();

                                // The row is already marked as taken at this point, even when the
                                // returned code is empty and no dialog is shown.
                                redeemCode = data.getCode();
                                if (!TextUtils.isEmpty(redeemCode)) {
                                    // The last argument sets the dialog's mode: 1 here for a taken
                                    // gift, 2 in the 10002 case.
                                    final GiftCodeDialog dialog = new GiftCodeDialog(context, redeemCode,1);
                                    dialog.setOnButtonClickListener(new GiftCodeDialog.OnButtonClickListener() {
                                        @Override
                                        public void onCopyCode() {
                                            ClipboardUtils.copyToClipboard(context,redeemCode);
                                        }

                                        @Override
                                        public void onStartGame() {
                                            // Nothing happens unless gameInfo is set and a
                                            // download task exists for the game's id; only then is
                                            // the downloaded file installed into the sandbox and
                                            // launched by package name.
                                            if(gameInfo!=null){
                                                GameInfo.NewDownloadInfo info = gameInfo.getDownloadInfo();
                                                DownloadTaskInfo downloadTaskInfo = DownloadDao.queryTask(GlobalApp.CONTEXT, info.gameId);
                                                if(downloadTaskInfo != null){
                                                    SandboxModule.getInstance().installPackage(info.pkgName,
                                                            downloadTaskInfo.getFilePath());
                                                    SandboxModule.getInstance().launcher(info.getPkgName());
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();
                                }

                                break;
                            case 10002://淘号
                                // The pan count rises on any successful response before the code
                                // is checked, so an empty code still adds one.
                                incrementPanTimes();
                                redeemCode = data.getCode();

                                if (!TextUtils.isEmpty(redeemCode)) {
                                    final GiftCodeDialog dialog = new GiftCodeDialog(context, redeemCode,2);
                                    dialog.setOnButtonClickListener(new GiftCodeDialog.OnButtonClickListener() {
                                        @Override
                                        public void onCopyCode() {
                                            ClipboardUtils.copyToClipboard(context,redeemCode);
                                        }

                                        @Override
                                        public void onStartGame() {
                                            if(gameInfo!=null){
                                                GameInfo.NewDownloadInfo info = gameInfo.getDownloadInfo();
                                                DownloadTaskInfo downloadTaskInfo = DownloadDao.queryTask(GlobalApp.CONTEXT, info.gameId);
                                                if(downloadTaskInfo != null){
                                                    SandboxModule.getInstance().installPackage(info.pkgName,
                                                            downloadTaskInfo.getFilePath());
                                                    SandboxModule.getInstance().launcher(info.getPkgName());
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                                break;
                        }


                    }
                });
    }

    /**
     * 礼包已领完时，设置淘按钮的样式
     */
    private void setTaoButtonStyle(final Button rightButton) {
        // This button is always enabled and white-texted, unlike the held state set in
        // setReceiveButtonState.
        rightButton.setText(context.getString(R.string.game_gift_tao));
        rightButton.setBackgroundResource(R.drawable.game_detail_selector_magic_tool_btn);
        rightButton.setEnabled(true);
        rightButton.setTextColor(Color.WHITE);
    }

    /**
     * 设置领取按钮的状态
     */
    private void setReceiveButtonState(boolean isSelectedReceivedGift, final Button rightButton) {
        // true gives the disabled grey button for a held gift; false gives the enabled receive
        // button.
        if (isSelectedReceivedGift) {
            rightButton.setText(context.getString(R.string.game_gift_received));
            rightButton.setBackgroundResource(R.drawable.game_detail_selector_btn_no_useable);
            rightButton.setEnabled(false);
            rightButton.setTextColor(0xff999999);

        } else {
            rightButton.setText(context.getString(R.string.game_gift_receive));
            rightButton.setBackgroundResource(R.drawable.game_detail_selector_magic_tool_btn);
            rightButton.setEnabled(true);
            rightButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * 标记当前礼包已领取
     */
    private void markOccupied() {
        // After the flag is set, notifyItemChanged rebinds the row, which then takes the held
        // branch and disables its button.
        if(giftBags!=null && clickedPosition < giftBags.size()) {
            giftBags.get(clickedPosition).setOccupyed(true);
            notifyItemChanged(clickedPosition);
        }
    }

    private void showLoading	() {
        // A dialog is built only when none is stored; after hideLoading, the next call builds a
        // new one.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading	() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }



    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, or this call throws.
        return giftBags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, which returns a VoteViewHolder, so this cast
        // holds.
        bindGiftBag((VoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
