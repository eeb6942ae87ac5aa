/*
 * Shows, in a three-column grid, the gifts attached to one dynamic, which is identified by the
 * "dynamicId" extra. start packs that id into an intent. onCreate reads it and finishes at once
 * when it is 0, the value getIntExtra returns when the extra is absent. Otherwise it builds the
 * views and requests one page of gifts. A successful response's gift list is merged into gifts,
 * and that same list is handed to the adapter.
 */
package com.melvabex.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.FeedTypeAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.bean.DynamicGiftInfoResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import com.melvabex.common.base.CustomToast;
import com.melvabex.common.GlobalApp;
public class FeedGiftListDetailActivity extends BaseActivity {
     /**
      * Id of the dynamic whose gifts are listed; 0 means no id was passed.
      */
     private int dynamicId;
     private FeedTypeAdapter adapter;
     private ImageView backButton;
    /**
     * Page number sent to getDynamicGiftList together with dynamicId.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    /**
     * While true, a successful response clears gifts before appending, so the grid shows only the
     * latest page.
     */
    private boolean isRefresh = true;

    private List<DynamicGiftInfoResponse.DynamicGiftsBean> gifts = new ArrayList<>();

    private void readArguments() {
        dynamicId = getIntent().getIntExtra("dynamicId", 0);
    }

    public static void start(Context context, int dynamicId) {
        Intent intent = new Intent(context, FeedGiftListDetailActivity.class);
        intent.putExtra("dynamicId", dynamicId);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context, to startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_feed_gift_back);

        recyclerView = findViewById(R.id.follow_lrv);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(GlobalApp.CONTEXT, 3));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter starts with no data; loadGifts fills it later through setData.
        adapter = new FeedTypeAdapter(null);
        recyclerView.setAdapter(adapter);
    }



    private void loadGifts() {
        FeedStateManager.getInstance().getStore().getDynamicGiftList(page, dynamicId).subscribe(new BaseResultObserver<DynamicGiftInfoResponse>() {
            @Override
            public void onResult(BaseResult<DynamicGiftInfoResponse> data) {
                // A null result shows a load-failure toast and leaves the grid unchanged.
                if (data == null) {
                    CustomToast.showText("数据加载失败");
                    return;
                }

                    // A nonzero rc is a server-side refusal: its message is toasted and the
                    // current list is kept.
                    if (data.getRc() != 0) {
                        CustomToast.showText(data.getMsg());
                    } else {
                        if (isRefresh) {
                            gifts.clear();
                        }

                        gifts.addAll(data.getData().getDynamicGifts());
                        adapter.setData(gifts);
                    }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Hands the subscription to the activity through addDisposable, so it is tracked
                // with the activity's other subscriptions.
                addDisposable(d);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feed_gift_detail_layout);
        readArguments();
        // Returns before any view lookup or request when no id arrived.
        if (dynamicId == 0) {
            finish();
            return;
        }
        initViews();
        loadGifts();

    }

}
