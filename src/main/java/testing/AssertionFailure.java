/*
 * Unchecked exception that Assert helpers throw, with or without a message.
 */
package testing;

public class AssertionFailure extends RuntimeException {

        public AssertionFailure() {}

        public AssertionFailure(String message) {
                super(message);
        }
}
