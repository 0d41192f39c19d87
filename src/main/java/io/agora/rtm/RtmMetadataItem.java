/*
 * Plain Java value holder for one metadata entry: a key, a value, a revision, and the time and
 * user id of its last update. It makes no native calls; fields are filled by constructors or
 * setters and read back through getters.
 */
package io.agora.rtm;

public class RtmMetadataItem
{
    public RtmMetadataItem()
    {
        key = null;
        value = null;
        revision = -1;
        updateTs = 0;
        authorUserId = null;
    }

    /**
     * Sets revision to -1 as the no-arg constructor does, while updateTs stays 0 and authorUserId
     * stays null by field defaults.
     */
    public RtmMetadataItem(String key, String value)
    {
        this.key = key;
        this.value = value;
        this.revision = -1;
    }

    public RtmMetadataItem(String key, String value, long revision)
    {
        this.key = key;
        this.value = value;
        this.revision = revision;
    }

    /**
     * The only way to set updateTs and authorUserId, since neither field has a setter.
     */
    public RtmMetadataItem(String key, String value, long revision, long updateTs, String authorUserId)
    {
        this.key = key;
        this.value = value;
        this.revision = revision;
        this.updateTs = updateTs;
        this.authorUserId = authorUserId;
    }

    public String getAuthorUserId() { return authorUserId; }

    public String getKey() { return key; }

    public long getLastUpdateTs() { return updateTs; }

    public long getRevision() { return revision; }

    public String getValue() { return value; }

    public void setKey(String key) { this.key = key; }

    public void setRevision(long revision) { this.revision = revision; }

    public void setValue(String value) { this.value = value; }

    @Override
    public String toString() {
        // Prints authorUserId under the label LastUpdateUserId and updateTs under LastUpdateTs,
        // not under the field names.
        return "RtmMetadataItem {key: " + key + ", value: " + value + ", revision: " + revision
                + ", LastUpdateUserId: " + authorUserId + ", LastUpdateTs: " + updateTs  + "}";
    }

    private  String key;
    private  String value;
    private  long revision;
    private long updateTs;
    private String authorUserId;
}
