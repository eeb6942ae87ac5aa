/*
 * Presents a feedback form: the question bean from the arguments supplies the feedback types,
 * shown as a two-column grid that allows one choice, and optionally a game header. The submit
 * handler sends the chosen type id, detail text and contact text through the game service. The
 * types list is shared by the fragment and its inner adapter, and selection lives on the TypesBean
 * entries, so the submit handler reads it back from that same list. onCreateView must build the
 * adapter and header views before initData runs, since initData uses both; a zero result code
 * closes the hosting activity.
 */
package com.melvabex.game.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.CommonQuestionPageBean;

import java.util.List;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView typeList;
    private ImageView gameIcon;
    private TextView gameNameView;
    private View topContainer;
    private EditText detailEdit, contactEdit;
    private TextView commitView;

    /**
     * Same list object the adapter reads; while it is null the grid shows no rows and a submit
     * reports that no type is selected.
     */
    private List<CommonQuestionPageBean.TypesBean> types;
    private TypeAdapter typeAdapter;

    private CommonQuestionPageBean questionInfo;
    private SharedPreferences prefs;

    private String selectedTypeId, detailText, contactText;

    /**
     * Arguments are attached only when non-null; initData expects them to hold the question bean
     * under the feedbackactivity_questioninfo key.
     */
    public static FeedbackFragment newInstance(Bundle args) {
        FeedbackFragment fragment = new FeedbackFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The header lookup sits in try/catch, so failing game info only skips the header and the
     * types are still loaded afterwards.
     */
    private void initData() {
        Bundle bundle = getArguments();
        questionInfo = (CommonQuestionPageBean) bundle.getSerializable("feedbackactivity_questioninfo");
        try {
            // Feedback about a specific game shows the game's header
            if (questionInfo.getFeedFromType() == 2) {
                topContainer.setVisibility(View.VISIBLE);
                gameNameView.setText(questionInfo.getGameInfo().getGameName());
                GlideUtils.loadImageView(getActivity(), questionInfo.getGameInfo().getGameIcon(), gameIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        types = questionInfo.getTypes();
        if (types != null) {
            // The adapter reads the types field directly, so a refresh is enough to show the new
            // list.
            typeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onClick(View v) {
        if (v == commitView) {
            // Network is checked first; with no connection none of the form is validated and only
            // the no-network toast appears.
            if (DeviceUtils.isNetworkConnected(getContext())) {
                // Reset on every click so a value left from an earlier attempt cannot pass the
                // selection check.
                selectedTypeId = null;
                if (types != null) {
                    // The first selected entry wins; with ids 3 and 7 where only 7 is checked, the
                    // id sent is "7".
                    for (CommonQuestionPageBean.TypesBean entry : types) {
                        if (entry.isSelected()) {
                            selectedTypeId = entry.getId() + "";
                            break;
                        }
                    }
                }
                if (selectedTypeId == null) {
                    CustomToast.showResourceQuick(R.string.game_complaint_selected_one);
                    return;
                }
                detailText = detailEdit.getText().toString();
                // Length counts raw characters, spaces included: a 14-character detail is rejected
                // and 15 passes.
                if (detailText.length() < 15) {
                    CustomToast.showResourceQuick(R.string.game_complaint_nodetail);
                    return;
                }
                contactText = contactEdit.getText().toString();
                // Same rule for contact: four characters are rejected, five pass.
                if (contactText.length() < 5) {
                    CustomToast.showResourceQuick(R.string.game_complaint_nocontact);
                    return;
                }
                // The contact is stored before the request is sent, so it is kept even if the
                // submission later fails.
                prefs.edit().putString("user_contact", contactText).apply();

                showLoadingDialog();
                GameManager.getInstance().getService().submitFeedback(selectedTypeId, detailText, contactText,
                        questionInfo.getFeedFromType(), questionInfo.getGameId()).subscribe(
                        new BaseResultObserver<Data>() {
                            @Override
                            public void onResult(BaseResult<Data> result) {
                                // The response can arrive after the fragment is detached; this
                                // guard skips the dialog, toasts and finish in that case.
                                if (isAdded() && getActivity() != null) {
                                    dismissLoadingDialog();
                                    try {
                                        // Any exception while reading the nested message or result
                                        // code falls through to the generic failure toast.
                                        if (result.getData().getShowMsg().isShow()) {
                                            CustomToast.showText(result.getData().getShowMsg().getMsg());
                                        }
                                        // Only rc 0 closes the activity; other codes keep the form
                                        // and its text open for another attempt.
                                        if (result.getRc() == 0) {
                                            getActivity().finish();
                                        }
                                    } catch (Exception e) {
                                        CustomToast.showText(getString(R.string.game_complaint_failed));
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                );
            } else {
                CustomToast.showResourceQuick(R.string.game_complaint_nonetwork);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        View rootView = inflater.inflate(R.layout.game_fragment_feed_back_layout, container, false);
        typeList = rootView.findViewById(R.id.rv_question_type);
        gameIcon = rootView.findViewById(R.id.iv_game_icon);
        gameNameView = rootView.findViewById(R.id.txtId_game_name);
        topContainer = rootView.findViewById(R.id.game_top_container);
        // Two columns of feedback types.
        typeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        typeList.setItemAnimator(new DefaultItemAnimator());
        typeList.setHasFixedSize(true);
        typeAdapter = new TypeAdapter();
        typeList.setAdapter(typeAdapter);


        detailEdit = rootView.findViewById(R.id.et_detail);
        contactEdit = rootView.findViewById(R.id.et_contact);
        commitView = rootView.findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);

        // Must run after the adapter and header views above are assigned.
        initData();

        return rootView;
    }

    /**
     * Untyped adapter; the overridden create and bind methods delegate to typed helpers so the
     * holder cast happens in one place.
     */
    private class TypeAdapter extends RecyclerView.Adapter {


        TypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_fragment_feed_back_item_layout, parent, false);
            return new TypeViewHolder(view);
        }

        void bindItem(TypeViewHolder holder, final int position) {
            if (types.get(position) != null) {
                // The two tab characters push the label text away from the check mark.
                holder.checkBox.setText("\t\t" + types.get(position).getText());
                holder.checkBox.setChecked(types.get(position).isSelected());
                // Row and check box share one single-choice rule: clear every entry, mark this
                // position, then redraw the whole grid so each check state is reset from the
                // beans.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (CommonQuestionPageBean.TypesBean entry : types) {
                            entry.setSelected(false);
                        }
                        types.get(position).setSelected(true);
                        notifyDataSetChanged();
                    }
                });
                // A direct tap also toggles the box natively; the redraw resets it from the beans,
                // so tapping an already selected box leaves it checked.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (CommonQuestionPageBean.TypesBean entry : types) {
                            entry.setSelected(false);
                        }
                        types.get(position).setSelected(true);
                        notifyDataSetChanged();
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // Zero rows until initData has assigned a non-null list.
            return types == null ? 0 : types.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        private RelativeLayout container;

        public TypeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_type);
            container = itemView.findViewById(R.id.rl_type_container);
        }
    }


}
