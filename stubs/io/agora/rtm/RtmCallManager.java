// Stand-in for Agora RTM 1.x (not served on Maven Central): call invitations. With no peer behind it, a sent invitation is
// reported received by the peer and then waits; canceling it succeeds.
package io.agora.rtm;

public abstract class RtmCallManager {
    public abstract void setEventListener(RtmCallEventListener listener);

    public abstract LocalInvitation createLocalInvitation(String calleeId);

    public abstract void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback);

    public abstract void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback);

    public abstract void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback);

    public abstract void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback);
}
