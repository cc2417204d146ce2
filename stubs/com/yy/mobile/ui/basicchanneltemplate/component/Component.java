/**
 * Stand-in for the host app's channel screen component: an RxFragment that is a core client while
 * created, with the toast, close / hide, handler and dialog helpers the host gives its components.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.garvato.core.ICoreManagerBase;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

public class Component extends RxFragment {
    private Handler handler;
    private DialogLinkManager linkDialogManager;

    public Component() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onDestroy() {
        ICoreManagerBase.removeClient(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (linkDialogManager != null) {
            linkDialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    public void toast(int resId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(String text) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Takes this component off the screen; it stays added, as the host's template keeps it. */
    public void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * The host's template hides its own overlays above this component and gives it the screen
     * again; the stand-in has no overlays, so it only shows a component that close() took off.
     */
    public void hide() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && isHidden()) {
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    /** Hides this component (it stays added). */
    public void hideSelf() {
        close();
    }

    /** A main-looper handler of this component; its pending posts are dropped in onDestroy. */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** The dialog manager on the current activity. */
    public DialogLinkManager getLinkDialogManager() {
        Activity activity = getActivity();
        if (linkDialogManager == null || linkDialogManager.getContext() != activity) {
            linkDialogManager = new DialogLinkManager(activity);
        }
        return linkDialogManager;
    }

    /** True while the component has an activity that is neither finishing nor destroyed. */
    public boolean checkActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isLogined() {
        return LoginUtil.isLogined();
    }

    public ComponentManager getComponentManager() {
        return ComponentManager.getDefault();
    }
}
