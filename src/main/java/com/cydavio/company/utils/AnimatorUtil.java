/*
 * Runs an endless fade loop on two title-bar images, held in one static instance bound to the
 * activity whose views it animates. Each round lasts 12 seconds. title_two_change fades in for 1s,
 * stays 3s and fades out for 1s. Then the images swap visibility, and title_two_ant fades in for
 * 1s, stays 5s and fades out for 1s, before the images swap back. Every animator starts the next
 * one from its end listener, so the loop keeps running until release removes those listeners.
 */
package com.cydavio.company.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cydavio.company.R;

public class AnimatorUtil {
    private static AnimatorUtil animatorUtil;
    /**
     * These fields let release check the owning activity and stop every animator of the loop.
     */
    private Activity activity;
    private ObjectAnimator[] animators;

    /**
     * Only the first call builds and starts the loop. Later calls, even from another activity,
     * return the same instance and do not touch that activity's views, until release.
     */
    public static AnimatorUtil getInstance(Activity activity) {
        if (animatorUtil == null) {
            animatorUtil = new AnimatorUtil();
            // changeView writes into animatorUtil, so the instance must be assigned before it is
            // called.
            changeView(activity);
        }

        return animatorUtil;

    }

    /**
     * Called when the activity is destroyed: if the loop runs on its views, the loop stops and the
     * next getInstance starts a new one.
     */
    public static void release(Activity activity) {
        if (animatorUtil != null && animatorUtil.activity == activity) {
            for (ObjectAnimator animator : animatorUtil.animators) {
                // Without listeners, the cancel does not start the next animator of the round.
                animator.removeAllListeners();
                animator.cancel();
            }
            animatorUtil = null;
        }
    }

    /**
     * 改变View
     */
    private static void changeView(Activity activity) {
        // Both images must exist in the given activity's layout; they are animated through the
        // alpha property only.
        final ImageView title_two_change = (ImageView) activity.findViewById(R.id.title_two_change);
        final ImageView title_two_ant = (ImageView) activity.findViewById(R.id.title_two_ant);

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(title_two_change, "alpha", 0, 1);
        animator1.setDuration(1000);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(title_two_change, "alpha", 1, 0);
        animator2.setDuration(1000);
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(title_two_ant, "alpha", 0, 1);
        animator3.setDuration(1000);
        final ObjectAnimator animator4 = ObjectAnimator.ofFloat(title_two_ant, "alpha", 1, 0);
        animator4.setDuration(1000);
        animatorUtil.activity = activity;
        animatorUtil.animators = new ObjectAnimator[] {animator1, animator2, animator3, animator4};

        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay keeps title_two_change fully visible for 3 seconds before the fade-out
                // starts.
                animator2.setStartDelay(3000);
                animator2.start();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The change image is hidden before the ant image fades in, so only one image is
                // visible at a time.
                title_two_change.setVisibility(View.GONE);
                title_two_ant.setVisibility(View.VISIBLE);
                animator3.start();
            }
        });
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ant image stays fully visible for 5 seconds, longer than the 3-second hold
                // of the change image.
                animator4.setStartDelay(5000);
                animator4.start();
            }
        });
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                title_two_change.setVisibility(View.VISIBLE);
                title_two_ant.setVisibility(View.GONE);
                // Restarting animator1 here closes the loop, so rounds repeat with no limit.
                animator1.start();
            }
        });

        // Only the first animator is started here; the others start one after another from the
        // listeners above.
        animator1.start();
    }

}
