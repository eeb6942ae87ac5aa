/*
 * A pop-up operation menu for a feed detail item, with share, report, hot (置顶), delete and cancel
 * entries. The host supplies a listener, the item id and a user type. setUserType recomputes which
 * entries are visible through refreshOperationMenu. Every click goes through onClick, which
 * forwards share, hot and delete to the listener, sends report straight to ReportModule with the
 * stored id, and then hides the whole view.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.OperationListener;
import com.melvabex.feed.R;
import com.melvabex.service.report.ReportModule;

public class FeedOtherOperationView extends RelativeLayout implements View.OnClickListener {

    private TextView tv_report;
    private TextView tv_cancel;
    private TextView tv_hot;
    private TextView tv_delete;
    private TextView tv_share;


    /**
     * Id of the item on display, used only when building the report request.
     */
    private int dynamicId;
    /**
     * User type code: 0 and 2 unlock delete and others leave only report; it is read by
     * refreshOperationMenu.
     */
    private int userType;

    //0-动态详情（帖子）;1:动态详情（评论）
    private int fromType = 0;

    private OperationListener listener;

    public FeedOtherOperationView(Context context) {
        this(context, null, 0);
    }

    public FeedOtherOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the menu layout into this view and routes all five entries' clicks to onClick.
     */
    public FeedOtherOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_detail_other_operation_layout, this);
        tv_report =  findViewById(R.id.tv_report);
        tv_cancel =  findViewById(R.id.tv_cancel);
        tv_hot =  findViewById(R.id.tv_hot);
        tv_delete =  findViewById(R.id.tv_delete);
        tv_share =  findViewById(R.id.tv_share);

        tv_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    // 根据fromType和userType显示不同的操作菜单
    private void refreshOperationMenu() {

        // fromType starts at 0, so the post branch applies unless it is changed.
        if (fromType == 0) {
            //当是动态详情-帖子
            if (userType == 0) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_hot.setVisibility(View.GONE);
                tv_report.setVisibility(View.VISIBLE);
            } else if (userType == 2) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_hot.setVisibility(View.VISIBLE);
                tv_report.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_hot.setVisibility(View.GONE);
                tv_report.setVisibility(View.VISIBLE);
            }
            // This runs after the userType branches, so for posts the hot entry always ends up
            // GONE, even for userType 2; only the comment branch can leave it visible.
            tv_hot.setVisibility(View.GONE);
        } else if (fromType == 1) {
            //当是动态详情-评论
            if (userType == 0) {
                //删除、举报
                tv_delete.setVisibility(View.VISIBLE);
                tv_hot.setVisibility(View.GONE);
                tv_report.setVisibility(View.VISIBLE);
            } else if (userType == 2) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_hot.setVisibility(View.VISIBLE);
                tv_report.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_hot.setVisibility(View.GONE);
                tv_report.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setDynamicId(int id) {
        this.dynamicId = id;
    }

    public void showLayout() {
        setVisibility(View.VISIBLE);
    }

    public void hideLayout() {
        setVisibility(View.GONE);
    }


    // extra暂时无用
    public void setUserType(int userType, int extra) {
        this.userType = userType;
        // Visibility is recomputed at once; share and cancel are never toggled here, so they keep
        // their layout visibility for every userType.
        refreshOperationMenu();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_share) {
            if (listener != null)
                listener.onShare();
        } else if (v == tv_report) {
            // dynamicId is sent as its decimal string, e.g. 42 becomes "42"; the report bypasses
            // the listener, so it fires even when none is set.
            ReportModule.getInstance().reportPage(2,dynamicId+"","");
        } else if (v == tv_hot) {  //置顶
            if (listener != null)
                listener.onHot();
        } else if (v == tv_delete) {  //删除
            if (listener != null)
                listener.onDelete();
        } else if (v == tv_cancel) {

        }
        // Runs after every click, cancel included, so any choice closes the menu.
        hideLayout();
    }
}
