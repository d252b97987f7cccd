package lib.glass.common.core.memory;

import android.content.Context;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.util.Logger2;

/**
 * The reading side of a shared memory region that another process (the camera service) writes:
 * opened from the descriptor it sent, read from, then unmapped (the region stays the writer's).
 */
public class MemoryFile {

    private ByteBuffer mapping;

    private MemoryFile(ByteBuffer mapping) {
        this.mapping = mapping;
    }

    /**
     * The region's mapping; null when the descriptor holds no region or it can't be mapped.
     */
    public static MemoryFile open(Context context, SharedMemoryDescriptor descriptor) {
        if (descriptor == null || descriptor.sharedMemory == null) {
            return null;
        }
        try {
            return new MemoryFile(descriptor.sharedMemory.mapReadOnly());
        } catch (ErrnoException e) {
            Logger2.errorWithThrowable("MemoryFile", "open:", e);
            return null;
        }
    }

    /**
     * Copies count bytes from srcOffset of the region to destOffset of buffer.
     *
     * @return the number of bytes read
     */
    public synchronized int read(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        if (mapping == null) {
            throw new IOException("MemoryFile is closed");
        }
        count = Math.min(count, mapping.capacity() - srcOffset);
        ByteBuffer source = mapping.duplicate();
        source.position(srcOffset);
        source.get(buffer, destOffset, count);
        return count;
    }

    public synchronized void close() {
        if (mapping != null) {
            SharedMemory.unmap(mapping);
            mapping = null;
        }
    }
}
