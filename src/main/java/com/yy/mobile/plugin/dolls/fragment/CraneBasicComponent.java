/*
 * Drives the base panel of a claw-machine room: the channel id, the current player's nickname and
 * connection look, and the apply and quit buttons. Server notifications from DollsApi and core
 * events (the @CoreEvent methods) move the player area between idle, connecting and connected.
 * Applying goes from a login check to a mic-link auth answer (asked for in onCreate or on demand,
 * and finished in onLianMaiSwitchChanged), then to applyGame, which stacks a GameQueueComponent in
 * the same container. checkGameQueue then refreshes the cached queue data and pushes it to that
 * fragment. myQueueInfo is the shared state that picks the apply button text, whether quitting
 * needs confirmation, and whether leaving the channel ends the game with a refund message.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.liveapi.user.PersonalInfoCardShowApi;
import com.yy.mobile.plugin.dolls.PluginEntryPoint;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.plugin.dolls.event.EndGameEvent;
import com.yy.mobile.plugin.dolls.helper.DollsNumberHelper;
import com.yy.mobile.plugin.dolls.helper.DollsTextUtils;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyCraneExpRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmai2PCRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmaiStatus2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyPlayerEnd2PCRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneCheckRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneListRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneUser;
import com.yy.mobile.plugin.dolls.protocol.response.EndRsp;
import com.yy.mobile.plugin.dolls.protocol.response.RandomRoomRsp;
import com.yy.mobile.plugin.dolls.widget.DollsDialogs;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.touch.uicore.ITouchCore;
import com.yy.mobile.ui.utils.dialog.BaseDialog;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.OkDialog;
import com.yy.mobile.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.util.CollectionUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.event.dolls.QuitGameEvent;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.UriProvider;
import com.garvato.core.CoreEventBus;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.lianmai.LianMaiAuthExInfo;
import com.garvato.core.lianmai.LianMaiExtCore;
import com.garvato.core.livepush.ILivePushCore;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.List;

/**
 * getText(), inherited, is compared with "CRANE_START_PLAYER_ACTION" and "CRANE_START_ACTION" to
 * choose between player mode and apply mode.
 */
public class CraneBasicComponent extends TextValueComponent {

	private static final String TAG = "CraneBasicComponent";

	@BindView(R.id.tv_channel_id) TextView mChannelIdView;

	@BindView(R.id.vs_maintenance) ViewStub mMaintenanceViewStub;

	@BindView(R.id.tv_nick) TextView mNickView;

	@BindView(R.id.tv_apply) TextView mApplyButton;

	@BindView(R.id.tv_apply_state) TextView mApplyStateView;

	@BindView(R.id.rly_player) View mPlayerLayout;

	@BindView(R.id.iv_quit) View mQuitView;

	@BindView(R.id.fly_gradient_bg) FrameLayout gradientBgFly;

	/**
	 * The core handles are fetched in onCreate, which the fragment lifecycle runs before
	 * onCreateView, so the view setup can use them.
	 */
	private IChannelLinkCore channelLinkCore;

	private DollsApi dollsApi;

	private ILianMaiCore lianMaiCore;

	private IMediaCore mediaCore;

	/**
	 * Latest mic-link auth answer from onLianMaiSwitchChanged, or null before the first one;
	 * onApplyClick skips a new request when checkViewerAuthResult is already true.
	 */
	private LianMaiAuthExInfo lianMaiAuthInfo = null;

	/**
	 * Set only by onApplyClick when it had to ask for auth; onLianMaiSwitchChanged clears it on
	 * the first answer, so an auth answer that the button did not ask for never starts applyGame.
	 */
	private boolean waitingForAuth = false;

	/**
	 * Reset each time the quit-game dialog opens, so that dialog's OK posts EndGameEvent at most
	 * once.
	 */
	boolean endGameSent = false;

	private IUserCore userCore;

	/**
	 * Uid shown in the player area, 0 when idle; onNickClick needs it above 0 and
	 * onRequestDetailUserInfo ignores replies for any other uid.
	 */
	private long currentUid = 0;

	private IMobileLiveCore mobileLiveCore;

	/**
	 * 排队相关
	 */
	private List<CraneUser> queueList;

	/**
	 * Entry for the logged-in user in the last crane list, or null when the user is not listed;
	 * status 1 is treated as playing and status 2 as queued.
	 */
	private CraneUser myQueueInfo;

	/**
	 * Waiting count from the last crane list, handed to the queue fragment.
	 */
	private int queuePosition;

	private String nickName = null;

	/**
	 * 是否主动下麦
	 */
	private boolean quitByUser = false;

	/**
	 * True while an invitation is still unanswered (response 3); lianMaiTimeoutRunnable refunds
	 * only while it stays true.
	 */
	private boolean isStartLianMai = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Binding must come first because every following call writes to the bound views.
		View view = inflater.inflate(R.layout.dolls_view_basic, container, false);
		ButterKnife.bind(this, view);

		Logger.info(TAG, "uid:" + LoginUtil.getUid());
		updatePlayerState();
		updateChannelId();
		registerEvents();
		// Loads the queue so the apply button text matches this user's place before any click.
		checkGameQueue();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		channelLinkCore = ICoreManagerBase.getCore(IChannelLinkCore.class);
		dollsApi = ICoreManagerBase.getCore(DollsApi.class);
		lianMaiCore = ICoreManagerBase.getCore(ILianMaiCore.class);
		mediaCore = ICoreManagerBase.getMediaCore();
		userCore = ICoreManagerBase.getUserCore();
		mobileLiveCore = ICoreManagerBase.getCore(IMobileLiveCore.class);

		// Asking for auth up front lets a later apply click usually go straight to applyGame with
		// the cached answer.
		if (LoginUtil.isLogined()) {
			requestLianMaiAuth();
		}

	}

	/**
	 * In player mode the own uid is shown connected and the quit icon is hidden; otherwise the
	 * media core's second mic-link uid is shown when shouldConnectLianMai holds, else the idle
	 * look.
	 */
	private void updatePlayerState() {
		if (isStartPlayerAction()) {
			mQuitView.setVisibility(View.GONE);

			setConnectedState(LoginUtil.getUid());
		} else {
			if (shouldConnectLianMai()) {
				Log.d("vincent", "first:" + mediaCore.getLianMaiFirstUid());
				Log.d("vincent", "second:" + mediaCore.getLianMaiSecondUid());
				setConnectedState(mediaCore.getLianMaiSecondUid());
			} else {
				setIdleState();
			}
		}
	}

	/**
	 * Called on view creation and again from onJoinChannelSuccess; it returns quietly when not in
	 * a channel or when no channel info is available.
	 */
	private void updateChannelId() {
		if (channelLinkCore == null || channelLinkCore.getChannelState() != ChannelState.In_Channel) {
			return;
		}

		ChannelInfo channelInfo = channelLinkCore.getCurrentChannelInfo();
		if (channelInfo == null) {
			return;
		}

		// The top alias id wins when non-zero: topASid 0 with topSid 12345 shows 12345, while
		// topASid 88 shows 88.
		long id = channelInfo.topASid == 0 ? channelInfo.topSid : channelInfo.topASid;
		mChannelIdView.setText(getString(R.string.dolls_basic_channel_id, id));
		mChannelIdView.setVisibility(View.VISIBLE);

		// 检查娃娃机状态
		checkCraneStatus(false);
	}

	/**
	 * Player mode, as opposed to the apply mode tested in onApplyClick.
	 */
	private boolean isStartPlayerAction() {
		return "CRANE_START_PLAYER_ACTION".equals(getText());
	}

	/**
	 * Each stream is tied to the fragment lifecycle and delivered on the main thread; errors go to
	 * an empty consumer, so a failed stream ends without any message.
	 */
	@SuppressWarnings({"CheckReturnValue", "AutoDispose"})
	private void registerEvents() {
		dollsApi.subscribeTo(NotifyCraneExpRsp.class)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<NotifyCraneExpRsp>() {
					@Override
					public void accept(@NonNull NotifyCraneExpRsp notifyCraneExpRsp) throws Exception {
						// Passing true lets a maintenance notice also show tips to a user who is
						// queued or playing.
						checkCraneStatus(true);
					}
				}, Functions.emptyConsumer());

		dollsApi.subscribeTo(NotifyLianmai2PCRsp.class)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<NotifyLianmai2PCRsp>() {
					@Override
					public void accept(@NonNull NotifyLianmai2PCRsp response) throws Exception {
						Logger.info(TAG, "#NotifyLianmai2PCRsp");
						setConnectingState(response.getUid()
								.longValue());
					}
				}, Functions.emptyConsumer());

		dollsApi.subscribeTo(NotifyLianmaiStatus2ChannelRsp.class)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<NotifyLianmaiStatus2ChannelRsp>() {
					@Override
					public void accept(@NonNull NotifyLianmaiStatus2ChannelRsp response) throws Exception {
						// Only retCode 1 counts as connected; any other code returns the panel to
						// idle.
						if (response.getRetCode() == 1) {
							Logger.info(TAG, "#NotifyLianmaiExp2PlayerRsp success");
							setConnectedState(response.getUid()
									.longValue());
						} else {
							Logger.info(TAG, "#NotifyLianmaiExp2PlayerRsp failed");
							setIdleState();
						}
					}
				}, Functions.emptyConsumer());

		dollsApi.subscribeTo(NotifyPlayerEnd2PCRsp.class)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<NotifyPlayerEnd2PCRsp>() {
					@Override
					public void accept(@NonNull NotifyPlayerEnd2PCRsp response) throws Exception {
						Logger.info(TAG, "#NotifyPlayerEnd2PCRsp");
						setIdleState();
					}
				}, Functions.emptyConsumer());

		CoreEventBus.getDefault().register(QuitGameEvent.class)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<QuitGameEvent>() {
					@Override
					public void accept(@NonNull QuitGameEvent quitGameEvent) throws Exception {
						// A QuitGameEvent takes the same path as tapping the quit icon,
						// confirmation included.
						onQuitClick();
					}
				}, Functions.emptyConsumer());

		// 退出游戏后刷新排队
		CraneBus.getBus().register(GameQuitEvent.class)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<GameQuitEvent>() {
					@Override
					public void accept(@NonNull GameQuitEvent gameQuitEvent) throws Exception {
						// After a game is quit, the queue is reloaded so the button text and queue
						// fragment catch up.
						checkGameQueue();
					}
				}, Functions.emptyConsumer());
	}

	/**
	 * Replaces queueList, queuePosition and myQueueInfo with the server's list, then updates the
	 * button and any visible queue fragment.
	 */
	private void checkGameQueue() {
		Logger.info(TAG, "#check game queue");
		dollsApi.getCraneList(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<CraneListRsp>() {
					@Override
					public void accept(@NonNull CraneListRsp craneListRsp) throws Exception {

						List<CraneUser> players = craneListRsp.getPlayers();
						queuePosition = craneListRsp.getWaiting();
						queueList = players;
						// Cleared before the scan so a user who dropped off the list goes back to
						// the plain apply text.
						myQueueInfo = null;

						// Example: players with uids 5 and 9, logged in as 9 with status 1, gives
						// myQueueInfo for uid 9 and the quit-game text.
						if (LoginUtil.isLogined()) {
							long uid = LoginUtil.getUid();

							// 更新我的排队信息
							for (CraneUser user : players) {
								if (user.getUid().longValue() == uid) {
									myQueueInfo = user;
									break;
								}
							}
						}

						if (myQueueInfo != null) {
							// Status 1 gets the quit-game text; every other status on a listed
							// user shows the in-queue text.
							if (myQueueInfo.getStatus() == 1) {
								// 游戏中
								mApplyButton.setText(R.string.dolls_basic_quit_game);
							} else {
								// 排队中
								mApplyButton.setText(R.string.dolls_in_queue);
							}
						} else {
							// 普通显示
							mApplyButton.setText(R.string.dolls_basic_apply);
						}

						refreshQueueFragment();
					}
				}, Functions.emptyConsumer());
	}

	/**
	 * Auth answer from the basic-function core; a null info is logged and ignored, so the previous
	 * lianMaiAuthInfo is kept and waitingForAuth stays set.
	 */
	@CoreEvent(coreClientClass = IBasicFunctionClient.class)
	public void onLianMaiSwitchChanged(boolean isShow, LianMaiAuthExInfo lianMaiAuthExInfo) {

		if (lianMaiAuthExInfo == null) {
			Logger.warn(TAG, "onLianMaiSwitchChanged, isShow: %b, lianMaiAuthExInfo: null",
					isShow);
			return;
		}

		// Stored even when no apply is pending so the next apply click can use it without a new
		// request.
		lianMaiAuthInfo = lianMaiAuthExInfo;
		Logger.info(TAG, "onLianMaiSwitchChanged, isShow: %b, uid: %d, anchorUid: %d, tcid: %d, scid: %d, result: %d, checkAnchorAuthResult: %b, checkViewerAuthResult: %b",
				false,
				lianMaiAuthExInfo.uid,
				lianMaiAuthExInfo.anchorUid,
				lianMaiAuthExInfo.tcid,
				lianMaiAuthExInfo.scid,
				lianMaiAuthExInfo.result,
				lianMaiAuthExInfo.checkAnchorAuthResult,
				lianMaiAuthExInfo.checkViewerAuthResult);

		// Acts only on an answer the apply button asked for.
		if (waitingForAuth) {
			waitingForAuth = false;

			// A non-zero result shows the exception dialog; a result of 0 still needs
			// checkViewerAuthResult before applyGame, else the fail dialog is shown.
			if (lianMaiAuthExInfo.result == 0) {
				if (lianMaiAuthInfo != null && lianMaiAuthInfo.checkViewerAuthResult) {
					applyGame();
				} else {
					showAuthFailDialog();
				}
			} else {
				showAuthExceptionDialog();
			}
		}
	}

	/**
	 * Turns off pushing, sets function type -1 and disables touch before leaving the channel, then
	 * finishes the activity only if checkActivityValid passes.
	 */
	private void leaveAndFinish() {
		ILivePushCore livePushCore = ICoreManagerBase.getCore(ILivePushCore.class);
		livePushCore.setPushEnabled(false);

		IBasicFunctionCore basicFunctionCore = ICoreManagerBase.getCore(IBasicFunctionCore.class);
		basicFunctionCore.setFunctionType(-1);

		ITouchCore touchCore = ICoreManagerBase.getCore(ITouchCore.class);
		touchCore.setTouchEnabled(false);

		channelLinkCore.leaveChannel();

		if (checkActivityValid()) {
			getActivity().finish();
		}
	}

	/**
	 * Uses the live channel's top and sub ids; with no live channel info nothing is sent and any
	 * pending waitingForAuth stays set.
	 */
	private void requestLianMaiAuth() {
		ChannelInfo channelInfo = mobileLiveCore.getLiveChannelInfo();
		if (channelInfo != null) {
			lianMaiCore.requestLianMaiAuth(true, channelInfo.topSid, channelInfo.subSid);
		}
	}

	private void refreshQueueFragment() {
		// applyGame adds the queue fragment into this component's container id, so the lookup by
		// the same id reaches it while it is the newest there; this component, the guide or the
		// purchase panel found instead is left alone.
		Fragment top = getActivity().getSupportFragmentManager().findFragmentById(getId());
		if (top instanceof GameQueueComponent) {
			GameQueueComponent queueFragment = (GameQueueComponent) top;
			queueFragment.setQueuePosition(queuePosition);
			queueFragment.setQueueList(queueList);
			queueFragment.setMyQueueInfo(myQueueInfo);
			queueFragment.refreshView();
		}
	}

	/**
	 * Seeds a new GameQueueComponent with the cached queue data, stacks it into this component's
	 * container, then reloads the queue so refreshQueueFragment can hand it fresh data.
	 */
	private void applyGame() {
		HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0003");

		GameQueueComponent queueFragment = new GameQueueComponent();
		queueFragment.setQueuePosition(queuePosition);
		queueFragment.setQueueList(queueList);
		queueFragment.setMyQueueInfo(myQueueInfo);

		// commitAllowingStateLoss lets the add go through even if the activity state has already
		// been saved.
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.add(getId(), queueFragment)
				.commitAllowingStateLoss();

		checkGameQueue();
	}

	@OnClick(R.id.tv_apply)
	void onApplyClick() {
		Logger.debug(TAG, "onApplyClick");

		if (getActivity() != null && !isLogined()) {
			HiidoSDK.instance().reportTimesEvent(0, "51043", "0002");
		}

		if (lianMaiCore.isLowEndDevice()) {
			toast(R.string.dolls_phone_too_low_to_play);
		} else if ("CRANE_START_ACTION".equals(getText())) {
			if (DollsNumberHelper.ensureLoggedIn(getActivity())) {
				// An already listed user skips the auth check entirely.
				if (myQueueInfo != null) {
					applyGame();
					return;
				} else {
					if (lianMaiAuthInfo != null && lianMaiAuthInfo.checkViewerAuthResult) {
						applyGame();
					} else {
						// The flag must be set before the request so the answer in
						// onLianMaiSwitchChanged knows to continue into applyGame.
						waitingForAuth = true;
						requestLianMaiAuth();
					}
				}
			}

			// Reached for unlisted users whether the apply went ahead or auth is still pending;
			// the listed-user branch returns before this.
			if (myQueueInfo == null) {
				HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0002");
			}
		} else {

			HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0015");
			endGameSent = false;
			// Confirming posts EndGameEvent on CraneBus; this class does not end the game itself
			// here.
			DollsDialogs.showCancelableOkCancelDialog(this,
					R.string.dolls_if_quit_game_anto_catch,
					R.string.dolls_ok,
					R.string.dolls_cancel,
					new DialogLinkManager.OkCancelDialogListener() {
						@Override
						public void onCancel() {
							// do nothing
						}

						@Override
						public void onOk() {
							if (!endGameSent) {
								endGameSent = true;
								HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0016");
								Logger.info(TAG, "#EndGameEvent notification send");
								CraneBus.getBus().post(new EndGameEvent());
							}
						}
					});
		}
	}

	/**
	 * Ends the game on the server and only logs the outcome; used when leaving the channel, where
	 * no queue refresh is wanted.
	 */
	private void endGameSilently() {
		dollsApi.endGame(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<EndRsp>() {
					@Override
					public void accept(@NonNull EndRsp endRsp) throws Exception {
						Logger.info(TAG, "endGame success");
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Logger.error(TAG, "endGame error", throwable);
					}
				});
	}

	/**
	 * Shows the full-refund toast before the request, then reloads the queue on success; a failure
	 * is only logged.
	 */
	private void endGameAndRefund() {
		toast(R.string.dolls_quit_game_get_full_refunds);
		dollsApi.endGame(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<EndRsp>() {
					@Override
					public void accept(@NonNull EndRsp endRsp) throws Exception {
						checkGameQueue();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Logger.error(TAG, "endGame error", throwable);
					}
				});
	}

	/**
	 * Same server call as endGameAndRefund without the toast, used when the anchor stops
	 * broadcasting.
	 */
	private void endGameAndRefresh() {
		dollsApi.endGame(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<EndRsp>() {
					@Override
					public void accept(@NonNull EndRsp endRsp) throws Exception {
						checkGameQueue();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Logger.error(TAG, "endGame error", throwable);
					}
				});
	}

	/**
	 * Status 0 means maintenance: the maintenance layout is shown and its button offers a random
	 * other room; any other status hides it and may show the guide.
	 */
	private void checkCraneStatus(final boolean refresh) {
		dollsApi.checkCrane(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<CraneCheckRsp>() {
					@Override
					public void accept(@NonNull CraneCheckRsp craneCheckRsp) throws Exception {
						Logger.info(TAG, "Check crane status success: %d", craneCheckRsp.getStatus());

						// 0 表示维护中
						boolean maintenance = craneCheckRsp.getStatus() == 0;

						// 维护
						if (maintenance) {
							HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0018");

							// Making a ViewStub visible inflates its layout, so tv_show_other can
							// be found right after this.
							mMaintenanceViewStub.setVisibility(View.VISIBLE);
							getView().findViewById(R.id.tv_show_other)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											joinRandomRoom();
										}
									});

							// Tips appear only for a notified change (refresh true) and only to a
							// user who is queued or playing.
							if (refresh && myQueueInfo != null) {
								showMaintenanceTips();
							}
						} else {

							mMaintenanceViewStub.setVisibility(View.GONE);

							// The preference is set false before the guide is added, so the guide
							// is shown once per install, and never on low-end devices.
							if (!lianMaiCore.isLowEndDevice() && CommonPref.instance().getBoolean("CRANE_PREF_SHOW_GUIDE", true)) {
								CommonPref.instance().putBoolean("CRANE_PREF_SHOW_GUIDE", false);
								getActivity().getSupportFragmentManager()
										.beginTransaction()
										.add(getId(), new CraneGuideFragment())
										.commitAllowingStateLoss();
							}
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Logger.error(TAG, "Check crane status error", throwable);
					}
				});
	}

	/**
	 * Status 1 shows the in-game tip and status 2 the in-queue tip; any other status shows no
	 * dialog.
	 */
	private void showMaintenanceTips() {
		int status = myQueueInfo.getStatus();

		String hint = null;
		if (status == 1) {
			hint = getString(R.string.dolls_maintenance_tips_gaming);
		} else if (status == 2) {
			hint = getString(R.string.dolls_maintenance_tips_in_queue);
		}

		if (hint != null) {
			getLinkDialogManager().showOkDialogWithText(hint,
					getString(R.string.dolls_i_known),
					0,
					false,
					null);
		}
	}

	/**
	 * Does nothing while idle, since currentUid is 0 then.
	 */
	@OnClick(R.id.tv_nick)
	void onNickClick() {
		PersonalInfoCardShowApi api = CoreApiManager.getInstance()
				.getApi(PersonalInfoCardShowApi.class);
		if (api != null && currentUid > 0) {
			api.showPersonalInfoCard(currentUid, getFragmentManager());
		}
	}

	/**
	 * Zeroing currentUid makes later user-info replies for the previous player be ignored.
	 */
	private void setIdleState() {
		Log.d("vincent", "断开");

		currentUid = 0;

		// 玩家区域不透明
		mPlayerLayout.setBackgroundResource(R.drawable.dolls_bg_player_solid);

		// 申请状态
		mApplyStateView.setBackgroundResource(R.drawable.dolls_icon_apply_state);
		mApplyStateView.setText(null);
		mNickView.setText(R.string.dolls_basic_apply_waiting);

		// 渐变背景
		gradientBgFly.setBackgroundResource(R.drawable.dolls_bg_gradient_idle);
	}

	/**
	 * Shows the notified uid with the solid background and the connecting label while the link is
	 * set up.
	 */
	private void setConnectingState(long uid) {
		Log.d("vincent", "连接中");

		currentUid = uid;

		// 玩家不透明
		mPlayerLayout.setBackgroundResource(R.drawable.dolls_bg_player_solid);

		mApplyStateView.setBackgroundDrawable(null);
		mApplyStateView.setText("连接中");

		refreshUserInfo();

		gradientBgFly.setBackgroundResource(R.drawable.dolls_bg_gradient_idle);
	}

	/**
	 * Differs from the connecting look in its transparent player background, empty label and the
	 * plain gradient.
	 */
	private void setConnectedState(long uid) {
		Log.d("vincent", "连接上");

		currentUid = uid;

		// 玩家透明区域
		mPlayerLayout.setBackgroundResource(R.drawable.dolls_bg_player_transparent);

		mApplyStateView.setBackgroundDrawable(null);
		mApplyStateView.setText(null);

		refreshUserInfo();

		// 渐变背景
		gradientBgFly.setBackgroundResource(R.drawable.dolls_bg_gradient);
	}

	/**
	 * The reply arrives through onRequestDetailUserInfo, which fills the nickname.
	 */
	private void refreshUserInfo() {
		if (currentUid != 0) {
			userCore.requestDetailUserInfo(currentUid, false);
		}
	}

	/**
	 * Only a listed user, queued or playing, is asked to confirm; anyone else leaves at once.
	 */
	@OnClick(R.id.iv_quit)
	void onQuitClick() {
		Logger.debug(TAG, "onQuitClick");

		if (myQueueInfo != null) {
			DollsDialogs.showCancelableOkCancelDialog(this, R.string.dolls_confirm_quit_game,
					R.string.dolls_ok, R.string.dolls_cancel, new DialogLinkManager.OkCancelDialogListener() {
						@Override
						public void onCancel() {
							// do nothing
						}

						@Override
						public void onOk() {
							quitByUser = true;
							leaveAndFinish();
						}
					});
		} else {
			leaveAndFinish();
		}
	}

	/**
	 * Copies the channel id computed as in updateChannelId, falling back to the view's displayed
	 * text when the channel state or info is not available.
	 */
	@OnClick(R.id.tv_channel_id)
	void onChannelIdClick() {
		if (mChannelIdView.length() > 0) {
			ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			String id;
			if (channelLinkCore != null && channelLinkCore.getChannelState() == ChannelState.In_Channel) {
				ChannelInfo channelInfo = channelLinkCore.getCurrentChannelInfo();
				if (channelInfo != null) {
					id = String.valueOf(channelInfo.topASid == 0 ? channelInfo.topSid : channelInfo.topASid);
				} else {
					id = mChannelIdView.getText().toString();
				}
			} else {
				id = mChannelIdView.getText().toString();
			}
			cmb.setPrimaryClip(ClipData.newPlainText("content", id));

			toast(getString(R.string.dolls_basic_channel_id_copy_tips));
		}
	}

	/**
	 * False for a null or empty mic queue; the uid is boxed to Long so contains compares by value.
	 */
	private boolean isInLianMaiList(long uid) {
		List<Long> uidList = ICoreManagerBase.getChannelCore().getCurrentMicQueue();
		return uidList != null && uidList.size() > 0 && uidList.contains(uid);
	}

	// 0 接受, 1 或 2 拒绝/取消, 3 尚未响应
	private void respondLianMai(int response) {
		// Refused or cancelled clears the flag, cancels the timer and ends the game with a refund.
		// Accept clears the flag and cancels the timer. No answer (3) arms a timer of
		// confirmWaitingTime seconds: for example, 15 gives 15000 ms.
		if (response == 2 || response == 1) {
			Logger.info(TAG, "#RESPOND_REFUSE or RESPOND_CANCEL");
			isStartLianMai = false;
			if (getHandler() != null) {
				getHandler().removeCallbacks(lianMaiTimeoutRunnable);
			}
			endGameAndRefund();
		} else if (response == 0) {
			Logger.info(TAG, "#RESPOND_ACCEPT");
			isStartLianMai = false;
			if (getHandler() != null) {
				getHandler().removeCallbacks(lianMaiTimeoutRunnable);
			}
		} else if (response == 3) {
			Logger.info(TAG, "#RESPOND_NONE");
			isStartLianMai = true;
			if (getHandler() != null) {
				getHandler().postDelayed(lianMaiTimeoutRunnable, PluginEntryPoint.INSTANCE.getConfig().confirmWaitingTime * 1000);
			}
		}
	}

	/**
	 * Example: state 2 with second uid 0 is false; state 3 with second uid 42 is true.
	 */
	private boolean shouldConnectLianMai() {
		return mediaCore.getLianMaiState() >= 2
				&& mediaCore.getLianMaiSecondUid() > 0;
	}

	/**
	 * Posted by respondLianMai(3); accept or refuse removes it, and if it still runs with
	 * isStartLianMai true the game is ended with a refund.
	 */
	private Runnable lianMaiTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.info(TAG, "lian mai timeout isStartLianMai = " + isStartLianMai);

			if (isStartLianMai) { // 超时仍未接受邀请，结束游戏并退款
				endGameAndRefund();
			}
		}
	};

	/**
	 * A low-end device or an already connected link refuses at once, with reason "1" only for
	 * low-end devices, and then ends the game with a refund through respondLianMai(1).
	 */
	@CoreEvent(coreClientClass = ILianMaiClient.class)
	public void onInviteLianMai(final long tuid, final long anchorUid, final long tcid, final long scid) {
		if (lianMaiCore.isLowEndDevice() || mediaCore.isLianMaiConnected()) {
			// 无法连麦时直接回绝邀请
			lianMaiCore.respondInviteWithReason(LoginUtil.getUid(), tuid, anchorUid, tcid, scid,
					1, lianMaiCore.isLowEndDevice() ? "1" : "");
			respondLianMai(1);
			return;
		}
		// The dialog appears only when resumed, logged in as anchorUid and listed in the mic
		// queue; otherwise respondLianMai(3) arms the timeout instead.
		if (isResumed() && LoginUtil.isLogined() && LoginUtil.getUid() == anchorUid && isInLianMaiList(
				anchorUid)) {
			// OK on the camera-failure dialog refuses the invitation, the same as cancelling.
			DialogLinkManager.OkDialogListener dialogListener = new DialogLinkManager.OkDialogListener() {
				@Override
				public void onOk() {
					lianMaiCore.respondInvite(LoginUtil.getUid(), tuid, anchorUid, tcid, scid,
							1);
					respondLianMai(1);
					CoreFactory.getCore(IHiidoStatisticCore.class)
							.sendEventStatistic(LoginUtil.getUid(), "51017", "0007");
					if (lianMaiCore.isLianMaiSwitching()) {
						CoreFactory.getCore(IHiidoStatisticCore.class)
								.sendEventStatistic(LoginUtil.getUid(), "51029", "0009");
						lianMaiCore.setLianMaiSwitching(false);
					}
				}
			};
			DollsDialogs.LianMaiDialogListener listener = new DollsDialogs.LianMaiDialogListener() {
				@Override
				public void onConfirmClick(View v) {
					// Each button checks login and queue membership again, since either can change
					// during the countdown.
					if (LoginUtil.isLogined() && LoginUtil.getUid() == anchorUid && isInLianMaiList(anchorUid)) {
						// Without a ready push the invitation is not accepted yet; the failure
						// dialog is shown and its OK refuses.
						if (mobileLiveCore.isPushReady()) {
							mediaCore.prepareLianMai();
							lianMaiCore.respondInvite(LoginUtil.getUid(), tuid, anchorUid, tcid, scid,
									0);
							respondLianMai(0);
							CoreFactory.getCore(IHiidoStatisticCore.class)
									.sendEventStatistic(LoginUtil.getUid(), "51017", "0006");
							if (lianMaiCore.isLianMaiSwitching()) {
								CoreFactory.getCore(IHiidoStatisticCore.class)
										.sendEventStatistic(LoginUtil.getUid(), "51029", "0009");
								lianMaiCore.setLianMaiSwitching(false);
							}
							((LianMaiExtCore) lianMaiCore).setInviteAccepted(true);
						} else {
							getLinkDialogManager().showOkDialog(getString(R.string.dolls_camera_and_record_open_fail),
									false, false, dialogListener);
						}
					}
					CoreFactory.getCore(IHiidoStatisticCore.class)
							.sendEventStatistic(LoginUtil.getUid(), "51043", "0010");
				}

				@Override
				public void onCancelClick(View v) {
					if (LoginUtil.isLogined() && LoginUtil.getUid() == anchorUid && isInLianMaiList(anchorUid)) {
						lianMaiCore.respondInvite(LoginUtil.getUid(), tuid, anchorUid, tcid, scid,
								1);
						respondLianMai(1);
					}
					CoreFactory.getCore(IHiidoStatisticCore.class)
							.sendEventStatistic(LoginUtil.getUid(), "51017", "0007");
					CoreFactory.getCore(IHiidoStatisticCore.class)
							.sendEventStatistic(LoginUtil.getUid(), "51043", "0011");
				}

				@Override
				public void onCountdownFinished() {
					// An expired countdown is treated as a refusal, which also triggers the refund
					// path.
					if (LoginUtil.isLogined() && LoginUtil.getUid() == anchorUid && isInLianMaiList(anchorUid)) {
						lianMaiCore.respondInvite(LoginUtil.getUid(), tuid, anchorUid, tcid, scid,
								1);
						respondLianMai(1);
					}
					CoreFactory.getCore(IHiidoStatisticCore.class)
							.sendEventStatistic(LoginUtil.getUid(), "51017", "0007");
				}
			};
			CoreFactory.getCore(IHiidoStatisticCore.class)
					.sendEventStatistic(LoginUtil.getUid(), "51043", "0009");
			// The dialog countdown uses the same confirmWaitingTime as the timer armed in
			// respondLianMai.
			BaseDialog dialog = DollsDialogs.createLianMaiDialog(listener, PluginEntryPoint.INSTANCE.getConfig().confirmWaitingTime);
			getLinkDialogManager().showDialog(dialog);
		} else {
			respondLianMai(3);
		}
	}

	/**
	 * Only a listed user is affected: the game is ended without a refresh, then a toast or a
	 * dialog tells of the refund depending on quitByUser.
	 */
	@CoreEvent(coreClientClass = IChannelLinkClient.class)
	public void leaveCurrentChannel(ChannelInfo leaveChannelInfo) {
		Log.d("vincent", "leave current channel:" + leaveChannelInfo.topSid);
		if (myQueueInfo != null) {
			endGameSilently();
			if (quitByUser) {
				Log.d("vincent", "toast full refunds");
				Toast.makeText(getActivity(), R.string.dolls_quit_game_get_full_refunds, Toast.LENGTH_SHORT)
						.show();
			} else {
				Log.d("vincent", "dialog full refunds");
				HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0020");
				OkDialog dialog = new OkDialog(getResources().getString(R.string.dolls_quit_game_get_full_refunds),
						new OkDialogListener() {
							@Override
							public void onOk() {

							}
						});
				getLinkDialogManager().showDialog(dialog);
			}
		}

	}

	/**
	 * A non-empty mic queue that lacks this user's uid resets the panel to idle; a null or empty
	 * list changes nothing.
	 */
	@CoreEvent(coreClientClass = IChannelLinkClient.class)
	public void updateCurrentChannelMicQueue(List<Long> listQueueUids, long anchorMic, long stylename, boolean allMicStatusList) {
		Logger.info(TAG, "#updateCurrentChannelMicQueue");
		long uid = LoginUtil.getUid();

		if (listQueueUids != null && listQueueUids.size() != 0) {
			// Example: queue [3, 7] while logged in as 9 leaves outMic true.
			boolean outMic = true;
			for (Long queueUid : listQueueUids) {
				Logger.info(TAG, "#queueUid = " + queueUid);
				if (queueUid == uid) {
					outMic = false;
					break;
				}
			}
			if (outMic) {
				Logger.info(TAG, "#Out Mic");
				if (getHandler() != null) {
					// The reset is posted to the handler; without a handler nothing is reset.
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mApplyButton != null) {
								mApplyButton.setText(R.string.dolls_basic_apply);
							}
							setIdleState();
							myQueueInfo = null;
						}
					});
				}
			}
		}
	}

	/**
	 * Name choice order: reserve1 first, then nickName, then the uid digits; the result is cut by
	 * DollsTextUtils with a limit of 8.
	 */
	@CoreEvent(coreClientClass = IUserClient.class)
	public void onRequestDetailUserInfo(long requestId, UserInfo userInfo, boolean isFromNet, CoreError error) {
		if (userInfo != null && userInfo.userId == currentUid) {
			if (!CollectionUtil.isEmpty(userInfo.reserve1)) {
				nickName = userInfo.reserve1;
			} else if (!CollectionUtil.isEmpty(userInfo.nickName)) {
				nickName = userInfo.nickName;
			} else {
				nickName = userInfo.userId + "";
			}

			mNickView.setText(DollsTextUtils.truncateToWidth(nickName, 8));
		}

	}

	/**
	 * The anchor stopping the broadcast ends the game and reloads the queue.
	 */
	@CoreEvent(coreClientClass = IMobileLiveClient.class)
	public void onAnchorStopLiveBroad(int thumbUp, long recordNum, long viewNum, long duration, long shenquNum, long visiNum, String vedioURL, String vedioURIBackup, String thumbImage, String liveTopic) {
		Log.d("vincent", "on anchor stop live bc");
		endGameAndRefresh();
	}

	/**
	 * Navigates to the returned room only when its sid is above 0, otherwise toasts that no room
	 * is free; the statistic is reported as soon as the request is sent.
	 */
	public void joinRandomRoom() {
		dollsApi.getRandomRoom(null)
				.compose(bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RandomRoomRsp>() {
					@Override
					public void accept(@NonNull RandomRoomRsp response) throws Exception {
						Logger.info(TAG, "getRandomRoom success, sid: %d, ssid: %d",
								response.getSid(), response.getSsid());

						if (response != null && response.getSid() != null && response.getSid().longValue() > 0) {
							String sid = String.valueOf(response.getSid());
							String ssid = String.valueOf(response.getSsid());

							ILivePluginCore livePluginCore = ICoreManagerBase.getCore(ILivePluginCore.class);
							livePluginCore.getNavigator().toChannel(getContext(), sid, ssid, "Crane", null);
						} else {
							toast(R.string.dolls_maintenance_no_available);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Logger.error(TAG, "getRandomRoom error", throwable);
					}
				});

		HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0019");
	}

	/**
	 * Reruns updateChannelId, which also repeats the crane status check.
	 */
	@CoreEvent(coreClientClass = IChannelLinkClient.class)
	public void onJoinChannelSuccess(ChannelInfo channelInfo) {
		updateChannelId();
	}

	/**
	 * Shown when the auth answer's result is non-zero.
	 */
	private void showAuthExceptionDialog() {
		HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0004");
		DollsDialogs.showOkDialog(this, R.string.dolls_lianmai_auth_exception, null);
	}

	/**
	 * Shown when the auth result is 0 but the viewer check failed; OK opens the auth detail page
	 * in a web view.
	 */
	private void showAuthFailDialog() {
		HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0004");

		DollsDialogs.showCancelableOkCancelDialog(this,
				R.string.dolls_lianmai_auth_fail,
				R.string.dolls_lianmai_auth_fail_go_detail,
				R.string.dolls_close,
				new DialogLinkManager.OkCancelDialogListener() {
					@Override
					public void onCancel() {
						// do nothing
					}

					@Override
					public void onOk() {
						HiidoSDK.instance().reportTimesEvent(LoginUtil.getUid(), "51043", "0005");
						CoreApiManager.getInstance()
								.getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(),
								UriProvider.LIANMAI_AUTH_DETAIL);
					}
				});
	}
}
