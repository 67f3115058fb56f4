/*
 * Callbacks to clear, stop and start a route and to read or set its active state.
 */
package pl.com.tt.seeingasistantmove.interfaces

interface RouteListener {
    fun onRouteCleared()
    fun onRouteStopped()
    fun isRouteActive(): Boolean
    fun setRouteActive(active : Boolean)
    fun onStart()
}
