/*
 * Shows the chosen dialog options in a draggable list so the user can set their order, then hands
 * the new order back. newInstance packs the option ids and a parcelable listener into the
 * arguments. onViewCreated unpacks them, and then setupRecyclerView makes the first access to the
 * lazy adapter, which fills it with those options. Pressing OK passes the adapter's current order
 * to the listener and goes back.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.adapters.OptionsEditAdapter
import app.ui.binding.OrderOptionsBinding
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingassistantmove.R

class OrderOptionsFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws,
     * and clearing it lets the view tree go when the view is destroyed.
     */
    private var _binding: OrderOptionsBinding? = null
    private val binding get() = _binding!!

    private var listener : OrderOptionsLister? = null

    private var options :List<DialogOptions> = emptyList()

    /**
     * Built on first access, which must come after options is assigned in onViewCreated, or the
     * list would be empty. Because it is lazy, it lasts as long as the fragment instance, across
     * view recreation, and keeps the options it was built with.
     */
    private val adapter:OptionsEditAdapter by lazy {
        OptionsEditAdapter().apply { replaceOptions(options as MutableList<DialogOptions>) }
    }

    private val touchHelper :ItemTouchHelper by lazy {
        ItemTouchHelper(ItemMoveCallback(this))
    }

    /**
     * Parcelable so it can travel in the arguments Bundle and come back with the fragment.
     */
    interface OrderOptionsLister: Parcelable {
        fun onOptionsSelected(options: Array<DialogOptions>)
    }

    private fun confirmSelection(view: View){
        // The adapter order reflects every drag made through ItemMoveCallback, so this is the
        // user's final order; with a null listener nothing is delivered.
        listener?.onOptionsSelected(adapter.getOptions().toTypedArray())
        requireActivity().onBackPressed()
    }

    private fun setupRecyclerView(){
        touchHelper.attachToRecyclerView(binding.orderOptionsList)
        binding.orderOptionsList.apply {
            adapter = this@OrderOptionsFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        }
    }
    override fun getTitle(): String {
        return getString(R.string.edit_order)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OrderOptionsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns the ids stored by newInstance back into DialogOptions; missing arguments give an
        // empty list.
        val lister = arguments?.getIntegerArrayList(ARG_OPTIONS)
        options = lister?.map { DialogOptions.findById(it) } ?: emptyList()

        listener = arguments?.getParcelable(ARG_OPTIONS_LISTENER)
        setupRecyclerView()
        binding.orderOptionsOkBtn.setOnClickListener(::confirmSelection)
    }

    companion object {
        fun newInstance(selectedOptions : Array<DialogOptions>, lister: OrderOptionsLister
        ) = OrderOptionsFragment().apply {
            arguments = Bundle().apply {
                // Stored as integer ids, since the Bundle holds an integer list rather than the
                // enum values.
                putIntegerArrayList(ARG_OPTIONS, ArrayList(selectedOptions.map{it.id}))
                putParcelable(ARG_OPTIONS_LISTENER, lister)
            }
        }

        private const val ARG_OPTIONS_LISTENER = "options_listener_arg"
        private const val ARG_OPTIONS = "options_arg"
    }
}
