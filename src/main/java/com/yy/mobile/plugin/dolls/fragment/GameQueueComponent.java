/*
 * Shows a slide-in panel that lists the crane game queue and lets the user join it or leave it. A
 * host passes in the queue list, the user's place and the user's own entry through the three
 * setters. refreshView then copies these into the list adapter, the detail line and the button
 * label. onViewCreated also calls refreshView once, so values set before the view exists still
 * show on first display. The button follows the same myQueueInfo test as its label: with an entry
 * it asks to quit and calls endGame; without one it checks recording and camera access, hides the
 * panel, then calls applyGame, whose reply either toasts a refusal or adds a GamePurchaseComponent
 * into this panel's container.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.activity.adapter.GameQueueAdapter;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.plugin.dolls.helper.AudioRecordChecker;
import com.yy.mobile.plugin.dolls.helper.DollsTextUtils;
import com.yy.mobile.plugin.dolls.protocol.response.ApplyRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneUser;
import com.yy.mobile.plugin.dolls.protocol.response.EndRsp;
import com.yy.mobile.plugin.dolls.widget.DollsDialogs;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.mobilelive.IMobileLiveCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class GameQueueComponent extends Component {
    /**
     * Built lazily by onCreateAnimation on first use, then reused for every later transition in
     * that direction.
     */
    private Animation enterAnimation, exitAnimation;

    private TextView gotoPurchaseButton;

    private ListView queueListView;

    private GameQueueAdapter queueAdapter;

    private TextView queueDetailText;

    private int queuePosition;

    /**
     * refreshView treats null and empty alike: either one hides the detail line.
     */
    private List<CraneUser> queueList;

    /**
     * Non-null means the user already holds a queue entry; it decides both the button's label and
     * what a click on it does.
     */
    private CraneUser myQueueInfo;

    /**
     * Fetched in onCreate and used by gotoPurchase and quitGame, so neither of those may run
     * before onCreate.
     */
    private DollsApi gameQueueCore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameQueueCore = ICoreManagerBase.getCore(DollsApi.class);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dolls_slide_in_right);
                // setDuration overrides whatever duration the anim resources declare: 300 ms to
                // enter, 150 ms to leave.
                enterAnimation.setDuration(300);
            }
            return enterAnimation;
        } else {
            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dolls_game_queue_slide_out);
                // This 150 ms matches the delay the join click waits before it calls gotoPurchase.
                exitAnimation.setDuration(150);
            }
            return exitAnimation;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dolls_game_queue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queueListView = view.findViewById(R.id.dolls_game_queue_list);
        // While the adapter holds no items, the list is swapped for this empty-state view.
        queueListView.setEmptyView(view.findViewById(R.id.dolls_game_queue_list_empty));
        queueAdapter = new GameQueueAdapter(getActivity());
        queueListView.setAdapter(queueAdapter);

        // A tap on the panel background closes it; taps on child views that have their own
        // listeners, such as the button, do not reach here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelf();
            }
        });

        gotoPurchaseButton = view.findViewById(R.id.dolls_game_queue_goto_purchase);
        gotoPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test refreshView uses for the label, so the quit dialog opens
                // when the button reads dolls_end_game_queue, provided refreshView ran after the
                // last setMyQueueInfo.
                if (myQueueInfo != null) {
                    showQuitGameDialog();
                } else {
                    // The event is reported before the permission check, so it is counted even
                    // when that check fails and nothing else happens.
                    HiidoSDK.instance().reportEvent(LoginUtil.getUid(), "51043", "0006");
                    if (!checkPermissions()) {
                        return;
                    } else {
                        // The button is disabled first, so repeated taps during the delay cannot
                        // schedule more applyGame requests.
                        gotoPurchaseButton.setEnabled(false);
                        hideSelf();
                        // The 150 ms equals the exit animation's duration, so the purchase panel
                        // is added after the slide-out has had time to run.
                        getHandler().postDelayed(new TaskExecutor.TaskRunnable() {
                            @Override
                            public void run() {
                                gotoPurchase();
                            }
                        }, 150);
                    }
                }
            }
        });

        queueDetailText = view.findViewById(R.id.dolls_game_queue_detail);

        refreshView();
    }

    /**
     * Returns at once without waiting for the dialog: false drops the join, and the user must tap
     * the button again after granting access in settings.
     */
    private boolean checkPermissions() {
        boolean audioPermissionOk = AudioRecordChecker.isAudioRecordAvailable();
        IMobileLiveCore mobileLiveCore = ICoreManagerBase.getCore(IMobileLiveCore.class);
        boolean cameraPermissionOk = mobileLiveCore.hasCameraPermission();
        // Both audio recording and the camera must be available; if either is missing, the same
        // dialog is shown.
        if (!(audioPermissionOk && cameraPermissionOk)) {
            DollsDialogs.showNonCancelableOkCancelDialog(this, R.string.dolls_need_record_and_camera_permission,
                    R.string.dolls_goto_permission_setting, R.string.dolls_cancel,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            // This app's details page: a "package" URI built from this app's
                            // package name, started with FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * The setters only store values; nothing changes on screen until refreshView is called.
     */
    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public void setQueueList(List<CraneUser> queueList) {
        this.queueList = queueList;
    }

    public void setMyQueueInfo(CraneUser myQueueInfo) {
        this.myQueueInfo = myQueueInfo;
    }

    /**
     * onViewCreated must have run first, because this method writes to the adapter, detail text
     * and button created there.
     */
    public void refreshView() {
        queueAdapter.setItems(queueList);
        queueAdapter.notifyDataSetChanged();

        if (queueList == null || queueList.isEmpty()) {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            queueDetailText.setVisibility(View.INVISIBLE);
        } else {
            queueDetailText.setVisibility(View.VISIBLE);
            // queuePosition fills the placeholder in dolls_queue_detail; for example, a position
            // of 4 puts 4 in that placeholder.
            queueDetailText.setText(String.format(getResources().getString(R.string.dolls_queue_detail), queuePosition));
        }

        if (myQueueInfo != null) {
            gotoPurchaseButton.setText(R.string.dolls_end_game_queue);
        } else {
            gotoPurchaseButton.setText(R.string.dolls_join_game);
        }
    }

    /**
     * The reply is observed on the main thread, where toasts and fragment transactions can run.
     */
    public void gotoPurchase() {
        gameQueueCore.applyGame(null).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApplyRsp>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull ApplyRsp applyRsp) throws Exception {
                        // A null reply is dropped with no toast.
                        if (applyRsp != null) {
                            // Statuses 3 and 4 are refusals; any other status, 0 included, opens
                            // the purchase panel with the reply's unit and buy counts.
                            if (applyRsp.getStatus() == 3) {
                                toast(R.string.dolls_queue_is_full);
                            } else if (applyRsp.getStatus() == 4) {
                                // 有错误提示信息。
                                if (DollsTextUtils.isNotBlank(applyRsp.getMsg())) {
                                    toast(applyRsp.getMsg());
                                }
                            } else {
                                GamePurchaseComponent purchaseFragment = new GamePurchaseComponent();
                                purchaseFragment.setPurchaseOptions(applyRsp.getUnit(), applyRsp.getBuyNums());
                                // The purchase panel goes into the same container id as this
                                // component; commitAllowingStateLoss lets the commit go ahead even
                                // after the activity's state has been saved.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(GameQueueComponent.this.getId(), purchaseFragment)
                                        .commitAllowingStateLoss();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Every error ends up here, not only a timeout, and each one shows the
                        // same timeout toast.
                        Logger.error("GameQueueComponent", "#gotoPurchase Throwable");
                        toast(R.string.dolls_quequ_apply_game_timeout);
                    }
                });
    }

    private void showQuitGameDialog() {
        DollsDialogs.showCancelableOkCancelDialog(this, R.string.dolls_confirm_quit_game,
                R.string.dolls_ok, R.string.dolls_cancel, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // The refund toast appears as soon as OK is tapped, before endGame's reply
                        // arrives.
                        toast(R.string.dolls_quit_game_get_full_refunds);
                        quitGame();
                    }
                });
    }

    private void quitGame() {
        // On success the panel hides and a GameQuitEvent is posted on CraneBus. A failure is only
        // logged, and the panel stays.
        gameQueueCore.endGame(null).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EndRsp>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull EndRsp endRsp) throws Exception {
                        hideSelf();
                        CraneBus.getBus().post(new GameQuitEvent());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Logger.error("GameQueueComponent", "#quitGame Throwable");
                    }
                });
    }
}
