/*
 * Shows one cash-out or top-up tab, lists its amounts as mutually exclusive radio rows and submits
 * the chosen one. onCreateView binds the views, reads the tab from the arguments, wires the
 * listeners and fetches the page. showPageData rebuilds the rows and records the picked cashId in
 * selectedCashId, which submitApply sends to withdrawCash. The apply response is kept in
 * applyResult and mpWechat, so a later tap on the toast text can act on its rc code. A successful
 * apply reloads the page without the loading overlay.
 */
package com.ixtatec.assistant;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.bean.ApplyCashResultBean;
import com.melvabex.task.bean.CashbackPageBean;
import com.melvabex.task.bean.CashbackTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值现金
 *
 */
public class CashbackFragment extends BaseFragment {


    private View rootView;

    //提现和充值的类型
    private CashbackTabBean.TabListBean tab;
    private TextView tipsText;
    private TextView telephoneText;
    private TextView amountText;
    private TextView toastText;
    private LinearLayout amountContainer;
    private ProgressRelativeLayout progressLayout;

    //当前选中的金额，点击申请按钮时需要
    private String selectedCashId;

    //存放所有的RadioButton
    //用于手动将其他的RadioButton更改为未选中状态，因为同一个RadioGroup下的RadioButton无法通过布局文件来关联,每次页面初始化前需要执行amountButtons.clear();
    private List<RadioButton> amountButtons = new ArrayList<>();
    /**
     * Last apply response. The toast text's click handler branches on its rc and does nothing
     * until a first apply has returned.
     */
    private BaseResult<ApplyCashResultBean> applyResult;
    /**
     * Text copied to the clipboard when the toast is tapped for rc 10028. It comes from the last
     * apply response and stays null until one carries it.
     */
    private String mpWechat;

    /**
     * Callers must put a Serializable CashbackTabBean.TabListBean under "cash_type" in args,
     * because initViews casts it without a check.
     */
    public static CashbackFragment newInstance(Bundle args) {
        CashbackFragment contentFragment = new CashbackFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public void onVisible() {

    }

    private void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.task_fragment_telephone_charge_layout, container, false);
        tab = (CashbackTabBean.TabListBean) getArguments().getSerializable("cash_type");
        tipsText = (TextView) rootView.findViewById(R.id.txtId_cash_back_tips);
        telephoneText = (TextView) rootView.findViewById(R.id.txtId_telephone);
        amountText = (TextView) rootView.findViewById(R.id.txtId_amount);
        toastText = (TextView) rootView.findViewById(R.id.txtId_tips);
        amountContainer = (LinearLayout) rootView.findViewById(R.id.layId_amount_container);
        progressLayout = (ProgressRelativeLayout) rootView.findViewById(R.id.progressLayId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: bindListeners needs rootView and toastText from initViews, and
        // loadPage needs tab and progressLayout. The first load shows the loading overlay.
        initViews(inflater, container);
        bindListeners();
        loadPage(true);
        return rootView;
    }

    /**
     * Unchecks every row, the chosen one included, then checks the chosen one, so exactly one
     * button stays checked across the separate item layouts. When a row's own listener calls this,
     * that button is briefly unchecked and then rechecked.
     */
    private void selectAmount(RadioButton rd_selected) {
        for (RadioButton radioButton : amountButtons) {
            radioButton.setChecked(false);
        }
        rd_selected.setChecked(true);
    }

    private void showToast(@NonNull ApplyCashResultBean applyCashResultBean) {
        toastText.setText(Html.fromHtml(applyCashResultBean.getToast()));
        // OR-ing the underline flag into the current paint flags keeps the flags that are already
        // set.
        toastText.getPaint().setFlags(toastText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    /**
     * Rebuilds the amount rows from pageData, fills the profile texts and picks the title and
     * phone-row visibility by tab id. Clearing both the container and amountButtons first keeps a
     * reload from adding rows next to the old ones.
     */
    private void showPageData(@NonNull CashbackPageBean pageBean) {
        final List<CashbackPageBean.PageDataBean> pageData;
        try {
            pageData = pageBean.getPageData();
            amountContainer.removeAllViews();
            amountButtons.clear();
            // After the loop the first row is checked by default. That fires its listener, so
            // selectedCashId becomes the first item's cashId without a tap.
            for (int i = 0; i < pageData.size(); i++) {
                final CashbackPageBean.PageDataBean dataBean = pageData.get(i);
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.task_item_cash_back_amount, null);
                final View viewDistance = itemView.findViewById(R.id.distance);
                final RadioButton rd_amount_one = itemView.findViewById(R.id.rd_amount_one);
                rd_amount_one.setText(dataBean.getShowText());
                rd_amount_one.setTag(dataBean);
                amountButtons.add(rd_amount_one);
                // The spacer is hidden only after the last row. With three amounts, indexes 0 and
                // 1 keep it and index 2 (size - 1) drops it.
                viewDistance.setVisibility(pageData.size() - 1 == i ? View.GONE : View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                amountContainer.addView(itemView, params);

                rd_amount_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the checking event matters. Unchecks caused by selectAmount pass
                        // through without changing selectedCashId.
                        if (isChecked) {
                            selectedCashId = dataBean.getCashId();
                            selectAmount(rd_amount_one);
                        }
                    }
                });

            }
            //默认高亮第一个RadioButton
            selectAmount(amountButtons.get(0));
        } catch (Exception e) {
            // Any failure above, such as a null pageData or an empty list making get(0) throw, is
            // only logged. selectedCashId then keeps its earlier value, and the profile and title
            // steps below still run.
            e.printStackTrace();
        }

        //用户信息
        telephoneText.setText(pageBean.getProfile().getTelephone());
        // These lines run outside the try. An exception here reaches loadPage's onResult, whose
        // own catch logs it.
        amountText.setText(pageBean.getProfile().getCashAmountText());


        //根据类型设置页面标题
        switch (tab.getTabId()) {

            // Tab id 1 hides the phone row with INVISIBLE, which keeps its space, and id 2 shows
            // it. Any other id leaves the title and the phone row as the layout defines them.
            case 1:

                tipsText.setText("选择提现金额");
                //显示或者隐藏充值手机号布局
                rootView.findViewById(R.id.layId_phone_container).setVisibility(View.INVISIBLE);
                break;
            case 2:

                tipsText.setText("选择充值金额");
                //显示或者隐藏充值手机号布局
                rootView.findViewById(R.id.layId_phone_container).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Wires the apply button to submitApply, and the toast text to an action chosen by the last
     * apply result's rc.
     */
    private void bindListeners() {
        rootView.findViewById(R.id.txtId_cash_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });

        toastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before any apply has returned there is no rc to act on, so taps are ignored. rc
                // values without a case, 0 included, also do nothing.
                if (applyResult == null) return;
                switch (applyResult.getRc()) {
                    case 10029:
                        Gson gson = new Gson();
                        String child = gson.toJson(AccountModule.getInstance().getProfile());
                        //弹框绑定手机号
                        AccountModule.getInstance().bindTel();
                        return;
                    case 10027:
                        AccountModule.getInstance().actionActivity("wechat", 1);
                        return;
                    case 10028:
                        CustomToast.showText("已复制到剪切板，请关注。");
                        // Copies mpWechat as plain text, then launches the package named below
                        // through the sandbox service.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", mpWechat));
                        SandboxModule.getInstance().getSandboxService().launcher("com.tencent.mm");
                        //复制公众号名称后跳转微信
                        return;
                }

            }
        });
    }

    /**
     * Runs three guards in order: an inactive fragment returns silently, while a missing amount
     * and a missing network each end with a toast. Only then does it show the loading dialog and
     * call withdrawCash with selectedCashId.
     */
    private void submitApply() {

        if (!isActive()) return;

        if (selectedCashId == null) {
            CustomToast.showText("请先选择提现金额");
            return;
        }

        if (!DeviceUtils.isNetworkConnected(getActivity())) {
            CustomToast.showText("请检查网络");
            return;
        }

        // Dismissed in onResult and in onError.
        showLoadingDialog();

        TaskApiManager.getInstance().getTaskRepository().withdrawCash(selectedCashId).subscribe(new BaseResultObserver<ApplyCashResultBean>() {

            @Override
            public void onResult(@NonNull BaseResult<ApplyCashResultBean> value) {
                // If the fragment has been detached, this returns before dismissLoadingDialog and
                // before touching any view.
                if (!CashbackFragment.this.isAdded() || CashbackFragment.this.getActivity() == null) {
                    return;
                }

                dismissLoadingDialog();
                try {
                    applyResult=value;
                    // showToast runs before the rc check, so the toast text is refreshed on
                    // success and failure alike. A null data or toast throws here and skips the
                    // rest of this block, with applyResult already set.
                    showToast(applyResult.getData());

                    if (value.getRc() == 0) {
                        // The rebuild checks the first row again, which resets selectedCashId to
                        // that row's cashId.
                        loadPage(false);
                        //申请成功后刷新页面数据
                    } else {
                        if (value.getData().getShowMsg().isShow()) {
                            CustomToast.showText(value.getData().getShowMsg().getMsg());
                        }
                    }

                    // Kept in its own try, so a missing mpWechat is only logged.
                    try {
                        mpWechat= value.getData().getMpWechat();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * showLoading is true only for the first load from onCreateView. A refresh after an apply
     * keeps the current content visible while it fetches.
     */
    private void loadPage(boolean showLoading) {
        if (showLoading) {
            progressLayout.showLoading();
        }
        TaskApiManager.getInstance().getTaskRepository().getCashbackPage(tab.getTabUrl()).subscribe(new BaseResultObserver<CashbackPageBean>() {

            @Override
            public void onResult(@NonNull BaseResult<CashbackPageBean> value) {
                if (!CashbackFragment.this.isAdded() || CashbackFragment.this.getActivity() == null) {
                    return;
                }
                // The content view is shown for any rc. Only rc 0 rebuilds the rows, and other
                // codes show the server message when its flag asks for it.
                progressLayout.showContent();
                try {
                    if (value.getRc() == 0) {
                        showPageData(value.getData());
                    } else {

                        if (value.getData().getShowMsg().isShow()) {
                            CustomToast.showText(value.getData().getShowMsg().getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
