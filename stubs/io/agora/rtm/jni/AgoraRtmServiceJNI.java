// Stand-in for the Agora RTM SDK's native method table (io.agora.rtm.jni.AgoraRtmServiceJNI; the SDK is not
// served and its native library can't load here): the metadata members that the SDK's wrappers IMetadataItem,
// Metadata and IRtmMetadataOptions call. Each native object is a map of its fields under the handle it gets when
// made; release/delete drops it. A field never set reads as the native default (empty, 0, false).
package io.agora.rtm.jni;

import java.util.HashMap;
import java.util.Map;

public class AgoraRtmServiceJNI {
    private static final Map<Long, Map<String, Object>> objects = new HashMap<>();
    private static long nextHandle = 1;

    private static synchronized long make() {
        long handle = nextHandle++;
        objects.put(handle, new HashMap<>());
        return handle;
    }

    private static synchronized Object get(long handle, String field, Object unset) {
        Map<String, Object> o = objects.get(handle);
        Object v = o == null ? null : o.get(field);
        return v == null ? unset : v;
    }

    private static synchronized void set(long handle, String field, Object value) {
        Map<String, Object> o = objects.get(handle);
        if (o != null) o.put(field, value);
    }

    private static synchronized void drop(long handle) {
        objects.remove(handle);
    }

    // IMetadataItem
    public static long new_RtmMetadataItem(long options) { long h = make(); set(h, "options", options); return h; }
    public static void IMetadataItem_release(long h, IMetadataItem self) { drop(h); }
    public static String IMetadataItem_getAuthorUserId(long h, IMetadataItem self) { return (String) get(h, "authorUserId", ""); }
    public static String IMetadataItem_getKey(long h, IMetadataItem self) { return (String) get(h, "key", ""); }
    public static void IMetadataItem_setKey(long h, IMetadataItem self, String key) { set(h, "key", key); }
    public static String IMetadataItem_getValue(long h, IMetadataItem self) { return (String) get(h, "value", ""); }
    public static void IMetadataItem_setValue(long h, IMetadataItem self, String value) { set(h, "value", value); }
    public static long IMetadataItem_getRevision(long h, IMetadataItem self) { return (Long) get(h, "revision", 0L); }
    public static void IMetadataItem_setRevision(long h, IMetadataItem self, long revision) { set(h, "revision", revision); }
    public static long IMetadataItem_getUpdateTs(long h, IMetadataItem self) { return (Long) get(h, "updateTs", 0L); }

    // Metadata
    public static long new_Metadata() { return make(); }
    public static void delete_Metadata(long h) { drop(h); }
    public static long Metadata_items_get(long h, Metadata self) { return (Long) get(h, "items", 0L); }
    public static void Metadata_items_set(long h, Metadata self, long items) { set(h, "items", items); }
    public static long Metadata_majorRevision_get(long h, Metadata self) { return (Long) get(h, "majorRevision", 0L); }
    public static void Metadata_majorRevision_set(long h, Metadata self, long major) { set(h, "majorRevision", major); }
    public static int Metadata_numberOfItems_get(long h, Metadata self) { return (Integer) get(h, "numberOfItems", 0); }
    public static void Metadata_numberOfItems_set(long h, Metadata self, int count) { set(h, "numberOfItems", count); }

    // IRtmMetadataOptions
    public static long new_RtmMetadataOptions() { return make(); }
    public static void delete_RtmMetadataOptions(long h) { drop(h); }
    public static boolean RtmMetadataOptions_enableRecordTs_get(long h, IRtmMetadataOptions self) { return (Boolean) get(h, "enableRecordTs", false); }
    public static void RtmMetadataOptions_enableRecordTs_set(long h, IRtmMetadataOptions self, boolean enable) { set(h, "enableRecordTs", enable); }
    public static boolean RtmMetadataOptions_enableRecordUserId_get(long h, IRtmMetadataOptions self) { return (Boolean) get(h, "enableRecordUserId", false); }
    public static void RtmMetadataOptions_enableRecordUserId_set(long h, IRtmMetadataOptions self, boolean enable) { set(h, "enableRecordUserId", enable); }
    public static long RtmMetadataOptions_majorRevision_get(long h, IRtmMetadataOptions self) { return (Long) get(h, "majorRevision", 0L); }
    public static void RtmMetadataOptions_majorRevision_set(long h, IRtmMetadataOptions self, long major) { set(h, "majorRevision", major); }
}
