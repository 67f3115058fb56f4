/*
 * Picks its mode from two arguments set by newInstance: categoryId, the user category being
 * edited, and mainCategory, which is zero in picker mode. onViewCreated puts either an
 * OsmCategoryAdapter2 or an OsmSubcategoryAdapter on the same RecyclerView and keeps it in a field
 * that the click listeners read. Picking a category pushes a new instance of this fragment, in
 * subcategory mode, onto the parent fragment's back stack. Checkbox changes write straight to
 * UserOsmCategoriesHelper, with a check first so that no entry is added twice.
 */
package features.categoryitems

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.list.CategoryViewHolder
import app.osm.adapter.OsmCategoryAdapter2
import app.osm.adapter.OsmSubcategoryAdapter
import app.storage.UserOsmCategoriesHelper
import app.text.SimpleTextWatcher
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.features.holders.osm.UserOSMSubcategoryViewHolder
import pl.com.tt.seeingassistantmove.R

/**
 * The entries of one user OSM category. Without a main category it lists the OSM categories to
 * pick from, where the crossing row is switched on and off in place; with one it lists that
 * category's subcategories, with a search field, and checking a subcategory adds it to the user
 * category.
 */
class CategoryItemsFragment : BaseFragment() {

    /**
     * Read in onCreate from the arguments, so the fragment must be made through newInstance;
     * requireArguments throws otherwise.
     */
    private var categoryId: Long = 0
    /**
     * A string resource id, used both as the title and as the subcategory adapter's main category.
     * Zero selects picker mode.
     */
    private var mainCategory: Int = 0
    private var categoriesAdapter: OsmCategoryAdapter2? = null
    private var subcategoryAdapter: OsmSubcategoryAdapter? = null

    override fun getTitle(): String {
        if (mainCategory != 0) {
            return SAMove.getString2(mainCategory)
        }
        // In picker mode, the title is the name of the user category with this id, or a generic
        // label if no such category exists.
        return UserOsmCategoriesHelper.getUserCategories().firstOrNull { it.id.toLong() == categoryId }?.name
            ?: SAMove.getString2(R.string.user_categories)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = requireArguments().getLong(ARG_CATEGORY_ID)
        mainCategory = requireArguments().getInt(ARG_MAIN_CATEGORY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views must exist in fragment_category_items; !! throws at once if either does not.
        val list = view.findViewById<RecyclerView>(R.id.user_defined_osm_subcategories_recyclerview)!!
        val search = view.findViewById<EditText>(R.id.user_definied_osm_subcategories_search_editext)!!
        list.layoutManager = LinearLayoutManager(activity)
        if (mainCategory == 0) {
            search.visibility = View.GONE
            val adapter = OsmCategoryAdapter2(categoryId, categoryClickListener)
            categoriesAdapter = adapter
            list.adapter = adapter
        } else {
            search.visibility = View.VISIBLE
            val adapter = OsmSubcategoryAdapter(mainCategory.toLong(), categoryId, subcategoryClickListener)
            subcategoryAdapter = adapter
            list.adapter = adapter
            search.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    adapter.filter(s.toString())
                    updateEmptyDescription(adapter, list)
                }
            })
        }
        // Runs once for the first contents in either mode. In subcategory mode the text watcher
        // repeats it after every filter.
        updateEmptyDescription(list.adapter, list)
    }

    private val categoryClickListener = object : CategoryViewHolder.CategoryClickListener {
        override fun onItemClick(position: Int, view: View) {
            // A click is ignored if there is no adapter yet or no category at that position.
            val chosen = categoriesAdapter?.getCategoryId(position) ?: return
            // Replaces the parent's container with the chosen category's subcategories and records
            // the step on the back stack, so Back returns to this picker.
            requireParentFragment().childFragmentManager
                .beginTransaction()
                .replace(com.google.android.material.R.id.container, newInstance(categoryId, chosen))
                .addToBackStack(CategoryItemsFragment::class.java.simpleName)
                .commit()
        }

        override fun onCheckedChanged(position: Int, isChecked: Boolean, view: View) {
            if (isChecked) {
                // The crossing row is stored as one fixed key and value. The existence check stops
                // a repeated check from adding it twice, while unchecking always deletes it.
                if (!UserOsmCategoriesHelper.hasCrossingEntry(categoryId)) {
                    UserOsmCategoriesHelper.addEntry(categoryId, CROSSING_KEY, CROSSING_VALUE)
                }
            } else {
                UserOsmCategoriesHelper.deleteEntry(categoryId, CROSSING_KEY, CROSSING_VALUE)
            }
        }
    }

    private val subcategoryClickListener = UserOSMSubcategoryViewHolder.SubcategoryClickListener { position, checked, _ ->
        val item = subcategoryAdapter?.getItem(position) ?: return@SubcategoryClickListener
        if (checked) {
            // Follows the same pattern for each subcategory, keyed by the item's own key and
            // value: add only if absent, delete on uncheck.
            if (!UserOsmCategoriesHelper.entryExists(item.key, item.value, categoryId)) {
                UserOsmCategoriesHelper.addEntry(categoryId, item.key, item.value)
            }
        } else {
            UserOsmCategoriesHelper.deleteEntry(categoryId, item.key, item.value)
        }
    }

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_MAIN_CATEGORY = "main_category"
        /**
         * The key and value of the entry that the crossing toggle adds and deletes.
         */
        private const val CROSSING_KEY = "osm_crossing"
        private const val CROSSING_VALUE = "custom"

        /**
         * The OSM categories to pick from for the user category categoryId.
         */
        @JvmStatic
        fun newInstance(categoryId: Long): CategoryItemsFragment = newInstance(categoryId, 0)

        /**
         * The subcategories of mainCategory, a string resource id of an OSM category, for the user
         * category categoryId.
         */
        @JvmStatic
        fun newInstance(categoryId: Long, mainCategory: Int): CategoryItemsFragment {
            val fragment = CategoryItemsFragment()
            fragment.arguments = Bundle().apply {
                putLong(ARG_CATEGORY_ID, categoryId)
                putInt(ARG_MAIN_CATEGORY, mainCategory)
            }
            return fragment
        }
    }
}
