/*
 * Plays a claw-catch result animation from an SVGA asset and announces when it has ended. onCreate
 * fetches DollsApi and subscribes to four streams: ClawStopEvent raises animPlayPending,
 * CatchInfoEvent records a delay per uid, and catch or uncatch notifications either clear that
 * flag or schedule the result through scheduleCatchResult. After the current user's delay,
 * playSvga loads the asset into playSvg, which onCreateView binds. Every ending of playSvga except
 * its missing-activity early return (finish, parse error or exception) posts at most one
 * AnimPlayOverEvent per call, guarded by animFinishedNotified.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.event.AnimPlayOverEvent;
import com.yy.mobile.plugin.dolls.event.ClawStopEvent;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyCatch2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyUnCatch2ChannelRsp;
import com.yy.mobile.sdkwrapper.yylive.media.event.CatchInfoEvent;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.CoreEventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class CraneAnimationComponent extends TextValueComponent {

    /**
     * Assigned by CraneAnimationComponent_ViewBinding during onCreateView and set to null when
     * that binding's unbind runs.
     */
    @BindView(R.id.svg_play)
    SVGAImageView playSvg;

    /**
     * Raised by ClawStopEvent; the next catch or uncatch notification clears it and schedules
     * nothing. Example: ClawStopEvent, then NotifyCatch2ChannelRsp gives no animation; a second
     * NotifyCatch2ChannelRsp then plays the success asset.
     */
    private boolean animPlayPending = false;
    /**
     * Reset at the start of each playSvga and set by whichever ending comes first, so a repeated
     * onFinished posts no second AnimPlayOverEvent.
     */
    private boolean animFinishedNotified = false;
    /**
     * Latest delay per uid from CatchInfoEvent; a later event for the same uid overwrites the
     * earlier one, and no entry is removed here.
     */
    private Map<Long, Integer> delayByUid = new HashMap<>();

    /**
     * Replaced by a new parser on every playSvga call.
     */
    private SVGAParser svgaParser;
    /**
     * Assigned in onCreate before any stream is subscribed.
     */
    private DollsApi dollsModule;
    
    /**
     * Every stream is bound to the lifecycle and delivered on the main thread, so the flags and
     * delayByUid are only touched there. Errors go to an empty consumer and are dropped. Needs
     * dollsModule to be set first.
     */
    private void subscribeEvents() {
        //结束动画提前播放通知
        CraneBus.getBus().register(ClawStopEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClawStopEvent>() {
                    @Override
                    public void accept(@NonNull ClawStopEvent playAnimEvent) {
                        Logger.info("CraneAnimationComponent", "#PlayAnimEvent notification accept");
                        // Only sets the flag; the next result notification reads and clears it.
                        animPlayPending = true;
                    }
                }, Functions.emptyConsumer());

        dollsModule.subscribeTo(NotifyCatch2ChannelRsp.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NotifyCatch2ChannelRsp>() {
                    @Override
                    public void accept(@NonNull NotifyCatch2ChannelRsp notifyCatch2ChannelRsp) {
                        Logger.info("CraneAnimationComponent", "#NotifyCatch2ChannelRsp Catch Success");
                        // The pending flag swallows this one notification instead of scheduling
                        // the success animation.
                        if (animPlayPending) {
                            animPlayPending = false;
                        } else {
                            scheduleCatchResult(true);
                        }
                    }
                }, Functions.emptyConsumer());

        dollsModule.subscribeTo(NotifyUnCatch2ChannelRsp.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NotifyUnCatch2ChannelRsp>() {
                    @Override
                    public void accept(@NonNull NotifyUnCatch2ChannelRsp notifyUnCatch2ChannelRsp) {
                        // Same consumption as for a catch: a pending flag turns this failure
                        // notice into a no-op.
                        if (animPlayPending) {
                            animPlayPending = false;
                        } else {
                            Logger.info("CraneAnimationComponent", "NotifyUnCatch2ChannelRsp Catch Fail");
                            scheduleCatchResult(false);
                        }
                    }
                }, Functions.emptyConsumer());

        CoreEventBus.getDefault()
                .register(CatchInfoEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CatchInfoEvent>() {
                    @Override
                    public void accept(@NonNull CatchInfoEvent catchInfoEvent) {
                        // Keyed by the event's uid, so delays for other users are stored too but
                        // only the current user's is read.
                        delayByUid.put(catchInfoEvent.uid, catchInfoEvent.delay);
                    }
                }, Functions.emptyConsumer());
    }

    /**
     * Passes the current user's delayByUid entry as a millisecond delay, then plays the success or
     * failure asset. An entry for this uid must already exist; a missing one is null and fails
     * Integer unboxing.
     */
    private void scheduleCatchResult(final boolean success) {
        long uid = ICoreManagerBase.getAuthCore().getUserId();
        // Example: a stored delay of 1500 makes the timer emit once after 1.5 s, then the chosen
        // asset plays; bindToLifecycle drops the tick if the lifecycle ends first.
        Flowable.timer(delayByUid.get(uid), TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long tick) {
                        playSvga(success ? "dolls_catched_success.svga" : "dolls_catched_failed.svga");
                    }
                }, Functions.emptyConsumer());
    }

    /**
     * 播放抓取结果动画
     */
    private void playSvga(final String svgaName) {

        // Without an activity there are no assets to open, and no AnimPlayOverEvent is posted on
        // this path.
        if (getActivity() == null) {
            return;
        }

        animFinishedNotified = false;

        svgaParser = new SVGAParser(getActivity());
        AssetManager assetManager = getActivity().getAssets();
        try {
            // A missing asset throws here and lands in the catch block, which still posts
            // AnimPlayOverEvent.
            InputStream svgaStream = assetManager.open(svgaName);
            svgaParser.parse(svgaStream, svgaName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    Logger.info("CraneAnimationComponent", "#playSvgaAnimation onComplete");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // The drawable wraps the parsed entity; the callback is attached only after
                    // startAnimation.
                    playSvg.setImageDrawable(drawable);
                    playSvg.startAnimation();
                    playSvg.setCallback(new SVGACallback() {
                        @Override
                        public void _24_anl() {

                        }

                        @Override
                        public void onFinished() {
                            Logger.info("CraneAnimationComponent", "#onFinished");
                            // Posts once even if the player reports finishing more than once.
                            if (!animFinishedNotified) {
                                animFinishedNotified = true;
                                CraneBus.getBus().post(new AnimPlayOverEvent());
                            }
                        }

                        @Override
                        public void _24_ann() {

                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }
                    });
                }

                @Override
                public void onError() {
                    Logger.info("CraneAnimationComponent", "#playSvgaAnimation onError");
                    // A parse failure ends the play the same way a finished animation does, so
                    // listeners waiting for AnimPlayOverEvent are not left hanging.
                    if (!animFinishedNotified) {
                        animFinishedNotified = true;
                        CraneBus.getBus().post(new AnimPlayOverEvent());
                    }
                }
            });
        } catch (Exception e) {
            Logger.info("CraneAnimationComponent", "#playSvgaAnimation e = " + e);
            // Covers failures to open or parse the asset before any callback runs.
            if (!animFinishedNotified) {
                animFinishedNotified = true;
                CraneBus.getBus().post(new AnimPlayOverEvent());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before subscribeEvents, which calls dollsModule.subscribeTo.
        dollsModule = ICoreManagerBase.getCore(DollsApi.class);
        // Subscriptions begin before the view exists, so results may be scheduled before
        // onCreateView binds playSvg.
        subscribeEvents();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is attached to the container by the fragment
        // machinery.
        View view = inflater.inflate(R.layout.dolls_view_animation, container, false);
        // Fills playSvg through the generated binding class.
        ButterKnife.bind(this, view);
        return view;
    }
}
