/*
 * Shows a reward ranking card for one room: the top entries, a reward button and a link to the
 * full list. setRoomId drives it: an empty room id hides the whole card. Otherwise loadData
 * fetches the ranking, and on a successful non-empty reply refreshAwardrView stores the room and
 * bean while initAwardrView rebuilds the rows. A tap on the reward button needs a logged-in
 * account and opens the reward dialog with the room and the known reward user count; the link
 * opens the full ranking list.
 */
package com.melvabex.game.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.AwardRankingBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.track.AdEvents;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.activity.GameDetailRewardDialogActivity;
import com.melvabex.game.activity.GameDetailRewordListActivity;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.thirdshare.ShareModule;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardView extends FrameLayout implements View.OnClickListener {

    private AwardRankingBean awardRankingBean;
    private LinearLayout cardBackground;
    private LinearLayout ll_comment_root;
    private LinearLayout ll_reward_desc;
    private RelativeLayout rl_reward;
    private String roomId;
    private TextView tvDesc;
    private TextView tv_look_more;
    private TextView tv_reward;
    private View view;
    private boolean isNovel;
    private int fromType;

    public RewardView(@NonNull Context context) {
        this(context, null);
    }

    public RewardView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RewardView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    /**
     * isNovel and fromType are set after initView, which does not read them; setRoomId later
     * overwrites fromType.
     */
    public RewardView(@NonNull Context context, boolean isNovel, int fromType) {
        this(context);
        this.isNovel = isNovel;
        this.fromType = fromType;
    }

    private void initAwardrView(AwardRankingBean rankingBean) {
        this.view.setVisibility(View.VISIBLE);
        // Clears rows from an earlier refresh so repeated loads replace entries instead of
        // appending them.
        this.ll_comment_root.removeAllViews();
        // Callers must pass non-null records, since records.size() is read after the branch;
        // loadData only calls this with a non-empty list.
        List<AwardRankingBean.Rank> records = rankingBean.getRecords();
        if (records == null || records.isEmpty()) {
            this.ll_comment_root.setVisibility(View.VISIBLE);
            this.ll_reward_desc.setVisibility(View.VISIBLE);
        } else {
            int i = 0;
            // show at most three ranking entries
            for (AwardRankingBean.Rank rank : records) {
                View view=View.inflate(getContext(), R.layout.game_details_award_comment_item, null);

                GlideUtils.loadCircleImage(getContext(),rank.getAvarta(),
                        (ImageView)view.findViewById(R.id.iv_icon),
                        R.drawable.common_icon_default_head,
                        R.drawable.common_icon_default_head );

                TextView tv_score=view.findViewById(R.id.tv_score);
                tv_score.setText(GlobalApp.CONTEXT.getString(R.string.game_community_topic_details_award_score,rank.getScore()));



                TextView commentTv = view.findViewById(R.id.tv_comment);
                // The remark is rendered as HTML, so markup in it shows as formatting rather than
                // as raw tags.
                commentTv.setText(Html.fromHtml(rank.getRemark()));

                this.ll_comment_root.addView(view);

                i++;
                if (i == 3) {
                    break;
                }
            }
            this.ll_comment_root.setVisibility(View.VISIBLE);
            this.ll_reward_desc.setVisibility(View.VISIBLE);
        }
        // Example: five records give three rows and a visible look-more link; two records give two
        // rows and hide it.
        if (records.size() > 3) {
            this.tv_look_more.setVisibility(View.VISIBLE);
        } else {
            this.tv_look_more.setVisibility(View.GONE);
        }
        this.tv_reward.setText("打赏");
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns the root, so the view field
        // is this RewardView itself and hiding it hides the whole card.
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_fragment_reward_layout, this);
        this.cardBackground = this.view.findViewById(R.id.ll_bg);
        this.tv_reward = this.view.findViewById(R.id.tv_reward);
        this.tv_look_more = this.view.findViewById(R.id.tv_look_more);
        this.ll_reward_desc = this.view.findViewById(R.id.ll_reward_desc);
        this.ll_comment_root = this.view.findViewById(R.id.ll_comment_root);
        this.rl_reward = this.view.findViewById(R.id.rl_reward);
        this.tvDesc = this.view.findViewById(R.id.tv_desc);
        this.tv_reward.setOnClickListener(this);
        this.tv_look_more.setOnClickListener(this);
    }

    private void loadData() {
        // The description depends on isNovel, so that flag must be set before setRoomId triggers
        // this.
        this.tvDesc.setText(!isNovel ? R.string.game_game_type_desc : R.string.game_novel_type_desc);
        GameManager
                .getInstance()
                .getService()
                .getAwardRanking("/ggdawanjia/group_chat/reward_rank", roomId)
                .subscribe(new BaseResultObserver<AwardRankingBean>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onResult(BaseResult<AwardRankingBean> result) {
                        // Only a reply with rc 0 and at least one record changes the card; errors
                        // and empty replies leave it as it was.
                        if ((result != null) && (result.getRc() == 0) && (result.getData() != null) && (result.getData().getRecords() != null) && (result.getData().getRecords().size() != 0)) {
                            refreshAwardrView(result.getData(), roomId);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        super.onSubscribe(disposable);
                    }
                });
    }

    private void refreshAwardrView(AwardRankingBean rankingBean, String roomId) {
        // Both fields are set in initView; an exception while building rows is caught and printed,
        // leaving the rows added before it in place.
        if ((rl_reward != null) && (view != null)) {
            try {
                this.roomId = roomId;
                this.awardRankingBean = rankingBean;
                initAwardrView(rankingBean);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.tv_reward) {
            // A logged-out tap starts login and shows a toast but opens no dialog, so the user
            // must tap again after logging in.
            if (!AccountModule.getInstance().isLogined()) {
                AccountModule.getInstance().login();
                CustomToast.showText("你需要登录...");
            } else {
                // Before any ranking has loaded, the dialog opens with a reward user count of 0.
                if (awardRankingBean == null) {
                    GameDetailRewardDialogActivity.launch(GlobalApp.CONTEXT, roomId, 0, fromType);
                } else {
                    GameDetailRewardDialogActivity.launch(GlobalApp.CONTEXT, roomId, awardRankingBean.getRewardUserCount(), fromType);
                }
                // The click event, tagged with fromType, is logged only on the logged-in path.
                Map<String, Object> map = new HashMap<>();
                map.put(AdEvents.keyRewardFromType, fromType);
                ShareModule.getInstance().logEvent(AdEvents.actionRewardClick, map);
            }
        } else if (clickedView.getId() == R.id.tv_look_more) {
            GameDetailRewordListActivity.launch(GlobalApp.CONTEXT, roomId);
        }
    }

    /**
     * Removes the background of the ll_bg container; the method takes no value to set.
     */
    public void setCardBackground() {
        this.cardBackground.setBackground(null);
    }

    public void setRoomId(String roomId, int fromType) {
        this.roomId = roomId;
        this.fromType = fromType;
        // An empty or null room id hides the card and skips the request.
        if (TextUtils.isEmpty(roomId)) {
            this.view.setVisibility(View.GONE);
        } else {
            loadData();
        }
    }
}
