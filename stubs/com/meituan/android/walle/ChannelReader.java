// Stand-in for Walle (com.meituan.android.walle, not served on Maven Central): reads the channel JSON
// that Walle writes under id 0x71777777 in the APK Signing Block; null when the file is no APK or
// carries none.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    public static ChannelInfo get(File apk) {
        try {
            String json = readChannelBlock(apk);
            if (json == null) return null;
            JSONObject o = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!"channel".equals(k)) extra.put(k, o.getString(k));
            }
            return new ChannelInfo(o.optString("channel", null), extra);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long cdOffset = centralDirectoryOffset(f);
            if (cdOffset < 32) return null;
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) return null;
            long blockSize = footer.getLong(0);
            long start = cdOffset - blockSize - 8;
            if (start < 0 || blockSize > Integer.MAX_VALUE) return null;
            ByteBuffer block = read(f, start + 8, (int) (blockSize - 24));
            while (block.remaining() >= 12) {
                long len = block.getLong();
                if (len < 4 || len > block.remaining()) return null;
                int id = block.getInt();
                byte[] value = new byte[(int) len - 4];
                block.get(value);
                if (id == CHANNEL_BLOCK_ID) return new String(value, StandardCharsets.UTF_8);
            }
            return null;
        }
    }

    /** Finds the End of Central Directory record (it may be followed by a comment of up to 64 KiB). */
    private static long centralDirectoryOffset(RandomAccessFile f) throws Exception {
        long size = f.length();
        if (size < 22) return -1;
        int scan = (int) Math.min(size, 22 + 0xFFFF);
        ByteBuffer tail = read(f, size - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) return tail.getInt(i + 16) & 0xFFFFFFFFL;
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int len) throws Exception {
        byte[] b = new byte[len];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
