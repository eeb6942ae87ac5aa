package com.melvabex.sandbox.weight.loading;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Stand-in for the JumpingBeans text animation library (not served), kept in the package the app
 * uses it from: the chosen characters bob up and down (the whole text view here) until stopped.
 */
public final class JumpingBeans {
    private final ValueAnimator animator;

    private JumpingBeans(ValueAnimator animator) {
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        animator.cancel();
    }

    public static final class Builder {
        private final TextView textView;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder makeTextJump(int start, int end) {
            return this;
        }

        public Builder setIsWave(boolean wave) {
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            final float height = textView.getTextSize() / 4;
            ValueAnimator animator = ValueAnimator.ofFloat(0, -height, 0);
            animator.setDuration(loopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> textView.setTranslationY((Float) a.getAnimatedValue()));
            animator.start();
            return new JumpingBeans(animator);
        }
    }
}
