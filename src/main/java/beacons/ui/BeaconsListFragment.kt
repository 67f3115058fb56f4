/*
 * Shows the stored beacons in a RecyclerView fed by a CursorLoader over the beacon content URI,
 * and routes the user's choices to adding, editing, scanning, emailing or deleting beacons.
 * onViewCreated starts the loader, and onLoadFinished builds the BeaconsAdapter once and then
 * swaps each new cursor into it. A long click on an item calls showOptionsDialog, which stores its
 * dialog in the inherited dialog field; itemClickListener acts on the picked option and then
 * dismisses that dialog. Deletions go through BeaconsHelper and restart the loader so the list
 * reloads.
 */
package beacons.ui

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.base.BaseFragment
import app.beacon.ui.AddBeaconFragment
import app.beacon2.EditBeaconFragment
import app.beacons.BeaconScannerFragment
import listeners.ActionListener
import listeners.BeaconListener
import listeners.OnDataChangeListener
import app.provider.AppContract
import app.storage.BeaconsHelper
import app.ui.binding.BeaconsListBinding
import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.EmailUtils
import app.util3.FragmentNavigator
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.adapters.beacons.BeaconsAdapter
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingassistantmove.R

/**
 * Displays list of the beacons
 */
class BeaconsListFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor>, BeaconListener,
    OnDataChangeListener,
    ActionListener {

    /**
     * The same id is used for initLoader and every restartLoader, so a restart replaces the one
     * beacon query instead of adding a second one.
     */
    private val loaderId = 1

    /**
     * Created on the first onLoadFinished and kept as a field across view destruction; it stays
     * null until then, which is why showOptionsDialog returns early.
     */
    private var beaconsAdapter: BeaconsAdapter? = null

    /**
     * A var because showOptionsDialog reassigns it, dropping or reinserting DELETE_ALL_BEACONS
     * depending on whether the list is empty.
     */
    private var options = arrayOf(
        DialogOptions.SCAN_FOR_BEACONS,
        DialogOptions.ADD_BEACON,
        DialogOptions.DELETE_ALL_BEACONS,
        DialogOptions.CANCEL
    )

    /**
     * Handed to Dialogs.createOptionsDialog together with options, cancelOptions and the current
     * selection count.
     */
    private val itemOptions = arrayOf(
        DialogOptions.DELETE_BEACON,
        DialogOptions.EDIT_BEACON,
        DialogOptions.SEND_BEACON,
        DialogOptions.CANCEL
    )

    private val cancelOptions = arrayOf(DialogOptions.CANCEL)
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if read between
     * those two calls.
     */
    private var _binding: BeaconsListBinding? = null
    private val binding: BeaconsListBinding
        get()=_binding!!

    // dispatches on the item id of the chosen dialog option
    private var itemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
        when (l.toInt()) {
            64 -> { // add beacon
                FragmentNavigator.replaceChildFragmentWithBackStack(
                    requireParentFragment(),
                    AddBeaconFragment.create(),
                    BeaconsListFragment::class.java.simpleName
                )
            }
            56 -> { // delete all beacons
                // Storage is cleared first, then the loader is restarted so onLoadFinished swaps
                // in the emptied cursor.
                BeaconsHelper.deleteAllBeacons()
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this)
            }
            57 -> { // delete selected beacons
                // Copied before the loop because removeSelectedPosition changes the adapter's
                // selection while the loop runs.
                val selectedPosition = ArrayList(beaconsAdapter!!.selectedPositions)

                for (position in selectedPosition) {
                    val id = beaconsAdapter!!.getItemId(position).toInt()
                    BeaconsHelper.deleteBeacon(id)
                    beaconsAdapter!!.removeSelectedPosition(position)
                    beaconsAdapter!!.notifyDataSetChanged()
                    val beaconManager = BeaconManager.getInstanceForApplication(SAMove.getAppContext())
                    // The region uses the beacon's database id as its unique id plus the uuid,
                    // major and minor read from the adapter at the same position, and is then
                    // passed to stopMonitoring.
                    val region = Region(
                        id.toString(),
                        Identifier.parse(beaconsAdapter!!.getUuid(position)),
                        Identifier.parse(beaconsAdapter!!.getMajor(position)),
                        Identifier.parse(beaconsAdapter!!.getMinor(position))
                    )
                    beaconManager.stopMonitoring(region)
                }
                // A single restart after all deletions reloads the list once instead of once per
                // beacon.
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this)
            }
            59 -> { // edit beacon
                // Only the first selected position is edited, even when several items are
                // selected.
                val position = beaconsAdapter!!.selectedPositions[0]

                FragmentNavigator.replaceChildFragmentWithBackStack(
                    requireParentFragment(),
                    EditBeaconFragment.create(
                        beaconsAdapter!!.getItemId(position).toInt(),
                        beaconsAdapter!!.getActionId(position),
                        beaconsAdapter!!.getParameterId(position),
                        beaconsAdapter!!.getUuid(position),
                        beaconsAdapter!!.getMajor(position),
                        beaconsAdapter!!.getMinor(position),
                        beaconsAdapter!!.getDeviceName(position),
                        beaconsAdapter!!.getAction(position),
                        beaconsAdapter!!.getValue(position),
                        beaconsAdapter!!.getNotificationMsg(position)
                    ),
                    BeaconsListFragment::class.java.simpleName
                )
            }
            85 -> { // send beacon data
                val position = beaconsAdapter!!.selectedPositions[0]
                val uuid: String = beaconsAdapter!!.getUuid(position)
                val major: String = beaconsAdapter!!.getMajor(position)
                val minor: String = beaconsAdapter!!.getMinor(position)
                // The chooser starts only inside launchIfResolvable's callback; 151 is the request
                // code given to the activity, so the result is delivered to the activity rather
                // than to this fragment.
                EmailUtils.launchIfResolvable(EmailUtils.createBeaconInfoIntent(uuid, major, minor)) {
                    requireActivity().startActivityForResult(
                        Intent.createChooser(it, null),
                        151
                    )
                }
            }
            58 -> { // scan for beacons
                // With Bluetooth off, the bluetooth_disabled string goes to AlertUtils and the
                // scanner is not opened.
                if (!AppUtils.isBluetoothEnabled(activity)) {
                    AlertUtils.sayResourceWithContext(activity, R.string.bluetooth_disabled)
                } else {
                    FragmentNavigator.replaceChildFragmentWithBackStack(
                        requireParentFragment(),
                        BeaconScannerFragment.newInstance(),
                        BeaconsListFragment::class.java.simpleName
                    )
                }
            }
        }

        // Runs after every branch, including ids that match none, closing the dialog stored by
        // showOptionsDialog.
        dialog!!.dismiss()
    }


    /**
     * These overrides give BaseFragment the title, button text, label and icons; the two click
     * listeners lead to openScanDialog and openAddBeacon.
     */
    override fun getTitle() = SAMove.getString2(R.string.beacons)

    override fun getButtonText() = SAMove.getString2(R.string.scan_for_nerby_beacons)

    override fun getIconResource() = R.drawable.ic_bluetooth_connect_white_24dp

    override fun getActionClickListener() = View.OnClickListener { v -> openScanDialog(v) }

    override fun getLabelText() = SAMove.getString2(R.string.enter_data_for_new_beacon)

    override fun getIconRes() = R.drawable.ic_dodajdosledzenia

    override fun getClickListener() = View.OnClickListener { v -> openAddBeacon(v) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the root is returned for the fragment to attach.
        _binding=BeaconsListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the loader starts; on the first view
        // updateEmptyDescription gets a null adapter, and after the view is recreated it gets the
        // kept one.
        binding.beaconsList.layoutManager = LinearLayoutManager(activity)
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
        updateEmptyDescription(beaconsAdapter, binding.beaconsList)
        Analytics.logScreen("BeaconsListF")
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
            requireActivity(), AppContract.Beacon2.contentUriWithAction,
            AppContract.BeaconColumns.beaconActionProjection, null, null, null
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // The first result creates the adapter with onItemLongClick as its long-click callback;
        // later results from restartLoader swap the new cursor into the same adapter.
        if (beaconsAdapter == null) {
            beaconsAdapter =
                BeaconsAdapter(activity, data) { v: View -> onItemLongClick(v) }
        } else {
            beaconsAdapter!!.swapCursor(data)
            updateEmptyDescription(beaconsAdapter, binding.beaconsList)
        }

        // After onDestroyView and a new onCreateView the RecyclerView has no adapter while
        // beaconsAdapter survives, so it is attached again here.
        if (binding.beaconsList.adapter == null) {
            binding.beaconsList.adapter = beaconsAdapter
            updateEmptyDescription(beaconsAdapter, binding.beaconsList)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    override fun showOptionsDialog() {
        // No dialog can be shown before the first load has finished.
        beaconsAdapter?:return

        // With 0 items DELETE_ALL_BEACONS is removed; with any items it is put back at index 1,
        // just after SCAN_FOR_BEACONS as in the initial order.
        if (beaconsAdapter!!.itemCount == 0) {
            options = AppUtils.removeOptions(options, DialogOptions.DELETE_ALL_BEACONS)
        } else {
            options = AppUtils.insertOption(options, DialogOptions.DELETE_ALL_BEACONS, 1)
        }
        val selectedSize = beaconsAdapter!!.selectedPositions.size

        val dialog = Dialogs.createOptionsDialog(
            requireActivity(),
            selectedSize,
            itemClickListener,
            options,
            itemOptions,
            cancelOptions
        )
        // Kept in the inherited field so itemClickListener can dismiss it once an option is
        // picked.
        this.dialog = dialog
        dialog.show()
    }

    private fun openAddBeacon(v: View) {
        FragmentNavigator.replaceChildFragmentWithBackStack(
            requireParentFragment(),
            AddBeaconFragment.create(),
            BeaconsListFragment::class.java.simpleName
        )
    }

    /**
     * Same Bluetooth check as the scan option in itemClickListener.
     */
    private fun openScanDialog(v: View) {
        if (!AppUtils.isBluetoothEnabled(activity)) {
            AlertUtils.sayResourceWithContext(activity, R.string.bluetooth_disabled)
        } else {
            FragmentNavigator.replaceChildFragmentWithBackStack(
                requireParentFragment(),
                BeaconScannerFragment.newInstance(),
                BeaconsListFragment::class.java.simpleName
            )
        }
    }

    /**
     * apply runs showOptionsDialog with true as its receiver and returns true, reporting the long
     * click as consumed.
     */
    private fun onItemLongClick(v: View) = true.apply { showOptionsDialog() }
    companion object {
        fun create(): BeaconsListFragment {
            return BeaconsListFragment()
        }
    }
}
