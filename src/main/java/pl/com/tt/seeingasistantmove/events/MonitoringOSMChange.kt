/*
 * Wraps a list of points, set once in the constructor, as one message.
 */
package pl.com.tt.seeingasistantmove.events

import pl.com.tt.seeingasistantmove.db.model.Point

class MonitoringOSMChange {
    val address: ArrayList<Point>

    constructor(address: ArrayList<Point>){
        this.address = address
    }
}
