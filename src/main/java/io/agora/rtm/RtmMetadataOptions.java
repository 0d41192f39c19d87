/*
 * Plain holder for the options of a metadata call: a major revision and two flags that ask for
 * update timestamps and user ids to be recorded.
 */
package io.agora.rtm;

public class RtmMetadataOptions {
    /**
     * Gives the same state as new RtmMetadataOptions(-1, false, false).
     */
    public RtmMetadataOptions() {
        majorRevision = -1;
        enableRecordTs = false;
        enableRecordUserId = false;
    }

    public boolean getEnableRecordTs() { return enableRecordTs; }

    public boolean getEnableRecordUserId() { return enableRecordUserId; }

    public long getMajorRevision() { return majorRevision; }

    public void setEnableRecordTs(boolean ts) { enableRecordTs = ts; }

    public void setEnableRecordUserId(boolean id) { enableRecordUserId = id; }

    public void setMajorRevision(long revision) { majorRevision = revision; }

    @Override
    public String toString() {
        return "RtmMetadataOptions {majorRevision: " + majorRevision + ", enableRecordTs: "
                + enableRecordTs + ", enableRecordUserId: " + enableRecordUserId + "}";
    }

    /**
     * Sets all three fields at once, with no checks on the revision value.
     */
    public RtmMetadataOptions(long majorRevision, boolean enableRecordTs, boolean enableRecordUserId) {
        this.majorRevision = majorRevision;
        this.enableRecordTs = enableRecordTs;
        this.enableRecordUserId = enableRecordUserId;
    }

    private long majorRevision;
    private boolean enableRecordTs;
    private boolean enableRecordUserId;
}
