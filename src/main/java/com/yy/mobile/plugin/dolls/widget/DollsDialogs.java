/*
 * Static helpers that build the doll game's dialogs. OK and OK/cancel prompts turn string resource
 * ids into text and hand the result to the component's link dialog manager. The catch-failure,
 * catch-success and network-exception dialogs are built from layouts and returned without being
 * shown, so the caller must call show(). The connect dialog is a BaseDialog whose createDialog
 * shows the given Dialog, wires its buttons and runs an optional once-a-second countdown on the
 * cancel label.
 */
package com.yy.mobile.plugin.dolls.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.helper.DollsNumberHelper;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.utils.dialog.BaseDialog;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.OkDialog;
import com.yy.mobile.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

/**
 * The dialog show helper
 */
public class DollsDialogs {
    /**
     * Callbacks for the connect dialog: each click callback gets the tapped view and runs before
     * the dialog is dismissed, and onCountdownFinished runs before the dismiss when the countdown
     * reaches zero.
     */
    public interface LianMaiDialogListener {
        void onConfirmClick(View target);

        void onCancelClick(View target);

        void onCountdownFinished();
    }

    /**
     * One callback per share icon on the success dialog; the click does not dismiss, so the dialog
     * is passed in for the listener to close if it wants.
     */
    public interface ShareActionListener { //点击的是哪个dialog
        void onQqShare(Dialog dialog);

        void onWechatShare(Dialog dialog);

        void onJuanShare(Dialog dialog);

        void onQzoneShare(Dialog dialog);

        void onMicroblogShare(Dialog dialog);
    }

    /**
     * messageId is a string resource id, resolved through the component's resources.
     */
    public static void showOkDialog(Component component, int messageId, OkDialogListener listener) {
        Resources resources = component.getResources();
        String message = resources.getString(messageId);
        component.getLinkDialogManager().showDialog(new OkDialog(message, listener));
    }

    /**
     * Identical to showNonCancelableOkCancelDialog except that the second boolean passed to
     * showOkCancelDialog is true here instead of false.
     */
    public static void showCancelableOkCancelDialog(Component component, int message, int okText, int cancelText, DialogLinkManager.OkCancelDialogListener listener) {
        Resources resources = component.getResources();
        component.getLinkDialogManager().showOkCancelDialog(resources.getString(message), resources.getString(okText), resources.getString(cancelText),
                true, true, listener);
    }

    public static void showNonCancelableOkCancelDialog(Component component, int message, int okText, int cancelText, DialogLinkManager.OkCancelDialogListener listener) {
        Resources resources = component.getResources();
        component.getLinkDialogManager().showOkCancelDialog(resources.getString(message), resources.getString(okText), resources.getString(cancelText),
                true, false, listener);
    }

    /**
     * 捕捉失败对话框
     *
     * @param context        上下文
     * @param gamesNumber    当前游戏币数量
     * @param warTrophies    当前优惠卷数量
     * @param isRunOut       为false时显示未用完提示
     */
    public static Dialog createCatchFailureDialog(final Context context, int gamesNumber, int warTrophies, boolean isRunOut) {
        // Inflated without a parent; the layout params given to setContentView below supply the
        // full-size layout instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dolls_catch_failure_dialog, null);
        ImageView ivGamesNumber = contentView.findViewById(R.id.iv_games_number);
        DollsNumberHelper.setOrangeNumberImage(ivGamesNumber, gamesNumber);
        ImageView ivWarTrophies = contentView.findViewById(R.id.iv_war_trophies);
        DollsNumberHelper.setOrangeNumberImage(ivWarTrophies, warTrophies);
        final TextView tvNotRunOutTip = contentView.findViewById(R.id.tv_not_run_out_tip);
        // The tip is only ever made visible here, so when isRunOut is true its visibility is
        // whatever the layout declares.
        if (!isRunOut) {
            tvNotRunOutTip.setVisibility(View.VISIBLE);
        }
        // Built but not shown; the caller decides when to call show().
        final Dialog dialog = new Dialog(context, R.style.DollsResultDialogStyle);
        dialog.setCancelable(true);      //点击屏幕或按返回键时，Dialog消失
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, so a second quick tap does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        final TextView errorView = contentView.findViewById(R.id.tv_error);
        contentView.findViewById(R.id.ly_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel's top and sub ids are read at click time, so the page opens for the
                // channel current when the link is tapped; the cast below requires the dialog's
                // context to be an Activity, or it throws ClassCastException.
                String url = "https://page.dolls.example/wawa/issue.html?sid=" + ICoreManagerBase.getChannelCore().getCurrentChannelInfo().topSid + "&ssid=" + ICoreManagerBase.getChannelCore().getCurrentChannelInfo().subSid;
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) context, url);
            }
        });
        contentView.findViewById(R.id.ly_error).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN sets the pressed colour and ACTION_UP sets the normal one; any other
                // action returns early and leaves the colour as it is. Returning false lets the
                // click listener still receive the events.
                boolean press = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    press = true;
                } else if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (press) {
                    errorView.setTextColor(context.getResources().getColor(R.color.dolls_color_4EC4FA));
                } else {
                    errorView.setTextColor(context.getResources().getColor(R.color.dolls_color_57DCED));

                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * 捕获成功对话框
     *
     * @param context        上下文
     * @param gamesNumber    当前游戏币数量
     * @param warTrophies    当前优惠卷数量
     * @param isRunOut       为false时显示温馨提示
     * @param listener       分享按钮的回调
     */
    public static Dialog createCatchSuccessDialog(final Context context, int gamesNumber, int warTrophies, boolean isRunOut, ShareActionListener listener) {
        // Built the same way as the failure dialog, but with its own layout, a close button and
        // five share icons.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dolls_catch_success_dialog, null);
        ImageView ivGamesNumber = contentView.findViewById(R.id.iv_games_number);
        DollsNumberHelper.setOrangeNumberImage(ivGamesNumber, gamesNumber);
        ImageView ivWarTrophies = contentView.findViewById(R.id.iv_war_trophies);
        DollsNumberHelper.setOrangeNumberImage(ivWarTrophies, warTrophies);
        final TextView tvNotRunOutTip = contentView.findViewById(R.id.tv_warm_prompt);
        if (!isRunOut) {
            tvNotRunOutTip.setVisibility(View.VISIBLE);
        }
        final Dialog dialog = new Dialog(context, R.style.DollsResultDialogStyle);
        dialog.setCancelable(true);      //点击屏幕或按返回键时，Dialog消失
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.findViewById(R.id.tv_dolls_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Each share icon forwards the dialog to the matching listener method; with a null
        // listener the icons do nothing.
        contentView.findViewById(R.id.iv_qq_share).setOnClickListener(new View.OnClickListener() {     //相当于点击Button 可以在主界面操作
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onQqShare(dialog);
            }
        });

        contentView.findViewById(R.id.iv_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWechatShare(dialog);
            }
        });
        contentView.findViewById(R.id.iv_juan_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onJuanShare(dialog);
            }
        });
        contentView.findViewById(R.id.iv_qzone_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onQzoneShare(dialog);
            }
        });
        contentView.findViewById(R.id.iv_microblog_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMicroblogShare(dialog);
            }
        });


        // Same issue-page link and press colouring as in the failure dialog.
        final TextView errorView = contentView.findViewById(R.id.tv_error);
        contentView.findViewById(R.id.ly_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://page.dolls.example/wawa/issue.html?sid=" + ICoreManagerBase.getChannelCore().getCurrentChannelInfo().topSid + "&ssid=" + ICoreManagerBase.getChannelCore().getCurrentChannelInfo().subSid;
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView((Activity) context, url);
            }
        });
        contentView.findViewById(R.id.ly_error).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean press = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    press = true;
                } else if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (press) {
                    errorView.setTextColor(context.getResources().getColor(R.color.dolls_color_4EC4FA));
                } else {
                    errorView.setTextColor(context.getResources().getColor(R.color.dolls_color_57DCED));

                }
                return false;
            }
        });
        return dialog;
    }


    /**
     * 网络异常对话框
     *
     * @param context        上下文
     */
    public static Dialog createNetworkExceptionDialog(final Context context) {
        // Only a dismiss button is wired; back or outside touch also closes it because it is
        // cancelable.
        final Dialog dialog = new Dialog(context, R.style.DollsResultDialogStyle);
        dialog.setCancelable(true);      //点击屏幕或按返回键时，Dialog消失
        View v = LayoutInflater.from(context).inflate(R.layout.dolls_network_exception, null);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        v.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * 连麦的对话框
     */
    public static BaseDialog createLianMaiDialog(final LianMaiDialogListener listener, final int countdown) {
        // The returned BaseDialog holds no state of its own; listener and countdown are captured,
        // and all wiring happens when createDialog is called with the Dialog to fill.
        return new BaseDialog() {
            @Override
            public void createDialog(Dialog dialog) {
                // Back and outside taps cannot close it, so only confirm, cancel or the end of the
                // countdown do.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Shown before the content is set; the views are then found through the window
                // rather than an inflated view.
                dialog.show();

                Window window = dialog.getWindow();
                window.setContentView(R.layout.dolls_lian_mai_dialog);
                final TextView confirm = window.findViewById(R.id.tv_confirm);
                final TextView cancel = window.findViewById(R.id.tv_cancel);
                cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // Without a listener neither button gets a click handler, so only a positive
                // countdown can close the dialog.
                if (listener != null) {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onConfirmClick(v);
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCancelClick(v);
                            dialog.dismiss();
                        }
                    });
                }
                // With a countdown of zero or less no timer starts and the cancel label keeps its
                // layout text.
                if (countdown > 0) {
                    final Context context = window.getContext();
                    // The first label shows the full count, because the interval's first tick
                    // comes one second later.
                    cancel.setText(context.getString(R.string.dolls_lianmai_cancel_countdown, countdown));
                    // ticks once a second until the cancel text view is detached
                    Flowable.interval(1, 1, TimeUnit.SECONDS)
                            .compose(RxLifecycleAndroid.bindView(cancel))
                            .observeOn(AndroidSchedulers
                                    .mainThread())
                            .subscribe(new Consumer<Long>() {
                                // Ticks arrive on the main thread, and errors go to an empty
                                // consumer and are ignored. The stream ends when the cancel view
                                // detaches, through the view binding.
                                @Override
                                public void accept(@NonNull Long aLong) {
                                    // Ticks count 0, 1, 2, …; with countdown 3 the values are 2,
                                    // 1, then 0, and the 0 tick fires the callback and dismisses
                                    // the dialog.
                                    long currentCount = countdown - aLong - 1;
                                    if (currentCount == 0) {
                                        if (listener != null) {
                                            listener.onCountdownFinished();
                                        }
                                        dialog.dismiss();
                                    }
                                    // This also runs on the finishing tick, so the label is set to
                                    // 0 right after the dismiss.
                                    cancel.setText(context.getString(R.string.dolls_lianmai_cancel_countdown, currentCount));
                                }
                            }, Functions.emptyConsumer());
                }
            }
        };
    }
}
