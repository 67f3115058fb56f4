/*
 * Wraps a mutable list of Double pairs and adds a duplicate check for such lists.
 */
package pl.com.tt.seeingasistantmove.models.osm

data class CrossingsIds(var crossingsIds: MutableList<Pair<Double, Double>>) {

    companion object {
        /**
         * True unless an element equals crossings by Pair equality; an empty list gives true.
         */
        fun List<Pair<Double, Double>>.isNotAlreadyAdded(crossings: Pair<Double, Double>): Boolean {
            if (isEmpty()) return true
            else {
                forEach {
                    if (it == crossings) return false
                }
                return true
            }
        }
    }
}
