/*
 * Lists the user's own map categories in a selectable list and turns option-dialog choices into
 * adding, renaming, deleting, opening or reordering them. A CursorLoader started in onViewCreated
 * queries the user-categories content URI. onLoadFinished builds the adapter once and only swaps
 * cursors after that, so the adapter outlives the view while the binding is cleared in
 * onDestroyView. The adapter's selection callback opens the options dialog, and ItemClickListener
 * acts on the adapter's selected positions, then clears the selection and closes the dialog.
 */
package features.osmcategories

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager

import w7.InputCallback
import app.model.Category
import app.osm.adapter.UserCategoryAdapter
import app.provider.AppContract
import app.storage.UserOsmCategoriesHelper
import app.ui.binding.UserOsmCategoriesBinding
import app.util3.AlertUtils

import features.categoryitems.CategoryItemsFragment

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions
import pl.com.tt.seeingassistantmove.R

class CategoriesFragment : ChildFragmentWithOptions(), LoaderManager.LoaderCallbacks<Cursor> {
	private var adapter: UserCategoryAdapter? = null
	private var binding: UserOsmCategoriesBinding? = null

	override val description: String
		get() = "USER_OSM_ZERO_ORDER"

	override fun getTitle(): String {
		return SAMove.getString2(R.string.user_categories)
	}

	override val zeroSelectedOptions: Array<DialogOptions>
		get() = zeroOrderOptions

	override val multipleSelectedOptions: Array<DialogOptions>
		get() = multiOrderOptions

	override val singleSelectedOptions: Array<DialogOptions>
		get() = singleOrderOptions

	private val zeroOrderOptions = OptionsGroups.USER_OSM_ZERO_DEFAULT
	private val singleOrderOptions = OptionsGroups.USER_OSM_SINGLE_DEFAULT

	private val multiOrderOptions = OptionsGroups.USER_OSM_MULTI_DEFAULT
	/**
	 * Reads the adapter's selection count, so it may only be read after the first load has created
	 * the adapter.
	 */
	override val code: Int
		get() = adapter!!.selectedCount


	override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
		return CursorLoader(requireActivity(), AppContract.UserOsmCategories.contentUri, Category.columns, null, null, null)
	}

	/**
	 * The first delivery creates the adapter and attaches it, and later deliveries only swap the
	 * cursor, so selection state kept in the adapter survives a reload.
	 */
	override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
		if (adapter == null) {
			// The callback returns true after opening the options dialog for the current
			// selection.
			adapter = UserCategoryAdapter(activity, { showOptionsDialog();true }, cursor)
			binding!!.recyclerView.adapter = adapter
		} else {
			adapter!!.swapCursor(cursor)
		}
		updateEmptyDescription(adapter, getBinding().recyclerView)
	}

	override fun onLoaderReset(loader: Loader<Cursor>) {

	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = UserOsmCategoriesBinding.inflate(inflater)
		return binding!!.root
	}

	private fun getBinding(): UserOsmCategoriesBinding {
		return binding!!
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A new view needs its own layout manager. An adapter kept from an earlier view is
		// reattached at once, so the list shows before the loader delivers again.
		binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
		if (adapter != null) {
			binding!!.recyclerView.adapter = adapter
			updateEmptyDescription(adapter, getBinding().recyclerView)
		}
		// initLoader with id 0 reuses the existing loader when the view is recreated and hands
		// back its last cursor instead of querying again.
		LoaderManager.getInstance(this).initLoader(0, null, this)
	}


	override val url: String
		get() = "USER_OSM_SINGLE_ORDER"

	override val label: String
		get() = "USER_OSM_MULTI_ORDER"

	override fun showOptionsDialog() {
		// The selected count is passed along with all three filtered option sets, so the dialog
		// can offer the set that fits zero, one or many selected rows.
		dialog = Dialogs.createOptionsDialog(requireActivity(),
				adapter!!.selectedCount,
				itemClickListener,
				filterZeroOptions(),
				filterSingleOptions(),
				filterMultipleOptions())
		dialog!!.show()
	}

	private var itemClickListener: AdapterView.OnItemClickListener = ItemClickListener()

	// Option ids: 54 new, 69 rename, 70 show details, 71 delete, 94 order
	private inner class ItemClickListener : AdapterView.OnItemClickListener {
		override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
			when (id.toInt()) {
				71->{
					// Each selected position is turned into a row id through the current cursor
					// before the category with that id is deleted.
					for (integer in adapter!!.selectedPositions) {
						UserOsmCategoriesHelper.deleteCategory(adapter!!.getItemId(integer!!))
					}
				}
				70->{
					// Details and rename act only on the first selected position, so at least one
					// row must be selected.
					val categoryId = adapter!!.getItemId(adapter!!.selectedPositions[0])
					(requireParentFragment().childFragmentManager
							.beginTransaction()
							.replace(com.google.android.material.R.id.container, CategoryItemsFragment.newInstance(categoryId))
							.addToBackStack(ItemClickListener::class.java.simpleName)
							.commit())

				}
				69->{
					// The id and current name are read now because clearSelection runs before the
					// user confirms the input dialog.
					val categoryId = adapter!!.getItemId(adapter!!.selectedPositions[0])
					Dialogs.showInputDialog(requireActivity(), adapter!!.getCategoryName(
						adapter!!.selectedPositions[0]), SAMove.getString2(R.string.enter_category_name), R.string.button_ok, object : InputCallback {
						override fun onConfirm(inputText: String, outputText: String) {
							// Any existing name blocks the rename, including the category's own
							// unchanged name, and an alert is spoken instead.
							if (!UserOsmCategoriesHelper.categoryExists(outputText)) {
								UserOsmCategoriesHelper.renameCategory(categoryId, outputText)
							} else {
								AlertUtils.sayResourceWithContext(activity, R.string.editing_failed_category_with_that_name_already_exist)
							}
						}

						override fun onConfirmAndSave(inputText: String, outputText: String) {}
					}).show()
				}

				94->{
					openOrderOptions()
				}

				54-> Dialogs.showInputDialog(requireActivity(), "", SAMove.getString2(R.string.enter_category_name), R.string.button_ok, object : InputCallback {
					override fun onConfirm(inputText: String, outputText: String) {
						// An empty name is ignored without feedback, and a duplicate triggers an
						// alert.
						if (!TextUtils.isEmpty(outputText)) {
							if (UserOsmCategoriesHelper.categoryExists(outputText)) {
								AlertUtils.sayResourceWithContext(activity, R.string.couldnt_add_osm_caterory_name_aleready_exist)
							} else {
								UserOsmCategoriesHelper.addUserCategory(outputText)
							}
						}
					}

					override fun onConfirmAndSave(inputText: String, outputText: String) {}
				}).show()
			}
			// Runs for every option, including ids not handled above, and after the input dialogs
			// are shown, which stay open on their own.
			adapter!!.clearSelection()
			dialog!!.dismiss()
		}
	}

	companion object Factory {
		fun create(): CategoriesFragment {
			return CategoriesFragment()
		}
	}
}
