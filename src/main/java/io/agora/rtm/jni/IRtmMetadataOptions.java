/*
 * Java handle to native metadata options, with each getter and setter forwarded to
 * AgoraRtmServiceJNI using the stored pointer. As with the item wrapper, swigCMemOwn decides
 * whether delete frees the native object, and the pointer is zeroed after the first delete.
 */
package io.agora.rtm.jni;

public class IRtmMetadataOptions {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	
	protected IRtmMetadataOptions(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	protected static long getCPtr(IRtmMetadataOptions obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Frees through delete_RtmMetadataOptions, which takes only the pointer, and clears ownership
	 * first so the free runs at most once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AgoraRtmServiceJNI.delete_RtmMetadataOptions(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	protected void finalize() {
		delete();
	}
	
	public boolean getEnableRecordTs() {
		return AgoraRtmServiceJNI.RtmMetadataOptions_enableRecordTs_get(swigCPtr, this);
	}
	
	public boolean getEnableRecordUserId() {
		return AgoraRtmServiceJNI.RtmMetadataOptions_enableRecordUserId_get(swigCPtr, this);
	}
	
	public long getMajorRevision() {
		return AgoraRtmServiceJNI.RtmMetadataOptions_majorRevision_get(swigCPtr, this);
	}
	
	public void setEnableRecordTs(boolean enable) {
		AgoraRtmServiceJNI.RtmMetadataOptions_enableRecordTs_set(swigCPtr, this, enable);
	}
	
	public void setEnableRecordUserId(boolean enable) {
		AgoraRtmServiceJNI.RtmMetadataOptions_enableRecordUserId_set(swigCPtr, this, enable);
	}
	
	public void setMajorRevision(long major) {
		AgoraRtmServiceJNI.RtmMetadataOptions_majorRevision_set(swigCPtr, this, major);
	}
	
	/**
	 * Allocates fresh native options and takes ownership of them.
	 */
	public IRtmMetadataOptions() {
		this(AgoraRtmServiceJNI.new_RtmMetadataOptions(), true);
	}
}
