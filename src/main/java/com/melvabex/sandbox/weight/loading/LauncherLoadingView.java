/*
 * Loading panel shown while a sandboxed app launches. After inflation it dims its background,
 * animates the jumping text and fills a container with four randomly chosen tips, shown as styled
 * text views separated by spacers. Callers can hide or show the tip container and restart or stop
 * the text animation. The animation also stops when the view leaves the window.
 */
package com.melvabex.sandbox.weight.loading;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.module.sandbox.R;

import java.util.ArrayList;
import java.util.List;

public class LauncherLoadingView extends LinearLayout {

    TextView textViewJump;
    private JumpingBeans jumpingBeansTxtView;

    LinearLayout ll_desc_root;

    public LauncherLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void dismissDesc() {
        if (ll_desc_root != null) {
            ll_desc_root.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopJumping();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Alpha 200 of 255 leaves the background slightly see-through.
        getBackground().setAlpha(200);
        ll_desc_root = findViewById(R.id.ll_desc_root);

        textViewJump = findViewById(R.id.txtId_jumping_text);
        // Animates every character of the text as a wave that repeats every 2000 ms.
        jumpingBeansTxtView = JumpingBeans.with(textViewJump).makeTextJump(0, textViewJump.getText().length())
                .setIsWave(true).setLoopDuration(2000).build();
        try {
            ll_desc_root.removeAllViews();
            int padding = DensityUtils.dip2px(GlobalApp.CONTEXT, 10.0F);

            List<Integer> ids = new ArrayList<>();

            ids.clear();

            // Pick up to four distinct random tips
            for (int i = 0; i < 20; i++) {
                int id = TipProvider.randomTipId();
                if (ids != null && !ids.contains(id)) {
                    ids.add(id);
                }
                if (ids != null && ids.size() >= 4) {
                    break;
                }
            }

            // If twenty draws give fewer than four distinct ids, the list is padded with tip 1;
            // for draws yielding only 3 and 5 the ids become 3, 5, 1, 1.
            while (ids.size() < 4) {
                ids.add(1);
            }

            for (int i = 0; i < 4; i++) {
                CharSequence desc = TipProvider.getTip(ids.get(i));
                // Tips with empty text are skipped, but the background still alternates by
                // position i, so two added views can end up with the same background.
                if (!TextUtils.isEmpty(desc)) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.common_c_75));
                    textView.setTextSize(15);
                    textView.setLineSpacing(2, 1.0f);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setBackgroundResource(i % 2 == 0 ? R.drawable.sandbox_launch_desc_bg_1
                            : R.drawable.sandbox_launch_desc_bg_2);
                    textView.setPadding(padding, padding, padding, padding);

                    desc = EmotionTextUtils.applyEmotionHtml(getContext(), textView, desc.toString());
                    textView.setText(desc);

                    ll_desc_root.addView(textView);

                    // An 18 dp spacer follows each added tip, including the last one.
                    View div = new View(getContext());
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(GlobalApp.CONTEXT, 18.0F));
                    div.setLayoutParams(layoutParams);

                    ll_desc_root.addView(div);
                }
            }

            ll_desc_root.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any failure while building tips hides the whole container instead of showing a
            // partial list.
            ll_desc_root.setVisibility(View.GONE);
        }
    }

    public void showDesc() {
        if (ll_desc_root != null) {
            ll_desc_root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new animation over the full length of the current text and keeps it so stopJumping
     * can end it.
     */
    public void startJumping() {
        jumpingBeansTxtView = JumpingBeans.with(textViewJump).makeTextJump(0, textViewJump.getText().length())
                .setIsWave(true).setLoopDuration(2000).build();
    }

    public void stopJumping() {
        if (jumpingBeansTxtView != null) {
            jumpingBeansTxtView.stopJumping();
        }
    }
}
