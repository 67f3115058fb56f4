package app.pointedit

import android.os.Bundle
import android.view.View
import app.storage.RouteDatabaseHelper
import pl.com.tt.seeingasistantmove.db.model.Point

/**
 * This version of PointEditFragment contains the additional information about the route to which this point belongs.
 * When this point is saved then its name and location will be changed in that parent route.
 *
 */
class RoutePointEditFragment : PointEditFragment() {
    /**
     * Survives recreation through "ROUTE_NAME_STATE"; filled again from arguments when they exist.
     */
    private var routeName: String? = null
    override fun updatePoint(): Boolean {
        RouteDatabaseHelper.updatePointInRoute(routeName, point)
        // Cleared after the route write so the following back navigation clears the stack without
        // prompting.
        showCancelConfirm = false
        return true
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written after super, alongside the "POINT" entry the base class stores.
        outState.putString("ROUTE_NAME_STATE", routeName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            routeName = savedInstanceState.getString("ROUTE_NAME_STATE")
        }
        // As in loadPoint, arguments override the restored value whenever both exist.
        if (arguments != null) {
            routeName = requireArguments().getString("ROUTE_NAME_ARG")
        }
        // false selects the "from route" label for the source row.
        loadPoint(savedInstanceState, routeName.toString(), false)
    }

    companion object {
        @JvmStatic
        fun newInstance(point: Point?, routeName: String?): RoutePointEditFragment {
            return create(point, routeName)
        }

        /**
         * Both point and routeName are stored as given, including null.
         */
        fun create(point: Point?, routeName: String?): RoutePointEditFragment {
            val args = Bundle()
            val result: RoutePointEditFragment = RoutePointEditFragment()
            args.putParcelable("POINT", point)
            args.putString("ROUTE_NAME_ARG", routeName)
            result.arguments = args
            return result
        }
    }
}
