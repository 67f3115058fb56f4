package app.json;

import java.util.Arrays;

/**
 * Lookup tables and other helper constants for character classes.
 */
public final class JsonCharTables
{
    /**
     * Codes of characters that need escaping in String values:
     * -1 for control characters, 1 for double quote and backslash,
     * 0 for all others.
     */
    private final static int[] CONTROL_CHAR_CODES = new int[256];
    static {
        // Control chars need generic escape sequence
        for (int i = 0; i < 32; ++i) {
            CONTROL_CHAR_CODES[i] = -1;
        }
        // Also, escaping of " and \ is technically needed.
        CONTROL_CHAR_CODES['"'] = 1;
        CONTROL_CHAR_CODES['\\'] = 1;
    }

    /**
     * Lookup table for UTF-8 encoded multi-byte (2, 3, 4-byte) characters marked with
     * byte lengths for each encoded character (including start-byte)
     */
    private final static int[] UTF8_CHAR_LENGTHS = new int[256];
    static {
        // Starts as a copy of the control codes, so bytes 0-31 are -1 and '"' and '\\' are 1. Only
        // 128-255 are rewritten below.
        System.arraycopy(CONTROL_CHAR_CODES, 0, UTF8_CHAR_LENGTHS, 0, CONTROL_CHAR_CODES.length);

        // Bytes from 80 to BF are invalid as starters and get -1
        for (int c = 128; c < 256; ++c) {
            int code;

            // For example, 0xC3 & 0xE0 = 0xC0 gives 2. 0xF8 to 0xFF also fall through to -1.
            if ((c & 0xE0) == 0xC0) { // 2-byte UTF
                code = 2;
            } else if ((c & 0xF0) == 0xE0) { // 3-byte UTF
                code = 3;
            } else if ((c & 0xF8) == 0xF0) {
                // 4-byte UTF
                code = 4;
            } else {
                code = -1;
            }
            UTF8_CHAR_LENGTHS[c] = code;
        }
    }

    /**
     * Lookup table for white space and comment start characters;
     * bytes from 128 up keep their UTF-8 lengths.
     */
    private final static int[] WHITESPACE_PLUS_CHARS = new int[256];
    static {
        // Only the upper half is copied. Bytes 32-127 stay 0 except for the marks below.
        System.arraycopy(UTF8_CHAR_LENGTHS, 128, WHITESPACE_PLUS_CHARS, 128, 128);

        // control characters are marked -1...
        Arrays.fill(WHITESPACE_PLUS_CHARS, 0, 32, -1);
        // except for white space etc:
        WHITESPACE_PLUS_CHARS[' '] = 1;
        WHITESPACE_PLUS_CHARS['\t'] = 1;
        // Line breaks and comment starts hold their own character code (10, 13, 47, 35) so callers
        // can switch on the value, while space and tab hold 1.
        WHITESPACE_PLUS_CHARS['\n'] = 10;
        WHITESPACE_PLUS_CHARS['\r'] = 13;
        WHITESPACE_PLUS_CHARS['/'] = 47;
        WHITESPACE_PLUS_CHARS['#'] = 35;
    }
    
    /**
     * Lookup table marking control characters, line breaks and '*';
     * bytes from 128 up keep their UTF-8 lengths.
     */
    private final static int[] WHITESPACE_CODES = new int[256];
    static {
        System.arraycopy(UTF8_CHAR_LENGTHS, 128, WHITESPACE_CODES, 128, 128);
        
        // control characters are marked -1...
        Arrays.fill(WHITESPACE_CODES, 0, 32, -1);

        // except for white space stuff
        WHITESPACE_CODES[' '] = 0;
        WHITESPACE_CODES['\t'] = 0;
        WHITESPACE_CODES['\n'] = '\n';
        WHITESPACE_CODES['\r'] = '\r';
        WHITESPACE_CODES['*'] = '*';
    }
    
    /**
     * Lookup table of escapes for characters below 128:
     * -1 for the generic \\u00xx escape, otherwise the character that follows the backslash.
     */
    private final static int[] ESCAPE_CHAR_CODES = new int[128];
    static {
        // Control characters get the generic escape...
        for (int i = 0; i < 32; ++i) {
            // Covers only 0-127, so appendEscaped passes everything from 128 up unchanged.
            ESCAPE_CHAR_CODES[i] = -1;
        }
        // except for those with a short escape
        ESCAPE_CHAR_CODES['"'] = '"';
        ESCAPE_CHAR_CODES['\\'] = '\\';
        // Escapes backspace, tab, form feed, newline, carriage return
        ESCAPE_CHAR_CODES['\b'] = 'b';
        ESCAPE_CHAR_CODES['\t'] = 't';
        ESCAPE_CHAR_CODES['\f'] = 'f';
        ESCAPE_CHAR_CODES['\n'] = 'n';
        ESCAPE_CHAR_CODES['\r'] = 'r';
    }
    
    // Identifier characters are marked 0, all others -1
    private final static int[] ID_CHARS = new int[256];
    static {
        // Default is that all characters are illegal...
        Arrays.fill(ID_CHARS, -1);
        // Except for...
        for (int i = 33; i < 256; ++i) {
            // Java identifier characters
            if (Character.isJavaIdentifierPart((char) i)) {
                ID_CHARS[i] = 0;
            }
        }
        // need to allow few additional, but retain separators/operators
        ID_CHARS['@'] = 0;
        ID_CHARS['#'] = 0;
        ID_CHARS['*'] = 0;
        ID_CHARS['-'] = 0;
        ID_CHARS['+'] = 0;
    }

    // Copy of the identifier table for field names
    private final static int[] FIELD_NAME_CHARS = new int[256];
    
    static {
        // A separate array, so writes to one table never reach the other.
        System.arraycopy(ID_CHARS, 0, FIELD_NAME_CHARS, 0, 256);
        Arrays.fill(FIELD_NAME_CHARS, 128, 128, 0);
    }

    private final static int[] HEX_DIGIT_VALUES = new int[128];
    static {
        // Non-hex characters map to -1. For example, 'c' gives 12 and 'G' gives -1.
        Arrays.fill(HEX_DIGIT_VALUES, -1);
        for (int i = 0; i < 10; ++i) {
            HEX_DIGIT_VALUES['0'+i] = i;
        }
        for (int i = 0; i < 6; ++i) {
            // uppercase
            HEX_DIGIT_VALUES['A' + i] = i + 10;
            // lowercase
            HEX_DIGIT_VALUES['a' + i] = i + 10;
        }
    }
    
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        
    private final static byte[] HEX_BYTES;
    static {
        final int len = HEX_CHARS.length;
        HEX_BYTES = new byte[len];
        for (int i = 0; i < len; ++i) {
            // Every hex character is ASCII, so the byte cast is exact.
            HEX_BYTES[i] = (byte) HEX_CHARS[i];
        }
    }

    /**
     * The int tables are returned as the shared arrays, not copies, so callers must not write into
     * them. The hex getters clone.
     */
    public static int[] getIdCodes()
    {
        return ID_CHARS;
    }

    public static int[] getWhitespaceCodes()
    {
        return WHITESPACE_CODES;
    }

    /**
     * Accessor for accessing hex encoding table.
     */
    public static byte[] getHexBytes()
    {
        return HEX_BYTES.clone();
    }

    /**
     * Accessor for accessing hex encoding table.
     */
    public static char[] getHexChars()
    {
        return HEX_CHARS.clone();
    }

    /**
     * Accessor for the escape codes used by {@link #appendEscaped}
     */
    public static int[] getEscapeCodes() { return ESCAPE_CHAR_CODES; }

    /**
     * Accessor for byte lengths of UTF-8 multibyte characters, by lead byte
     */
    public static int[] getUtf8Lengths() { return UTF8_CHAR_LENGTHS; }

    public static int[] getFieldNameCodes() { return FIELD_NAME_CHARS; }

    public static int[] getControlCodes() { return CONTROL_CHAR_CODES; }

    /**
     * Appends given String to the builder with JSON escapes applied.
     *
     * @param sb StringBuilder to append escape into
     * @param input String to escape
     */
    public static void appendEscaped(StringBuilder sb, String input)
    {
        int[] escCodes = ESCAPE_CHAR_CODES;
        int escCodeCount = escCodes.length;
        final int len = input.length();

        for (int i = 0; i < len; ++i) {
            char c = input.charAt(i);
            // Characters at or above 128, and those with code 0, are appended as they are.
            if (c >= escCodeCount || escCodes[c] == 0) {
                sb.append(c);
                continue;
            }
            sb.append('\\');
            int escCode = escCodes[c];
            if (escCode < 0) { // control
                // generic \\u00xx escape
                sb.append('u');
                sb.append('0');
                sb.append('0');
                sb.append(HEX_CHARS[c >> 4]);
                sb.append(HEX_CHARS[c & 0xF]);
            } else { // 'regular' escapes
                sb.append((char) escCode);
            }
        }
    }
    
    public static int hexValue(int c)
    {
        // c must be non-negative. Values above 127 give -1 instead of indexing past the table.
        return (c > 127) ? (-1) : HEX_DIGIT_VALUES[c];
    }
}
