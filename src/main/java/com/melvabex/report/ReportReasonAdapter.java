package com.melvabex.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The report reasons, one row each; exactly one is chosen (the first until another is tapped).
 */
public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonHolder> {
    private final Context context;
    private final List<String> reasons;
    private int selectedPosition;

    public ReportReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(context);
        row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReasonHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonHolder holder, int position) {
        holder.row.setText(reasons.get(position));
        holder.row.setChecked(position == selectedPosition);
        holder.row.setCheckMarkDrawable(position == selectedPosition
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.row.setOnClickListener(v -> {
            int old = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        final CheckedTextView row;

        ReasonHolder(CheckedTextView row) {
            super(row);
            this.row = row;
        }
    }
}
