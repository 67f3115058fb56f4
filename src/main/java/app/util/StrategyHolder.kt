/*
 * Holds one shared SuppressionStrategy, an SdkAwareDispatcher, for static access.
 */
package app.util

import compat.SdkAwareDispatcher

object StrategyHolder {
    @JvmField
    val strategy: SuppressionStrategy = SdkAwareDispatcher()
}
