/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length. get returns the
 * same array that was passed in, and recycle frees nothing.
 */
package app.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        Preconditions.checkNotNull(data, "Argument must not be null");
        this.data = data;
    }

    @Override
    public final int getSize() {
        // The size in bytes equals the element count; for example, a 1024-byte image reports 1024.
        return this.data.length;
    }

    @Override
    public final void recycle() {
    }

    @Override
    @NonNull
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public final byte[] get() {
        return this.data;
    }
}
