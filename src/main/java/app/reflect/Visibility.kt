/*
 * The four visibility levels that Callable2.getVisibility can report, or null when none is
 * reported.
 */
package app.reflect

enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
