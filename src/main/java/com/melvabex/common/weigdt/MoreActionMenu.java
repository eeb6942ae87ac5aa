package com.melvabex.common.weigdt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvabex.service.report.ReportModule;

/**
 * The "more" popup of a card: a report row that opens the report page for the item.
 */
public class MoreActionMenu {

    /**
     * @param type    report type (ReportModule types)
     * @param id      the reported item's id
     * @param extra   room id or other second key
     * @param anchor  the view the popup drops from
     */
    public static PopupWindow show(Context context, final int type, final String id, final String extra, View anchor) {
        TextView report = new TextView(anchor.getContext());
        int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
        report.setPadding(pad, pad / 2, pad, pad / 2);
        report.setText("举报");
        report.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(report, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        report.setOnClickListener(v -> {
            popup.dismiss();
            ReportModule.getInstance().reportPage(type, id, extra);
        });
        popup.showAsDropDown(anchor);
        return popup;
    }
}
