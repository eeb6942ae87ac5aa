/*
 * Builds the side-menu rows of a personal panel from parallel title and icon arrays, and routes
 * each tap to a screen by comparing the row's title text. The titles array sets the row count, so
 * icons needs at least as many entries. Taps start activities from the stored Activity, either
 * with an Intent or through the target's own start helper, and one entry goes through TaskModule
 * instead.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.login.R;
import com.melvabex.login.account.activity.InviterCodeActivity;
import com.melvabex.login.account.activity.LoginAndRegisterActivity;
import com.melvabex.login.account.activity.MineRelevantActivity;
import com.melvabex.login.account.activity.SettingActivity;
import com.melvabex.login.account.qrcode.MyQrCodeActivity;
import com.melvabex.login.account.qrcode.ScanQRCodeActivity;
import com.melvabex.service.task.TaskModule;

public class PersonalSlideAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private int[] icons;
    private String[] titles;
    public PersonalSlideAdapter(Activity activity,String[] titles,int[] icons) {
       this.activity = activity;
       this.titles = titles;
       this.icons = icons;
    }

    public class PersonalSlideViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private RelativeLayout root;
        public PersonalSlideViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.personal_slide_icon);
            name = (TextView) itemView.findViewById(R.id.personal_slide_name);
            root = (RelativeLayout) itemView.findViewById(R.id.personal_slide_icon_root);
        }
    }

    public PersonalSlideViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).
                inflate(R.layout.account_personal_slide_item,parent,false);
        return new PersonalSlideViewHolder(view);
    }

    /**
     * position is final so the click handler can read the title when the tap happens; the route is
     * chosen by exact string match, so a title whose text differs, for example by a trailing
     * space, starts nothing.
     */
    public void bindHolder(PersonalSlideViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(titles[position]);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titles[position];
                if(title.equals("扫码")) {
                    ScanQRCodeActivity.start(activity);
                } else if(title.equals("二维码")) {
                    Intent intent = new Intent(activity,MyQrCodeActivity.class);
                    activity.startActivity(intent);
                } else if(title.equals("任务成就")) {
                    TaskModule.getInstance().taskListActivity();
                } else if(title.equals("与我相关")){
                    Intent intent = new Intent(activity,MineRelevantActivity.class);
                    activity.startActivity(intent);
                } else if(title.equals("邀请好友拿大奖")) {
                    // The invite entry checks AccountManager login state first, opening the
                    // invite-code screen for a logged-in user and the login/register screen
                    // otherwise.
                    if(AccountManager.getInstance().isLoggedIn()){
                        InviterCodeActivity.launch(activity);
                    }else{
                        LoginAndRegisterActivity.startActivity(activity);
                    }
                } else if(title.equals("设置")) {
                    // The settings screen is started for a result with request code 125, so the
                    // result arrives in the host Activity's onActivityResult.
                    SettingActivity.startActivityForResult(activity, 125);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindHolder((PersonalSlideViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }
}
