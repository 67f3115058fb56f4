/*
 * Carries a callback that takes a Boolean result, to be called by whoever handles this.
 */
package pl.com.tt.seeingasistantmove.events

class ShowLocationPermissionAlertEvent (val onResult: (Boolean)-> Unit) {

}
