/*
 * Shows a list of gift activation codes fetched page by page from a server path given by the "key"
 * argument, and lets the user copy unexpired codes and delete selected ones. onCreate picks the
 * delete path that matches the list path, onCreateView wires pull-to-refresh, endless scrolling
 * and the delete icon, and onViewCreated wraps CodeAdapter with a load-more footer. The first
 * onVisible starts requestCodes, which appends each page to codes, while refresh clears everything
 * and restarts at page 0. Selection lives both in each DetailCode's selected flag and in
 * selectedIds, which the delete request sends and which a successful answer removes from codes.
 */
package com.ixtatec.assistant;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseRecyclerAdapter;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.EndlessScrollListener;
import com.melvabex.common.pulltorefreshview.HeaderViewAdapter;
import com.melvabex.common.pulltorefreshview.LoadMoreFooter;
import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.model.SaveNumberBoxData;
import com.melvabex.login.account.weidgt.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftCodeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EndlessScrollListener.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private LoadMoreFooter loadMoreHelper;
    private ImageView deleteIcon;
    private HeaderViewAdapter wrapperAdapter;
    private CodeAdapter codeAdapter;
    /**
     * Every code loaded so far across pages; the adapter is handed this list again after each
     * change.
     */
    private List<SaveNumberBoxData.DetailCode> codes = new ArrayList<>();
    /**
     * Server path for the list; onCreate may replace it from the "key" argument.
     */
    private String codeKey = "/gift_package/occupyed_code";
    String fromParam;
    String fromPage;
    /**
     * Delete path; it keeps this default for any key other than the two that onCreate checks.
     */
    private String deleteUrl = "/gift_package/delete_occupy_code";
    /**
     * Code ids marked for deletion, without duplicates; the check icon handler keeps it in step
     * with each item's selected flag, and it is cleared on refresh or after a successful delete.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    ProgressRelativeLayout progressLayout;
    /**
     * Makes onVisible fetch only the first time the fragment becomes visible.
     */
    private boolean firstLoad = true;
    /**
     * Page index sent with the next request; 0 is the first page.
     */
    private int page = 0;
    private boolean loadingFirst = true;

    public static GiftCodeFragment newInstance(Bundle argument){
        GiftCodeFragment codeFragment = new GiftCodeFragment();
        codeFragment.setArguments(argument);
        return codeFragment;
    }

    @Override
    public void onVisible() {
        if (firstLoad){
            requestCodes();
            firstLoad = false;
        }
        loadingFirst = false;
    }

    /**
     * ClipboardManager.setText replaces the clipboard content with the plain code, and then a
     * toast confirms the copy.
     */
    public static void copyToClipboard(Context context, String code){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(code);
        CustomToast.showText("激活码已复制成功");
    }

    @Override
    public void onLoadMore(int page) {
        this.page = page - 1;
        loadMoreHelper.setVisible(View.VISIBLE);
        requestCodes();
    }


    /**
     * 获取激活码列表信息
     */
    private void requestCodes() {
        // Requests the page stored in page; the result is appended to codes rather than replacing
        // it, so onRefresh must clear codes first.
        ApiProvider.getInstance().getService().getSaveNumberBox(codeKey, page).subscribe(new BaseResultObserver<SaveNumberBoxData>() {
            @Override
            public void onResult(BaseResult<SaveNumberBoxData> result) {
                // Views and getResources are used below, which needs an attached fragment; a late
                // answer that arrives after detaching is dropped.
                if(!isAdded() || getActivity() == null){
                    return;
                }
                progressLayout.showContent();
                // The icon reflects selections that survive across pages, since loading more does
                // not clear selectedIds.
                deleteIcon.setVisibility(selectedIds.size() > 0 ? View.VISIBLE : View.GONE);
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                if(loadMoreHelper.getView().getVisibility() == View.VISIBLE){
                    loadMoreHelper.setVisible(View.GONE);
                }

                if(result != null){
                    List<SaveNumberBoxData.DetailCode> codeArray = result.getData().getCodes();
                    // The empty view appears only when this page is empty and nothing was loaded
                    // before; an empty later page keeps the list and falls through to showNoMore.
                    if((codeArray == null || codeArray.size() == 0) && codes.size() == 0){
                        showEmptyView();
                    }else{
                        if(codeArray != null && codeArray.size() > 0){
                            codes.addAll(codeArray);
                            codeAdapter.setItems(codes);
                        }
                        // A page shorter than 20 is taken as the last one: 13 codes shows the
                        // no-more footer, 20 offers loading more, and an empty next page then ends
                        // it.
                        if(codeArray == null || codeArray.size() < 20){
                            loadMoreHelper.showNoMore();
                        }else{
                            loadMoreHelper.showLoadMore();
                        }
                    }
                }else{
                    // A null result shows the error layout, whose button shows loading and
                    // requests the same page again.
                    progressLayout.showError(com.melvabex.login.R.drawable.common_ic_net_error,
                            getResources().getString(com.melvabex.login.R.string.account_progressActivityErrorButton),
                            getResources().getString(com.melvabex.login.R.string.account_progressActivityErrorContentPlaceholder),
                            getResources().getString(com.melvabex.login.R.string.account_progressActivityErrorButton), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressLayout.showLoading();
                            requestCodes();
                        }
                    });
                    CustomToast.showText(getString(com.melvabex.login.R.string.common_str_net_issue));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Apart from the base handling, this only logs; the progress layout and refresh
                // state are not changed here.
                super.onError(e);
                Log.i("GiftCodeFragment", "error...");
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    /**
     * Binds DetailCode items from the base adapter's items list to rows; the fragment calls
     * setItems with codes after every change.
     */
    class CodeAdapter extends BaseRecyclerAdapter<SaveNumberBoxData.DetailCode, CodeAdapter.CodeViewHolder> {

        public CodeAdapter(Context ctx) {
            super(ctx);
        }

        public void bindItem(final CodeViewHolder holder, final int position) {
            // A null entry leaves the recycled row showing whatever was last bound to it.
            if(items.get(position) != null){
                GlideUtils.loadImageView(context, items.get(position).getGameIcon(), holder.icon);
                holder.codeView.setText(items.get(position).getCode());
                holder.nameView.setText(items.get(position).getGameName());
                // The label follows the server's isExpire flag, while the overlay and copy button
                // below follow the end time measured against the device clock.
                if(items.get(position).getIsExpire() == 1){
                    holder.descView.setText(getResources().getString(com.melvabex.login.R.string.account_gift_gift_guo_qi));
                }else{
                    holder.descView.setText(getResources().getString(com.melvabex.login.R.string.account_gift_gift_wei_guo_qi));
                }
                // Times are seconds; multiplying by 1000L turns them into milliseconds in long
                // arithmetic, so 1,000,000,000 seconds gives 1,000,000,000,000 ms without int
                // overflow.
                holder.validityView.setText(getResources().getString(com.melvabex.login.R.string.account_gift_in_date) + DateUtils.formatDate(items.get(position).getStartTime()*1000L)+"-"+DateUtils.formatDate(items.get(position).getEndTime()*1000L));
                // A past end time disables and greys the copy button and shows the out-of-date
                // container; both branches set every property because rows are recycled.
                if(items.get(position).getEndTime()*1000L<System.currentTimeMillis()){
                    holder.outOfDateContainer.setVisibility(View.VISIBLE);
                    holder.copyButton.setBackgroundResource(R.drawable.account_selector_btn_no_useable);
                    holder.copyButton.setTextColor(getResources().getColor(R.color.account_tab_gray));
                    holder.copyButton.setEnabled(false);
                }else{
                    holder.outOfDateContainer.setVisibility(View.GONE);
                    holder.copyButton.setBackgroundResource(R.drawable.account_btn_green_line_corner_bg);
                    holder.copyButton.setTextColor(getResources().getColor(R.color.account_theme_green_color));
                    holder.copyButton.setEnabled(true);
                }
                // The listener captures position at bind time. A tap flips the item's flag,
                // updates selectedIds and the delete icon, then rebinds the row so the check image
                // below changes.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(items.get(position).isSelected()){
                            items.get(position).setSelected(false);
                            deselectCode(items.get(position).getCodeId());
                        }else{
                            items.get(position).setSelected(true);
                            selectCode(items.get(position).getCodeId());
                        }
                        notifyItemChanged(position);
                    }
                });
                holder.copyButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String code = holder.codeView.getText().toString();
                        // Copies the text shown in the row, which is the item's code set above.
                        copyToClipboard(getActivity(), code);
                    }
                });
                if(items.get(position).isSelected()){
                    holder.checkBox.setImageResource(R.drawable.account_icon_have_received_checked);
                }else{
                    holder.checkBox.setImageResource(R.drawable.account_icon_have_received_unchecked);
                }
            }

        }

        public CodeViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from a parent are not applied to the row
            // root.
            View itemView = LayoutInflater.from(context).inflate(com.melvabex.login.R.layout.account_item_have_received, null);
            return new CodeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CodeViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * Holds the row's views, looked up once per inflated row.
         */
        class CodeViewHolder extends RecyclerView.ViewHolder{
            private ImageView icon;
            private ImageView checkBox;
            private TextView nameView;
            private TextView descView;
            private TextView validityView;
            private TextView codeView;
            private TextView copyButton;
            private LinearLayout outOfDateContainer;

            public CodeViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.iv_have_received_icon);
                checkBox = (ImageView)itemView.findViewById(R.id.iv_have_received_check);
                nameView = (TextView)itemView.findViewById(R.id.tv_have_received_name);
                validityView = (TextView)itemView.findViewById(R.id.tv_have_received_validity);
                codeView = (TextView)itemView.findViewById(R.id.tv_have_received_activation_code_content);
                copyButton = (TextView)itemView.findViewById(R.id.tv_have_received_copy);
                descView = (TextView)itemView.findViewById(R.id.tv_have_received_des);
                outOfDateContainer = (LinearLayout)itemView.findViewById(R.id.rl_out_of_date_container);
            }
        }
    }


    /**
     * Adds the id only once; the delete icon shows whenever at least one id is selected.
     */
    private void selectCode(int codeId){
        if(!selectedIds.contains(codeId)){
            selectedIds.add(codeId);
        }
        if(selectedIds.size() > 0){
            deleteIcon.setVisibility(View.VISIBLE);
        }else{
            deleteIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Steps i back after each removal so the element shifted into slot i is also checked. Example:
     * ids [3,5,7] with 3 and 5 selected: removing 3 at i=0 gives [5,7], i returns to 0, 5 is
     * removed, and [7] is left. The selection is then cleared.
     */
    private void removeSelectedCodes(){
        if(selectedIds.size() > 0){
            for (int i=0; i<codes.size(); i++) {
                if(selectedIds.contains(codes.get(i).getCodeId())){
                    codes.remove(i);
                    i--;
                }
            }
            selectedIds.clear();
        }
    }


    /**
     * contains and indexOf box codeId and compare values, while remove receives the int index and
     * so deletes by position; passing the id itself to remove would treat it as an index.
     */
    private void deselectCode(int codeId){
        if(selectedIds.contains(codeId)){
            int idx = selectedIds.indexOf(codeId);
            if(idx < selectedIds.size()){
                selectedIds.remove(idx);
            }
        }
        if(selectedIds.size() > 0){
            deleteIcon.setVisibility(View.VISIBLE);
        }else{
            deleteIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Used both when the first page comes back empty and after a delete leaves no codes.
     */
    private void showEmptyView(){
        progressLayout.showEmpty(com.melvabex.login.R.drawable.common_new_empty, getString(com.melvabex.login.R.string.common_loading_empty), "");
    }


    /**
     * 显示加载状态
     */
    private void showLoadingState(){
        showLoadingDialog();
    }


    /**
     * 隐藏加载状态
     */
    private void hideLoadingState(){
        dismissLoadingDialog();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; if getArguments() returns null, these calls throw a
        // NullPointerException.
        fromPage = getArguments().getString("fromPage", "");
        fromParam = getArguments().getString("fromParam", "");
        codeKey = getArguments().getString("key", "/gift_package/occupyed_code");
        // Pairs the list path with its delete path: occupyed_code deletes through
        // delete_occupy_code and paned_code through delete_pan_code, while other keys keep
        // delete_occupy_code.
        if(codeKey.equals("/gift_package/occupyed_code")){
            deleteUrl = "/gift_package/delete_occupy_code";
        }else if(codeKey.equals("/gift_package/paned_code")){
            deleteUrl = "/gift_package/delete_pan_code";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(com.melvabex.login.R.layout.account_fragment_save_number, null);
        deleteIcon = (ImageView)rootView.findViewById(R.id.iv_have_received_delete);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.srl_have_received);
        recyclerView = (LoadRecyclerView)rootView.findViewById(R.id.lrv_have_received);

        refreshLayout.setColorSchemeResources(R.color.account_theme_green_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);
        // The footer is built here because onViewCreated, which runs after this method returns,
        // adds its view to the wrapper adapter.
        loadMoreHelper = new LoadMoreFooter(getContext(), recyclerView);
        progressLayout = (ProgressRelativeLayout)rootView.findViewById(R.id.progressLayId);
        // Loading stays visible until the first answer calls showContent.
        progressLayout.showLoading();
        deleteIcon.setOnClickListener(this);
        return rootView;
    }

    /**
     * Clears the selection and the loaded codes before reloading page 0, because requestCodes
     * appends; the old items' selected flags go away with them.
     */
    @Override
    public void onRefresh() {
        selectedIds.clear();
        codes.clear();
        refreshLayout.setRefreshing(true);
        page = 0;
        requestCodes();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs loadMoreHelper from onCreateView, and the footer view is added to the wrapper, not
        // to CodeAdapter.
        codeAdapter = new CodeAdapter(getContext());
        wrapperAdapter = new HeaderViewAdapter(codeAdapter);
        wrapperAdapter.addFooterView(loadMoreHelper.getView());
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_have_received_delete){
            final ConfirmDialog dialog = new ConfirmDialog(getContext(), 1, getResources().getString(R.string.common_cancel_dialog), getResources().getString(R.string.common_confirm_dialog));
            dialog.setMessage(getResources().getString(com.melvabex.login.R.string.account_gift_delete_tip));
            dialog.show();
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // With nothing selected there is no request and no loading dialog.
                    if(selectedIds.size() == 0){
                        return;
                    }

                    showLoadingState();

                    // Sends selectedIds to the delete path picked in onCreate; an rc of 0 counts
                    // as success.
                    ApiProvider.getInstance().getService().updateSettings(deleteUrl, selectedIds).subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> result) {
                            if(result != null && result.getRc() == 0){
                                CustomToast.showText(getResources().getString(R.string.account_gift_delete_success));
                                // Codes are removed locally only after the server accepts the
                                // delete, and the adapter then gets the shortened list.
                                removeSelectedCodes();
                                codeAdapter.setItems(codes);
                                deleteIcon.setVisibility(View.GONE);
                                if(codes.size() == 0){
                                    showEmptyView();
                                }
                            }else{
                                CustomToast.showText(getResources().getString(R.string.account_gift_delete_fail));
                            }
                            // Runs on success and on failure alike, closing the loading dialog
                            // opened before the request.
                            hideLoadingState();
                        }

                        @Override
                        public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
                }
            });
        }
    }

}
