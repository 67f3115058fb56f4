/*
 * Lists the user's databases in a RecyclerView and lets the user select them, toggle their active
 * flag, delete, rename, create, e-mail, export and import them through an options dialog and a
 * secondary action button. Row taps and long presses reach updateActivation or showOptionsDialog
 * through callbacks handed to DatabaseListAdapter. Those methods rewrite the three option lists
 * and the MainActivity secondary menu to match the current selection, and itemClickListener then
 * dispatches the chosen option id. Active flags are kept in PrefsUtils under each database name,
 * so delete, rename and toggle update them alongside the files. Exports run as a chain in which a
 * queue of names feeds one create-document picker at a time. The adapter and binding are created
 * in view callbacks, so most methods assume onViewCreated has run and the host activity is
 * MainActivity.
 */
package app.databaselist

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.storage.DatabaseHelper
import app.db.DatabaseManager
import app.ui.binding.DatabaseListBinding
import app.util3.AccessibilityUtils
import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.EmailUtils
import app.util3.TileFiles
import plist.PropertyListParser
import org.xmlpull.v1.XmlPullParserException
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.adapters.DatabaseListAdapter
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.ImportFilesActivity
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics
import listeners.BeaconListener
import options.OptionsProvider
import w7.ConfirmCallback
import w7.InputCallback
import java.io.File
import java.io.IOException

/**
 * Listowanie baz stworzonych przez użytkownika i umożłiwienie ich usuwania lub edytowania.
 * @see MainActivity
 */
class DatabaseListFragment : ChildFragmentWithOptions(),OptionsProvider, BeaconListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; any use outside that window hits the !!
     * operators and throws.
     */
    private var binding: DatabaseListBinding? = null
    /**
     * Holds the dialog from option 6 or 7 so the matching InputCallback can dismiss it once the
     * name is accepted; a rejected name leaves it open.
     */
    private var inputDialog: Dialog? = null
    /**
     * The three option lists are rewritten by showOptionsDialog, setActivateOptions and
     * setToggleOptions, so their content follows the last selection handled rather than these
     * defaults.
     */
    override var zeroSelectedOptions = OptionsGroups.DB_LIST_ZERO_DEFAULT
    override var singleSelectedOptions = OptionsGroups.DB_LIST_SINGLE_DEFAULT
    override var multipleSelectedOptions = OptionsGroups.DB_LIST_MULTI_DEFAULT
    /**
     * Created in onViewCreated with callbacks for row selection, long press and selection change;
     * the methods below dereference it with !!.
     */
    private var adapter: DatabaseListAdapter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Name of the database whose export picker is open; exportLauncher finds the source file by
     * this name, so it must stay unchanged until that picker answers.
     */
    private var pendingFileName: String = ""
    /**
     * Names still waiting for their export picker, taken from the front by launchNextExport.
     */
    private val pendingExports = ArrayDeque<String>()
    /**
     * Dispatches on the id argument passed by the options dialog; the row position is ignored, and
     * ids with no branch only close the dialog.
     */
    private val itemClickListener =
        AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, _: Int, id: Long ->
            when (id.toInt()) {
                1 -> { // konfirmowanie usuwania baz (powiadomienie z potwierdzeniem, czy usunąć baze lub bazy)
                    // Picks the singular or plural question from the selection count; the deletion
                    // itself runs in deleteConfirmListener only after the user confirms.
                    val title =
                        if (adapter!!.selectedCount == 1) R.string.alert_are_you_sure_to_delete_base
                        else R.string.are_you_sure_you_want_to_delete_selected_databases
                    Dialogs.createConfirmDialog(
                        requireActivity(),
                        resources.getString(title), "", deleteConfirmListener
                    ).show()
                }

                2 -> { // DEAKTYWACJA WSZYSTKICH BAZ
                    // Clears every stored active flag, then reloads the adapter so the rows
                    // reflect the new state.
                    PrefsUtils.deactivateAllDatabases()
                    adapter!!.reloadDatabases()
                }

                3 -> { // POBIERANIE BAZ
                    // Parses the bundled property list of downloadable databases and hands the map
                    // to DatabaseDownloadFragment, which replaces this list in the parent
                    // fragment's container; the back-stack entry lets Back return here. Parse or
                    // read failures are only printed, so the user sees no change.
                    val databasesXML =
                        SAMove.getAppContext().resources.openRawResource(R.raw.add_bases_list)
                    val parser = PropertyListParser()
                    try {
                        val map = parser.parse(databasesXML)

                        val transaction =
                            requireParentFragment().childFragmentManager.beginTransaction()
                        transaction
                            .replace(
                                com.google.android.material.R.id.container,
                                DatabaseDownloadFragment.newInstance(map)
                            )
                            .addToBackStack(
                                "DatabaseListFragment"
                            ).commit()
                    } catch (e: XmlPullParserException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                4 -> { // ANULOWANIE
                    if (dialog != null) dialog!!.dismiss()
                }

                5 -> { //SEND EMAIL
                    // Only the first selected database is sent, whatever the selection size. It is
                    // started on the activity, so request code 150 is delivered to the activity's
                    // result handling, not to this fragment.
                    val firstId = adapter!!.selectedPositions[0]
                    val dbPath = adapter!!.getItem(firstId)
                    val intent = EmailUtils.getDatabaseEmailIntent(dbPath)
                    requireActivity().startActivityForResult(intent, 150)
                }

                6 -> { // NOWA BAZA
                    // Empty prefill; copyListener creates a database under whatever name is
                    // entered.
                    inputDialog = Dialogs.showInputDialog(
                        requireActivity(), "",
                        resources.getString(R.string.enter_new_database_name),
                        R.string.confirm_label, copyListener
                    )
                    inputDialog!!.show()
                }

                7 -> { // RENAME BASE
                    val dbPath = adapter!!.getItem(adapter!!.selectedPositions[0])
                    // Prefills the current name without its last four characters, for example an
                    // item named abcd1234 appears as abcd; renameListener then applies the edited
                    // name.
                    inputDialog = Dialogs.showInputDialog(
                        requireActivity(), dbPath.substring(0, adapter!!.getItem(
                            adapter!!.selectedPositions[0]).length - 4
                        ),
                        resources.getString(R.string.enter_new_database_name),
                        R.string.confirm_label, renameListener
                    )
                    inputDialog!!.show()
                }

                11 -> { // SELECT ALL
                    // Select all reevaluates the activation state so the secondary button shows
                    // activate or deactivate, while deselect all below restores the generic
                    // activate options.
                    adapter!!.selectAll()
                    updateActivation()
                }

                27 -> { // DESELECT ALL
                    adapter!!.deselectAll()
                    setActivateOptions()
                }

                42, 35 -> { // ACTIVATE/DEACTIVATE THIS DATABASE
                    applyActivationToSelection()
                }

                94 -> openOrderOptions()
                101 -> { // EXPORT DATABASES
                    // One picker at a time: each answer launches the picker of the next database.
                    pendingExports.clear()
                    for (s in adapter!!.selectedPositions) pendingExports.addLast(adapter!!.getItem(s))
                    launchNextExport()
                }

                102 -> { // IMPORT DATABASES
                    // Any file type may be picked; the returned Uri is forwarded by
                    // importLauncher.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"

                    importLauncher.launch(intent)
                }
            }
            // Runs after every branch, unknown ids included, so the options dialog closes once the
            // action has started; for id 4 this repeats the dismiss above.
            if (dialog != null) dialog!!.dismiss()
        }

    /**
     * Sprawdza, czy wszystkie zaznaczone bazy mają ten sam stan aktywacji,
     * i zapamiętuje stan pierwszej z nich.
     */
    private inner class ActivationState {
        var isActive: Boolean = false
        private set
        var isUniform: Boolean = true
        private set

        /**
         * Walks the selection in order: the first database sets isActive, and any later one with a
         * different flag clears isUniform and stops the loop. Flags true, true, false give
         * isActive true and isUniform false. An empty selection keeps isActive false and isUniform
         * true. Because isUniform is never set back to true, each check uses a new instance, and
         * returning this lets callers chain evaluate onto the constructor.
         */
        fun evaluate(): ActivationState {
            for (i in adapter!!.selectedPositions.indices) {
                val dbPath = adapter!!.getItem(adapter!!.selectedPositions[i])
                // Flags are read with false as the default for a database with no stored state.
                if (i == 0) isActive = PrefsUtils.isDatabaseActive(dbPath, false)
                else if (isActive != PrefsUtils.isDatabaseActive(dbPath, false)) {
                    isUniform = false
                    break
                }
            }
            return this
        }
    }

    /**
     * Returns a fixed key; description, url and label are constant strings and read no fragment
     * state.
     */
    override val description: String
        get() = "DB_LIST_ZERO_ORDER"

    /**
     * Kliknięcie w przycisk aktywacji baz.
     *
     * @param v obiekt widoku
     */
    private fun onActivateClicked(v: View?) {
        // The secondary button refuses an empty or mixed selection with a spoken message, so from
        // here the toggle only runs when every selected database shares one state.
        if (adapter!!.selectedCount == 0) {
            AlertUtils.sayResourceWithContext(
                activity,
                R.string.you_need_select_at_least_one_database
            )
        } else {
            val state = ActivationState().evaluate()
            if (!state.isUniform) {
                AlertUtils.sayResourceWithContext(
                    activity, R.string.you_must_select_only_activated_or_deactivated_bases
                )
            } else applyActivationToSelection()
        }
    }

    override fun getTitle(): String =
        SAMove.getString2(R.string.button_bases_list)

    override val url: String
        get() = "DB_LIST_SINGLE_ORDER"

    override val label: String
        get() = "DB_LIST_MULTI_ORDER"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; its root becomes the fragment view.
        binding = DatabaseListBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // lives on, for example on the back stack.
        binding = null
    }

    override fun onRefresh() {
        adapter!!.reloadDatabases()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the search watcher before the adapter exists; the watcher only reads the
        // adapter when the text changes, after the setup below.
        setupSearch()
        progressDialog = ProgressDialog(activity)
        // Row taps refresh the activation options, long presses open the options dialog, and any
        // selection change enables or disables the selection actions.
        adapter = DatabaseListAdapter(activity,
            { position -> onItemSelected(position) },
            { v ->
                onItemLongClick(v)
            },
            { onSelectionChanged() })
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.adapter = adapter
        // For an empty list the RecyclerView gets the empty-list content description, and with
        // touch exploration on the message is announced at once, so screen-reader users learn it
        // without focusing the list.
        if (adapter!!.itemCount == 0) {
            binding!!.recyclerView.contentDescription = SAMove.getString2(R.string.empty_list)
            if (AppUtils.isTouchExplorationEnabled()) {
                AccessibilityUtils.announce(
                    binding!!.recyclerView, SAMove.getString2(R.string.empty_list)
                )
            }
        } else {
            binding!!.recyclerView.contentDescription = ""
        }
        Analytics.logScreen("DatabaseListF")
        // Nothing is selected on a fresh view, so selection actions start disabled.
        setSelectionMenu(false)
    }

    /**
     * Exposes the number of selected databases.
     */
    override val code: Int
        get() = adapter!!.selectedCount

    override fun getIconResource(): Int = R.drawable.ic_aktywuj_baze

    private fun onItemSelected(position: Int) {
        // The position argument is unused; the whole selection is reevaluated.
        updateActivation()
    }

    private fun onItemLongClick(v: View?): Boolean {
        showOptionsDialog()
        return false
    }

    private fun onSelectionChanged() {
        updateActions()
    }

    /**
     * Pokazuje okno opcji dialogu wybrano baze listy.
     */
    override fun showOptionsDialog() {
        // SELECT_ALL is removed when every row is already selected, otherwise inserted at index 2
        // for a single selection or index 1 for several. With 5 rows and 5 selected it is removed;
        // with 5 rows and 1 selected it goes to index 2. With one row that is selected, the first
        // branch wins.
        multipleSelectedOptions =
            if (adapter!!.selectedCount == adapter!!.itemCount) AppUtils.excludeFromOptions(
                multipleSelectedOptions,
                DialogOptions.SELECT_ALL
            )
            else if (adapter!!.selectedCount == 1) AppUtils.addToOptionsOnPosition(
                multipleSelectedOptions, DialogOptions.SELECT_ALL, 2
            )
            else {
                AppUtils.addToOptionsOnPosition(
                    multipleSelectedOptions,
                    DialogOptions.SELECT_ALL,
                    1
                )
            }
        // For one selected database the toggle matching its stored flag is placed first and the
        // opposite one removed, so an inactive database gets ACTION_ACTIVE_DB at index 0.
        if (adapter!!.selectedCount == 1) {
            val dbPath = adapter!!.getItem(adapter!!.selectedPositions[0])
            if (!PrefsUtils.isDatabaseActive(dbPath, false)) {
                singleSelectedOptions = AppUtils.addToOptionsOnPosition(
                    singleSelectedOptions, DialogOptions.ACTION_ACTIVE_DB, 0
                )
                singleSelectedOptions = AppUtils.excludeFromOptions(
                    singleSelectedOptions, DialogOptions.ACTION_DEACTIVE_DB
                )
            } else {
                singleSelectedOptions = AppUtils.addToOptionsOnPosition(
                    singleSelectedOptions, DialogOptions.ACTION_DEACTIVE_DB, 0
                )
                singleSelectedOptions = AppUtils.excludeFromOptions(
                    singleSelectedOptions, DialogOptions.ACTION_ACTIVE_DB
                )
            }
        }
        // In the no-selection menu SELECT_ALL appears at index 1 only when there are rows to
        // select.
        zeroSelectedOptions =
            if (adapter!!.itemCount == 0) AppUtils.excludeFromOptions(
                zeroSelectedOptions,
                DialogOptions.SELECT_ALL
            )
            else AppUtils.addToOptionsOnPosition(
                zeroSelectedOptions,
                DialogOptions.SELECT_ALL,
                1
            )
        // The dialog gets the selection count and the three filtered lists, and the option chosen
        // comes back through itemClickListener.
        dialog = Dialogs.createOptionsDialog(
            requireActivity(),
            adapter!!.selectedCount,
            itemClickListener,
            filterZeroOptions(),
            filterSingleOptions(),
            filterMultipleOptions()
        )
        dialog?.show()
    }

    private fun launchNextExport() {
        // An empty queue ends the export chain without any message.
        val dbPath = pendingExports.removeFirstOrNull() ?: return
        pendingFileName = dbPath
        val createIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            type = "text/x-sql"
            putExtra(Intent.EXTRA_TITLE, pendingFileName) // Suggests a filename
        }
        // exportLauncher is registered in a property initializer, which satisfies the Activity
        // Result API rule that registration happen before the fragment is created.
        exportLauncher.launch(createIntent)
    }

    /**
     * Listener callback activity result.
     */
    private val exportLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Reads the file named by pendingFileName from the external database folder; if it is
            // missing, nothing is written or announced and the chain simply moves on.
            try {
                // Get the database file object
                val databaseFile = File(
                    TileFiles.getExternalFile("Seeing Assistant Move/database"),
                    pendingFileName
                )

                if (databaseFile.exists()) {
                    // Get the URI of the file the user selected to save the database
                    val backupDbUri = result.data!!.data

                    // Open streams to the database file and the destination URI
                    requireContext().contentResolver.openOutputStream(backupDbUri!!).use { outputStream ->
                        requireContext().contentResolver.openInputStream(
                            Uri.fromFile(
                                databaseFile
                            )
                        ).use { inputStream ->
                            // Buffer for reading and writing data
                            val buffer = ByteArray(1024)
                            var length: Int

                            // Read from the database file and write to the destination URI
                            while ((inputStream!!.read(buffer).also { length = it }) > 0) {
                                outputStream!!.write(buffer, 0, length)
                            }
                        }
                    }

                    AlertUtils.say(R.string.database_saved)
                }
            } catch (e: IOException) {
                AlertUtils.say(R.string.database_error)
            }
        }
        // Runs for every result, cancelled or failed included, so each remaining queued database
        // still gets its own picker.
        launchNextExport()
    }
    /**
     * Listener callback activity result.
     */
    private val importLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The chosen document Uri is passed unchanged as the intent data and
            // ImportFilesActivity performs the import; a cancelled picker does nothing.
            val selectedFileUri: Uri? = result.data!!.data
            // Uruchamiamy nową aktywność do obsługi importu
            val intent = Intent(requireContext(), ImportFilesActivity::class.java)
            intent.data = selectedFileUri
            startActivity(intent)
        }
    }

    /**
     * Listener do konfirmowania usuwania baz.
     */
    private val deleteConfirmListener: ConfirmCallback = object : ConfirmCallback {
        override fun onConfirm() {
            // The plural flag is taken before deleting, while the selection still holds every
            // chosen row.
            val genetive = if (adapter!!.selectedPositions.size > 1) true else false
            for (selectedPosition in adapter!!.selectedPositions) {
                // The active flag is cleared before each file is deleted, so no active entry
                // remains under the deleted name.
                PrefsUtils.setDatabaseActiveState(adapter!!.getItem(selectedPosition), false)
                DatabaseHelper.deleteDatabase(adapter!!.getItem(selectedPosition), false)
            }
            if (genetive) AlertUtils.sayResourceWithContext(activity, R.string.bases_deleted)
            else AlertUtils.sayResourceWithContext(activity, R.string.base_deleted)
            adapter!!.reloadDatabases()
        }

        override fun onCancel() {
        }
    }

    /**
     * Dialog zmiany nazwy bazy danych.
     */
    private val renameListener: InputCallback = object : InputCallback {
        override fun onConfirm(inputText: String, outputText: String) {
            // An existing target name is refused with a toast, and the dialog stays open for
            // another try.
            if (!DatabaseHelper.databaseExists(outputText)) {
                DatabaseHelper.renameDatabase(inputText, outputText, true)
                // The active flag moves with the database: it is read under the old name,
                // defaulting to true when none is stored, cleared there and written under the new
                // name, so a renamed active database stays active.
                val previousState = PrefsUtils.isDatabaseActive(inputText, true)
                PrefsUtils.setDatabaseActiveState(inputText, false)
                PrefsUtils.setDatabaseActiveState(outputText, previousState)
                inputDialog!!.dismiss()
                adapter!!.clearSelection()
                adapter!!.reloadDatabases()
            } else Toast.makeText(
                activity, resources.getString(R.string.alert_warning_database_name),
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onConfirmAndSave(inputText: String, outputText: String) {
        }
    }

    /**
     * Dialog tworzenia nowej bazy danych.
     */
    private val copyListener: InputCallback = object : InputCallback {
        override fun onConfirm(inputText: String, outputText: String) {
            // A false result or an IOException both leave isCreated false and show the name
            // warning; only success clears the selection, reloads and closes the dialog.
            val dbHelper = DatabaseManager(activity)
            var isCreated = false
            try {
                isCreated = dbHelper.createDatabase(outputText)
                dbHelper.closeDatabase()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (isCreated) {
                adapter!!.clearSelection()
                adapter!!.reloadDatabases()
                inputDialog!!.dismiss()
            } else Toast.makeText(
                activity, resources.getString(R.string.alert_warning_database_name),
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onConfirmAndSave(inputText: String, outputText: String) {
        }
    }

    override fun getActionClickListener(): View.OnClickListener {
        // The secondary menu button routes to onActivateClicked, which checks the selection before
        // toggling.
        return View.OnClickListener { button -> this.onActivateClicked(button) }
    }

    override fun getButtonText(): String {
        return SAMove.getString2(R.string.button_activate_db)
    }

    // Ustawienie akcji - Aktywacja baz
    private fun setActivateOptions() {
        (requireActivity() as MainActivity).setSecondaryMenuTitle(
            R.drawable.ic_aktywuj_baze,
            R.string.button_activate_db
        )
        // Used for no selection or a mixed one: after the generic activate title is set, both
        // toggles are removed from the single and multiple lists, so neither is offered in the
        // dialog.
        multipleSelectedOptions = AppUtils.excludeFromOptions(
            multipleSelectedOptions,
            DialogOptions.ACTION_ACTIVE_DB
        )
        multipleSelectedOptions = AppUtils.excludeFromOptions(
            multipleSelectedOptions,
            DialogOptions.ACTION_DEACTIVE_DB
        )
        singleSelectedOptions =
            AppUtils.excludeFromOptions(singleSelectedOptions, DialogOptions.ACTION_ACTIVE_DB)
        singleSelectedOptions =
            AppUtils.excludeFromOptions(singleSelectedOptions, DialogOptions.ACTION_DEACTIVE_DB)
    }

    // Ustawienie akcji - Dezaktywacja lub aktywacja zaznaczonych baz
    private fun setToggleOptions(isActive: Boolean) {
        // An active selection gets the deactivate icon and title and an inactive one the activate
        // pair; the matching toggle is then inserted at index 0 of both lists.
        val icon =
            if (isActive) R.drawable.ic_dezaktywuj_baze
            else R.drawable.ic_aktywuj_baze
        val title =
            if (isActive) R.string.button_deactivate_db
            else R.string.button_activate_db
        (requireActivity() as MainActivity).setSecondaryMenuTitle(icon, title)

        if (isActive) {
            multipleSelectedOptions = AppUtils.addToOptionsOnPosition(
                multipleSelectedOptions, DialogOptions.ACTION_DEACTIVE_DB, 0
            )
            singleSelectedOptions = AppUtils.addToOptionsOnPosition(
                singleSelectedOptions, DialogOptions.ACTION_DEACTIVE_DB, 0
            )
        } else {
            multipleSelectedOptions = AppUtils.addToOptionsOnPosition(
                multipleSelectedOptions, DialogOptions.ACTION_ACTIVE_DB, 0
            )
            singleSelectedOptions = AppUtils.addToOptionsOnPosition(
                singleSelectedOptions, DialogOptions.ACTION_ACTIVE_DB, 0
            )
        }
    }

    // Ustawienie akcji - Dezaktywacja i aktywacja baz
    private fun updateActivation() {
        // No selection or a mixed one leads to setActivateOptions, and a uniform one to
        // setToggleOptions with its shared state; the menu actions are refreshed afterwards either
        // way.
        if (adapter!!.selectedCount < 1) {
            setActivateOptions()
        } else {
            val activationState = ActivationState().evaluate()
            if (!activationState.isUniform) {
                setActivateOptions()
            } else {
                setToggleOptions(activationState.isActive)
            }
        }
        updateActions()
    }

    // Włączenie akcji menu, gdy zaznaczono co najmniej jedną bazę.
    private fun updateActions() {
        // Enabled from one selected database upward; the cast in setSelectionMenu requires the
        // host activity to be MainActivity.
        setSelectionMenu(adapter!!.selectedCount >= 1)
    }

    // Włączenie lub wyłączenie akcji menu zaznaczenia
    private fun setSelectionMenu(isEnabled: Boolean) {
        (requireActivity() as MainActivity).setSecondaryMenuActionsEnabled(isEnabled)
    }

    /**
     * Toggles every selected database through toggleDatabaseActive, then speaks one summary based
     * on the last database handled: the plural message when more than one row is selected,
     * otherwise the single message formatted with its name. With two inactive databases selected,
     * both become active, lastState is true and the plural activated message is spoken. If the
     * last database is invalid, lastState ends null and no summary is spoken. The selection is
     * then cleared and the rows resorted.
     */
    fun applyActivationToSelection() {
        val adapter = adapter!!
        val selectedPositions = adapter.selectedPositions
        var lastName = ""
        var lastState: kotlin.Boolean? = null
        // Each selected database is flipped on its own rather than set to one shared state.
        // onActivateClicked only calls this after checking that the selection is uniform, but
        // options 42 and 35 reach it directly.
        for (i in selectedPositions) {
            val name = adapter.getItem(i)
            lastName = name
            val state = toggleDatabaseActive(name)
            lastState = state
        }
        if (lastState != null) {
            if (adapter.selectedPositions.size > 1) {
                if (lastState == true) {
                    AlertUtils.sayMessageWithContext(
                        activity, SAMove.getString2(R.string.activated_databases)
                    )
                } else {
                    AlertUtils.sayMessageWithContext(
                        activity, SAMove.getString2(R.string.msg_bases_deactivated)
                    )
                }
            } else {
                if (lastState == true) {
                    AlertUtils.sayMessageWithContext(
                        activity, java.lang.String.format(
                            SAMove.getString2(R.string.activated_database),
                            lastName
                        )
                    )
                } else {
                    AlertUtils.sayMessageWithContext(
                        activity,
                        java.lang.String.format(
                            SAMove.getString2(R.string.deactivated_database),
                            lastName
                        )
                    )
                }
            }
        }
        progressDialog!!.dismiss()
        adapter.clearSelection()
        adapter.sortItems()
    }

    /**
     * Aktywuj lub dezaktywuj bazę.
     *
     * @param name nazwa bazy
     */
    private fun toggleDatabaseActive(name: String): Boolean? {
        // Only a database that checkDatabase confirms is toggled: its stored flag, false when
        // absent, is inverted and the new value returned. Otherwise an invalid-database message is
        // spoken and null returned, leaving the flag unchanged.
        if (DatabaseManager.checkDatabase(name) == true) {
            val isActive = PrefsUtils.isDatabaseActive(name, false)
            PrefsUtils.setDatabaseActiveState(name, !isActive)
            return !isActive
        } else {
            AlertUtils.sayResourceWithContext(activity, R.string.database_is_invalid)
        }
        return null
    }

    /**
     * Filtrowanie listy baz po wpisanej frazie.
     */
    private fun setupSearch() {
        // Each text change filters the adapter, then refreshes the empty-list description for the
        // filtered result.
        binding!!.searchEditText.addTextChangedListener(AppUtils.createChangeWatcher { s ->
            adapter!!.filterItems(
                s
            )
            updateEmptyDescription(adapter!!, binding!!.recyclerView)
        })
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle.
         */
        fun newInstance(): DatabaseListFragment {
            return DatabaseListFragment()
        }
    }
}
