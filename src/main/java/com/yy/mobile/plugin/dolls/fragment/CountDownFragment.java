/*
 * Plays a 3, 2, 1, go countdown over the screen when a CountDownStartEvent arrives on CraneBus,
 * then announces the end with a CountDownEndEvent. Control moves between a delayed Runnable on the
 * component's handler and the listener of a scale animation. The task shows one image and animates
 * it, the animation end lowers countDown and schedules the task again, and when countDown reaches
 * zero the image is hidden. The view and animation built in onCreateView must exist before the
 * first event is handled.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.event.CountDownEndEvent;
import com.yy.mobile.plugin.dolls.event.CountDownStartEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class CountDownFragment extends TextValueComponent implements Animation.AnimationListener {
    /**
     * Indexed by countDown - 1, so the last entry is shown first and index 0 (go) is shown last.
     */
    private int[] countImageIds = new int[]{R.drawable.dolls_claw_go, R.drawable.dolls_mobilelive_count1,
            R.drawable.dolls_mobilelive_count2, R.drawable.dolls_mobilelive_count3};
    private ViewGroup containerView;
    private RecycleImageView countImage;
    private Animation scaleAnimation;

    /**
     * Steps left in the running countdown; the task shows the image for this value, and zero ends
     * the run.
     */
    private int countDown;

    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Reached after the go image's animation ends and startCountDown(0) is called.
            if (countDown == 0) {
                countImage.setVisibility(View.GONE);
                close();
                CraneBus.getBus().post(new CountDownEndEvent());
            } else {
                countImage.setVisibility(View.VISIBLE);
                // Example: countDown 4 shows countImageIds[3], and countDown 1 shows index 0.
                countImage.setImageResource(countImageIds[countDown - 1]);
                countImage.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * Each step waits 650 ms before showing its image, so with the 200 ms animation a step takes
     * about 850 ms.
     */
    private void startCountDown(int from) {
        this.countDown = from;
        getHandler().postDelayed(countDownTask, 650);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chains the next step: it lowers countDown and schedules the task again, so each step
        // begins only after the previous animation ends.
        startCountDown(--countDown);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are taken on the main thread because the handler task and the views are used
        // there, and the subscription ends with the component's lifecycle.
        CraneBus.getBus().register(CountDownStartEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CountDownStartEvent>() {
                    @Override
                    public void accept(@NonNull CountDownStartEvent event) throws Exception {
                        hide();
                        // Starts at the array length, 4, so all four images are shown in turn.
                        startCountDown(countImageIds.length);
                    }
                }, Functions.emptyConsumer());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.dolls_view_count_down, container, false);
        countImage = containerView.findViewById(R.id.iv_count_down);
        // Shrinks the image from full size to 20% around its center.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        // Keeps the shrunk state after the animation until the next image starts a new one.
        scaleAnimation.setFillAfter(true);
        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending step and stops the animation, so no step touches the view after it is
        // gone.
        getHandler().removeCallbacks(countDownTask);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }
}
