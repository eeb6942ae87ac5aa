/*
 * Lets the user pick a duration and returns it to the caller in seconds, as the "duration" extra
 * with RESULT_OK. onCreate finds the list, wires the close button, fills the day, hour and minute
 * arrays, then builds the preset list. Tapping a preset with nonzero seconds returns it at once.
 * The 0-second preset opens a dialog with a three-column picker; picker changes update
 * selectedDuration, and the dialog's confirm button returns that value unless it is zero.
 */
package com.melvabex.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.DurationSelectListener;
import com.melvabex.chat.R;
import com.melvabex.chat.view.PickValueView;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDurationActivity extends BaseActivity implements View.OnClickListener,DurationSelectListener, PickValueView.OnSelectedChangeListener {
    private TextView sureBtn,cancelBtn;

    private List<Duration> durations = new ArrayList<>();
    /**
     * Picker choices: days 0 to 9, hours 0 to 23 and minutes 0 to 59, filled by initValues.
     */
    private Integer[] dayAry = new Integer[10];
    private Integer[] hourAry = new Integer[24];
    private Integer[] minuteAry = new Integer[60];
    /**
     * Built the first time the custom option is chosen and reused after that, so the same picker
     * view is shown again.
     */
    private Dialog chatDialog = null;
    /**
     * Seconds from the custom picker. It stays 0 until onSelectedChange runs, and confirm refuses
     * 0, including an all-zero selection.
     */
    private int selectedDuration = 0;

    RecyclerView rv_durationList;

    /**
     * A preset entry: seconds is what goes back to the caller and label is what the row shows. 0
     * seconds marks the custom entry.
     */
    public class Duration {
        public int seconds;
        public String label;

        public Duration(int seconds, String label)
        {
            this.seconds = seconds;
            this.label = label;
        }
    }

    //填充时间数值
    private void initValues() {
        // One loop fills all three arrays, with each entry equal to its index; the shorter arrays
        // are written only while i is within their length.
        for(int i=0; i<60; i++) {
            minuteAry[i] = i;

            if(i < 24) {
                hourAry[i] = i;

                if(i < 10) {
                    dayAry[i] = i;
                }
            }
        }
    }

    //添加初始时间
    private void initDurations() {
        durations.add(new Duration(10 * 60, "10分钟"));
        durations.add(new Duration(3600, "1小时"));
        durations.add(new Duration(12 * 60, "12分钟"));
        durations.add(new Duration(36000, "10小时"));
        // This 0-second entry is the one that onDurationSelected sends to the picker dialog
        // instead of returning it.
        durations.add(new Duration(0, "自定义"));

        rv_durationList.setLayoutManager(new LinearLayoutManager(this));
        rv_durationList.setHasFixedSize(true);
        rv_durationList.setItemAnimator(new DefaultItemAnimator());
        // The activity is the adapter's selection listener, so row taps go to onDurationSelected.
        rv_durationList.setAdapter(new DurationAdapter(this, durations, this));
    }

    //弹出自定义时间的弹窗
    private void showChooseDuration() {
        if(chatDialog == null) {
            View view = View.inflate(this, R.layout.chat_select_duration_layout, null);

            PickValueView picker = (PickValueView) view.findViewById(R.id.pick_durations);
            cancelBtn = view.findViewById(R.id.tv_cancel);
            sureBtn = view.findViewById(R.id.tv_sure);

            cancelBtn.setOnClickListener(this);
            sureBtn.setOnClickListener(this);


            picker.setUnitLeft("天");
            picker.setmUnitMiddle("小时");
            picker.setUnitRight("分钟");

            // Each column starts at its first value, which is 0.
            picker.setValueData(dayAry, dayAry[0], hourAry, hourAry[0], minuteAry, minuteAry[0]);
            picker.setOnSelectedChangeListener(this);
            chatDialog = DialogUtils.showDialog(view, this);
        }

        // show runs on every call, including the first, so the dialog appears whether it was just
        // built or reused.
        chatDialog.show();
    }

    public class DurationViewHolder extends RecyclerView.ViewHolder {
        TextView strDuration;

        public DurationViewHolder(View v) {
            super(v);
            strDuration = (TextView) v.findViewById(R.id.tv_str_duration);
        }
    }

    /**
     * Adapter over the preset list. Each row's text view forwards taps to the listener together
     * with that row's Duration.
     */
    public class DurationAdapter extends RecyclerView.Adapter{
        private Context mContext;
        private List<Duration> mDurationlist;
        private DurationSelectListener listener;

        public DurationAdapter(Context context, List<Duration> mDurationlist, DurationSelectListener listener){
            this.mContext = context;
            this.mDurationlist = mDurationlist;
            this.listener = listener;
        }

        public DurationViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_select_duration_item_layout, null);
            return new DurationViewHolder(view);
        }

        public void bindHolder(DurationViewHolder durationViewHolder, int i) {
            final Duration duration = mDurationlist.get(i);
            durationViewHolder.strDuration.setText(duration.label);
            durationViewHolder.strDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null)
                        listener.onDurationSelected(duration);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDurationlist.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DurationViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }
    }

    /**
     * 选择列表中的时长：自定义项弹出选择窗，其余直接返回时长
     *
     * @param duration 时长
     */
    @Override
    public void onDurationSelected(Duration duration) {
        if(duration.seconds == 0) {
            showChooseDuration();
        }

        else {
            Intent data = new Intent();
            data.putExtra("duration", duration.seconds);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 选择器数值变化时计算时长（秒）
     *
     * @param view
     * @param day
     * @param hour
     * @param minute
     */
    @Override
    public void onSelectedChange(PickValueView view, Object day, Object hour, Object minute) {
        // Converts to seconds: days times 24 plus hours gives hours, times 60 plus minutes gives
        // minutes, then times 60. Example: 1 day, 2 hours and 30 minutes gives ((1*24+2)*60+30)*60
        // = 95400. The casts expect the Integer values held in the arrays.
        selectedDuration = (((int) day * 24 + (int) hour) * 60 + ((int) minute)) * 60;
    }


    /**
     * Cancel only closes the dialog and keeps selectedDuration. Confirm refuses 0 with a toast;
     * otherwise it closes the dialog, sets the result and finishes.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelBtn){
            chatDialog.dismiss();
        }else if (v == sureBtn){
            if (selectedDuration == 0){
                CustomToast.showText("请选择有效时长");
            }else{
                chatDialog.dismiss();
                Intent data = new Intent();
                data.putExtra("duration", selectedDuration);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public void closePage() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_select_duration_layout);


        rv_durationList = (RecyclerView) findViewById(R.id.rv_duration_list);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // The value arrays are filled before the list is built, and they are read only when the
        // custom dialog opens.
        initValues();
        initDurations();
    }

}
