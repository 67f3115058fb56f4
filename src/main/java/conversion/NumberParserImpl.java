package conversion;

final class NumberParserImpl {
    private NumberParserImpl() {
    }

    /**
     * The number written in text, brought into min..max; defaultValue when text is no number.
     */
    static int parseInt(String text, int defaultValue, int min, int max) {
        try {
            return Math.min(Math.max(Integer.parseInt(text.trim()), min), max);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static long parseLong(String text, long defaultValue, long min, long max) {
        try {
            return Math.min(Math.max(Long.parseLong(text.trim()), min), max);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static String mergeStrings(String first, String second) {
        return first + second;
    }

    /**
     * true or false, in any case; defaultValue for any other text.
     */
    static boolean parseFlag(String text, boolean defaultValue) {
        String word = text.trim();
        if (word.equalsIgnoreCase("true")) {
            return true;
        }
        return word.equalsIgnoreCase("false") ? false : defaultValue;
    }

    /**
     * The call with default arguments: each bit of mask set (2 for defaultValue, 4 for min, 8 for
     * max) stands for an argument left out, which then takes its default (defaultInt(), the
     * smallest and the largest int). obj is the marker such calls pass; it is not read.
     */
    static int parseIntOrDefault(String text, int defaultValue, int min, int max, int mask, Object obj) {
        if ((mask & 2) != 0) {
            defaultValue = NumberParser.defaultInt();
        }
        if ((mask & 4) != 0) {
            min = Integer.MIN_VALUE;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return parseInt(text, defaultValue, min, max);
    }

    static long parseLongOrDefault(String text, long defaultValue, long min, long max, int mask, Object obj) {
        if ((mask & 2) != 0) {
            defaultValue = NumberParser.defaultInt();
        }
        if ((mask & 4) != 0) {
            min = Long.MIN_VALUE;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        return parseLong(text, defaultValue, min, max);
    }
}
