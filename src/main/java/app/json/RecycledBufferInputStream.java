/*
 * Serves the bytes of a recycled buffer from pointer up to end first, then reads from the wrapped
 * stream. When the buffered bytes are used up or skipped past, or the stream is closed,
 * releaseBuffer nulls the field and hands the array back to the BufferContext. From then on every
 * call goes straight to the source. A non-null buffer therefore marks the buffered phase, and
 * mark, reset and markSupported only act after it.
 */
package app.json;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} that first serves the bytes left in a recycled buffer
 * and then reads from the underlying stream; the buffer is released once
 * it has been consumed or the stream is closed.
 */
public final class RecycledBufferInputStream extends InputStream {
    /**
     * May be null; the buffer is then simply dropped when released.
     */
    private final BufferContext recycler;
    private final InputStream source;

    /**
     * Buffer used for holding recycled content contents
     */
    private byte[] buffer;
    /**
     * The bytes still unread lie from pointer up to end, which stays fixed.
     */
    private int pointer;
    private final int end;

    public RecycledBufferInputStream(BufferContext recycler, InputStream source, byte[] buffer, int ptr, int end) {
        this.recycler = recycler;
        this.source = source;
        this.buffer = buffer;
        pointer = ptr;
        this.end = end;
    }

    /**
     * The field is nulled before the array is handed back, so each buffer goes to the recycler at
     * most once.
     */
    private void releaseBuffer() {
        if (buffer != null) {
            byte[] buf = this.buffer;
            buffer = null;
            if (recycler != null) {
                recycler.releaseReadBuffer(buf);
            }
        }
    }

    /*
    /**********************************************************************
    /* InputStream implementation
    /**********************************************************************
     */

    @Override
    public int available() throws IOException {
        // While buffered, this counts only the buffered bytes and does not add what the source
        // has.
        if (buffer != null) {
            return end - pointer;
        }
        return source.available();
    }

    @Override
    public void close() throws IOException {
        releaseBuffer(); // might as well, doesn't matter if underlying stream is still open
        source.close();
    }

    @Override
    public void mark(int readlimit) {
        if (buffer == null) {
            source.mark(readlimit);
        }
    }

    @Override
    public boolean markSupported() {
        return (buffer == null) && source.markSupported();
    }

    @Override
    public int read() throws IOException {
        if (buffer != null) {
            // Masking gives 0 to 255, so bytes of 0x80 and above do not come back negative or look
            // like the -1 end of stream.
            int c = (int) buffer[pointer++] & 0xFF;
            if (pointer >= end) {
                releaseBuffer();
            }
            return c;
        }
        return source.read();
    }

    @Override
    public void reset() throws IOException {
        if (buffer == null) {
            source.reset();
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long count = 0L;
        if (buffer != null) {
            // Example: with 10 bytes left, skip(4) moves pointer and returns 4. skip(15) releases
            // the buffer, counts 10 and skips the other 5 in the source. The test is strict, so
            // skipping exactly the remainder also releases.
            int amount = end - pointer;
            if (amount > n) { // all within the buffer
                pointer += (int) n;
                return n;
            }
            releaseBuffer();
            count += amount;
            n -= amount;
        }
        if (n > 0) {
            count += source.skip(n);
        }
        return count;
    }

    /*
    /**********************************************************************
    /* InputStream implemented: block read/write
    /**********************************************************************
     */

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A call never mixes buffered and source bytes. With 3 bytes left and len 8, it copies 3,
        // returns 3 and releases the buffer, and the next call reads the source.
        if (this.buffer != null) {
            int amount = end - pointer;
            if (amount > len) {
                amount = len;
            }
            System.arraycopy(buffer, pointer, b, off, amount);
            pointer += amount;
            if (pointer >= end) {
                releaseBuffer();
            }
            return amount;
        }
        return source.read(b, off, len);
    }
}
