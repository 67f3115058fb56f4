/*
 * Edits a point kept in the main point database: it writes the edited point back through
 * DatabaseHelper, keyed by the point's description. The create method packs the point and its
 * description into the arguments. After the base class has bound the views, onViewCreated reads
 * the description back and passes it to loadPoint as the source name.
 */
package app.pointedit

import android.os.Bundle
import android.util.Log
import android.view.View
import app.storage.DatabaseHelper
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.InfoDialog

/**
 * Edits a point stored in the database.
 */
class ExistingPointEditFragment : PointEditFragment() {
    override fun updatePoint(): Boolean {
        Log.d("RouteEdit","updatePoint: ");
        // This flag is cleared before the store is tried, so later back navigation clears the
        // stack without asking, even if the store fails.
        showCancelConfirm = false
        // A database exception gives false, so saveChanges announces the error and stays.
        try {
            val dbHandler = DatabaseHelper.getInstance()
            dbHandler.updatePoint(point!!.description, point)
        } catch (ignored: Exception) {
            return false
        }
        return true
    }

    fun showDetailsDialog() {
        val dialog = InfoDialog.newInstance()
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editPointAddAction.setOnClickListener { v: View? -> showDetailsDialog() }
        if (arguments != null) {
            val routeName = requireArguments().getString("SOURCE")
            // The create method always puts the point's description under SOURCE, so the source
            // row shows that description.
            loadPoint(savedInstanceState, routeName!!, true)
        } else {
            loadPoint(savedInstanceState)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(point: Point): ExistingPointEditFragment {
            return ExistingPointEditFragment.Companion.create(point)
        }

        fun create(point: Point): ExistingPointEditFragment {
            val args = Bundle()
            val result: ExistingPointEditFragment =
                ExistingPointEditFragment()
            args.putParcelable("POINT", point)
            // The description is used twice: here as the source label, and in updatePoint as the
            // database key.
            args.putString("SOURCE", point.description)
            result.arguments = args
            return result
        }
    }
}
