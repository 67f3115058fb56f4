/*
 * Lets the user edit a point's name, latitude, longitude and accuracy in text fields, then save,
 * route, show or share it. newInstance packs the starting values into arguments, and onViewCreated
 * copies them into the fields and then wires the click handlers. Each field opens an input dialog,
 * and the GPS and address-lookup buttons refill fields asynchronously. The text fields are the
 * only point state: every save or share path rebuilds a Point from them through buildPoint. Each
 * save path speaks a confirmation and then pops back.
 */
package app.addpoint

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.base.BaseFragment
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.osm.ReverseGeocoder
import app.storage.DatabaseHelper
import app.storage.RouteDatabaseHelper
import app.tracking2.PointHelper
import app.ui.binding.SaveCurrentPointBinding
import app.util3.AlertUtils
import app.util3.AppUtils
import app.tasks.TaskRunner
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.dialoges.GeoPoint2
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.DialogOptions.*
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics
import listeners.ActionListener
import listeners.BeaconListener
import w7.InputCallback

class AddPointFragment : BaseFragment(), ActionListener, BeaconListener {

    /**
     * Entries of the options dialog in display order; onItemClick picks the action by the clicked
     * item's id, not by its position in this array.
     */
    private val dialogOptions: Array<DialogOptions> = arrayOf(
            ADD_TO_SAVED_POINTS,
            ADD_TO_FAVORITE_POINTS,
            ADD_SELECTED_POINTS_TO_DB,
            ADD_TO_ROUTE,
            SEND_LINK,
            SEND_GPX,
            SHOW_POINT_ON_MAP,
            CANCEL
    )
    /**
     * Adapts the dialog's item-click callback to onItemClick so the dialog needs no reference to
     * the fragment's private methods.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
        onItemClick(parent, view, position, id)
    }

    /**
     * Reassigned each time an address lookup or GPS search starts, so each callback dismisses
     * whichever progress dialog was created last.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Non-null only between onCreateView and onDestroyView; click handlers use !! because they
     * only fire while the view exists, while async callbacks use ?. because they may arrive after
     * the view is gone.
     */
    private var binding: SaveCurrentPointBinding? = null

    companion object {
        private const val ARGUMENT_PLACEMARK_NAME: String = "NAME"
        private const val ARGUMENT_PLACEMARK_LATITUDE: String = "LATITUDE"
        private const val ARGUMENT_PLACEMARK_LONGITUDE: String = "LONGITUDE"
        private const val ARGUMENT_PLACEMARK_ACCURACY: String = "ACCURACY"

        @JvmStatic
        fun newInstance(placemarkName: String?, latitude: Double, longitude: Double, accuracy: Float): AddPointFragment {
            val args = Bundle()
            args.putString(ARGUMENT_PLACEMARK_NAME, placemarkName)
            args.putDouble(ARGUMENT_PLACEMARK_LATITUDE, latitude)
            args.putDouble(ARGUMENT_PLACEMARK_LONGITUDE, longitude)
            args.putFloat(ARGUMENT_PLACEMARK_ACCURACY, accuracy)

            val fragment = AddPointFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getIconResource(): Int {
        return R.drawable.ic_zatwierdz
    }

    override fun getButtonText(): String {
        return SAMove.getString2(R.string.button_add_points)
    }

    override fun getActionClickListener(): View.OnClickListener {
        // The toolbar action always stores the point in the private database.
        return View.OnClickListener { view -> onSaveClick(view) }
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.button_add_point)
    }

    private fun onSaveClick(view: View) {
        saveToPrivateDb()
    }

    private fun onCancelClick(view: View) {
        saveToPrivateDb()
    }

    /**
     * Stores the point under the database name chosen in the database dialog, speaks the
     * confirmation and leaves the screen.
     */
    private fun savePointToBase(placeName: String) {
        DatabaseHelper.getInstance().insertPoint(placeName, buildPoint())
        AlertUtils.sayResourceWithContext(activity, R.string.msg_poi_added_to_base)
        requireActivity().onBackPressed()
    }

    /**
     * Accuracy is passed alongside the point; the spoken message drops the file extension, so a
     * route named "walk.gpx" is announced as "walk".
     */
    private fun onRouteSelected(routeName: String) {
        RouteDatabaseHelper.insertPoint(routeName, buildPoint(), buildPoint().accuracy)

        AlertUtils.sayMessageWithContext(activity, String.format(SAMove.getString2(R.string.msg_point_added_to_route), FilenameUtils.removeExtension(routeName)))
        requireActivity().onBackPressed()
    }

    /**
     * Uses the fixed store name "privatedb"; it is reached from the toolbar action, the bottom
     * button, the name dialog's save-and-quit choice and one options-dialog entry.
     */
    fun saveToPrivateDb() {
        DatabaseHelper.getInstance().insertPoint("privatedb", buildPoint())
        AlertUtils.sayResourceWithContext(activity, R.string.msg_point_added_to_saved)
        requireActivity().onBackPressed()
    }

    private fun saveFavoritePoint() {
        DatabaseHelper.getInstance().insertPoint("favorite", buildPoint())
        AlertUtils.sayResourceWithContext(activity, R.string.msg_point_added_to_favorite)
        requireActivity().onBackPressed()
    }

    private fun buildPoint(): Point {
        val point: Point = Point(binding!!.savePointLatitude.text.toString().toDouble(), binding!!.savePointLongitude.text.toString().toDouble())
        point.name = binding!!.savePointName.text.toString()
        point.id = -1
        point.accuracy = (binding!!.saveCurrentPositionAccuracy.text.toString().toFloat())
        return point
    }

    @SuppressLint("CheckResult")
    fun setupClickListeners() {
        // Needs a non-null binding, so it runs from onViewCreated after the fields are filled.
        binding!!.fragmentSaveCurrentPointBtn.setOnClickListener { view -> onCancelClick(view) }
        binding!!.saveCurrentPositionUpdateCoordinates.setOnClickListener { view -> onSearchClick(view) }
        binding!!.savePointMatchNearest.setOnClickListener { view -> onLookupAddressClick(view) }
        binding!!.savePointLongitude.setOnClickListener { view -> onLongitudeClick(view) }
        binding!!.savePointLatitude.setOnClickListener { view -> onLatitudeClick(view) }
        binding!!.savePointName.setOnClickListener { view -> onSaveAndQuitClick(view) }
    }

    private fun onLatitudeClick(view: View) {
        // Starts from the field's current text and hands the latitude limits -90 to 90 to the
        // dialog; only onConfirm writes the result back, and onConfirmAndSave is left empty.
        Dialogs.showNumberInputDialog(
                requireActivity(), binding!!.savePointLatitude.text.toString(),
                SAMove.getString2(R.string.String_Latitude),
                R.string.confirm_label,
                object : InputCallback {
                    override fun onConfirmAndSave(inputText: String, outputText: String) {
                    }

                    override fun onConfirm(inputText: String, outputText: String) {
                        binding!!.savePointLatitude.setText(outputText)
                    }
                },
                InputType.TYPE_NUMBER_FLAG_DECIMAL,
                GeoPoint2(-90.0, 90.0))
                .show()
    }

    /**
     * Same flow as onLatitudeClick with the longitude limits -180 to 180.
     */
    private fun onLongitudeClick(view: View) {
        Dialogs.showNumberInputDialog(
                requireActivity(),
                binding!!.savePointLongitude.text.toString(),
                SAMove.getString2(R.string.String_Longitude),
                R.string.confirm_label,
                object : InputCallback {
                    override fun onConfirmAndSave(inputText: String, outputText: String) {
                    }

                    override fun onConfirm(inputText: String, outputText: String) {
                        binding!!.savePointLongitude.setText(outputText)
                    }
                },
                InputType.TYPE_NUMBER_FLAG_DECIMAL,
                GeoPoint2(-180.0, 180.0))
                .show()
    }

    private fun onSaveAndQuitClick(view: View) {
        // The checkbox dialog gets the key "ADDITIONAL_CB_SAVE_POINT_STATE" and the save-and-quit
        // label; confirming with save-and-quit sets the name and then stores the point in the
        // private database, while plain confirm only sets the name.
        Dialogs.showCheckboxInputDialog(
                requireActivity(),
                binding!!.savePointName.text.toString(),
                SAMove.getString2(R.string.label_name),
                R.string.confirm_label,
                SAMove.getString2(R.string.add_to_saved_and_quit),
                "ADDITIONAL_CB_SAVE_POINT_STATE",
                object : InputCallback {
                    override fun onConfirmAndSave(inputText: String, outputText: String) {
                        binding!!.savePointName.setText(outputText)
                        saveToPrivateDb()
                    }

                    override fun onConfirm(inputText: String, outputText: String) {
                        binding!!.savePointName.setText(outputText)
                    }
                },
                GeoPoint2(true)
        )
                .show()
    }

    private fun onLookupAddressClick(view: View) {
        // When offline it only speaks a warning and starts no lookup.
        if (!AppUtils.isNetworkConnected(activity)) {
            AlertUtils.sayMessageWithContext(activity, SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity))
        } else {
            progressDialog =
                    Dialogs.createProgressDialog(
                            requireActivity(), SAMove.getAppContext().getString(R.string.please_wait),
                            SAMove.getAppContext().getString(R.string.label_searching_point), null)
            progressDialog.show()

            // Parses the coordinates from the fields, runs the geocoder on the IO scheduler and
            // delivers results on the main thread so the UI can be updated.
            ReverseGeocoder.reverseGeocode(binding!!.savePointLatitude.text.toString().toDouble(), binding!!.savePointLongitude.text.toString().toDouble())
                    .subscribeOn(TaskRunner.ioScheduler())
                    .observeOn(TaskRunner.mainThread())
                    .subscribe({ addresses: List<Address>? ->
                        if (addresses == null || addresses.isEmpty()) {
                            progressDialog.dismiss()
                            return@subscribe
                        } else {
                            // Builds the name from the first address only and skips missing parts:
                            // thoroughfare "Main St", subThoroughfare "5" and locality "Town" give
                            // "Main St 5, Town", while locality alone gives ", Town".
                            val builder = StringBuilder()

                            if (addresses[0].thoroughfare != null) {
                                builder.append(addresses[0].thoroughfare + " ")
                            }

                            if (addresses[0].subThoroughfare != null) {
                                builder.append(addresses[0].subThoroughfare)
                            }

                            if (addresses[0].locality != null) {
                                builder.append(", " + addresses[0].locality)
                            }

                            // The view may have been destroyed while the lookup ran, so the safe
                            // call skips the update in that case.
                            binding?.savePointName?.setText(builder.toString())
                            progressDialog.dismiss()
                        }
                    }, { error: Throwable? ->
                        progressDialog.dismiss()

                    })
        }
    }

    private fun onSearchClick(view: View) {
        // A new progress dialog is created and shown before the location request so the user sees
        // that a fix is pending.
        progressDialog =
                Dialogs.createProgressDialog(requireActivity(), SAMove.getAppContext().getString(R.string.please_wait),
                        SAMove.getAppContext().getString(R.string.label_searching_point), null)
        progressDialog.show()

        // On a location update all three fields are overwritten with the fix's latitude, longitude
        // and accuracy as decimal strings, and the progress dialog is closed.
        GpsLocationManager.getInstance()
                .requestLocation(object : NoOpLocationListener() {
                    @SuppressLint("SetTextI18n")
                    override fun onLocationChanged(location: Location) {
                        super.onLocationChanged(location)
                        binding?.savePointLatitude?.setText(location.latitude.toString())
                        binding?.savePointLongitude?.setText(location.longitude.toString())
                        binding?.saveCurrentPositionAccuracy?.setText(location.accuracy.toString())
                        progressDialog.dismiss()
                    }
                })
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated here and cleared in onDestroyView, so every other use of binding depends on the
        // view still existing.
        binding = SaveCurrentPointBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy after the fragment's view is destroyed.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Fields are filled only when arguments exist; numbers are shown with toString, so an
        // accuracy of 12.5f appears as "12.5".
        arguments?.run {
            binding!!.run {
                savePointName.setText(getString(ARGUMENT_PLACEMARK_NAME))
                savePointLatitude.setText(getDouble(ARGUMENT_PLACEMARK_LATITUDE).toString())
                savePointLongitude.setText(getDouble(ARGUMENT_PLACEMARK_LONGITUDE).toString())
                saveCurrentPositionAccuracy.setText(getFloat(ARGUMENT_PLACEMARK_ACCURACY).toString())
            }
        }


        // Warns about missing connectivity when the screen opens, even though only the address
        // lookup needs the network.
        if (!AppUtils.isNetworkConnected(activity)) {
            AlertUtils.sayMessageWithContext(activity, SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity))
        }
        Analytics.trackScreen("SaveCurrentPointF")
        // Listeners are attached after the fields are filled.
        setupClickListeners()
    }

    override fun showOptionsDialog() {
        // Stored in dialog so onItemClick can dismiss it after handling a choice.
        dialog = Dialogs.createUntitledOptionsDialog(requireActivity(), dialogOptions, itemClickListener)
        dialog!!.show()
    }

    private fun onItemClick(adapterView: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // id is the item id of the clicked option
        when (id.toInt()) {
            // Stores the point in the private database and leaves the screen.
            12 ->
                saveToPrivateDb()

            // Stores the point in the favourites store and leaves the screen.
            14 ->
                saveFavoritePoint()


            // Lets the user pick a database, then saves the point there through savePointToBase.
            10 ->
                Dialogs.createDatabaseDialog(requireActivity()) { name -> savePointToBase(name) }.show()


            // Lets the user pick a route, then appends the point to it through onRouteSelected.
            26 ->
                Dialogs.createRoutesDialog(requireActivity()) { name -> onRouteSelected(name) }.show()


            // Replaces the parent fragment's content with a map of the built point, passing this
            // class's simple name as a tag.
            22 ->
                PointHelper.replaceWithMapFragment(
                        parentFragment, buildPoint(),
                        AddPointFragment::class.java.simpleName
                )


            // Hands the built point to PointHelper.openPointInApp.
            24 ->
                PointHelper.openPointInApp(requireActivity(), buildPoint())


            // Shares the built point by email.
            47 ->
                PointHelper.sharePointByEmail(requireActivity(), buildPoint())

            else -> {
            }
        }

        // Runs after every branch, including ids that match nothing, so the options dialog is
        // always closed.
        dialog!!.dismiss()
    }

}
