/*
 * Encodes Java strings to UTF-8 bytes, joining surrogate pairs into four-byte sequences and
 * throwing IllegalArgumentException on broken pairs. Output goes into segments of a
 * ByteSegmentBuilder that is created on first use and kept in the instance; finish() turns the
 * filled segments into the result array. getInstance gives each thread its own instance through a
 * ThreadLocal holding a SoftReference. The garbage collector may therefore reclaim the instance,
 * and the next call then makes a new one.
 */
package app.json;

import buffers.ByteSegmentBuilder;

import java.lang.ref.SoftReference;

/**
 * Helper class for encoding Strings as UTF-8 bytes.
 */
public final class JsonStringEncoder
{
    /**
     * Private copies, since the JsonCharTables getters return clones of its hex tables.
     */
    private final static char[] HEX_CHARS_COPY = JsonCharTables.getHexChars();
    private final static byte[] HEX_BYTES_COPY = JsonCharTables.getHexBytes();

    /*
    /**********************************************************
    /* Helper instances
    /**********************************************************
     */

    protected final static ThreadLocal<SoftReference<JsonStringEncoder>> instanceCache = new ThreadLocal<SoftReference<JsonStringEncoder>>();

    /*
    /**********************************************************
    /* Helper buffers for actual encoding work
    /**********************************************************
     */

    /**
     * Builder for the encoded bytes, created on first use.
     */
    protected ByteSegmentBuilder byteRecycler;

    /**
     * Buffer used for temporary storage of escaped output
     */
    protected final char[] escapeBuffer = new char[6];

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public JsonStringEncoder() {
        escapeBuffer[0] = '\\';
        // prefix of the generic \\u00xx escape
        escapeBuffer[2] = '0';
        escapeBuffer[3] = '0';
    }

    /**
     * Subtraction binds tighter than the shift, so this computes 0x10000 + ((first - 0xD800) <<
     * 10) + (second - 0xDC00). For example, 0xD83D with 0xDE00 gives 65536 + 62464 + 512 =
     * 0x1F600.
     */
    private static int _convert(int first, int second)
    {
        // The second char must be a low surrogate, 0xDC00 to 0xDFFF; anything else throws.
        if (second < 56320 || second > 57343) {
            throw new IllegalArgumentException("Broken surrogate pair: first char 0x" + Integer.toHexString(first) + ", second 0x" + Integer.toHexString(second) + "; illegal combination");
        }
        return 65536 + (first - 55296 << 10) + (second - 56320);
    }

    private static void _illegalSurrogate(int code)
    {
        // This always throws, so code after each call runs only when its check passed.
        throw new IllegalArgumentException(ImportFolders.illegalSurrogateMessage(code));
    }

    // Factory method for getting an instance.
    public static JsonStringEncoder getInstance() {
        // An empty ThreadLocal and a cleared SoftReference both lead to creating and caching a new
        // instance.
        SoftReference<JsonStringEncoder> ref = instanceCache.get();
        JsonStringEncoder enc = (ref == null) ? null : ref.get();
        if (enc == null) {
            enc = new JsonStringEncoder();
            instanceCache.set(new SoftReference<>(enc));
        }
        return enc;
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    /**
     * Encodes the given String as UTF-8 and returns the result as a byte array.
     */
    public byte[] encodeUtf8(String input) {
        int outputPtr, outputEnd;
        // The builder is created on the first call and kept in byteRecycler, so later calls on
        // this instance use the same builder.
        ByteSegmentBuilder textBuffer = byteRecycler;
        if (textBuffer == null) {
            textBuffer = new ByteSegmentBuilder(null);
            byteRecycler = textBuffer;
        }

        final int inputLen = input.length();
        byte[] outputBuffer = textBuffer.firstSegment();
        outputPtr = 0;
        outputEnd = outputBuffer.length;

        main_loop:
        for (int inputPtr = 0; inputPtr < inputLen; ) {
            // After this read, the inner loop copies ASCII chars at one byte each until it meets a
            // non-ASCII char or the end of input, so the code below only sees c above 0x7F. For
            // example, "ab" becomes 0x61 0x62 without touching the multi-byte code.
            int c = input.charAt(inputPtr++);

            // first tack on simple ascii
            while (c <= 0x7F) {
                if (outputPtr >= outputEnd) {
                    outputBuffer = textBuffer.nextSegment();
                    outputEnd = outputBuffer.length;
                    outputPtr = 0;
                }
                outputBuffer[outputPtr++] = (byte) c;
                // The label leaves both loops when the input ends inside an ASCII run.
                if (inputPtr >= inputLen) {
                    break main_loop;
                }
                c = input.charAt(inputPtr++);
            }
            // A full-segment check comes before every single-byte write, so one multi-byte
            // sequence may span two segments.
            if (outputPtr >= outputEnd) {
                outputBuffer = textBuffer.nextSegment();
                outputEnd = outputBuffer.length;
                outputPtr = 0;
            }
            // One or multi-byte:
            if (c < 0x800) { // 2-byte
                // For example, 0xE9 has c >> 6 = 3 and gives lead byte 0xC3; the shared last byte
                // below adds 0xA9.
                outputBuffer[outputPtr++] = (byte) (0xc0 | (c >> 6));
            } else if ((c >= 0xD800) && (c <= 0xDFFF)) {
                // Only a high surrogate, 0xD800 to 0xDBFF, may start a pair; a lone low surrogate
                // throws.
                if (c > 0xDBFF) {
                    _illegalSurrogate(c);
                }
                // A high surrogate as the last char has no partner and throws.
                if (inputPtr >= inputLen) {
                    _illegalSurrogate(c);
                }
                int d = input.charAt(inputPtr++);
                c = _convert(c, d);
                if (c > 0x10FFFF) {
                    _illegalSurrogate(c);
                }
                // For 0x1F600 this writes 0xF0, 0x9F and 0x98, and the shared last byte adds 0x80.
                outputBuffer[outputPtr++] = (byte) (0xf0 | (c >> 18));
                if (outputPtr >= outputEnd) {
                    outputBuffer = textBuffer.nextSegment();
                    outputEnd = outputBuffer.length;
                    outputPtr = 0;
                }
                outputBuffer[outputPtr++] = (byte) (0x80 | ((c >> 12) & 0x3f));
                if (outputPtr >= outputEnd) {
                    outputBuffer = textBuffer.nextSegment();
                    outputEnd = outputBuffer.length;
                    outputPtr = 0;
                }
                outputBuffer[outputPtr++] = (byte) (0x80 | ((c >> 6) & 0x3f));
            } else { // 3-byte
                // For example, 0x20AC gives 0xE2 and then 0x82, and the shared last byte adds
                // 0xAC.
                outputBuffer[outputPtr++] = (byte) (0xe0 | (c >> 12));
                if (outputPtr >= outputEnd) {
                    outputBuffer = textBuffer.nextSegment();
                    outputEnd = outputBuffer.length;
                    outputPtr = 0;
                }
                outputBuffer[outputPtr++] = (byte) (0x80 | ((c >> 6) & 0x3f));
            }
            // Every path ends with this check and the low six bits of c as a continuation byte.
            if (outputPtr >= outputEnd) {
                outputBuffer = textBuffer.nextSegment();
                outputEnd = outputBuffer.length;
                outputPtr = 0;
            }
            // Last byte is the same for all... (6 bits)
            outputBuffer[outputPtr++] = (byte) (0x80 | (c & 0x3f));
        }
        // outputPtr says how much of the current segment is filled; empty input skips the loop and
        // passes 0.
        return textBuffer.finish(outputPtr);
    }
}
