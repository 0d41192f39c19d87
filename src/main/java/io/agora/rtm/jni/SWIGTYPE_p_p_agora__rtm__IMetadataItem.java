/*
 * Opaque carrier for a native pointer to an array of item pointers; it only holds the address and
 * never frees it.
 */
package io.agora.rtm.jni;

public class SWIGTYPE_p_p_agora__rtm__IMetadataItem {
	private transient long swigCPtr;
	
	/**
	 * futureUse is ignored.
	 */
	protected SWIGTYPE_p_p_agora__rtm__IMetadataItem(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}
	
	protected SWIGTYPE_p_p_agora__rtm__IMetadataItem() {
		swigCPtr = 0;
	}
	
	protected static long getCPtr(SWIGTYPE_p_p_agora__rtm__IMetadataItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
