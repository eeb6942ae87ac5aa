/*
 * Shows a list of FAQ entries passed in through the fragment arguments, each with a title and a
 * body that expands or collapses from its arrow icon. onCreateView sets up the RecyclerView and
 * adapter first, then loads the problem list from the arguments. The adapter reads the outer
 * problems field directly, so replacing that field and calling notifyDataSetChanged is all a
 * refresh needs. The open or closed state lives in each ProblemsBean, not in the views, so it
 * survives view recycling.
 */
package com.melvabex.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.game.R;
import com.melvabex.game.bean.CommonQuestionPageBean;

import java.util.List;

public class FaqFragment extends BaseFragment {

    private ProgressRelativeLayout progressLayout;
    private RecyclerView recyclerView;
    private List<CommonQuestionPageBean.ProblemsBean> problems;
    private FaqAdapter adapter;

    public static FaqFragment newInstance(Bundle bundle) {
        FaqFragment fragment = new FaqFragment();
        // A null bundle leaves the arguments unset, but loadProblems later requires them to hold a
        // CommonQuestionPageBean under the feedbackactivity_questioninfo key.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void loadProblems() {
        // Runs after the adapter is attached, so the notify below reaches it; a null list leaves
        // the list empty because getItemCount then returns 0.
        this.problems = ((CommonQuestionPageBean) getArguments().getSerializable("feedbackactivity_questioninfo")).getProblems();
        if (this.problems != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_fragment_faq_layout, container, false);
        this.progressLayout = (ProgressRelativeLayout) view.findViewById(R.id.progressLayoutId);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_fag_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new FaqAdapter();
        this.recyclerView.setAdapter(this.adapter);
        loadProblems();
        return view;
    }

    @Override
    public void onVisible() {
    }

    private class FaqAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        public FaqFragment.FaqViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new FaqFragment.FaqViewHolder(View.inflate(parent.getContext(), R.layout.game_fragment_faq_item_layout, null));
        }

        public void bindItem(FaqFragment.FaqViewHolder holder, int position) {
            CommonQuestionPageBean.ProblemsBean bean = FaqFragment.this.problems.get(position);
            if (bean != null) {
                holder.title.setText(bean.getTitle());
                holder.content.setText(bean.getContent());
                // Visibility and icon both come from the bean's open flag, so on every rebind the
                // row matches the stored state.
                holder.content.setVisibility(bean.isOpen() ? View.VISIBLE : View.GONE);
                holder.arrow.setImageResource(bean.isOpen() ? R.drawable.game_detail_icon_collapse : R.drawable.game_detail_icon_expand);
                holder.arrow.setOnClickListener(this);
                // The bean rides on the arrow's tag so the shared click listener knows which entry
                // to toggle.
                holder.arrow.setTag(bean);
            }
        }

        @Override
        public int getItemCount() {
            return FaqFragment.this.problems == null ? 0 : FaqFragment.this.problems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FaqFragment.FaqViewHolder) holder, position);
        }

        @Override
        public void onClick(View clickedView) {
            // Only arrow views get this listener, and FaqViewHolder finds them by the same
            // iv_arrow id.
            if (clickedView.getId() == R.id.iv_arrow) {
                CommonQuestionPageBean.ProblemsBean tag = (CommonQuestionPageBean.ProblemsBean) clickedView.getTag();
                if (tag != null) {
                    // Example: a closed entry (content GONE, expand icon) becomes open here, and
                    // the full refresh rebinds it with content VISIBLE and the collapse icon.
                    tag.setOpen(!tag.isOpen());
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    private class FaqViewHolder extends RecyclerView.ViewHolder {

        ImageView arrow;
        TextView content;
        TextView title;

        public FaqViewHolder(View itemView) {
            super(itemView);
            this.arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
