/*
 * Processes the response to a sent chat message. When talkMessage.n() is true, it reads time,
 * sequence, callback extension, anti-spam result and an override code from the packet, and the
 * status becomes success; otherwise every field keeps its default and the status becomes fail. It
 * then finds the sending request, either just matched or held in map a, and updates the message in
 * the database and in memory. It completes the request with the response code. If a positive
 * timeout is configured, the matched request is held in a under its key until a one-shot scheduler
 * removes it.
 */
package com.netease.nimlib.biz.c.j;

import android.text.TextUtils;

import com.netease.nimlib.biz.e.k.af;
import com.netease.nimlib.sdk.SecondTimeoutConfig;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class t_2 extends com.netease.nimlib.biz.c.i_2
{

    /**
     * Requests held by key so that a later response with the same key can still find its message.
     * It is concurrent because removal runs on the scheduler's own thread.
     */
    private Map<Short, com.netease.nimlib.biz.d.a_2> a = new ConcurrentHashMap();

    /**
     * Thread source for w_2 kind 0, so the removal timer runs on a thread with a recognisable
     * name.
     */
    public static Thread d(Runnable r) {
        return a(r);
    }

    private static Thread a(Runnable r) {
        Thread staffAllotThread = new Thread(r);
        staffAllotThread.setName("TalkResponseSingleThread");
        return staffAllotThread;
    }


    @Override
    public void a(com.netease.nimlib.biz.e.a_2 talkMessage) {

        // The incoming message must be an af, or this cast throws ClassCastException.
        com.netease.nimlib.push.packet.b.c_2 packet = ((af) talkMessage).a();
        // These defaults stand when n() is false, so a failed send later gets server id 0, a null
        // callback extension and an unchanged local time.
        long specifiedTime = 0;
        long seq = 0;
        String callbackExtension = null;
        String antiSpamRes = null;
        int ignoreForReason = 0;
        if (talkMessage.n()) {
            specifiedTime = packet.e(7);
            seq = packet.e(12);
            callbackExtension = packet.c(40);
            antiSpamRes = packet.c(45);
            com.netease.nimlib.biz.n_2.o(specifiedTime);
            // A non-zero value here replaces r() as the stored error code in the success branch
            // below.
            ignoreForReason = packet.d(61);
        }
        MsgStatusEnum status = talkMessage.n() ? MsgStatusEnum.success : MsgStatusEnum.fail;
        int statusValue = status.getValue();

        long timeInterval = 0;
        // With no config, or a value of 0 or less, timeInterval stays 0 and no request is held.
        SecondTimeoutConfig timeoutConfig = com.netease.nimlib.c_2.i().secondTimeoutForSendMessage;
        if (timeoutConfig != null) {
            timeInterval = timeoutConfig.sendMessageSecondTimeout;
        }

        com.netease.nimlib.biz.d.a_2 pendingRequest = b(talkMessage);

        short key = talkMessage.j().k();

        // For example, a timeout of 5000 keeps the request in a for 5000 ms. shutdown() right
        // after schedule() still lets the delayed removal run, because ScheduledThreadPoolExecutor
        // runs delayed tasks after shutdown by default, and then the thread ends.
        if (pendingRequest != null && timeInterval > 0) {
            // hold并标记这个请求以及开始计时
            a.put(key, pendingRequest);
            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new w_2(0));
            service.schedule(() -> a(key), timeInterval, TimeUnit.MILLISECONDS);
            service.shutdown();
        }

        IMMessageImpl sendingMessage = null;
        com.netease.nimlib.k.k_2 request = null;
        // The request's first g() element is taken as the message, so g() must be non-empty and
        // hold an IMMessageImpl.
        if (pendingRequest != null && pendingRequest.j() instanceof com.netease.nimlib.k.k_2) {
            request = (com.netease.nimlib.k.k_2) pendingRequest.j();
            sendingMessage = (IMMessageImpl) request.g()[0];
        } else {
            // If no request matched, the held copy under the same key is used instead. This lets a
            // response that arrives after the first one still update the message.
            com.netease.nimlib.biz.d.a_2 cachedRequest = a.get(key);
            if (cachedRequest != null) {
                request = (com.netease.nimlib.k.k_2) cachedRequest.j();
                sendingMessage = (IMMessageImpl) request.g()[0];
            }
        }


        if (sendingMessage != null) {
            final String sessionId = sendingMessage.getSessionId();
            String uuid = sendingMessage.getUuid();
            SessionTypeEnum sessionType = sendingMessage.getSessionType();

            // Database writes happen only on success. A failed send changes only the in-memory
            // message and its status code.
            if (status != MsgStatusEnum.fail) {
                MsgDBHelper.setMessageStatus(sendingMessage.getMessageId(), statusValue, specifiedTime, seq);

                MsgDBHelper.queryRecentContact(sessionId, sessionType);
                IMMessageImpl impMessage = MsgDBHelper.queryLatestMessage(sessionId, sessionType.getValue());
                // The recent-contact entry goes through session k_2 only when this message is the
                // session's latest by uuid. Otherwise only the stored recent status for that uuid
                // is set.
                if (impMessage != null && !TextUtils.isEmpty(uuid) && uuid.equals(impMessage.getUuid())) {
                    com.netease.nimlib.session.k_2.a(sendingMessage, MsgStatusEnum.statusOfValue(statusValue), specifiedTime);
                } else {
                    MsgDBHelper.setRecentStatus(sendingMessage.getUuid(), statusValue, specifiedTime);
                }

                MsgDBHelper.updateMessageCallbackExt(sendingMessage.getMessageId(), callbackExtension);
            }

            sendingMessage.setStatus(status);
            // Only a positive server time overwrites the local time, so failed sends keep their
            // original time.
            if (specifiedTime > 0) {
                sendingMessage.setTime(specifiedTime);
            }
            // 更新消息状态
            sendingMessage.setServerId(seq);
            sendingMessage.setCallbackExtension(callbackExtension);
            sendingMessage.setYidunAntiSpamRes(antiSpamRes);

                // On success, a non-zero override takes precedence: r()=0 with ignoreForReason=5
                // stores 5.
                if (talkMessage.n()) {
                    int error = talkMessage.r();
                    if (ignoreForReason != 0) {
                        error = ignoreForReason;
                    }
                    MsgDBHelper.setMessageStatusCode(sendingMessage.getUuid(), error);
                    sendingMessage.setErrorCodeOfMessageStatus(error);
                } else {
                    short error = talkMessage.r();
                    MsgDBHelper.setMessageStatusCode(sendingMessage.getUuid(), error);
                    sendingMessage.setErrorCodeOfMessageStatus(error);
                }

                com.netease.nimlib.report.h_2.a().c(sendingMessage);
                com.netease.nimlib.k.b_2.a(sendingMessage);

                com.netease.nimlib.session.d_2.a().b(sendingMessage.getUuid());

            if (talkMessage.n()) {
                    com.netease.nimlib.session.b.c_2.a().b(sendingMessage);

                // Tag 112 is read only when present, and negative values are skipped. A single
                // receipt is built with 0 and the bitmask and passed to both team h_2 and k.b_2.
                if (packet != null && packet.f(112)) {
                    // team receipt info returned with the send response
                    int bitmask = packet.d(112);
                    if (bitmask >= 0) {
                        TeamMessageReceipt receipt = new TeamMessageReceipt(new TeamMsgAckInfo(sendingMessage.getSessionId(), sendingMessage.getUuid(), 0, bitmask));
                        ArrayList<TeamMessageReceipt> receipts = new ArrayList<>(1);
                        receipts.add(receipt);
                        com.netease.nimlib.team.h_2.c().e(receipts);
                        com.netease.nimlib.k.b_2.d(receipts);
                    }
                }
                    }
                }


        // This block runs for every response. The request is completed with r() whether the send
        // succeeded or failed.
        short error = talkMessage.r();
        if (sendingMessage != null) {
            com.netease.nimlib.report.h_2.a().a(sendingMessage, error);
            com.netease.nimlib.k.b_2.a(com.netease.nimlib.session.k_2.f(sendingMessage));
        }
            if (request != null) {
                com.netease.nimlib.session.k_2.b(sendingMessage, talkMessage.r());
                request.a(error).b();
            }
    }

    /**
     * Timer callback. It removes whatever is stored under the key when it fires, including a
     * request stored there later under the same key.
     */
    private void a(short key) {
        a.remove(key);
    }
}
