/*
 * Shows a screen titled "Vector Map" whose layout holds a list. The fragment only inflates that
 * layout and gives the list a vertical LinearLayoutManager, then releases the binding when the
 * view is destroyed.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.VectorPointsBinding

class VectorMapFragment : BaseFragment() {

    private var binding: VectorPointsBinding? = null

    override fun getTitle(): String = "Vector Map"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VectorPointsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.vectorAdapter.layoutManager = LinearLayoutManager(view.context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to the destroyed views.
        binding = null
    }

    companion object { fun newInstance() = VectorMapFragment() }
}
