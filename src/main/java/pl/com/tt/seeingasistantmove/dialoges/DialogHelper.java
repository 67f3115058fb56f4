/*
 * Declares a final class with no fields or methods.
 */
package pl.com.tt.seeingasistantmove.dialoges;

public final class DialogHelper {
}
