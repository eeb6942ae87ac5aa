/*
 * Lists who received a group-wide gift. It is started with a transaction id and fetches the
 * receive record for it. A successful result fills a header with the sender, gift, count and
 * status, and a vertical list of receivers. An empty transaction id finishes the activity before
 * any view is bound or request made. A non-zero result code and a request error both show the same
 * failure toast. The adapter and view holder are inner classes used only by this screen.
 */
package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GiftReceiveResponse;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;

import java.util.ArrayList;
import java.util.List;

public class GroupGiftReceiveListActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;
    private ImageView senderIcon;
    private TextView donationDesc;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView giftNum;
    private TextView receiveState;
    private RecyclerView receiveList;
    /**
     * Read from the intent; the request depends on it.
     */
    private String transactionId;

    private void loadReceiveList() {
        showLoading();
        // The loading indicator shown here is dismissed in both onResult and onError.
        ChatApiManager.getInstance().getApiService().getGiftReceiveRecord(transactionId).subscribe(new BaseResultObserver<GiftReceiveResponse>() {
            @Override
            public void onResult(BaseResult<GiftReceiveResponse> result) {
                dismissLoading();
                // rc 0 means success; any other code, or a null result, shows the failure toast.
                if (result != null && result.getRc() == 0) {
                    showTransaction(result.getData());
                } else {
                    CustomToast.showText("获取列表失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                dismissLoading();
                CustomToast.showText("获取列表失败");
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    public static void launch(Context context, String transactionId) {
        Intent intent = new Intent(context, GroupGiftReceiveListActivity.class);
        intent.putExtra("transactionId", transactionId);
        // NEW_TASK lets the caller start this screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showTransaction(GiftReceiveResponse response) {
        // A response without transaction info leaves the header and list as laid out.
        if (response.getTransactionInfo() != null) {
            GiftReceiveResponse.TransactionInfo info = response.getTransactionInfo();
            //展示信息
            GlideUtils.loadCircleImage(GlobalApp.CONTEXT, info.getPostUserIcon(), senderIcon,
                    R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            donationDesc.setText(info.getPostUserName() + "的全员礼物");
            GlideUtils.loadImageView(GlobalApp.CONTEXT, info.getPostGiftImage(), giftIcon);
            giftName.setText(info.getPostGiftName());
            // A count of 3 shows as "×3".
            giftNum.setText("×" + info.getPostGiftCount());
            receiveState.setText(info.getReceiveDesc());
            // The list is set up here, so it is configured only when transaction info is present.
            receiveList.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
            receiveList.setItemAnimator(new DefaultItemAnimator());
            receiveList.setNestedScrollingEnabled(true);
            receiveList.setHasFixedSize(true);
            // The receivers are copied into a new list that the adapter owns.
            List<GiftReceiveResponse.GiftReceiveInfo> items = new ArrayList<>();
            items.addAll(info.getReceiveList());
            GiftReceiveAdapter adapter = new GiftReceiveAdapter(items, GlobalApp.CONTEXT);
            receiveList.setAdapter(adapter);

        }
    }


    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        senderIcon = (ImageView) findViewById(R.id.iv_sender_icon);
        donationDesc = (TextView) findViewById(R.id.tv_gift_donation_desc);
        giftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
        giftName = (TextView) findViewById(R.id.tv_gift_name);
        giftNum = (TextView) findViewById(R.id.tv_gift_num);
        receiveState = (TextView) findViewById(R.id.tv_receive_state);
        receiveList = (RecyclerView) findViewById(R.id.rv_receive_list);
        backView.setOnClickListener(this);
    }

    private void readTransactionId() {
        transactionId = getIntent().getStringExtra("transactionId");
    }

    @Override
    public void onClick(View v) {
        // Compared by reference to the bound back view.
        if (v == backView) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_gift_receive_list);
        readTransactionId();
        // An empty id finishes at once; initViews and the request are skipped.
        if (TextUtils.isEmpty(transactionId)) {
            finish();
        } else {
            initViews();
            loadReceiveList();
        }
    }

    /**
     * Binds each receiver's icon, name, time and gift text from the list it was given.
     */
    private class GiftReceiveAdapter extends RecyclerView.Adapter<GiftReceiveViewHolder> {
        private List<GiftReceiveResponse.GiftReceiveInfo> receiveItems;
        private Context context;

        public GiftReceiveAdapter(List<GiftReceiveResponse.GiftReceiveInfo> items, Context ctx) {
            receiveItems = items;
            context = ctx;
        }

        @Override
        public GiftReceiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return receiveItems == null ? 0 : receiveItems.size();
        }

        public GiftReceiveViewHolder createHolder(ViewGroup parent, int viewType) {
            return new GiftReceiveViewHolder(View.inflate(context, R.layout.chat_gift_receive_item, null));
        }

        @Override
        public void onBindViewHolder(GiftReceiveViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(GiftReceiveViewHolder holder, int position) {
            GiftReceiveResponse.GiftReceiveInfo item = receiveItems.get(position);
            // Null entries are skipped, leaving the holder's views untouched.
            if (item != null) {
                GlideUtils.loadCircleImageWithNoCache(context, item.getUserIcon(), holder.userIcon);
                holder.userName.setText(item.getUserName());
                holder.receiveTime.setText(item.getTimeDesc());
                // The string resource is formatted with the gift name and count, then parsed as
                // HTML so the markup in the resource styles the text.
                holder.receiveDesc.setText(Html.fromHtml(context.getString(R.string.chat_str_receive_gift_desc, item.getGiftName(),item.getGiftCount())));
            }
        }
    }

    /**
     * Holds the four views of one receiver row, found once when the holder is created.
     */
    private class GiftReceiveViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;
        public TextView userName;
        public TextView receiveTime;
        public TextView receiveDesc;

        public GiftReceiveViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            receiveTime = (TextView) itemView.findViewById(R.id.tv_receive_time);
            receiveDesc = (TextView) itemView.findViewById(R.id.tv_gift_receive_desc);
        }
    }
}
