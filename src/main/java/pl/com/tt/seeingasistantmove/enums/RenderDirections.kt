/*
 * Four values naming the sides toward which something can be rendered.
 */
package pl.com.tt.seeingasistantmove.enums

enum class RenderDirections {
    BOTTOM, TOP, RIGHT, LEFT
}
