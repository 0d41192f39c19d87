// Stand-in for Agora RTM 1.x (not served on Maven Central): a file message (none is ever received here).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
