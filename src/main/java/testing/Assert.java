/*
 * Minimal assertion helpers that throw the unchecked AssertionFailure when a check fails; each
 * form without a message delegates to its message form with null.
 */
package testing;

public class Assert {

        public static void assertEquals(Object expected, Object actual) {
                assertEqualsWithMessage(expected, actual, null);
        }

        public static void assertEqualsWithMessage(Object expected, Object actual, String note) {
                // equals is called on actual, so a null actual throws NullPointerException rather
                // than AssertionFailure, while a null expected simply fails the check.
                if(!actual.equals(expected)) {
                        throw new AssertionFailure("Expected " + expected + " but encountered " + actual + (note != null ? ": " + note : ""));
                }
        }

        public static void assertTrue(boolean state) {
                assertTrueWithMessage(state, null);
        }

        public static void assertTrueWithMessage(boolean state, String message) {
                if(!state) {
                        if(message == null) {
                                throw new AssertionFailure();
                        }
                        else {
                                throw new AssertionFailure(message);
                        }
                }
        }

        public static void fail() {
                failWithMessage(null);
        }
        public static void failWithMessage(String message) {
                // The fixed prefix is always present, e.g. failWithMessage("x") throws with the
                // message "Should never reach here: x".
                throw new AssertionFailure("Should never reach here" + (message != null ? ": " + message : ""));
        }
}
