/*
 * Runs a report screen. It reads the report type, target key and room id from the launching
 * intent, then fills a list with four fixed reasons. On confirm, it sends the selected reason and
 * the typed text through ReportApiClient. A zero rc shows thanks and closes the screen; anything
 * else shows a failure toast.
 */
package com.melvabex.report;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private RecyclerView reasonList;
    /**
     * Adapter positions index into this list, so the order used in setupReasonList decides which
     * string is sent.
     */
    private List<String> reasons = new ArrayList<>();
    private EditText contentInput;
    private TextView confirmButton;

    private ReportReasonAdapter adapter;

    //举报类型
    private int reportType;
    //被举报实体主键id
    private String primaryKey;
    //房间id
    private String roomId;

    /**
     * Clears the list first, so a second call still leaves four entries. It needs reasonList
     * already found, so it runs last in onCreate.
     */
    private void setupReasonList() {
        reasons.clear();
        reasons.add("广告或垃圾信息");
        reasons.add("辱骂、歧视、挑衅等不友善的内容");
        reasons.add("存在欺诈、骗钱等行为");
        reasons.add("暴力、色情、政治敏感等违反法律 法规的内容");

        reasonList.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
        reasonList.setItemAnimator(new DefaultItemAnimator());
        reasonList.setHasFixedSize(true);

        adapter = new ReportReasonAdapter(GlobalApp.CONTEXT, reasons);
        reasonList.setAdapter(adapter);

    }


    private void readIntentExtras() {
        // A missing type extra yields 0, which onCreate treats as absent; missing primaryKey or
        // roomId extras yield null.
        reportType = getIntent().getIntExtra("type", 0);
        primaryKey = getIntent().getStringExtra("primaryKey");
        roomId = getIntent().getStringExtra("roomId");

    }


    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The reason sent is the text at the adapter's selected position, not a code.
            String reason = reasons.get(adapter.getSelectedPosition());
            // Trimming means input of only spaces is sent as an empty string.
            String content = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            ReportServiceHolder.getInstance().getReportApiClient()
                    .sendReport(reportType, primaryKey, content, reason, roomId)
                    .subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> dataBaseResult) {
                            // A null result or any nonzero rc counts as failure, and the screen
                            // stays open.
                            if (dataBaseResult == null || dataBaseResult.getRc() != 0) {
                                CustomToast.showText("举报失败");
                                return;
                            }
                            CustomToast.showText("感谢你的支持，我们会尽快处理");
                            finish();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // The super call keeps the base observer's subscribe handling; then
                            // the subscription is handed to the activity's addDisposable.
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_layout);
        readIntentExtras();
        // With type 0 or an empty key, this returns before any view is looked up, so no click
        // listener is set.
        if (reportType == 0 || TextUtils.isEmpty(primaryKey)) {
            CustomToast.showText("请传类型和主要id");
            return;
        }
        title = (TextView) findViewById(R.id.tv_title);
        reasonList = (RecyclerView) findViewById(R.id.rv_report_reason);
        contentInput = (EditText) findViewById(R.id.et_content);
        confirmButton = (TextView) findViewById(R.id.report_confirm);
        confirmButton.setOnClickListener(this);

        setupReasonList();

    }



}
