/*
 * Dialog-style activity that overlays an award-points picker and reports back through a custom
 * result code. onCreate reads the "sign" extra into isDiamond, then showPointsDialog inflates four
 * option views and a send button into an AlertDialog. Tapping an option only recolors the four
 * views; the chosen option is not stored. Send sets result code 2 for diamonds or 113 otherwise.
 * Any dismissal of the dialog also closes the activity.
 */
package com.melvabex.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.common.base.dialog.BaseDialogActivity;

public class DiamondAndIntegralActivity extends BaseDialogActivity implements View.OnClickListener {

    private TextView sendView;
    private TextView txtOne;
    private TextView txtTwo;
    private TextView txtThree;
    private TextView txtFour;
    private TextView describeView;
    /**
     * True only when the "sign" extra equals "diamond"; it chooses the result code that send
     * reports.
     */
    Boolean isDiamond = false;

    private void initData() {

    }

    /**
     * Gives the chosen position (1–4) the solid color and resets the other three to the outlined
     * drawable; any other value changes nothing.
     */
    private void selectTab(int position) {
        if (position == 1) {
            txtOne.setBackgroundResource(R.color.chat_c_57d1b3);
            txtTwo.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtThree.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtFour.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);

        } else if (position == 2) {
            txtOne.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtTwo.setBackgroundResource(R.color.chat_c_57d1b3);
            txtThree.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtFour.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);

        } else if (position == 3) {
            txtOne.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtTwo.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtThree.setBackgroundResource(R.color.chat_c_57d1b3);
            txtFour.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);

        } else if (position == 4) {
            txtOne.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtTwo.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtThree.setBackgroundResource(R.drawable.chat_bg_btn_gray_line_corner);
            txtFour.setBackgroundResource(R.color.chat_c_57d1b3);
        }

    }

    /**
     * The option views are fields because onClick and selectTab reach them after this method
     * returns. They exist only once the dialog has been built here.
     */
    private void showPointsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.chat_award_points, null);
        dialog.setView(view);
        dialog.show();
        sendView = (TextView) view.findViewById(R.id.tv_send);
        txtOne = (TextView) view.findViewById(R.id.txt_one);
        txtTwo = (TextView) view.findViewById(R.id.txt_two);
        txtThree = (TextView) view.findViewById(R.id.txt_three);
        txtFour = (TextView) view.findViewById(R.id.txt_four);
        describeView = (TextView) view.findViewById(R.id.txt_describe);
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
        sendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Result 2 means diamonds and 113 means points. The Intent carries no extras, so
                // the caller learns only which kind was sent.
                if (isDiamond)
                    setResult(2, intent);
                else
                    setResult(113, intent);
                finish();
            }
        });
        // Cancelling by back or an outside touch also finishes the activity, with no result set,
        // so the caller sees RESULT_CANCELED.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicks are told apart by view id, and each id maps to the position that selectTab
        // highlights.
        if (v.getId() == R.id.txt_one) {
            selectTab(1);
        } else if (v.getId() == R.id.txt_two) {
            selectTab(2);
        } else if (v.getId() == R.id.txt_three) {
            selectTab(3);
        } else if (v.getId() == R.id.txt_four) {
            selectTab(4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_diamond_and_integral);
        // Compares the "sign" extra against "diamond"; any other value selects points.
        isDiamond = getIntent().getStringExtra("sign").equals("diamond");
        initData();

        showPointsDialog();

    }

}
