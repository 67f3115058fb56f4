/*
 * Base fragment for editing a point. It inflates EditPointBinding and binds its text views. The
 * user can change the name, latitude and longitude in input dialogs bounded to ±90 or ±180,
 * refresh the coordinates from GPS, or fill the name by reverse geocoding. Saving copies the text
 * fields into point, leaves storage to the subclass's updatePoint, then speaks the result. The
 * point survives recreation under the POINT key, and showCancelConfirm decides whether back
 * navigation asks before clearing the back stack.
 */
package app.pointedit

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.base.BaseFragment
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.osm.ReverseGeocoder
import app.ui.binding.EditPointBinding
import app.util3.AlertUtils
import app.util3.AppUtils
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.dialoges.GeoPoint2
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingassistantmove.R
import listeners.ActionListener
import listeners.BeaconListener
import w7.ConfirmCallback
import w7.InputCallback
import app.tasks.TaskRunner

/**
 * Lets the user edit a point's name and location.
 */
abstract class PointEditFragment : BaseFragment(),
    BeaconListener,
    ActionListener {

    /**
     * The point being edited.
     */
    protected var point: Point? = null

    /**
     * These views are assigned from binding in setupViews; using any of them before onViewCreated
     * has run throws UninitializedPropertyAccessException.
     */
    protected lateinit var positionNameEditText: TextView
    protected lateinit var latitudeEditText: TextView

    protected lateinit var longitudeEditText: TextView

    protected lateinit var accuracyEditText: TextView
    protected lateinit var routeNameView: TextView
    protected lateinit var sourceTextView: TextView
    protected lateinit var routeNameLayout: LinearLayout
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws outside that
     * window.
     */
    private var _binding: EditPointBinding? = null

    /**
     * Show a confirmation dialog when the back button is pressed.
     */
    protected var showCancelConfirm = true

    /**
     * Save edited text to the point and finish.
     */
    private fun saveChanges() {
        point!!.name = positionNameEditText.text.toString()
        point!!.latitude = latitudeEditText.text.toString().toDouble()
        point!!.longitude = longitudeEditText.text.toString().toDouble()
        try {
            // The accuracy field may still hold the unavailable label set by loadPoint. Parsing it
            // then fails and point keeps its earlier accuracy, so 0.0 stays 0.0.
            point!!.accuracy = accuracyEditText.text.toString().toFloat()
        } catch (ignored: Exception) {
        }
        // The subclass decides how to store. On false the error is spoken and the screen stays
        // open with the edits intact.
        if (!updatePoint()) {
            AlertUtils.sayResourceWithContext(activity, R.string.database_error)
            return
        }
        AlertUtils.sayResourceWithContext(activity, R.string.changes_saved)
        requireActivity().onBackPressed()
    }

    /**
     * Prepare UI and add event listeners.
     */
    private fun setupViews() {
        positionNameEditText = binding.editPointName
        latitudeEditText = binding.editPointLatitude
        longitudeEditText = binding.editPointLongitude
        accuracyEditText = binding.editPointAccuracy
        routeNameView = binding.editPointRouteName
        sourceTextView = binding.editPointSourceText
        routeNameLayout = binding.editPointRouteNameLayout
        // Each field opens an input dialog filled with its current text. TextOutputListener writes
        // the confirmed value back into that same view, which saveChanges reads later.
        positionNameEditText.setOnClickListener { v: View? ->
            showEditDialog(
                positionNameEditText,
                R.string.label_name,
                InputType.TYPE_CLASS_TEXT
            )
        }
        binding.editPointLatitude.setOnClickListener { v: View? ->
            showEditDialog(
                binding.editPointLatitude,
                R.string.String_Latitude,
                InputType.TYPE_NUMBER_FLAG_DECIMAL
            )
        }
        binding.editPointLongitude.setOnClickListener { v: View? ->
            showEditDialog(
                binding.editPointLongitude,
                R.string.String_Longitude,
                InputType.TYPE_NUMBER_FLAG_DECIMAL
            )
        }

        // These buttons fill the name from the shown coordinates, refresh the coordinates from
        // GPS, and save.
        binding.editPointMatchNearest.setOnClickListener { v: View? -> lookupAddress() }
        binding.saveCurrentPositionUpdateCoordinates.setOnClickListener { v: View? -> findCurrentLocation() }
        binding.saveAndBack.setOnClickListener { v: View? -> saveChanges() }
    }

    /**
     * Shared by findCurrentLocation and lookupAddress, and each call replaces it. The callbacks
     * read this field when they run, so they dismiss the most recently created dialog.
     */
    protected lateinit var progressDialog: ProgressDialog

    /**
     * Only onConfirm changes the view; the onConfirmAndSave path leaves the text as it was.
     */
    class TextOutputListener(private val textView: TextView) : InputCallback {
        override fun onConfirm(inputText: String, outputText: String) {
            textView.text = outputText
        }

        override fun onConfirmAndSave(inputText: String, outputText: String) {}
    }

    /**
     * Show dialog with text input.
     */
    private fun showEditDialog(view: TextView, @StringRes label: Int, inputType: Int) {
        // Longitude runs from -180 to 180, latitude from -90 to 90.
        val range = if (label == R.string.String_Longitude) 180.0 else 90.0

        // Show dialog.
        Dialogs.showRangeInputDialog(
            requireActivity(),
            view.text.toString(),
            SAMove.getString2(label),
            R.string.confirm_label,
            TextOutputListener(view),
            GeoPoint2(
                true,
                -range,
                range
            ),
            inputType
        ).show()
    }

    /**
     * Shows a progress dialog and asks GpsLocationManager for a location. When one arrives, it
     * overwrites the three coordinate fields; nothing reaches point until saveChanges runs.
     */
    private fun findCurrentLocation() {
        progressDialog = Dialogs.createProgressDialog(
            requireActivity(),
            SAMove.getAppContext().getString(R.string.please_wait),
            SAMove.getAppContext()
                .getString(R.string.label_searching_point),
            null
        )
        progressDialog.show()
        val listener = object : NoOpLocationListener() {
            override fun onLocationChanged(location: Location) {
                super.onLocationChanged(location)
                latitudeEditText.text = location.latitude.toString()
                longitudeEditText.text = location.longitude.toString()
                // Accuracy is truncated, not rounded: 12.7 is shown as 12.
                accuracyEditText.text = location.accuracy.toInt().toString()
                progressDialog.dismiss()
            }
        }
        GpsLocationManager.getInstance().requestLocation(listener)
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.edit)
    }

    override fun getButtonText(): String {
        return SAMove.getString2(R.string.save_changes)
    }

    override fun getActionClickListener(): View.OnClickListener {
        return View.OnClickListener { v: View? -> saveChanges() }
    }

    override fun getIconResource(): Int {
        return R.drawable.ic_zatwierdz
    }

    /**
     * Confirming the discard clears the whole back stack; cancelling leaves the editor open.
     */
    private class DiscardChangesListener(private val fragmentManager: FragmentManager) :
        ConfirmCallback {
        override fun onConfirm() {
            AppUtils.clearBackStack(fragmentManager)
        }

        override fun onCancel() {}
    }

    /**
     * Once a subclass has stored the point, showCancelConfirm is false and the stack is cleared
     * without asking. True is returned in both cases.
     */
    override fun onBackNavigation(fragmentManager: FragmentManager): Boolean {
        if (showCancelConfirm) {
            val discardChangesListener: ConfirmCallback =
                DiscardChangesListener(fragmentManager)
            Dialogs.createConfirmDialog(
                requireActivity(), "", SAMove.getString2(
                    R.string.do_you_want_cancel_editing_point
                ), discardChangesListener
            )
                .show()
        } else {
            AppUtils.clearBackStack(fragmentManager)
        }
        return true
    }

    protected val binding: EditPointBinding
        get() = _binding!!

    /**
     * Subclasses call this after super.onViewCreated, because it writes into the views that
     * setupViews assigns. Saved state is read first and the arguments second, so when arguments
     * exist their point replaces the saved one. The text fields are filled only from the
     * arguments.
     */
    protected fun loadPoint(savedInstanceState: Bundle?, sourceName: String = "", fromPoint: Boolean = true) {
        val arguments = getArguments()


        if (savedInstanceState != null) {
            point = savedInstanceState.getParcelable("POINT")
        }
        if (arguments != null) {
            point = arguments.getParcelable("POINT")
            positionNameEditText.text = point!!.name
            latitudeEditText.text = point!!.latitude.toString()
            longitudeEditText.text = point!!.longitude.toString()
            // A positive accuracy is shown truncated, so 7.9 appears as 7; zero or less shows the
            // unavailable label.
            if (point!!.accuracy > 0.00) {
                accuracyEditText.text = point!!.accuracy.toInt().toString()
            } else {
                accuracyEditText.text = SAMove.getString2(R.string.string_unavailable)
            }
        }
        // An empty sourceName, which is the default, hides the route row.
        if (TextUtils.isEmpty(sourceName)) {
            routeNameLayout.setVisibility(View.GONE)
        } else {
            // The extension is dropped before matching, so favorite.db becomes favorite and shows
            // the favourites label. Likewise privatedb maps to the private POI label; any other
            // name is shown as it is.
            val fName = FilenameUtils.removeExtension(sourceName)
            var nameToDisplay = fName
            if (nameToDisplay == "privatedb") {
                nameToDisplay = SAMove.getString2(R.string.button_private_poi)
            }
            if (nameToDisplay == "favorite") {
                nameToDisplay = SAMove.getString2(R.string.button_favorites)
            }
            routeNameView.text = nameToDisplay
        }
        if (fromPoint) {
            sourceTextView.setText(R.string.label_from)
        } else {
            sourceTextView.setText(R.string.label_from_route)
        }
    }

    /**
     * Update the point with new data provided by the user. Returns false when it was not stored.
     */
    protected abstract fun updatePoint(): Boolean
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EditPointBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Stored under the same POINT key that loadPoint reads from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("POINT", point)
        super.onSaveInstanceState(outState)
    }

    /**
     * setupViews must run before any subclass calls loadPoint, which is why subclasses call super
     * first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    @SuppressLint("CheckResult")
    fun lookupAddress() {
        progressDialog = Dialogs.createProgressDialog(
            requireActivity(),
            SAMove.getAppContext().getString(R.string.please_wait),
            SAMove.getAppContext()
                .getString(R.string.label_searching_point),
            null
        )
        progressDialog.show()
        // The coordinates come from the text fields, not from point, so an unsaved edit or a GPS
        // refresh is what gets geocoded. The work runs on TaskRunner.scheduler and results return
        // on the main thread, where the views are changed; an error only dismisses the dialog.
        ReverseGeocoder.reverseGeocode(
            latitudeEditText.text.toString().toDouble(),
            longitudeEditText.text.toString().toDouble()
        ).subscribeOn(TaskRunner.scheduler()).observeOn(TaskRunner.mainThread()).subscribe({ addresses: List<Address>? ->
            if (addresses == null || addresses.size == 0) {
                // With no match, the progress dialog is dismissed and the name is left unchanged.
                progressDialog.dismiss()
                return@subscribe
            }
            // The name becomes the thoroughfare followed by the subThoroughfare. Thus A and B give
            // "A B", only B gives "B", and with neither the name becomes empty.
            val addressString = StringBuilder()
            if (addresses[0].thoroughfare != null) {
                addressString.append(addresses[0].thoroughfare).append(" ")
            }
            if (addresses[0].subThoroughfare != null) {
                addressString.append(addresses[0].subThoroughfare)
            }
            positionNameEditText.text = addressString.toString()
            progressDialog.dismiss()
        }, { t: Throwable? ->
            progressDialog.dismiss()
        })
    }

    override fun showOptionsDialog() {
        dialog = Dialogs.createUntitledOptionsDialog(
            requireActivity(), arrayOf(
                DialogOptions.SAVE_CHANGES,
                DialogOptions.CANCEL,
            )
        ) { parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long ->
            when (id.toInt()) {
                // Only the item whose id is 75 saves, and every selection then dismisses the
                // dialog.
                75 -> saveChanges()
            }
            dialog?.dismiss()
        }
        dialog!!.show()
    }

    companion object
}
