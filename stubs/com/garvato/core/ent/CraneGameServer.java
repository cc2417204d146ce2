/**
 * Stand-in for the crane game's server behind the host's ent transport (service 7120). It records
 * every request, answers a request only with bytes a test or the example gave for its command id,
 * and sends the pushes it is given. A purchase (command 2003) is a billing check: answered unpaid
 * (PurchaseRsp 2004, status -2) unless {@link #setPaidAnswer} gave the paid answer. Answers and
 * pushes are delivered later on the main looper, decoded by {@link ProtosMapper}, to
 * IEntClient.onReceive.
 */
package com.garvato.core.ent;

import android.util.Log;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Pack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CraneGameServer {

    public static final int SERVICE_ID = 7120;
    public static final int PURCHASE_REQ = 2003;
    public static final int PURCHASE_RSP = 2004;
    /** PurchaseRsp status for a purchase the billing did not accept. */
    public static final int STATUS_UNPAID = -2;

    private static final String TAG = "CraneGameServer";
    private static final List<IEntProtocol> REQUESTS = new ArrayList<>();
    private static final List<byte[]> BODIES = new ArrayList<>();
    private static final Map<Integer, Integer> ANSWER_COMMANDS = new HashMap<>();
    private static final Map<Integer, byte[]> ANSWER_BODIES = new HashMap<>();
    private static byte[] paidAnswer;

    private CraneGameServer() {
    }

    /**
     * A request as the ent transport delivers it: the message and its marshalled body.
     */
    public static void receive(IEntProtocol request, byte[] body) {
        int command = request.getCommandId().intValue();
        int answerCommand;
        byte[] answerBody;
        synchronized (CraneGameServer.class) {
            REQUESTS.add(request);
            BODIES.add(body.clone());
            if (request.getServiceId().intValue() == SERVICE_ID && command == PURCHASE_REQ) {
                answerCommand = PURCHASE_RSP;
                answerBody = paidAnswer != null ? paidAnswer : unpaidAnswer();
            } else if (ANSWER_COMMANDS.containsKey(command)) {
                answerCommand = ANSWER_COMMANDS.get(command);
                answerBody = ANSWER_BODIES.get(command);
            } else {
                Log.d(TAG, "no answer given for command " + command);
                return;
            }
        }
        deliver(answerCommand, answerBody);
    }

    /**
     * From now on every request with this command id is answered with these bytes. The purchase
     * is answered only through {@link #setPaidAnswer}.
     */
    public static synchronized void answer(int requestCommandId, int answerCommandId, byte[] body) {
        if (requestCommandId == PURCHASE_REQ) {
            throw new IllegalArgumentException("the purchase is a billing check: use setPaidAnswer");
        }
        ANSWER_COMMANDS.put(requestCommandId, answerCommandId);
        ANSWER_BODIES.put(requestCommandId, body.clone());
    }

    /**
     * The PurchaseRsp body answered to every purchase from now on (null: unpaid again).
     */
    public static synchronized void setPaidAnswer(byte[] paidRsp) {
        paidAnswer = paidRsp == null ? null : paidRsp.clone();
    }

    /**
     * Sends a push of service 7120.
     */
    public static void push(int commandId, byte[] body) {
        deliver(commandId, body.clone());
    }

    public static synchronized List<IEntProtocol> requests() {
        return Collections.unmodifiableList(new ArrayList<>(REQUESTS));
    }

    /**
     * The marshalled bodies of {@link #requests()}, in the same order.
     */
    public static synchronized List<byte[]> bodies() {
        List<byte[]> copies = new ArrayList<>();
        for (byte[] body : BODIES) {
            copies.add(body.clone());
        }
        return Collections.unmodifiableList(copies);
    }

    /**
     * Forgets requests, answers and the paid answer. Deliveries still queued are dropped by
     * {@link ICoreManagerBase#reset()}, which calls this.
     */
    public static synchronized void reset() {
        REQUESTS.clear();
        BODIES.clear();
        ANSWER_COMMANDS.clear();
        ANSWER_BODIES.clear();
        paidAnswer = null;
    }

    /** PurchaseRsp layout: status, token, roomId, wssUrl, msg. */
    private static byte[] unpaidAnswer() {
        Pack pack = new Pack();
        pack.pushInt(STATUS_UNPAID);
        pack.pushString("");
        pack.pushString("");
        pack.pushString("");
        pack.pushString("");
        return pack.toBytes();
    }

    private static void deliver(int commandId, byte[] body) {
        IEntProtocol protocol = ProtosMapper.decode(SERVICE_ID, commandId, body);
        if (protocol == null) {
            Log.w(TAG, "no protocol registered for command " + commandId);
            return;
        }
        ICoreManagerBase.notifyClientsLater(IEntClient.class, "onReceive", protocol);
    }
}
