/*
 * Runs the player side of a claw round: onCreate loads the API, the shared session record and the
 * optional mask sticker, and onCreateView binds the views, opens the game socket, subscribes to
 * bus events and arms the first countdown. When a countdown ends, a coin is inserted over the
 * socket and the play is opened over HTTP; a Coin reply must arrive within the configured timeout
 * or the session ends with a network dialog. Touches on the direction and claw buttons become
 * one-letter control frames, and a Result frame counts the play, reports it and, on the last play,
 * shows the result dialog and ends the game. Between plays AnimPlayOverEvent arms the next
 * countdown, and EndGameEvent ends the session early. Boolean flags shared by these handlers keep
 * each countdown, coin and result from being acted on twice.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.danmu.DanmuApi;
import com.yy.mobile.plugin.dolls.PluginEntryPoint;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.config.DollsConfig;
import com.yy.mobile.plugin.dolls.crane.CraneResult;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.event.AnimPlayOverEvent;
import com.yy.mobile.plugin.dolls.event.CountDownEndEvent;
import com.yy.mobile.plugin.dolls.event.EndGameEvent;
import com.yy.mobile.plugin.dolls.event.ClawStopEvent;
import com.yy.mobile.plugin.dolls.event.CountDownStartEvent;
import com.yy.mobile.plugin.dolls.helper.DollsNumberHelper;
import com.yy.mobile.plugin.dolls.protocol.response.CatchRsp;
import com.yy.mobile.plugin.dolls.protocol.response.EndRsp;
import com.yy.mobile.plugin.dolls.protocol.response.LastRecordRsp;
import com.yy.mobile.plugin.dolls.protocol.response.StartRsp;
import com.yy.mobile.plugin.dolls.protocol.response.SwitchCameraRsp;
import com.yy.mobile.plugin.dolls.protocol.response.UnCatchRsp;
import com.yy.mobile.plugin.dolls.protocol.ws.DollsMessage;
import com.yy.mobile.plugin.dolls.protocol.ws.WsManager;
import com.yy.mobile.plugin.dolls.protocol.ws.WsStateListener;
import com.yy.mobile.plugin.dolls.widget.CircleProgressView;
import com.yy.mobile.plugin.dolls.widget.DollsDialogs;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.basicfunction.ShareUtil;
import com.yy.mobile.util.CollectionUtil;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.IMobileLiveStickerCore;
import com.garvato.core.sticker.IMobileLiveStickerCoreEXT;
import com.garvato.core.sticker.StickerTab;
import com.garvato.core.sticker.StickerInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * Dolls component that handles claw-related business logic.
 *
 */
public class CraneControlComponent extends TextValueComponent {

    private static final String TAG = "CraneControlComponent";
    /**
     * Preference key for the danmu checkbox. initViews reads it with a default of true, while
     * endGame reads it with a default of false, so a key that was never written shows the overlay
     * but reports no statistics event.
     */
    private static final String PREF_SHOW_DANMU = "CRANE_PREF_SHOW_DANMU";
    /**
     * Preference key for the mask checkbox, written by onMaskChanged and read with a false default
     * both in initViews and in endGame.
     */
    private static final String PREF_SHOW_STICKER = "CRANE_PREF_SHOW_STICKER";

    /**
     * Server API taken from ICoreManagerBase in onCreate; start, end, result reports, share and
     * camera switching all go through it, and every call except the share is bound to this
     * component's lifecycle.
     */
    private DollsApi dollsApi;
    /**
     * Game socket built in connectWebSocket; it stays null if no activity was attached then, and
     * insertCoin, sendControl and sendCloseMessage each check for that before sending.
     */
    private WsManager webSocketClient;

    /**
     * Strip behind the danmu overlay; initViews sets it to 30 or 60 dp by screen height, and
     * onDanmuChanged hides it as INVISIBLE so it keeps its space in the layout.
     */
    @BindView(R.id.v_danmu_bg)
    View danmuLayout;
    @BindView(R.id.cb_dolls_claw_danmu)
    CheckBox dollsClawBarrageCb;
    @BindView(R.id.cb_dolls_claw_mask)
    CheckBox dollsClawMaskCb;
    @BindView(R.id.rl_dolls_claw_controller)
    RelativeLayout dollsControllerLy;
    @BindView(R.id.btn_dolls_claw)
    Button dollsClawBtn;
    /**
     * Shows, as an image number, the plays left after the one about to start; drawn by
     * startCountDown.
     */
    @BindView(R.id.iv_residue_count)
    ImageView residueCountIv;
    @BindView(R.id.fl_directions)
    View directionsLayout;
    @BindView(R.id.fl_claw)
    View clawLayout;
    /**
     * The four direction buttons share the press and release animations; OnTouch sends a letter
     * for each press and release, taken from one of two tables chosen by directionMapped.
     */
    @BindView(R.id.btn_direction_up)
    Button directionUpBtn;
    @BindView(R.id.btn_direction_left)
    Button directionLeftBtn;
    @BindView(R.id.btn_direction_right)
    Button directionRightBtn;
    @BindView(R.id.btn_direction_down)
    Button directionDownBtn;
    /**
     * Progress ring fed by startProgressTimer and hidden again each time resetProgress runs.
     */
    @BindView(R.id.cpv_dolls_progress)
    CircleProgressView dollsProgressCpv;

    // animations for buttons
    private AnimationSet pressAnimation;
    /**
     * Both sets fill after, so a pressed button holds at 90% until the release set, which scales
     * 1.0 to 1.0, replaces it and leaves the button at full size.
     */
    private AnimationSet releaseAnimation;

    // count-down timer for claw-button
    private Timer countDownTimer;
    /**
     * Kept so resetProgress can cancel task and timer; a cancelled Timer can't be scheduled again,
     * which is why startProgressTimer builds a new one each time.
     */
    private TimerTask countDownTask;
    /**
     * Ring value in steps of 10, changed only inside runnables posted to the main handler.
     */
    private int progress = 0;

    /**
     * Shared session state from CraneInfoStore. times counts the plays left, and count takes the
     * catch total whenever a result dialog is shown.
     */
    private CraneResult roomInfo;

    /**
     * True from initViews until the first successful startGame response clears it.
     */
    private boolean pendingStart = false;
    /**
     * Stops a repeated Result frame from being counted twice: set once a result is handled,
     * cleared by a Coin frame or by a State frame whose data is PLAY.
     */
    private boolean resultHandled = false;
    /**
     * Set by startCountDown and consumed by startGame, so one countdown leads to at most one
     * startGame request.
     */
    private boolean startGamePending = false;
    /**
     * Cleared by insertCoin and set by a Coin frame; the countdown handler checks it after
     * insertTimeOut ms to decide whether the insert failed.
     */
    private boolean coinInserted = false;
    /**
     * Main-looper handler that carries timer ticks, insert retries and the insert timeout check
     * onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Plays started in this session, raised once per armed countdown end and shown as the game
     * total in every result dialog.
     */
    private int attemptCount = 0;
    /**
     * Successful catches in this session, raised only in onClawResult; a value of zero picks the
     * failure dialog instead of the success dialog.
     */
    private int catchCount = 0;
    /**
     * Set when EndGameEvent ends the session so handleWsMessage drops the next frame, whatever its
     * type, without parsing it.
     */
    private boolean ignoreNextMessage = false;
    /**
     * Lets each startCountDown answer exactly one CountDownEndEvent; later end events are ignored
     * until the next countdown is armed.
     */
    private boolean countDownArmed = false;
    /**
     * Makes the EndGameEvent handling run once for this component; only that handler sets it, so
     * later events just log.
     */
    private boolean endGameNotified = false;

    /**
     * Flipped after each confirmed camera switch. In the second table each button sends the
     * letters of its neighbour a quarter turn on from the first table: left sends down's pair,
     * down sends right's, right sends up's and up sends left's.
     */
    private boolean directionMapped = true;

    // face sticker related
    private IMobileLiveStickerCoreEXT stickerCore;
    /**
     * Sticker found in onCreate by the configured id or, failing that, by name; it stays null when
     * masks are off or nothing matches, and then onMaskChanged only stores the preference.
     */
    private StickerInfo maskSticker;

    /**
     * Multiplier for the retry delay and the cap checked by insertRetryTask; each failed send in
     * insertCoin raises it. Example: the first failure waits 1 × 500 = 500 ms and the count
     * becomes 2, the next failure waits 1000 ms and the count becomes 3.
     */
    private int insertRetryCount = 1;
    /**
     * Posted by insertCoin after a failed send; insertCoin removes any pending copy first, so only
     * one retry is queued at a time.
     */
    private Runnable insertRetryTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "#bepeltRunnable");
            // Retries while the count is below 5. Starting from 1, that gives at most three
            // retries, 500, 1000 and 1500 ms after each failed send. After that the count goes
            // back to 1 without sending.
            if (insertRetryCount < 5) {
                insertCoin();
            } else {
                insertRetryCount = 1;
            }
        }
    };

    /**
     * Builds the press set, a 100 ms scale to 90% around the button centre, and the matching
     * release set; all five control buttons share both.
     */
    private void initAnimations() {
        pressAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        pressAnimation.setFillAfter(true);
        pressAnimation.addAnimation(scaleAnimation);

        releaseAnimation = new AnimationSet(true);
        // The same variable is reused for the release scale, which keeps 1.0 at both ends; its
        // fill-after state replaces the held 90% with full size.
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        releaseAnimation.setFillAfter(true);
        releaseAnimation.addAnimation(scaleAnimation);
    }

    /**
     * Fills the progress ring by 10 each second from 0 and resets it at 300. That is the 30th
     * tick, about 29 s after start, since the first tick runs at once. The Timer thread only posts
     * to the main handler because the view must be touched on the UI thread. A ring still running
     * from an earlier start is stopped first.
     */
    private void startProgressTimer() {
        resetProgress();
        countDownTimer = new Timer();
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dollsProgressCpv.setVisibility(View.VISIBLE);
                        progress += 10;
                        dollsProgressCpv.setProgress(progress);
                        // resetProgress also cancels the timer and task, so reaching 300 ends the
                        // ring for good rather than starting it over.
                        if (progress >= 300) {
                            resetProgress();
                        }
                    }
                });
            }
        };
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Returns the ring to 0, hides it and cancels the task and timer; each part is null-checked,
     * so it also runs when no timer exists, as from onDestroyView or a claw release.
     */
    private void resetProgress() {
        progress = 0;
        if (dollsProgressCpv != null) {
            dollsProgressCpv.setVisibility(View.INVISIBLE);
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Resets the session counters, restores both checkbox states from preferences and sizes the
     * controller to the screen height minus the status bar.
     */
    private void initViews() {
        pendingStart = true;
        attemptCount = 0;
        catchCount = 0;

        initAnimations();

        // When the stored value is false, onDanmuChanged is called directly so the strip is hidden
        // and danmu turned off whether or not setChecked fired the bound listener.
        boolean isDanmuChecked = CommonPref.instance().getBoolean(PREF_SHOW_DANMU, true);
        dollsClawBarrageCb.setChecked(isDanmuChecked);
        if (!isDanmuChecked) {
            onDanmuChanged(dollsClawBarrageCb, isDanmuChecked);
        }

        // The mask checkbox appears only when the plugin config enables masks; otherwise it is
        // removed from the layout with GONE.
        if (PluginEntryPoint.INSTANCE.getConfig().androidMaskOpen) {
            boolean isFaceStickerChecked = CommonPref.instance().getBoolean(PREF_SHOW_STICKER, false);
            dollsClawMaskCb.setChecked(isFaceStickerChecked);
            dollsClawMaskCb.setVisibility(View.VISIBLE);
        } else {
            dollsClawMaskCb.setVisibility(View.GONE);
        }

        // contentHeight is in pixels and is turned into dp for the check. Example: 616 dp is not
        // below 280, so the 60 dp strip with the multi-line background is used; below 280 dp the
        // strip shrinks to 30 dp and the direction and claw blocks get 5 and 15 dp bottom margins.
        final int contentHeight = ScreenUtil.getInstance().getScreenHeight() - ScreenUtil.getInstance().getStatusBarHeight();
        dollsControllerLy.getLayoutParams().height = contentHeight;
        if (ScreenUtil.getInstance().px2dip(contentHeight) < 280) {
            danmuLayout.getLayoutParams().height = ScreenUtil.getInstance().dip2px(30);
            danmuLayout.setBackgroundResource(R.drawable.dolls_bg_danmu_single);
            ((ViewGroup.MarginLayoutParams) directionsLayout.getLayoutParams()).bottomMargin = ScreenUtil.getInstance().dip2px(5);
            ((ViewGroup.MarginLayoutParams) clawLayout.getLayoutParams()).bottomMargin = ScreenUtil.getInstance().dip2px(15);
        } else {
            danmuLayout.getLayoutParams().height = ScreenUtil.getInstance().dip2px(60);
            danmuLayout.setBackgroundResource(R.drawable.dolls_bg_danmu_multi);
        }
    }

    /**
     * Registers three bus handlers, each bound to this component's lifecycle and run on the main
     * thread; errors in the streams go to an empty consumer.
     */
    private void subscribeEvents() {
        CraneBus.getBus().register(CountDownEndEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CountDownEndEvent>() {
                    @Override
                    public void accept(@NonNull CountDownEndEvent event) {
                        // The flag is cleared first, so a repeated end event can't insert a second
                        // coin or count a second attempt for the same countdown.
                        if (countDownArmed) {
                            countDownArmed = false;
                            Logger.info(TAG, "#ScheduleCountDownEvent notification accept");
                            // The coin goes over the socket while the play is opened over HTTP;
                            // startGame does nothing unless startCountDown set startGamePending.
                            insertCoin();
                            startGame();
                            attemptCount++;

                            // After insertTimeOut ms a missing Coin frame counts as a failure:
                            // reconnection is turned off, the claw is stopped, the game is ended,
                            // and the network dialog is shown together with the session result.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.info(TAG, "#ScheduleCountDownEvent isInsertCoinSuccess = " + coinInserted);
                                    if (!coinInserted) {

                                        if (webSocketClient != null) {
                                            webSocketClient.setNeedReconnect(false);
                                        }
                                        CraneBus.getBus().post(new ClawStopEvent());
                                        //接口异常结束游戏
                                        endGame();
                                        // times is not decremented on this path, so isLast
                                        // reflects the plays left before the failed attempt.
                                        boolean isLast = roomInfo.times <= 0;
                                        if (getActivity() != null) {
                                            DollsDialogs.createNetworkExceptionDialog(getActivity()).show();
                                            if (catchCount != 0) {
                                                CatchRsp catchRsp = new CatchRsp();
                                                catchRsp.setCatchTimes(catchCount);
                                                catchRsp.setGameTimes(attemptCount);
                                                showCatchResult(catchRsp, isLast);
                                                roomInfo.count = catchRsp.getCatchTimes();
                                            } else {
                                                DollsDialogs.createCatchFailureDialog(getActivity(), attemptCount, catchCount, isLast).show();
                                            }
                                        }
                                    }
                                }
                            }, PluginEntryPoint.INSTANCE.getConfig().insertTimeOut);
                        }
                    }
                }, Functions.emptyConsumer());

        CraneBus.getBus().register(EndGameEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EndGameEvent>() {
                    @Override
                    public void accept(@NonNull EndGameEvent event) {
                        if (endGameNotified) {
                            Logger.info(TAG, "#EndGameEvent notification warnning");
                        } else {
                            endGameNotified = true;
                            Logger.info(TAG, "#EndGameEvent notification accept");
                            // The next frame, for example a late Result, is dropped so it can't
                            // decrement times or open a second dialog after this one.
                            ignoreNextMessage = true;
                            if (webSocketClient != null) {
                                webSocketClient.setNeedReconnect(false);
                            }
                            CraneBus.getBus().post(new ClawStopEvent());
                            endGame();
                            boolean isLast = roomInfo.times <= 0;
                            if (getActivity() != null) {
                                if (catchCount != 0) {
                                    CatchRsp catchRsp = new CatchRsp();
                                    catchRsp.setCatchTimes(catchCount);
                                    catchRsp.setGameTimes(attemptCount);
                                    showCatchResult(catchRsp, isLast);
                                    roomInfo.count = catchRsp.getCatchTimes();
                                } else {
                                    DollsDialogs.createCatchFailureDialog(getActivity(), attemptCount, catchCount, isLast).show();
                                }
                            }
                        }
                    }
                }, Functions.emptyConsumer());

        CraneBus.getBus().register(AnimPlayOverEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AnimPlayOverEvent>() {
                    @Override
                    public void accept(@NonNull AnimPlayOverEvent event) {
                        Logger.info(TAG, "#AnimPlayOverEvent accept");
                        // Arms the next countdown only while plays remain; at zero the session
                        // stays over.
                        final boolean isLast = roomInfo.times <= 0;
                        if (!isLast) {
                            startCountDown();
                        }
                    }
                }, Functions.emptyConsumer());
    }

    /**
     * Builds and starts the socket for roomInfo.url (null when roomInfo is null); open, close,
     * failure and network callbacks only log, and only onMessage feeds the game through
     * handleWsMessage.
     */
    private void connectWebSocket() {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            String url = null;
            if (roomInfo != null) {
                url = roomInfo.url;
            }
            Logger.info(TAG, "Crate wss client, url: %s", url);
            webSocketClient = new WsManager.WsManagerBuilder(activity).setWsUrl(url).build();
            webSocketClient.setListener(new WsStateListener() {
                @Override
                public void onOpen(Response response) {
                    Logger.info(TAG, "#websocket onOpen");
                }

                @Override
                public void onMessage(final String text) {
                    Logger.info(TAG, "#websocket onMessage text = " + text);
                    handleWsMessage(text);
                }

                @Override
                public void onClosing(int code, String reason) {
                    Logger.info(TAG, "#websocket onClosing code = " + code + "&reason = " + reason);
                }

                @Override
                public void onClosed(int code, String reason) {
                    Logger.info(TAG, "#websocket onClosed code = " + code + "&reason = " + reason);
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    Logger.info(TAG, "#websocket onFailure t = " + t);
                }

                @Override
                public void onNetworkUnavailable() {
                    Logger.info(TAG, "#onNoNetWork");
                }
            });
            webSocketClient.start();
        }
    }

    /**
     * Parses each frame into a DollsMessage and updates the coin and result flags; a frame that
     * parses to null is dropped, as is the first frame after ignoreNextMessage is set.
     */
    private void handleWsMessage(final String text) {
        if (ignoreNextMessage) {
            ignoreNextMessage = false;
        } else {
            DollsMessage dollsMessage = DollsMessage.parse(text);
            if (dollsMessage != null) {
                switch (dollsMessage.type) {
                    // A Coin frame confirms the insert the countdown handler waits for and opens
                    // the play for one result.
                    case Coin:
                        resultHandled = false;
                        coinInserted = true;
                        break;
                    case State:
                        if (dollsMessage.data != null) {
                            switch ((String) dollsMessage.data) {
                                case "PLAY":
                                    resultHandled = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // data carries the catch outcome and is unboxed to boolean; only the first
                    // Result after a Coin or PLAY frame is reported.
                    case Result:
                        if (!resultHandled) {
                            resultHandled = true;
                            //抓取结果上报
                            onClawResult((boolean) dollsMessage.data);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Counts a play against roomInfo.times only when the login check passes, reports the outcome,
     * and on the last play shows the session dialog and ends the game. Example: with times 1, a
     * success makes times 0 and catchCount 1, so the success dialog shows attemptCount games and 1
     * catch.
     */
    private void onClawResult(boolean isSuccess) {
        if (getActivity() != null) {
            if (DollsNumberHelper.ensureLoggedIn(getActivity())) {
                roomInfo.times--;
                final boolean isLast = roomInfo.times <= 0;
                Logger.info(TAG, "#isSuccess = " + isSuccess);
                if (isSuccess) {
                    catchCount++;
                    reportClawSuccess();
                } else {
                    reportClawFailure();
                }
                // When plays remain nothing more happens here; the next countdown comes from the
                // AnimPlayOverEvent handler.
                if (isLast) {
                    if (catchCount != 0) {
                        CatchRsp catchRsp = new CatchRsp();
                        catchRsp.setGameTimes(attemptCount);
                        catchRsp.setCatchTimes(catchCount);
                        showCatchResult(catchRsp, isLast);
                        roomInfo.count = catchRsp.getCatchTimes();
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            DollsDialogs.createCatchFailureDialog(activity, attemptCount, catchCount, isLast).show();
                        }
                    }
                    endGame();
                }
            }
        }
    }

    /**
     * Sends the current time in milliseconds, as a string, with the success report; the reply and
     * any error are only logged.
     */
    private void reportClawSuccess() {
        dollsApi.reportClawSuccess(System.currentTimeMillis() + "", null)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CatchRsp>() {
                    @Override
                    public void accept(@NonNull CatchRsp catchRsp) {
                        Logger.info(TAG, "send claw success result success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        Logger.info(TAG, "send claw success result error!", throwable);
                    }
                });
    }

    /**
     * Reports a miss; as with the success report, a failure is logged and not retried.
     */
    private void reportClawFailure() {
        dollsApi.reportClawFailure(null)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UnCatchRsp>() {
                    @Override
                    public void accept(@NonNull UnCatchRsp unCatchRsp) {
                        Logger.info(TAG, "send claw failed result success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        Logger.info(TAG, "send claw failed result error!", throwable);
                    }
                });
    }

    /**
     * Walks every tab's stickers, skipping null or empty lists: an id match returns at once, while
     * a name match is only remembered and a later one replaces it. Example: name matches in tabs 1
     * and 3 and no id match return the sticker from tab 3.
     */
    private StickerInfo findSticker(int id, String name) {
        StickerInfo result = null;
        List<StickerTab> tabItems = stickerCore.getStickerTabs();
        if (!CollectionUtil.isNullOrEmpty(tabItems)) {
            for (StickerTab tabItem : tabItems) {
                List<StickerInfo> stickerItems = tabItem.stickers;
                if (!CollectionUtil.isNullOrEmpty(stickerItems)) {
                    for (StickerInfo sticker : stickerItems) {
                        if (id == sticker.id) {
                            return sticker;
                        } else if (name.equals(sticker.name)) {
                            result = sticker;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends an Insert frame and, when the send fails, schedules insertRetryTask after
     * insertRetryCount × 500 ms; coinInserted is cleared first so only a Coin frame after this
     * send counts.
     */
    private void insertCoin() {
        coinInserted = false;
        DollsMessage msg = new DollsMessage();
        msg.type = DollsMessage.Type.Insert;
        msg.data = "";
        msg.extra = msg.hashCode();
        if (webSocketClient != null) {
            boolean isSuccess = webSocketClient.send(msg.toString());
            Logger.info(TAG, "#insertCoin isSuccess = " + isSuccess);
            if (!isSuccess) {
                int delayTime = insertRetryCount * 500;
                if (handler != null && insertRetryTask != null) {
                    handler.removeCallbacks(insertRetryTask);
                    insertRetryCount++;
                    Logger.info(TAG, "#bepeltCount = " + insertRetryCount);
                    handler.postDelayed(insertRetryTask, delayTime);
                }
            }
        }
    }

    /**
     * Sends a Close frame; endGame calls it only once the server has confirmed the end request.
     */
    private void sendCloseMessage() {
        DollsMessage msg = new DollsMessage();
        msg.type = DollsMessage.Type.Close;
        msg.data = "";
        msg.extra = msg.hashCode();
        if (webSocketClient != null) {
            webSocketClient.send(msg.toString());
        }
    }

    /**
     * Sends one control letter; the send result is only logged and, unlike insertCoin, never
     * retried.
     */
    private void sendControl(String controlOrder) {
        DollsMessage msg = new DollsMessage();
        msg.type = DollsMessage.Type.Control;
        msg.data = controlOrder;
        if (webSocketClient != null) {
            boolean success = webSocketClient.send(msg.toString());
            Logger.debug(TAG, "Send DollsMessage: %b", success);
        }
    }

    /**
     * Shows the success dialog with the game and catch totals; each share option passes its
     * SharePlatform and the dialog to doShare, so the dialog can be closed when that share
     * completes.
     */
    private void showCatchResult(final CatchRsp catchRsp, final boolean gameEnd) {
        final Activity activity = getActivity();
        Logger.info(TAG, "#catchDollsSuccess activity = " + activity);
        if (catchRsp == null || activity == null) return;

        DollsDialogs.createCatchSuccessDialog(activity, catchRsp.getGameTimes(), catchRsp.getCatchTimes(), gameEnd, new DollsDialogs.ShareActionListener() {
            @Override
            public void onQqShare(final Dialog dialog) {
                Logger.info(TAG, "#qqShare");
                doShare(SharePlatform.QQ, dialog, activity);
            }

            @Override
            public void onWechatShare(final Dialog dialog) {
                Logger.info(TAG, "#wechatShare");
                doShare(SharePlatform.Wechat, dialog, activity);
            }

            @Override
            public void onJuanShare(final Dialog dialog) {
                Logger.info(TAG, "#juanShare");
                doShare(SharePlatform.WechatMoments, dialog, activity);
            }

            @Override
            public void onQzoneShare(final Dialog dialog) {
                Logger.info(TAG, "#qzoneShare");
                doShare(SharePlatform.QZone, dialog, activity);
            }

            @Override
            public void onMicroblogShare(final Dialog dialog) {
                Logger.info(TAG, "#microblogShare");
                doShare(SharePlatform.Sina_Weibo, dialog, activity);
            }
        }).show();
    }

    /**
     * Logs a statistics event, fetches the last catch record and builds a share request whose url
     * carries the record's pid, the current channel's top and sub ids and the current time.
     */
    private void doShare(final SharePlatform plateform, final Dialog dialog, final Activity activity) {
        HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0017");
        final long uid = LoginUtil.getUid();
        Logger.info(TAG, "doShare uid = " + uid);
        if (activity != null) {
            // Bound to the activity's lifecycle, not this component's, so the request keeps
            // running while the activity lives; the cast needs the host to be an
            // RxFragmentActivity, and any other activity type throws ClassCastException.
            dollsApi.share(null)
                    .compose(((RxFragmentActivity) activity).bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<LastRecordRsp>() {
                        @Override
                        public void accept(@NonNull LastRecordRsp lastCatchRecordRsp) {
                            Logger.info(TAG, "doShare success");
                            String pid = lastCatchRecordRsp.getPid();
                            Map<String, String> extra = new HashMap<>();
                            extra.put("pid", pid);
                            long topId = ICoreManagerBase.getChannelCore().getCurrentChannelInfo().topSid;
                            long subId = ICoreManagerBase.getChannelCore().getCurrentChannelInfo().subSid;
                            long tempTimestamp = System.currentTimeMillis();
                            String url = ShareUtil.buildShareUrl(uid, topId, subId, tempTimestamp, extra);
                            Logger.info(TAG, "#doShare url = " + url);
                            Logger.info(TAG, "#getContext = " + activity.getApplicationContext());
                            ShareRequest shareRequest = new ShareRequest();
                            shareRequest.context = activity.getApplicationContext();
                            shareRequest.title = activity.getString(R.string.dolls_catch_success_share_title);
                            String text = activity.getString(R.string.dolls_catch_success_share_text);
                            // The microblog platform gets topic, text, "@" and description joined
                            // in that order; every other platform gets the plain share text.
                            if (SharePlatform.Sina_Weibo == plateform) {
                                text = activity.getString(R.string.dolls_share_topic);
                                text += activity.getString(R.string.dolls_catch_success_share_text);
                                text += "@";
                                text += activity.getString(R.string.dolls_share_desc);
                            }
                            shareRequest.text = text;
                            shareRequest.titleUrl = url;
                            shareRequest.url = url;
                            shareRequest.imagePath = null;
                            shareRequest.showText = true;
                            shareRequest.imageUrl = "http://images.cdn.example/dolls_share.png";
                            shareRequest.notificationIcon = R.drawable.dolls_share_img;
                            shareRequest.plateform = plateform;
                            ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
                            shareApi.showShare(activity.getApplicationContext(), shareRequest, null, new BasePlatformActionListener() {
                                @Override
                                public void onError(BasePlatform arg0, int arg1, Throwable arg2) {
                                    Logger.info(TAG, "#onError");
                                }

                                @Override
                                public void onComplete(BasePlatform arg0, int arg1, HashMap<String, Object> arg2) {
                                    Logger.info(TAG, "#onComplete");
                                    // Only a completed share closes the result dialog; error and
                                    // cancel leave it open for another try.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCancel(BasePlatform arg0, int arg1) {
                                    Logger.info(TAG, "#onCancel");
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            Logger.info(TAG, "doShare failed throwable = " + throwable);
                        }
                    });
        }
    }

    /**
     * Shows the plays left after this one, e.g. times 3 shows 2, then arms both flags and asks the
     * countdown view to start through CountDownStartEvent.
     */
    private void startCountDown() {
        if (dollsApi != null && roomInfo.times >= 1) {
            int residueCount = roomInfo.times - 1;
            DollsNumberHelper.setWhiteNumberImage(residueCountIv, residueCount);
        }
        Logger.info(TAG, "#startCountDown");
        startGamePending = true;
        countDownArmed = true;
        CraneBus.getBus().post(new CountDownStartEvent());
    }

    /**
     * Sends the stop letter "b", turns off reconnection and tells the server the game has ended;
     * statistics events are reported for whichever options are stored as on.
     */
    private void endGame() {
        Logger.info(TAG, "#start endGame");
        if (CommonPref.instance().getBoolean(PREF_SHOW_DANMU, false)) {
            HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0012");
        }
        if (CommonPref.instance().getBoolean(PREF_SHOW_STICKER, false)) {
            HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0013");
        }
        sendControl("b");
        if (webSocketClient != null) {
            webSocketClient.setNeedReconnect(false);
        }
        dollsApi.endGame(null)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EndRsp>() {
                    @Override
                    public void accept(@NonNull EndRsp endRsp) {
                        // The Close frame follows only a successful end reply; on error it is not
                        // sent.
                        Logger.info(TAG, "#endGame success");
                        sendCloseMessage();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        Logger.error(TAG, "#endGame error", throwable);
                    }
                });
    }

    /**
     * Runs once per armed countdown; a successful response starts the progress ring, while an
     * error is only logged and leaves the ring off.
     */
    private void startGame() {
        if (startGamePending) {
            startGamePending = false;
            Logger.info(TAG, "#startGame ......");
            dollsApi.startGame(null)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<StartRsp>() {
                        @Override
                        public void accept(@NonNull StartRsp startRsp) {
                            Logger.info(TAG, "#startGame success");
                            startProgressTimer();
                            if (pendingStart) {
                                pendingStart = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {
                            Logger.error(TAG, "#startGame error", throwable);
                        }
                    });
        }
    }

    /**
     * For the direction buttons the first letter of each pair goes out on release (ACTION_UP) and
     * the second on press. Other actions, ACTION_CANCEL included, return before
     * anything is sent. Returning false leaves the event unconsumed.
     */
    @OnTouch({R.id.btn_dolls_claw, R.id.btn_direction_up, R.id.btn_direction_down, R.id.btn_direction_left, R.id.btn_direction_right})
    boolean OnTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean released = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                break;
            default:
                return false;
        }

        // Both ACTION_DOWN and ACTION_UP reach this switch; direction buttons send a letter on
        // each, while the claw button sends only on release.
        int buttonId = v.getId();
        switch (buttonId) {
            case R.id.btn_dolls_claw:
                if (released) {
                    Logger.info(TAG, "#btn_dolls_claw");
                    dollsClawBtn.startAnimation(releaseAnimation);
                    // Releasing the claw stops the ring before the stop letter goes out.
                    resetProgress();
                    sendControl("b");
                } else {
                    dollsClawBtn.startAnimation(pressAnimation);
                }
                break;
            case R.id.btn_direction_left:
                Logger.info(TAG, "#btn_direction_left");
                if (!released) {
                    directionLeftBtn.startAnimation(pressAnimation);
                } else {
                    directionLeftBtn.startAnimation(releaseAnimation);
                }
                if (directionMapped) {
                    sendControl(released ? "A" : "l");
                } else {
                    sendControl(released ? "S" : "d");
                }
                break;
            case R.id.btn_direction_right:
                Logger.info(TAG, "#btn_direction_right");
                if (!released) {
                    directionRightBtn.startAnimation(pressAnimation);
                } else {
                    directionRightBtn.startAnimation(releaseAnimation);
                }
                if (directionMapped) {
                    sendControl(released ? "D" : "r");
                } else {
                    sendControl(released ? "W" : "u");
                }
                break;
            case R.id.btn_direction_down:
                Logger.info(TAG, "#btn_direction_down");
                if (!released) {
                    directionDownBtn.startAnimation(pressAnimation);
                } else {
                    directionDownBtn.startAnimation(releaseAnimation);
                }
                if (directionMapped) {
                    sendControl(released ? "S" : "d");
                } else {
                    sendControl(released ? "D" : "r");
                }
                break;
            case R.id.btn_direction_up:
                Logger.info(TAG, "#btn_direction_up");
                if (!released) {
                    directionUpBtn.startAnimation(pressAnimation);
                } else {
                    directionUpBtn.startAnimation(releaseAnimation);
                }
                if (directionMapped) {
                    sendControl(released ? "W" : "u");
                } else {
                    sendControl(released ? "A" : "l");
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // roomInfo is read once here. The event handlers and onClawResult read roomInfo.times
        // without a null check.
        dollsApi = ICoreManagerBase.getCore(DollsApi.class);
        final CraneInfoStore store = ICoreManagerBase.getCore(CraneInfoStore.class);
        roomInfo = store.getInfo();
        IConfigCore configCore = ICoreManagerBase.getCore(IConfigCore.class);
        DollsConfig config = configCore.getConfig(DollsConfig.class);
        DollsConfig.UnitData unitData = config.getUnitData();

        // The sticker core is fetched only when masks are enabled; otherwise stickerCore and
        // maskSticker stay null.
        if (PluginEntryPoint.INSTANCE.getConfig().androidMaskOpen) {
            Logger.info(TAG, "#init mask server");
            stickerCore = (IMobileLiveStickerCoreEXT) ICoreManagerBase.getCore(IMobileLiveStickerCore.class);
            maskSticker = findSticker(unitData.androidMaskId, "hihop");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initViews sizes them, and subscribeEvents runs before
        // startCountDown so the handler is registered before the first round's CountDownEndEvent
        // can arrive.
        View v = inflater.inflate(R.layout.dolls_claw_fragment, container, false);
        ButterKnife.bind(this, v);
        initViews();
        connectWebSocket();
        subscribeEvents();
        startCountDown();
        return v;
    }

    @OnCheckedChanged(R.id.cb_dolls_claw_danmu)
    void onDanmuChanged(CompoundButton btn, boolean on) {
        if (on) {
            danmuLayout.setVisibility(View.VISIBLE);
        } else {
            danmuLayout.setVisibility(View.INVISIBLE);
        }
        DanmuApi danmaku = CoreApiManager.getInstance().getApi(DanmuApi.class);
        if (danmaku != null) {
            danmaku.setDanmuEnabled(on);
        }
        CommonPref.instance().putBoolean(PREF_SHOW_DANMU, on);
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "#onDestroyView");
        // Stops the timer so no tick posts to views that are gone, and closes the socket that
        // onCreateView opened.
        resetProgress();
        if (webSocketClient != null) {
            webSocketClient.stop();
        }
        super.onDestroyView();
    }

    @OnCheckedChanged(R.id.cb_dolls_claw_mask)
    void onMaskChanged(CompoundButton btn, boolean on) {
        if (maskSticker != null) {
            if (on) {
                stickerCore.applySticker(maskSticker, new ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        Logger.info(TAG, "Apply sticker response");
                    }
                }, null, null);
            } else {
                ICoreManagerBase.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
            }
        }
        CommonPref.instance().putBoolean(PREF_SHOW_STICKER, on);
    }

    @OnClick(R.id.btn_dolls_switch_camera)
    void onSwitchCameraClick() {
        HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0014");
        dollsApi.switchCamera(null)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SwitchCameraRsp>() {
                    @Override
                    public void accept(@NonNull SwitchCameraRsp switchCameraRsp) {
                        Logger.info(TAG, "Switch camera success");
                        directionMapped = !directionMapped;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        Logger.error(TAG, "Switch camera error", throwable);
                    }
                });
    }
}
