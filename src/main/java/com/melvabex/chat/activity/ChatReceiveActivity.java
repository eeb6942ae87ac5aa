/*
 * Confirmation screen for claiming a diamond gift. A fragment starts it for a result with the
 * giver, count and transaction id. onCreate finds the views, binds listeners, reads the extras and
 * shows "from donator, xcount". Confirm sends the transaction id to the receive API and returns
 * the id with an error code. Cancel closes the screen without setting a result.
 */
package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;

import io.reactivex.disposables.Disposable;

public class ChatReceiveActivity extends BaseActivity implements View.OnClickListener {
    private String transactionId;

    private TextView countView;
    private TextView sourceView;
    private TextView cancelView;
    private TextView confirmView;
    private int count;
    private String donator;

    private void initViews() {
        countView = (TextView) findViewById(R.id.tv_receive_count);
        sourceView = (TextView) findViewById(R.id.tv_donation_source);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

    }

    /**
     * The extra keys here must match those in readArguments. The result goes to this fragment
     * under intentCode.
     */
    public static void start(BaseFragment fragment, String donator, int count, String transactionId, int intentCode) {
        Intent intent = new Intent(fragment.getActivity(), ChatReceiveActivity.class);
        intent.putExtra("donator", donator);
        intent.putExtra("count", count);
        intent.putExtra("transactionId", transactionId);
        fragment.startActivityForResult(intent, intentCode);
    }

    private void showDonation() {
        sourceView.setText(Html.fromHtml(getString(R.string.chat_str_donation_come_from, donator)));
        countView.setText("x" + count);
    }

    private void readArguments() {
        transactionId = getIntent().getStringExtra("transactionId");
        donator = getIntent().getStringExtra("donator");
        // The default is the field's current value, which is still 0 when this runs from onCreate.
        count = getIntent().getIntExtra("count", count);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leaving without setResult gives the caller RESULT_CANCELED.
        if (v == cancelView) {
            finish();
        } else if (v == confirmView) {
            showLoading();
            ChatApiManager.getInstance().getApi().receiveDiamond(transactionId).subscribe(new BaseResultObserver<Data>() {
                @Override
                public void onResult(BaseResult<Data> baseResult) {
                    dismissLoading();
                    Intent data = new Intent();
                    data.putExtra("transactionId", transactionId);
                    // Both branches return RESULT_OK, so the caller tells success from failure by
                    // "error_code": 0 on success, otherwise the server rc.
                    if (baseResult != null && baseResult.getRc() == 0) {
                        CustomToast.showText("领取成功");
                        data.putExtra("error_code", 0);
                    } else {
                        CustomToast.showText(baseResult.getMsg());
                        data.putExtra("error_code", baseResult.getRc());
                    }
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }

                @Override
                public void onError(Throwable throwable) {
                    // Clears the loading indicator on a network error; the screen stays open so
                    // the user can retry or cancel.
                    dismissLoading();
                    super.onError(throwable);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    super.onSubscribe(disposable);
                    addDisposable(disposable);
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity_receive);

        initViews();
        bindListeners();
        // readArguments must run before showDonation, which formats donator and count.
        readArguments();
        showDonation();
    }
}
