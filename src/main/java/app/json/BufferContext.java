package app.json;

/**
 * Keeps the read buffer that a stream hands back when it is done with it, for the next reader.
 */
public class BufferContext {
    private byte[] readBuffer;

    public void releaseReadBuffer(byte[] buffer) {
        readBuffer = buffer;
    }
}
