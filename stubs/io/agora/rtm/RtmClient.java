// Stand-in for Agora RTM 1.x (not served on Maven Central): the signalling client. There is no server and no network:
// login succeeds for a non-empty token and user id (and reports the connection as established),
// every queried peer is reported online, channels and invitations answer success. Callbacks are
// called on the main looper. Nothing native is loaded.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class RtmClient {
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        return new Impl(listener);
    }

    public abstract void login(String token, String userId, ResultCallback<Void> callback);

    public abstract void logout(ResultCallback<Void> callback);

    public abstract RtmMessage createMessage();

    public abstract RtmChannel createChannel(String channelId, RtmChannelListener listener);

    public abstract RtmCallManager getRtmCallManager();

    public abstract void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback);

    public abstract int setLogFile(String path);

    public abstract int setLogFilter(int filter);

    public abstract int setLogFileSize(int sizeKb);

    public abstract void release();

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) post(() -> callback.onFailure(new ErrorInfo(code, description)));
    }

    private static final class Impl extends RtmClient {
        private final RtmClientListener listener;
        private final Calls calls = new Calls();

        Impl(RtmClientListener listener) {
            this.listener = listener;
        }

        @Override
        public void login(String token, String userId, ResultCallback<Void> callback) {
            if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
                fail(callback, 3, "invalid argument");
                return;
            }
            if (listener != null) post(() -> listener.onConnectionStateChanged(3, 2));
            succeed(callback, null);
        }

        @Override
        public void logout(ResultCallback<Void> callback) {
            if (listener != null) post(() -> listener.onConnectionStateChanged(1, 8));
            succeed(callback, null);
        }

        @Override
        public RtmMessage createMessage() {
            return new RtmMessage();
        }

        @Override
        public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
            return new Channel(channelId, channelListener);
        }

        @Override
        public RtmCallManager getRtmCallManager() {
            return calls;
        }

        @Override
        public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
            Map<String, Boolean> status = new HashMap<>();
            for (String p : peerIds) status.put(p, true);
            succeed(callback, status);
        }

        @Override
        public int setLogFile(String path) {
            return 0;
        }

        @Override
        public int setLogFilter(int filter) {
            return 0;
        }

        @Override
        public int setLogFileSize(int sizeKb) {
            return 0;
        }

        @Override
        public void release() {
        }
    }

    private static final class Channel extends RtmChannel {
        private final String id;
        private final RtmChannelListener listener;

        Channel(String id, RtmChannelListener listener) {
            this.id = id;
            this.listener = listener;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void join(ResultCallback<Void> callback) {
            succeed(callback, null);
        }

        @Override
        public void leave(ResultCallback<Void> callback) {
            succeed(callback, null);
        }

        @Override
        public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
            succeed(callback, null);
        }

        @Override
        public void release() {
        }

        @Override
        public void receive(String fromUserId, String text) {
            RtmMessage message = new RtmMessage();
            message.setText(text);
            message.serverReceivedTs = System.currentTimeMillis();
            RtmChannelMember member = new RtmChannelMember(fromUserId, id);
            if (listener != null) post(() -> listener.onMessageReceived(message, member));
        }
    }

    private static final class Calls extends RtmCallManager {
        private RtmCallEventListener listener;

        @Override
        public void setEventListener(RtmCallEventListener listener) {
            this.listener = listener;
        }

        @Override
        public LocalInvitation createLocalInvitation(String calleeId) {
            return new LocalInvitation(calleeId);
        }

        @Override
        public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
            invitation.state = 2;
            succeed(callback, null);
            if (listener != null) post(() -> listener.onLocalInvitationReceivedByPeer(invitation));
        }

        @Override
        public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
            if (invitation == null) {
                fail(callback, 1, "no invitation");
                return;
            }
            invitation.state = 5;
            succeed(callback, null);
            if (listener != null) post(() -> listener.onLocalInvitationCanceled(invitation));
        }

        @Override
        public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
            if (invitation == null) {
                fail(callback, 1, "no invitation");
                return;
            }
            succeed(callback, null);
            if (listener != null) post(() -> listener.onRemoteInvitationAccepted(invitation));
        }

        @Override
        public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
            if (invitation == null) {
                fail(callback, 1, "no invitation");
                return;
            }
            succeed(callback, null);
            if (listener != null) post(() -> listener.onRemoteInvitationRefused(invitation));
        }
    }
}
