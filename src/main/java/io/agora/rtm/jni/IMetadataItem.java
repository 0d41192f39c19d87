/*
 * Java handle to a native metadata item that reaches each field through an AgoraRtmServiceJNI call
 * taking the stored pointer and this object. swigCPtr holds the native address, and swigCMemOwn
 * says whether this wrapper must release it. delete zeroes the pointer, so a later delete or the
 * finalizer does nothing.
 */
package io.agora.rtm.jni;

public class IMetadataItem {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	
	/**
	 * Wraps an existing pointer; with cMemoryOwn false, delete only forgets the address and never
	 * releases it.
	 */
	protected IMetadataItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	/**
	 * Maps a null wrapper to pointer 0.
	 */
	protected static long getCPtr(IMetadataItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Synchronized, and the owner flag is cleared before release, so a caller and the finalizer
	 * cannot both release the same item.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AgoraRtmServiceJNI.IMetadataItem_release(swigCPtr, this);
			}
			swigCPtr = 0;
		}
    }
	
	protected void finalize() {
		delete();
	}
	
	public String getAuthorUserId() {
		return AgoraRtmServiceJNI.IMetadataItem_getAuthorUserId(swigCPtr, this);
	}
	
	public String getKey() {
		return AgoraRtmServiceJNI.IMetadataItem_getKey(swigCPtr, this);
	}
	
	public long getRevision() {
		return AgoraRtmServiceJNI.IMetadataItem_getRevision(swigCPtr, this);
	}
	
	public long getUpdateTs() {
		return AgoraRtmServiceJNI.IMetadataItem_getUpdateTs(swigCPtr, this);
	}
	
	public String getValue() {
		return AgoraRtmServiceJNI.IMetadataItem_getValue(swigCPtr, this);
	}
	
	public void setKey(String key) {
		AgoraRtmServiceJNI.IMetadataItem_setKey(swigCPtr, this, key);
	}
	
	public void setRevision(long revision) {
		AgoraRtmServiceJNI.IMetadataItem_setRevision(swigCPtr, this, revision);
	}
	
	public void setValue(String value) {
		AgoraRtmServiceJNI.IMetadataItem_setValue(swigCPtr, this, value);
	}
	
	/**
	 * Builds a new native item from jniOpts and owns it, so delete releases it.
	 */
	public IMetadataItem(long jniOpts) {
		this(AgoraRtmServiceJNI.new_RtmMetadataItem(jniOpts), true);
	}
}
