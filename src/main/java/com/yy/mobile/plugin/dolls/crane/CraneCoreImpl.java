/*
 * Bridges crane game calls to the entertainment protocol channel. Each request method builds a
 * request, sends it with sendEntRequest, and returns a Flowable over the PublishSubject stored for
 * the matching response class. The constructor registers this object for core events and builds
 * the class-to-subject map, also registering every listed class with ProtosMapper. Incoming
 * messages reach onReceive, which picks the subject by the message's runtime class. Push messages
 * go to a long-lived subject. Any other response replaces its subject with a fresh one and
 * completes the old one, so a request's stream ends after one reply.
 */
package com.yy.mobile.plugin.dolls.crane;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyCatch2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyCountDown2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyCraneExpRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmai2PCRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmaiStatus2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyPlayerEnd2PCRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyReady2PlayerRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifySwitchCamera2PCRsp;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyUnCatch2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.game.ApplyReq;
import com.yy.mobile.plugin.dolls.protocol.game.CatchReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneCheckReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneListReq;
import com.yy.mobile.plugin.dolls.protocol.game.EndReq;
import com.yy.mobile.plugin.dolls.protocol.game.LastRecordReq;
import com.yy.mobile.plugin.dolls.protocol.game.LianmaiResultReq;
import com.yy.mobile.plugin.dolls.protocol.game.PurchaseReq;
import com.yy.mobile.plugin.dolls.protocol.game.RandomRoomReq;
import com.yy.mobile.plugin.dolls.protocol.game.StartReq;
import com.yy.mobile.plugin.dolls.protocol.game.SwitchCameraReq;
import com.yy.mobile.plugin.dolls.protocol.game.UnCatchReq;
import com.yy.mobile.plugin.dolls.protocol.game.XiamaiResultReq;
import com.yy.mobile.plugin.dolls.protocol.response.ApplyRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CatchRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneCheckRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneListRsp;
import com.yy.mobile.plugin.dolls.protocol.response.EndRsp;
import com.yy.mobile.plugin.dolls.protocol.response.LastRecordRsp;
import com.yy.mobile.plugin.dolls.protocol.response.LianmaiResultRsp;
import com.yy.mobile.plugin.dolls.protocol.response.PurchaseRsp;
import com.yy.mobile.plugin.dolls.protocol.response.RandomRoomRsp;
import com.yy.mobile.plugin.dolls.protocol.response.StartRsp;
import com.yy.mobile.plugin.dolls.protocol.response.SwitchCameraRsp;
import com.yy.mobile.plugin.dolls.protocol.response.UnCatchRsp;
import com.yy.mobile.plugin.dolls.protocol.response.XiamaiResultRsp;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Publisher;

/**
 * Sends crane requests and routes each received protocol to the subject registered for its class.
 */
public class CraneCoreImpl extends AbstractBaseCore implements DollsApi {

    /**
     * Keyed by exact protocol class; each value is the subject currently feeding subscribers of
     * that class. Entries for non-push classes are replaced on every reply, so a Flowable built
     * earlier stays tied to the older subject.
     */
    private final Map<Class<? extends AbstractEntProtocol>, PublishSubject<AbstractEntProtocol>> subjects;

    public CraneCoreImpl() {
        // Registers this object so the @CoreEvent method onReceive receives IEntClient events.
        ICoreManagerBase.addClient(this);
        // Every class that can arrive in onReceive must be listed here, because onReceive uses the
        // subject it finds for the message class with no null check; both request and response
        // classes are listed.
        subjects = new SubjectMapBuilder()
            .register(ApplyReq.class)
            .register(ApplyRsp.class)
            .register(CatchReq.class)
            .register(CatchRsp.class)
            .register(CraneListReq.class)
            .register(CraneListRsp.class)
            .register(EndReq.class)
            .register(EndRsp.class)
            .register(LianmaiResultReq.class)
            .register(LianmaiResultRsp.class)
            .register(RandomRoomReq.class)
            .register(RandomRoomRsp.class)
            .register(PurchaseReq.class)
            .register(PurchaseRsp.class)
            .register(StartReq.class)
            .register(StartRsp.class)
            .register(SwitchCameraReq.class)
            .register(SwitchCameraRsp.class)
            .register(UnCatchReq.class)
            .register(UnCatchRsp.class)
            .register(XiamaiResultReq.class)
            .register(XiamaiResultRsp.class)
            .register(CraneCheckReq.class)
            .register(CraneCheckRsp.class)
            .register(LastRecordReq.class)
            .register(LastRecordRsp.class)
            .register(NotifyCatch2ChannelRsp.class)
            .register(NotifyCountDown2ChannelRsp.class)
            .register(NotifyLianmai2PCRsp.class)
            .register(NotifyPlayerEnd2PCRsp.class)
            .register(NotifyReady2PlayerRsp.class)
            .register(NotifySwitchCamera2PCRsp.class)
            .register(NotifyUnCatch2ChannelRsp.class)
            .register(NotifyCraneExpRsp.class)
            .register(NotifyLianmaiStatus2ChannelRsp.class)
            .build();
    }

    /**
     * getCraneList shows the shape every request method below follows: fill the request, send it,
     * then return a stream over the subject of the reply class.
     */
    @Override
    public Flowable<CraneListRsp> getCraneList(@Nullable final Map<String, String> extendInfo) {
        final CraneListReq message = new CraneListReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        // The stream is taken from whatever subject is mapped at this moment; when a non-push
        // CraneListRsp arrives, onReceive emits it on this subject and completes it, so the
        // Flowable yields that reply and ends. LATEST keeps only the newest pending item for a
        // slow consumer.
        return subjects.get(CraneListRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, CraneListRsp>());
    }

    @Override
    public Flowable<ApplyRsp> applyGame(@Nullable final Map<String, String> extendInfo) {
        final ApplyReq message = new ApplyReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(ApplyRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, ApplyRsp>());
    }

    @Override
    public Flowable<StartRsp> startGame(@Nullable final Map<String, String> extendInfo) {
        final StartReq message = new StartReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(StartRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, StartRsp>());
    }

    @Override
    public Flowable<EndRsp> endGame(@Nullable final Map<String, String> extendInfo) {
        final EndReq message = new EndReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(EndRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, EndRsp>());
    }

    @Override
    public Flowable<CatchRsp> reportClawSuccess(@NonNull String timestamp, @Nullable final Map<String, String> extendInfo) {
        final CatchReq message = new CatchReq();
        // The timestamp is the only field besides extendInfo that this request carries.
        message.setTimestamp(timestamp);
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(CatchRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, CatchRsp>());
    }

    @Override
    public Flowable<UnCatchRsp> reportClawFailure(@Nullable final Map<String, String> extendInfo) {
        final UnCatchReq message = new UnCatchReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(UnCatchRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, UnCatchRsp>());
    }

    @Override
    public Flowable<SwitchCameraRsp> switchCamera(@Nullable final Map<String, String> extendInfo) {
        final SwitchCameraReq message = new SwitchCameraReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(SwitchCameraRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, SwitchCameraRsp>());
    }

    @Override
    public Flowable<RandomRoomRsp> getRandomRoom(@Nullable final Map<String, String> extendInfo) {
        final RandomRoomReq message = new RandomRoomReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(RandomRoomRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, RandomRoomRsp>());
    }

    @Override
    public Flowable<PurchaseRsp> purchase(int times, @Nullable final Map<String, String> extendInfo) {
        final PurchaseReq message = new PurchaseReq();
        // times is passed through unchecked; zero or negative values go to the request as given.
        message.setTimes(times);
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(PurchaseRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, PurchaseRsp>());
    }

    @Override
    public Flowable<CraneCheckRsp> checkCrane(@Nullable final Map<String, String> extendInfo) {
        final CraneCheckReq message = new CraneCheckReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(CraneCheckRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, CraneCheckRsp>());
    }

    @Override
    public <T extends AbstractEntProtocol> Flowable<T> subscribeTo(final Class<T> type) {
        // Unlike the request methods, nothing is sent here. For a push class the subject is never
        // swapped, so the stream stays open across messages; for a non-push class it completes
        // after the next reply. BUFFER keeps every item rather than dropping older ones. A type
        // never registered in the constructor gives null from the map and a NullPointerException
        // here.
        return subjects.get(type)
            .toFlowable(BackpressureStrategy.BUFFER)
            .flatMap(new JustMapper<AbstractEntProtocol, T>());
    }

    /**
     * Sends a LastRecordReq and follows the LastRecordRsp reply, the same pattern as getCraneList.
     */
    @Override
    public Flowable<LastRecordRsp> share(@Nullable final Map<String, String> extendInfo) {
        final LastRecordReq message = new LastRecordReq();
        message.setExtendInfo(extendInfo);
        sendEntRequest(message);
        Logger.debug("ICraneCoreImpl", "Send request: %s", message);
        return subjects.get(LastRecordRsp.class)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(new JustMapper<AbstractEntProtocol, LastRecordRsp>());
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol response) {
        // Null messages, and protocols not derived from AbstractEntProtocol, are dropped because
        // the map only holds subjects for AbstractEntProtocol classes.
        if (response == null || !(response instanceof AbstractEntProtocol)) {
            return;
        }
        final AbstractEntProtocol message = (AbstractEntProtocol) response;
        Logger.debug("ICraneCoreImpl", "onReceive: %s", message);
        Logger.debug("ICraneCoreImpl", "onReceive message class = " + message.getClass());
        final PublishSubject<AbstractEntProtocol> subject;
        // Non-push responses swap in a fresh subject and complete the previous one after delivery.
        if (message.isPushProtocol()) {
            // Push subjects are never replaced, so long-lived subscribers from subscribeTo keep
            // receiving every push of this class.
            subject = subjects.get(message.getClass());
        } else {
            // put stores the fresh subject and returns the previous one, which is the subject
            // earlier callers subscribed to; for a class never registered it returns null.
            subject = subjects.put(message.getClass(), PublishSubject.<AbstractEntProtocol>create());
        }
        // The reply goes to the old subject, not the fresh one, so only callers that subscribed
        // before this reply see it.
        subject.onNext(message);
        if(!message.isPushProtocol()) {
            // Completing the old subject ends each waiting request stream; the next call to the
            // same request method subscribes to the fresh subject.
            subject.onComplete();
        }
    }

    /**
     * Re-emits each received item as the requested type.
     */
    private static final class JustMapper<T, R> implements Function<T, Publisher<R>> {

        @Override
        public Publisher<R> apply(@io.reactivex.annotations.NonNull T t) {
            // The unchecked cast holds because each subject only receives messages whose runtime
            // class is its own key; for example, the CatchRsp subject only ever emits CatchRsp
            // instances.
            return Flowable.just((R) t);
        }
    }

    /**
     * Builds the subject map and registers each protocol class with {@link ProtosMapper}.
     */
    private static final class SubjectMapBuilder {

        /**
         * A ConcurrentHashMap lets onReceive swap entries while request methods read them, with no
         * external lock; it also rejects null keys and values.
         */
        final Map<Class<? extends AbstractEntProtocol>, PublishSubject<AbstractEntProtocol>> subjects = new ConcurrentHashMap<>();

        Map<Class<? extends AbstractEntProtocol>, PublishSubject<AbstractEntProtocol>> build() {
            // Runs once after all register calls, so each distinct class reaches ProtosMapper
            // exactly once, even if it was registered twice.
            for (final Class<? extends AbstractEntProtocol> type : subjects.keySet()) {
                ProtosMapper.registerProtos(type);
            }
            return subjects;
        }

        SubjectMapBuilder register(Class<? extends AbstractEntProtocol> type) {
            // Registering the same class again replaces its subject; returning this lets the
            // constructor chain the whole class list.
            subjects.put(type, PublishSubject.<AbstractEntProtocol>create());
            return this;
        }
    }
}
