/*
 * The crane game's client API, registered by the host as a core. Each request method takes
 * optional extra key-value info, sends one request and returns a Flowable of its own response
 * class. subscribeTo gives a stream of server pushes of any protocol class, and callers combine
 * these Flowables themselves.
 */
package com.yy.mobile.plugin.dolls.crane;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garvato.core.IBaseCore;
import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.plugin.dolls.protocol.response.ApplyRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CatchRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneCheckRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneListRsp;
import com.yy.mobile.plugin.dolls.protocol.response.EndRsp;
import com.yy.mobile.plugin.dolls.protocol.response.LastRecordRsp;
import com.yy.mobile.plugin.dolls.protocol.response.PurchaseRsp;
import com.yy.mobile.plugin.dolls.protocol.response.RandomRoomRsp;
import com.yy.mobile.plugin.dolls.protocol.response.StartRsp;
import com.yy.mobile.plugin.dolls.protocol.response.SwitchCameraRsp;
import com.yy.mobile.plugin.dolls.protocol.response.UnCatchRsp;

import java.util.Map;

import io.reactivex.Flowable;

/**
 * The crane game's requests and pushes. Each fetch sends its request and emits the next response of
 * its class; subscribeTo emits every push of the given class.
 */
public interface DollsApi extends IBaseCore {

    Flowable<CraneListRsp> getCraneList(@Nullable Map<String, String> extendInfo);

    Flowable<ApplyRsp> applyGame(@Nullable Map<String, String> extendInfo);

    Flowable<StartRsp> startGame(@Nullable Map<String, String> extendInfo);

    Flowable<EndRsp> endGame(@Nullable Map<String, String> extendInfo);

    /** timestamp goes into the CatchReq body ahead of the map. */
    Flowable<CatchRsp> reportClawSuccess(@NonNull String timestamp, @Nullable Map<String, String> extendInfo);

    Flowable<UnCatchRsp> reportClawFailure(@Nullable Map<String, String> extendInfo);

    Flowable<SwitchCameraRsp> switchCamera(@Nullable Map<String, String> extendInfo);

    Flowable<RandomRoomRsp> getRandomRoom(@Nullable Map<String, String> extendInfo);

    /**
     * purchase alone takes a count, ahead of the map, along with the request.
     */
    Flowable<PurchaseRsp> purchase(int times, @Nullable Map<String, String> extendInfo);

    Flowable<CraneCheckRsp> checkCrane(@Nullable Map<String, String> extendInfo);

    <T extends AbstractEntProtocol> Flowable<T> subscribeTo(Class<T> type);

    /**
     * share's answer is typed LastRecordRsp rather than a response class named after it.
     */
    Flowable<LastRecordRsp> share(@Nullable Map<String, String> extendInfo);
}
