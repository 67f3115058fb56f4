/*
 * Base class for sound-choosing fragments that keeps the selection state shared by subclasses and
 * listens on the default EventBus only while resumed. onResume registers and onPause unregisters,
 * and both check isRegistered first so neither runs twice. selectedSound is written into the saved
 * state and read back in onViewCreated.
 */
package beacons.ui

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import beacon.BeaconActionAdapter
import de.greenrobot.event.EventBus

abstract class SoundFragment: BaseFragment() {

    /**
     * Must be assigned by a subclass before use; reading it earlier throws.
     */
    protected lateinit var adapter: BeaconActionAdapter
    protected var selectedIndex = 0
    protected var selectedSound = ""
    protected var label = ""
    protected var enabled = true


    override fun onPause() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only selectedSound is saved; selectedIndex, label and enabled start from their defaults
        // after recreation.
        outState.putString("SELECTED_SOUND", selectedSound)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.apply {
           // Falls back to an empty string when the key is missing.
           selectedSound=getString("SELECTED_SOUND", "")
        }
    }

    companion object

}
