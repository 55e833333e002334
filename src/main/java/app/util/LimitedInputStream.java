/*
 * Wraps a stream so that at most a fixed number of bytes can be read or skipped from it, after
 * which reads return -1 as at end of stream. remaining holds what is left of that budget. mark and
 * reset save and restore it together with the wrapped stream's position.
 */
package app.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class LimitedInputStream extends FilterInputStream {
    /**
     * The value of remaining saved at the last mark, or -1 when mark has not been called.
     */
    public long markedLimit;
    public long remaining;

    public LimitedInputStream(InputStream input) {
        super(input);
        this.markedLimit = -1L;
        Objects.requireNonNull(input);
        this.remaining = 1048577L;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void mark(int readLimit) {
        this.in.mark(readLimit);
        this.markedLimit = this.remaining;
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        long left = this.remaining;
        if (left == 0) {
            return -1;
        }
        int read = this.in.read();
        // An end-of-stream result does not use up the budget.
        if (read != -1) {
            this.remaining--;
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void reset() throws IOException {
        if (!this.in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        if (this.markedLimit != -1) {
            this.in.reset();
            // Restoring the saved count re-allows the bytes read since the mark. Marked with 10
            // left and then 4 read, a reset gives 10 again.
            this.remaining = this.markedLimit;
            return;
        }
        throw new IOException("Mark not set");
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long n) throws IOException {
        long skip = this.in.skip(Math.min(n, this.remaining));
        this.remaining -= skip;
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer, int offset, int maxLen) throws IOException {
        int read;
        long left = this.remaining;
        if (left == 0) {
            return -1;
        }
        // The request is cut to the budget: with 10 left and maxLen 100, at most 10 bytes are
        // asked for.
        read = this.in.read(buffer, offset, (int) Math.min(maxLen, left));
        if (read != -1) {
            this.remaining -= read;
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int available() throws IOException {
        return (int) Math.min(this.in.available(), this.remaining);
    }
}
