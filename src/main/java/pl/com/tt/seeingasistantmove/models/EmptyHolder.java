/*
 * Final class with no members, carrying neither data nor behaviour.
 */
package pl.com.tt.seeingasistantmove.models;

public final class EmptyHolder {
}
