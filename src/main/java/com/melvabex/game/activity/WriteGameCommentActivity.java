/*
 * Collects a star rating, optional tags and free text for one game, then posts them through the
 * game service. The game comes from the launching Intent. The tag choices come from AppPreferences
 * and are laid out as clickable text views in three flow layouts, with the selected view of each
 * group remembered in a field. The star listener keeps score current, and the send button runs
 * submitComment, which checks score, length and sensitive words before sending. A successful reply
 * sets the result and closes the screen.
 */
package com.melvabex.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.GameScoreTagListData;
import com.melvabex.common.bean.ScoreTag;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.common.weigdt.StarBar;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.SendCommentResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for rating a game: a star score, at most one tag from each of three groups, and text up to
 * 500 characters. It is started for result, and on success returns RESULT_OK with the
 * "postScoreInfo" extra when the reply carries data.
 */
public class WriteGameCommentActivity extends BaseActivity implements View.OnClickListener, StarBar.OnStarChangeListener {
    private ImageView backView;
    private TextView sendView;
    private ImageView gameIconView;
    private StarBar starBar;
    private FlowLayout pictureLayout;
    private FlowLayout operationLayout;
    private FlowLayout experienceLayout;
    private EditText contentEdit;
    private GameDetailInfo.GameInfoBean gameInfo;
    /**
     * Last rating reported by the star bar. It stays 0 until the user touches the bar, and
     * submitComment refuses to send while it is 0 or less.
     */
    private float score = 0f;
    /**
     * The highlighted tag view in each group, or null when none is chosen. Each view's tag object
     * holds its Integer tag id.
     */
    private TextView selectedPictureTag, selectedOperationTag, selectedExperienceTag;
    private GameScoreTagListData scoreTagData;

    private void initViews() {
        backView = findViewById(R.id.iv_game_comment_back);
        sendView = findViewById(R.id.tv_send_comment);
        gameIconView = findViewById(R.id.iv_game_icon);
        starBar = findViewById(R.id.star_bar);
        pictureLayout = findViewById(R.id.flow_layout_pictures);
        operationLayout = findViewById(R.id.flow_layout_operation);
        experienceLayout = findViewById(R.id.flow_layout_experience);
        contentEdit = findViewById(R.id.et_comment_content);
        backView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        // Needs gameInfo, so readIntent must have run first.
        GlideUtils.loadImageView(GlobalApp.CONTEXT, gameInfo.getGameIcon(), gameIconView);
        starBar.setOnStarChangeListener(this);
    }

    /**
     * Selection is shown only by styling: a green background and opaque white text. Which view is
     * selected is tracked in the three selected fields, not here.
     */
    private void selectTag(TextView tagView) {
        tagView.setBackgroundResource(R.drawable.game_detail_comment_tag_green_shape_bg);
        tagView.setTextColor(0xFFFFFFFF);
    }

    /**
     * Takes a BaseActivity rather than a Context because the screen reports back through
     * startActivityForResult. requestCode comes back to the caller with the result.
     */
    public static void start(BaseActivity ctx, GameDetailInfo.GameInfoBean gameInfo, int requestCode) {
        Intent i = new Intent(ctx, WriteGameCommentActivity.class);
        i.putExtra("gameInfoBean", gameInfo);
        ctx.startActivityForResult(i, requestCode);
    }

    private void loadScoreTags() {
        // Tags are read from local preferences, not requested from the server. When none are
        // stored, a toast is shown, but the form stays usable and can be sent without tags.
        scoreTagData = AppPreferences.getGameRateTags();
        if (scoreTagData == null) {
            CustomToast.showText("游戏标签信息获取失败");
        } else {
            bindScoreTags();
        }
    }

    private void unselectTag(TextView tagview) {
        tagview.setBackgroundResource(R.drawable.game_detail_comment_tag_gray_shape_bg);
        tagview.setTextColor(0xFF333333);
    }

    private void bindScoreTags() {
        addPictureTags(pictureLayout, scoreTagData.getPictures());
        addOperationTags(operationLayout, scoreTagData.getOperation());
        addExperienceTags(experienceLayout, scoreTagData.getExperience());
    }

    private void readIntent() {
        Intent intent = getIntent();
        gameInfo = (GameDetailInfo.GameInfoBean) intent.getSerializableExtra("gameInfoBean");
    }

    private void submitComment() {
        if (score <= 0) {
            CustomToast.showText("请指定评分!");
            return;
        }
        String text = contentEdit.getText().toString().trim();
        if (text == null) {
            text = "";
        }
        // Counts the UTF-16 chars of the trimmed text, so surrounding whitespace does not count
        // toward the limit.
        int textcount = text.toCharArray().length;
        String[] limits = {"评价不能多于500个字符", "_500"};
        String tip = limits[0];
        // parseLimit strips the underscore from "_500", which gives a maximum of 500. A text of
        // 501 chars is refused with the first string as the toast.
        int textmax = parseLimit(limits[1]);
        if (textcount > textmax) {
            CustomToast.showText(tip);
            return;
        }
        if (EmotionTextUtils.containsSensitiveWord(text)) {
            CustomToast.showText("内容存在敏感词汇或非法字符");
            return;
        }
        // Ids go in the order picture, operation, experience. A group with no selection adds
        // nothing, so the list holds zero to three ids.
        List<Integer> tags = new ArrayList<>();
        if (selectedPictureTag != null) {
            tags.add((Integer) selectedPictureTag.getTag());
        }
        if (selectedOperationTag != null) {
            tags.add((Integer) selectedOperationTag.getTag());
        }
        if (selectedExperienceTag != null) {
            tags.add((Integer) selectedExperienceTag.getTag());
        }
        showLoading();
        // The score is doubled and truncated to an int. For example, a rating of 3.5 is sent as 7
        // and a rating of 4.25 as 8.
        GameManager.getInstance().getService().submitScore(gameInfo.getGameId(), (int) (score * 2), tags, text).subscribe(new BaseResultObserver<SendCommentResponse>() {
            @Override
            public void onResult(BaseResult<SendCommentResponse> response) {
                dismissLoading();
                if (response == null) {
                    CustomToast.showText("评论失败");
                } else {
                    // The server message is shown whatever rc is. Only rc 0 sets RESULT_OK and
                    // closes the screen.
                    if (response.getRc() != 0) {
                        CustomToast.showText(response.getMsg());
                    } else {
                        CustomToast.showText(response.getMsg());
                        Intent data = new Intent();
                        // The result Intent is returned even when the reply has no data; in that
                        // case it lacks the postScoreInfo extra.
                        if (response.getData() != null) {
                            data.putExtra("postScoreInfo", response.getData().getPostScoreInfo());
                        }
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoadingDialog();
                CustomToast.showText("发布评价失败");
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable hands the request to the activity's own disposable
                // tracking.
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    /**
     * Removes every underscore and parses the rest as an int. On a NumberFormatException it logs
     * the trace and returns 0.
     */
    public int parseLimit(String textLimit) {
        int textmax = 0;
        try {
            textmax = Integer.valueOf(textLimit.replace("_", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return textmax;
    }

    @Override
    public void onStarChange(float rating) {
        // Only stores the rating; nothing is sent until the send button is pressed.
        score = rating;
    }

    public void addPictureTags(FlowLayout layout, List<ScoreTag> tags) {
        if (tags != null) {
            for (ScoreTag tag : tags) {
                //动态添加的文本标签
                TextView childtextview = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_comment_tag_item, null);
                unselectTag(childtextview);
                // The tag id is kept on the view so that submitComment can read it back from the
                // selected view.
                childtextview.setTag(Integer.valueOf(tag.getTagId()));
                childtextview.setText(tag.getValue());
                childtextview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the previous choice first keeps one highlighted tag per group.
                        // Tapping the tag that is already selected leaves it selected, and a
                        // group's choice cannot be cleared once made.
                        if (selectedPictureTag != null) {
                            unselectTag(selectedPictureTag);
                        }
                        selectedPictureTag = (TextView) v;
                        selectTag(selectedPictureTag);
                    }
                });
                //把子view添加到父控件中去
                layout.addView(childtextview);
            }
        }
    }

    public void addOperationTags(FlowLayout layout, List<ScoreTag> tags) {
        if (tags != null) {
            for (ScoreTag tag : tags) {
                //动态添加的文本标签
                TextView childtextview = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_comment_tag_item, null);
                unselectTag(childtextview);
                childtextview.setTag(Integer.valueOf(tag.getTagId()));
                childtextview.setText(tag.getValue());
                childtextview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-choice rule as the picture group, with the choice kept in
                        // selectedOperationTag.
                        if (selectedOperationTag != null) {
                            unselectTag(selectedOperationTag);
                        }
                        selectedOperationTag = (TextView) v;
                        selectTag(selectedOperationTag);
                    }
                });
                //把子view添加到父控件中去
                layout.addView(childtextview);
            }
        }
    }

    public void addExperienceTags(FlowLayout layout, List<ScoreTag> tags) {
        if (tags != null) {
            for (ScoreTag tag : tags) {
                //动态添加的文本标签
                TextView childtextview = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_comment_tag_item, null);
                unselectTag(childtextview);
                childtextview.setTag(Integer.valueOf(tag.getTagId()));
                childtextview.setText(tag.getValue());
                childtextview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-choice rule, with the choice kept in selectedExperienceTag.
                        if (selectedExperienceTag != null) {
                            unselectTag(selectedExperienceTag);
                        }
                        selectedExperienceTag = (TextView) v;
                        selectTag(selectedExperienceTag);
                    }
                });
                //把子view添加到父控件中去
                layout.addView(childtextview);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == sendView) {
            submitComment();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.game_write_comment_layout);
        readIntent();
        // Without the game there is no id to post and no icon to load, so the screen closes before
        // any view is bound.
        if (gameInfo == null) {
            CustomToast.showText("游戏信息为空");
            finish();
        } else {
            initViews();
            loadScoreTags();
        }
    }
}
