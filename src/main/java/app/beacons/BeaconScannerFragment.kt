/*
 * Lists beacons found by AltBeacon ranging and lets the user pick exactly one to open in
 * AddBeaconFragment. onViewCreated shows a cancelable progress dialog when Bluetooth is on,
 * creates an empty adapter and starts ranging. Each ranging result is posted to the main thread
 * into updateBeaconList, which replaces or refreshes the adapter and dismisses the dialog. The
 * selection is checked in two places, the action button listener and the options dialog's item
 * listener, and both require exactly one selected beacon. Ranging stops in onDestroy and the
 * binding is dropped in onDestroyView, so getBinding works only between onCreateView and
 * onDestroyView.
 */
package app.beacons

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Region
import app.beacon.ui.AddBeaconFragment
import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.FragmentNavigator
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.adapters.beacons.BeaconScannerAdapter
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.widget.swiperefreshlayout.SwipeRefreshLayout
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics
import app.tasks.TaskRunner
import app.ui.binding.BeaconScannerBinding
import listeners.BeaconListener
import listeners.ActionListener
import app.base.BaseFragment

/**
 * Fragment do skanowania beaconów
 */
class BeaconScannerFragment
/* Constructor */
    : BaseFragment(), BeaconListener, ActionListener, SwipeRefreshLayout.OnRefreshListener {

    // Choices passed to Dialogs.createOptionsDialog; both arrays are assigned in the init block at
    // the end of the class.
    private val dialogOptions: Array<DialogOptions>
    private val cancelOptions: Array<DialogOptions>
    // Application-wide AltBeacon manager set in onViewCreated; onDestroy reads it, so
    // onViewCreated must have run before onDestroy.
    private lateinit var beaconManager: BeaconManager
    private lateinit var recyclerView: RecyclerView

    /**
     * Binding widoku
     */
    private var binding: BeaconScannerBinding? = null
    // Set only when Bluetooth was on at view creation; it is dismissed on the first scan result
    // and again when the view is destroyed.
    private var progressDialog: ProgressDialog? = null
    // Starts as an empty adapter that is not attached to the list; updateBeaconList replaces it
    // with one holding real beacons and attaches that one.
    private lateinit var adapter: BeaconScannerAdapter
    // -1 never equals an item count, so the first scan result always calls updateEmptyDescription.
    private var lastItemCount = -1

    override fun getButtonText(): String {
        return SAMove.getString2(R.string.add_selected_beacon)
    }

    // More than one or zero selected beacons speaks an alert and stays on this screen. Exactly one
    // opens AddBeaconFragment in the parent fragment with that beacon's identifiers and adds it to
    // the back stack.
    override fun getActionClickListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                if (adapter.selectedCount > 1) {
                    AlertUtils.sayResourceWithContext(activity, R.string.you_can_add_one_beacon_at_once)
                } else if (adapter.selectedCount == 0) {
                    AlertUtils.sayResourceWithContext(activity, R.string.select_beacon_to_add)
                } else {
                    val beacon = adapter.selectedBeacon
                    if (beacon != null) {
                        FragmentNavigator.replaceChildFragmentWithBackStack(
                                requireParentFragment(),
                                AddBeaconFragment.createWithArgs(
                                        beacon.mUuid, beacon.mMajor, beacon.nMinor
                                ),
                                javaClass.simpleName
                        )
                    }
                }
            }
        }
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.beacon_scanner)
    }

    /* Framework */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = BeaconScannerBinding.inflate(inflater)

        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same unique id as the region started in onViewCreated, so ranging callbacks
        // into updateBeaconList stop.
        beaconManager.stopRangingBeacons(Region("myRangingUniqueId", null, null, null))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the scanning dialog together with the view it was shown over.
        progressDialog?.dismiss()
        // From here until onCreateView runs again, getBinding throws.
        binding = null
    }

    // Pull to refresh does not restart scanning; it only clears the selection and hides the
    // spinner at once. The isInitialized check covers a refresh that arrives before onViewCreated
    // has created the adapter.
    override fun onRefresh() {
        if (::adapter.isInitialized) {
            adapter.clearSelection()
        }
        getBinding().swipeRefreshLayout.setRefreshing(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = getBinding().beaconsList

        // Without Bluetooth only an alert is spoken and no dialog is shown, but ranging below
        // still starts.
        if (!AppUtils.isBluetoothEnabled(activity)) {
            AlertUtils.sayResourceWithContext(activity, R.string.bluetooth_disabled)
        } else {
            // The dialog is indeterminate and cancelable; cancelling it presses Back, leaving the
            // scanner.
            progressDialog = ProgressDialog.show(activity, SAMove.getString2(R.string.please_wait),
                    SAMove.getString2(R.string.scanning_beacons), false, true,
                    object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            requireActivity().onBackPressed()
                        }
                    })
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Its item count of zero makes the first updateBeaconList build and attach the real
        // adapter.
        adapter = BeaconScannerAdapter(activity, emptyList())

        beaconManager = BeaconManager.getInstanceForApplication(SAMove.getAppContext())
        // Results are posted to the main thread, so updateBeaconList changes the adapter and views
        // there.
        beaconManager.setRangeNotifier { collection, region ->
            TaskRunner.getInstance().postToMainThread { updateBeaconList(collection) }
        }

        // Null identifiers match every beacon.
        beaconManager.startRangingBeacons(Region("myRangingUniqueId", null, null, null))

        getBinding().swipeRefreshLayout.setColorScheme(R.color.accent, R.color.primary,
                R.color.accent, R.color.primary)
        getBinding().swipeRefreshLayout.setOnRefreshListener(this)

        Analytics.logScreen("BeaconScannerF")
    }

    override fun getIconResource(): Int {
        return R.drawable.ic_dodajdosledzenia
    }

    // Builds the dialog from the current selection count and stores it in the inherited dialog
    // field, which itemClickListener later dismisses, so this must run before any item click.
    override fun showOptionsDialog() {
        val activity = requireActivity()
        dialog = Dialogs.createOptionsDialog(activity, adapter.selectedCount,
            itemClickListener, cancelOptions, dialogOptions, cancelOptions
        )

        dialog!!.show()
    }

    /**
     * Metoda zwracająca [Binding] widoku
     */
    private fun getBinding(): BeaconScannerBinding {
        // Throws outside the span from onCreateView to onDestroyView, because binding is null
        // then.
        return binding!!
    }

    /**
     * Metoda aktualizująca listę znalezionych beaconów
     */
    private fun updateBeaconList(beacons: Collection<Beacon>) {
        // An adapter still at zero items is replaced by a new one and attached, and a non-empty
        // one keeps its instance and takes the new collection. Example: a first result with 2
        // beacons builds a new adapter, and a next result with 3 calls setBeacons.
        if (!::adapter.isInitialized || adapter.itemCount == 0) {
            adapter = BeaconScannerAdapter(activity, beacons)
            recyclerView.adapter = adapter
        } else {
            adapter.setBeacons(beacons)
        }
        // Counts such as 3 followed by 3 skip the call. Only a change, for example 3 to 4,
        // triggers updateEmptyDescription.
        if (lastItemCount != adapter.itemCount) {
            updateEmptyDescription(adapter, recyclerView)
        }
        // Saved after the comparison so that the next result is compared with this count.
        lastItemCount = adapter.itemCount

        // Any result, even an empty one, ends the waiting dialog.
        if (progressDialog != null) progressDialog!!.dismiss()
    }

    companion object {
        /**
         * Metoda tworząca domyślnie skonfigurowaną instancję fragmentu
         */
        fun newInstance(): BeaconScannerFragment {
            val fragment = BeaconScannerFragment()
            return fragment
        }
    }

    //region Listeners
    private var itemClickListener: AdapterView.OnItemClickListener =
        /* OnItemClickListener */
        object : AdapterView.OnItemClickListener {
            /**
             * Dodaje wybrany beacon; zwraca true, gdy zaznaczenie jest nieprawidłowe
             */
            private fun addSelectedBeacon(): Boolean {
                // Uses the same checks as the action button; true means the selection was invalid
                // and an alert was spoken, so onItemClick leaves the dialog open.
                if (adapter.selectedCount > 1) {
                    AlertUtils.sayResourceWithContext(
                            activity, R.string.you_can_add_one_beacon_at_once
                    )
                    return true
                } else if (adapter.selectedCount == 0) {
                    AlertUtils.sayResourceWithContext(activity, R.string.select_beacon_to_add)
                    return true
                } else {
                    val beacon = adapter.selectedBeacon
                    if (beacon != null) {
                        // This branch replaces the parent's container with its own transaction and
                        // back stack entry instead of going through FragmentNavigator.
                        requireParentFragment().getChildFragmentManager()
                            .beginTransaction()
                            .replace(
                                com.google.android.material.R.id.container, AddBeaconFragment.createWithArgs(
                                    beacon.mUuid, beacon.mMajor, beacon.nMinor
                                )
                            )
                            .addToBackStack(
                                javaClass.simpleName
                            )
                            .commit()
                    }

                    return false
                }
            }

            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int,
                                     id: Long) {
                // Only id 76 tries to add. With a valid selection, addSelectedBeacon navigates and
                // returns false, so the dialog is dismissed too. Any other id just dismisses the
                // dialog.
                if (id.toInt() == 76 && addSelectedBeacon()) {
                    return
                } else {
                    dialog!!.dismiss()
                }
            }
        }
    //endregion Listeners

    init {
        dialogOptions = arrayOf(DialogOptions.ADD_SELECTED_BEACON, DialogOptions.CANCEL)
        cancelOptions = arrayOf(DialogOptions.CANCEL)
    }
}
