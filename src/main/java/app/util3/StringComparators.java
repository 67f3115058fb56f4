package app.util3;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class StringComparators {

    /**
     * Create comparator for Strings, comparing without case and using default locale.
     *
     * @return comparator
     */
    public static Comparator<String> getLocaleComparator() {
        // One collator is created per comparator and shared by all its comparisons.
        final Collator collator = Collator.getInstance(Locale.getDefault());

        return (one, two) -> compareIgnoreCase(collator, one, two);
    }

    /**
     * Both strings are lowercased with the default locale before collation. A null argument
     * throws.
     */
    private static int compareIgnoreCase(Collator collator, String s1, String s2) {
        return collator.compare(s1.toLowerCase(), s2.toLowerCase());
    }
}
