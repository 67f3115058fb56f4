package compat

import api.ApiDelegate
import dispatch.BaseDispatcher
import modern.ModernDelegate

/**
 * Selects [ModernDelegate] when the platform reports API level 34 or higher, or when the
 * level cannot be read; otherwise falls back to the base implementation.
 */
open class SdkAwareDispatcher : BaseDispatcher() {

    // Build.VERSION.SDK_INT read reflectively; null when it cannot be read or is not positive.
    private object VersionHolder {
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            // A value of 0 or less is treated as unreadable, so it also selects ModernDelegate.
            null
        }?.takeIf { it > 0 }
    }

    // An unknown level counts as new enough.
    private fun sdkAtLeast(api: Int): Boolean = VersionHolder.sdkInt?.let { it >= api } ?: true

    /**
     * This also runs where the Android classes are absent, because the reflective lookup then
     * yields null.
     */
    override fun createDelegate(): ApiDelegate =
        if (sdkAtLeast(34)) ModernDelegate() else super.createDelegate()
}
