// Stand-in for Agora RTM 1.x (not served on Maven Central): options of a sent message.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
