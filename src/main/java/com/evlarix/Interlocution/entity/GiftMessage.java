package com.evlarix.Interlocution.entity;

/**
 * A gift sent during a call (the older call screen): its message type (16, a gift), who sent it
 * (name and uid) and the gift itself.
 */
public class GiftMessage {
    private int type;
    private String sender;
    private int senderUid;
    private GiftTarget target;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public int getSenderUid() { return senderUid; }
    public void setSenderUid(int senderUid) { this.senderUid = senderUid; }
    public GiftTarget getTarget() { return target; }
    public void setTarget(GiftTarget target) { this.target = target; }

    /** The gift: its name, icon and how many. */
    public static class GiftTarget {
        private String name;
        private String icon;
        private int count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }
}
