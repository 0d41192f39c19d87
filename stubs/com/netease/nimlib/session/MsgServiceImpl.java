// Stand-in for the NetEase NIM SDK (not served on Maven Central): the message store. It keeps, in memory and per logged-in account,
// the messages, the recent contacts and their unread counts, and tells the observers (on the main
// looper). There is no server: a sent message is stored and succeeds; receiveMessage /
// receiveCustomMessage / receiveCustomNotification let a test deliver what a peer would send.
package com.netease.nimlib.session;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private static class Store {
        final List<IMMessage> messages = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final List<Observer<? super List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<? super List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<? super IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<? super CustomNotification>> notificationObservers = new ArrayList<>();
    private MsgAttachmentParser parser;
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    private Store store() {
        String account = NIMClient.getCurrentAccount();
        return stores.computeIfAbsent(account == null ? "" : account, k -> new Store());
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private static <T> void notify(List<Observer<? super T>> observers, T event) {
        if (observers.isEmpty()) return;
        List<Observer<? super T>> copy = new ArrayList<>(observers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<? super T> o : copy) o.onEvent(event);
        });
    }

    private static <T> void register(List<T> observers, T observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Stores the message and makes it its conversation's latest; countUnread adds one unread. */
    private RecentContactImpl store(IMMessage message, boolean countUnread) {
        Store s = store();
        s.messages.removeIf(message::isTheSame);
        s.messages.add(message);
        String k = key(message.getSessionId(), message.getSessionType());
        RecentContactImpl recent = s.recents.get(k);
        if (recent == null) {
            recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
            s.recents.put(k, recent);
        }
        recent.setLastMessage(message);
        if (countUnread && (message.getConfig() == null || message.getConfig().enableUnreadCount)) recent.unreadCount++;
        return recent;
    }

    private void recentChanged(RecentContact recent) {
        notify(recentObservers, Collections.singletonList(recent));
    }

    // ---- a peer's side ----

    /** Delivers a message from its conversation's peer (P2P: the session id) to this client. */
    public void receiveMessage(IMMessage message) {
        IMMessageImpl m = (IMMessageImpl) message;
        if (m.getFromAccount() == null) m.setFromAccount(m.getSessionId());
        m.setDirect(MsgDirectionEnum.In);
        m.setStatus(m.getMsgType() == MsgTypeEnum.audio ? MsgStatusEnum.unread : MsgStatusEnum.success);
        m.setAttachStatus(AttachStatusEnum.transferred);
        boolean onScreen = Objects.equals(chattingAccount, m.getSessionId()) && chattingType == m.getSessionType();
        RecentContactImpl recent = store(m, !onScreen);
        notify(receiveObservers, Collections.singletonList(m));
        recentChanged(recent);
    }

    /** Delivers a custom message whose attachment JSON is read by the registered parser. */
    public IMMessage receiveCustomMessage(String fromAccount, String attachJson) {
        IMMessageImpl m = new IMMessageImpl(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.custom);
        if (parser != null) m.setAttachment(parser.parse(attachJson));
        receiveMessage(m);
        return m;
    }

    public void receiveCustomNotification(CustomNotification notification) {
        notify(notificationObservers, notification);
    }

    // ---- MsgService ----

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        IMMessageImpl m = (IMMessageImpl) message;
        m.setFromAccount(NIMClient.getCurrentAccount());
        m.setDirect(MsgDirectionEnum.Out);
        m.setStatus(MsgStatusEnum.success);
        m.setAttachStatus(AttachStatusEnum.transferred);
        RecentContactImpl recent = store(m, false);
        notify(statusObservers, m);
        recentChanged(recent);
        return NimResult.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        RecentContactImpl recent = store(message, false);
        if (notify) notify(receiveObservers, Collections.singletonList(message));
        recentChanged(recent);
        return NimResult.success(null);
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return NimResult.success(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        Store s = store();
        if (message == null || !s.messages.removeIf(message::isTheSame)) return NimResult.failure(ResponseCode.RES_ENONEXIST);
        RecentContactImpl recent = s.recents.get(key(message.getSessionId(), message.getSessionType()));
        if (recent != null && message.isTheSame(recent.getLastMessage())) {
            recent.setLastMessage(lastOf(s, message.getSessionId(), message.getSessionType()));
            recentChanged(recent);
        }
        return NimResult.success(null);
    }

    private static IMMessage lastOf(Store s, String id, SessionTypeEnum type) {
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            IMMessage m = s.messages.get(i);
            if (Objects.equals(m.getSessionId(), id) && m.getSessionType() == type) return m;
        }
        return null;
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        for (IMMessage m : store().messages) {
            if (m.isTheSame(message)) m.setStatus(message.getStatus());
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear) {
        List<IMMessage> page = new ArrayList<>();
        List<IMMessage> all = store().messages;
        int from = all.size() - 1;
        boolean stored = false;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isTheSame(anchor)) {
                from = i - 1;
                stored = true;
            }
        }
        for (int i = from; i >= 0 && page.size() < limit; i--) {
            IMMessage m = all.get(i);
            if (Objects.equals(m.getSessionId(), anchor.getSessionId()) && m.getSessionType() == anchor.getSessionType()
                    && (stored || m.getTime() <= anchor.getTime())) {
                page.add(m);
            }
        }
        return NimResult.success(page);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimResult.success(queryRecentContactsBlock());
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>();
        for (RecentContactImpl r : store().recents.values()) if (r.getLastMessage() != null) list.add(r);
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    @Override
    public void updateRecent(RecentContact recent) {
        RecentContactImpl mine = store().recents.get(key(recent.getContactId(), recent.getSessionType()));
        if (mine != null) {
            mine.setTag(recent.getTag());
            recentChanged(mine);
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) store().recents.remove(key(recent.getContactId(), recent.getSessionType()));
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactImpl recent = store().recents.get(key(account, sessionType));
        if (recent != null && recent.unreadCount != 0) {
            recent.unreadCount = 0;
            recentChanged(recent);
        }
    }

    @Override
    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContactImpl r : store().recents.values()) total += r.unreadCount;
        return total;
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        store().messages.removeIf(m -> Objects.equals(m.getSessionId(), account) && m.getSessionType() == sessionType);
    }

    @Override
    public void clearServerHistory(String account, SessionTypeEnum sessionType) {
    }

    // ---- MsgServiceObserve ----

    @Override
    public void observeReceiveMessage(Observer<? super List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<? super List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<? super IMMessage> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<? super CustomNotification> observer, boolean register) {
        register(notificationObservers, observer, register);
    }
}
