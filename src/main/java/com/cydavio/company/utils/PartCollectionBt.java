/*
 * Shows and hides a view with animations and keeps a flag, so repeated calls in the same state do
 * nothing. show fades the view in over 1 s. hide slides it from translationY 10 to -70 over 500
 * ms, then makes it GONE and clears the flag when the slide ends.
 */
package com.cydavio.company.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 作用：收藏按钮的部分收藏按钮
 */
public class PartCollectionBt {
    private View part_collection_ll;
    private boolean isShow = false;

    public PartCollectionBt(View part_collection_ll) {
        this.part_collection_ll = part_collection_ll;

    }

    public void show(float y) {
        if (!isShow) {
            part_collection_ll.setVisibility(View.VISIBLE);
            // Back in place after a hide, which leaves the view at translationY -70.
            ViewHelper.setTranslationY(part_collection_ll, 0);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(part_collection_ll, "alpha", 0, 1);

            AnimatorSet set = new AnimatorSet();
            set.play(animator1);
            set.setDuration(1000);
            set.start();
            // The flag is set as soon as the fade starts. hide clears it only when its slide ends,
            // so a show during a running hide is ignored.
            isShow = true;

        }
    }

    public void hide() {
        if (isShow) {
            // The slide starts at 10, so the view first drops slightly below its resting place
            // before it moves up out of sight.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(part_collection_ll, "translationY", 10, -70);
            AnimatorSet set = new AnimatorSet();
            set.play(animator1);
            set.setDuration(500);
            set.start();
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    part_collection_ll.setVisibility(View.GONE);
                    isShow = false;
                }
            });

        }
    }
}
