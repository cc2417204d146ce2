/*
 * Shows a purchase panel where the user picks a number of plays, sees the total price, and buys
 * them. setPurchaseOptions stores the unit price and the play counts, and onResume loads them into
 * the grid with the first option selected. A grid tap changes the selection and the total, and the
 * confirm button calls DollsApi.purchase with the chosen count. On success the room, token and URL
 * are stored in CraneInfoStore and a GameQuitEvent is posted. A short balance opens a dialog that
 * leads to recharge, and other failures close the panel with a toast. A tap on the panel's
 * background closes it.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.activity.adapter.PurchaseAdapter;
import com.yy.mobile.plugin.dolls.crane.CraneResult;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.plugin.dolls.helper.DollsTextUtils;
import com.yy.mobile.plugin.dolls.protocol.response.PurchaseRsp;
import com.yy.mobile.plugin.dolls.widget.DollsDialogs;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.NoScrollGridView;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值购买Dialog
 */

public class GamePurchaseComponent extends Component {
    private NoScrollGridView optionGrid;
    private PurchaseAdapter adapter;
    private TextView unitPriceView;
    private TextView amountView;
    private TextView confirmButton;

    private Animation enterAnimation;
    private Animation exitAnimation;

    private DollsApi purchaseCore;
    /**
     * Set while a purchase request is in flight, so repeated confirm taps send only one request;
     * both the response and the error path clear it.
     */
    private boolean purchasing;

    /**
     * unitPrice is shown by refreshOptions and used as the multiplier in getTotalPrice; it is 2
     * until setPurchaseOptions is called. playCounts is the list of selectable play counts.
     */
    private int unitPrice = 2;
    private List<Uint32> playCounts = new ArrayList<>();

    /**
     * Always selects index 0, so each resume resets the choice to the first option.
     */
    private void refreshOptions() {
        adapter.setItems(playCounts);
        adapter.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
        unitPriceView.setText(String.format(getResources().getString(R.string.dolls_purchase_unit), this.unitPrice));
    }

    /**
     * The total is shown as a label and a suffix in one color with the number in another. Example:
     * 3 plays at a unit price of 2 shows 6.
     */
    private void updateTotal() {
        int color1 = getResources().getColor(R.color.dolls_purchase_option_text_color);
        int color2 = getResources().getColor(R.color.dolls_color_1);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss1 = new SpannableString("总计：");
        ss1.setSpan(new ForegroundColorSpan(color1), 0, ss1.length(), 0);
        ssb.append(ss1);
        SpannableString ss2 = new SpannableString("" + getTotalPrice());
        ss2.setSpan(new ForegroundColorSpan(color2), 0, ss2.length(), 0);
        ssb.append(ss2);
        SpannableString ss3 = new SpannableString(" Y币");
        ss3.setSpan(new ForegroundColorSpan(color1), 0, ss3.length(), 0);
        ssb.append(ss3);
        amountView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Falls back to 1 when nothing is selected, for example with an empty option list.
     */
    private int getTimes() {
        Uint32 times = new Uint32(1);
        Object selectedItem = adapter.getSelectedItem();
        if (selectedItem != null) {
            // The adapter holds the Uint32 list passed to setItems, so the selected item can be
            // cast back to Uint32.
            times = (Uint32) selectedItem;
        }
        return times.intValue();
    }

    private int getTotalPrice() {
        return getTimes() * unitPrice;
    }

    private void purchase() {
        // The first event is reported on every tap, even when no channel is open or a purchase is
        // already pending.
        HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0007");
        ChannelInfo channelInfo = ICoreManagerBase.getCore(IChannelLinkCore.class).getCurrentChannelInfo();
        // Without a current channel there is no channel id to send, so nothing is requested.
        if (channelInfo == null) {
            return;
        }
        if (!purchasing) {
            purchasing = true;
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + LoginUtil.getUid());
            params.put("channel", channelInfo.getId());
            params.put("imei", DeviceUtils.getImei(getContext()));
            params.put("mac", DeviceUtils.getMacAddress(getContext()));
            // Read once here, so the count stored on success matches the count that was sent, even
            // if the selection changes while waiting.
            final int purchaseTimes = getTimes();
            Log.d("GamePurchaseComponent", "purchase parameter: uid:" + LoginUtil.getUid() + ", times:" + purchaseTimes);
            // The response is handled on the main thread because it closes the panel and shows
            // dialogs and toasts.
            purchaseCore.purchase(purchaseTimes, params)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PurchaseRsp>() {
                        @Override
                        public void accept(@NonNull PurchaseRsp purchaseRsp) throws Exception {
                            int status = purchaseRsp.getStatus();
                            Log.d("GamePurchaseComponent", "purchase status:" + status + " ,msg:" + purchaseRsp.getMsg());
                            if (status == 1) {
                                HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0008");
                                close();
                                onPurchaseSuccess(purchaseTimes, purchaseRsp);
                            } else if (status == -2) {
                                showNotEnoughMoneyDialog();
                            } else {
                                close();
                                String msg = purchaseRsp.getMsg();
                                // Falls back to a generic retry message when the server's message
                                // is blank.
                                if (DollsTextUtils.isBlank(msg)) {
                                    msg = getString(R.string.dolls_purchase_fail_should_retry);
                                }
                                toast(msg);
                            }
                            purchasing = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Only clears the flag, so the user can tap confirm again; the error
                            // is not shown.
                            purchasing = false;
                        }
                    });
        }
    }

    /**
     * The play count and the response's room, token and wss URL are saved before GameQuitEvent
     * is posted.
     */
    private void onPurchaseSuccess(int times, PurchaseRsp purchaseRsp) {
        final CraneResult result = new CraneResult();
        result.times = times;
        result.roomId = purchaseRsp.getRoomId();
        result.token = purchaseRsp.getToken();
        result.url = purchaseRsp.getWssUrl();

        final CraneInfoStore infoStore = ICoreManagerBase.getCore(CraneInfoStore.class);
        infoStore.setInfo(result);

        toast(R.string.dolls_purchase_times_success);
        CraneBus.getBus().post(new GameQuitEvent());
    }

    /**
     * The dialog can't be dismissed by tapping outside it; OK opens the recharge screen, and
     * Cancel only closes the dialog.
     */
    private void showNotEnoughMoneyDialog() {
        DollsDialogs.showNonCancelableOkCancelDialog(this, R.string.dolls_purchase_not_enough_money,
                R.string.dolls_goto_recharge, R.string.dolls_recharge_cancel,
                new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        NavigationUtilApi coreApi = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
                        coreApi.toRechargeActivity(getContext(), false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Stores the caller's list itself; the grid and the unit price label show it at the next
     * onResume.
     */
    public void setPurchaseOptions(int unitPrice, List<Uint32> options) {
        this.unitPrice = unitPrice;
        playCounts = options;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because purchase uses it and may run any time after the view exists.
        purchaseCore = ICoreManagerBase.getCore(DollsApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dolls_game_purchase, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        optionGrid = v.findViewById(R.id.dolls_game_purchase_option_grid);
        unitPriceView = v.findViewById(R.id.dolls_game_purchase_unit_price);
        amountView = v.findViewById(R.id.dolls_game_purchase_amount);
        adapter = new PurchaseAdapter(getActivity());
        optionGrid.setAdapter(adapter);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                updateTotal();
            }
        });
        confirmButton = v.findViewById(R.id.dolls_game_confirm_purchase);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
        // A tap on the root view closes the panel; a tap on the grid or the button is handled by
        // their own listeners.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Each animation is loaded once and reused: 300 ms on enter and 150 ms on exit.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        if (enter) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dolls_dlg_enter);
                enterAnimation.setDuration(300);
            }
            animation = enterAnimation;
        } else {
            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dolls_dlg_exit);
                exitAnimation.setDuration(150);
            }
            animation = exitAnimation;
        }
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the grid first, so the total below is computed from the new first selection.
        refreshOptions();
        updateTotal();
    }
}
