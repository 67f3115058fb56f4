package conversion;

final class NumberParser {
    private NumberParser() {
    }

    /**
     * The int that a parse falls back to when its caller names no default: 0.
     */
    static int defaultInt() {
        return 0;
    }

    /**
     * The text without its surrounding blanks; null when nothing is left.
     */
    static String resolveString(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
