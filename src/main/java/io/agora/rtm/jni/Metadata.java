/*
 * Java handle to a native metadata record holding a major revision, an item count and a pointer to
 * an array of item pointers. Fields are read and written through AgoraRtmServiceJNI, and the owner
 * flag controls whether delete frees the record.
 */
package io.agora.rtm.jni;

public class Metadata {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	
	protected Metadata(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	protected static long getCPtr(Metadata obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AgoraRtmServiceJNI.delete_Metadata(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	protected void finalize() {
		delete();
	}
	
	/**
	 * Returns null when the native pointer is 0, and otherwise an opaque wrapper that cannot free
	 * anything, so the array stays with the native record.
	 */
	public SWIGTYPE_p_p_agora__rtm__IMetadataItem getItems() {
		long cPtr = AgoraRtmServiceJNI.Metadata_items_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_p_agora__rtm__IMetadataItem(cPtr, false);
	}
	
	public long getMajorRevision() {
		return AgoraRtmServiceJNI.Metadata_majorRevision_get(swigCPtr, this);
	}
	
	public int getNumberOfItems() {
		return AgoraRtmServiceJNI.Metadata_numberOfItems_get(swigCPtr, this);
	}
	
	/**
	 * Stores only the pointer, and a null argument is stored as 0; numberOfItems is a separate
	 * field and must be set on its own.
	 */
	public void setItems(SWIGTYPE_p_p_agora__rtm__IMetadataItem items) {
		AgoraRtmServiceJNI.Metadata_items_set(swigCPtr, this, SWIGTYPE_p_p_agora__rtm__IMetadataItem.getCPtr(items));
	}
	
	public void setMajorRevision(long major) {
		AgoraRtmServiceJNI.Metadata_majorRevision_set(swigCPtr, this, major);
	}
	
	public void setNumberOfItems(int numberItems) {
		AgoraRtmServiceJNI.Metadata_numberOfItems_set(swigCPtr, this, numberItems);
	}
	
	/**
	 * Allocates a new native record and owns it.
	 */
	public Metadata() {
		this(AgoraRtmServiceJNI.new_Metadata(), true);
	}
}
