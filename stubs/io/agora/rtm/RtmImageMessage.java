// Stand-in for Agora RTM 1.x (not served on Maven Central): an image message (none is ever received here).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
