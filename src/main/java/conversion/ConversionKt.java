/*
 * Static entry points that pass each call unchanged to NumberParser or NumberParserImpl and return
 * that result; no parsing or checking happens here.
 */
package conversion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversionKt {
   public static final int defaultInt() {
      return NumberParser.defaultInt();
   }

   /**
    * The default, min and max values are passed on as given; NumberParserImpl decides how they
    * apply.
    */
   public static final int parseInt(@NotNull String $this$defaultIntVerbose, int defaultValue, int min, int max) {
      return NumberParserImpl.parseInt($this$defaultIntVerbose, defaultValue, min, max);
   }

   public static final long parseLong(@NotNull String $this$defaultLongVerbose, long defaultValue, long min, long max) {
      return NumberParserImpl.parseLong($this$defaultLongVerbose, defaultValue, min, max);
   }

   @Nullable
   public static final String resolveString(@NotNull String $this$resolveString) {
      return NumberParser.resolveString($this$resolveString);
   }

   @NotNull
   public static final String mergeStrings(@NotNull String $this$mergeStrings, @NotNull String input2) {
      return NumberParserImpl.mergeStrings($this$mergeStrings, input2);
   }

   public static final boolean parseFlag(@NotNull String $this$defaultFlag, boolean defaultValue) {
      return NumberParserImpl.parseFlag($this$defaultFlag, defaultValue);
   }

   /**
    * Unlike the methods above, str carries no nullness annotation; mask and obj go to
    * NumberParserImpl.parseIntOrDefault as they are.
    */
   public static int parseIntOrDefault(String str, int defaultValue, int min, int max, int mask, Object obj) {
      return NumberParserImpl.parseIntOrDefault(str, defaultValue, min, max, mask, obj);
   }

   public static long parseLongOrDefault(String str, long defaultValue, long min, long max, int mask, Object obj) {
      return NumberParserImpl.parseLongOrDefault(str, defaultValue, min, max, mask, obj);
   }
}
