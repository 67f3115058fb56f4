/*
 * Lists databases from a serialized CommandGroup passed in the arguments and lets the user browse
 * into sub-groups or download one. Tapping an entry with an empty link opens a nested instance of
 * this fragment on the parent's child back stack. Any other entry starts a download on a secondary
 * scheduler into the database_import folder, and DownloadCallback then hands the file to
 * ImportHelper on the main thread. When the download completes successfully, the options dialog is
 * shown; its choices pop the whole list stack and can mark the database active. selectedName links
 * the download to that later dialog choice and is saved across recreation.
 */
package app.databaselist

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.BaseFragment
import app.importer.ImportHelper
import app.providers.Providers
import io.reactivex.Observer
import app.ui.binding.DatabaseDownloadBinding
import app.util3.AlertUtils
import app.util3.TileFiles
import app.db.DatabaseManager

import app.osm2.OverpassClient

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import commands.CommandGroup

import org.apache.commons.io.IOUtils

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

import app.tasks.TaskRunner
import analytics.Analytics
import adapters.DatabaseAdapter

class DatabaseDownloadFragment : BaseFragment() {
    private var binding: DatabaseDownloadBinding? = null

    /**
     * Display name of the last started download; the option with id 31 dereferences it, and the
     * options dialog is only shown after startDownload has set it.
     */
    private var selectedName: String? = null
    private var databases: CommandGroup<*, *>? = null
    private var adapter: DatabaseAdapter? = null
    private var optionsDialog: AlertDialog? = null
    /**
     * Filled by DownloadCallback.onSubscribe, so onDestroyView can stop a running download once
     * the view is gone.
     */
    private var downloadDisposable: Disposable? = null

    private val options = arrayOf(
        DialogOptions.ACTIVATE,
        DialogOptions.BASES_LIST,
        DialogOptions.CANCEL
    )

    private val itemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
        this.onItemClick(parent, view, position, id)
    }


    override fun getTitle(): String =
        SAMove.getString2(R.string.app_name)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DatabaseDownloadBinding.inflate(inflater)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before clearing binding stops delivery of later results to a fragment whose
        // view is gone.
        downloadDisposable?.dispose()
        downloadDisposable = null
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("SELECTED_DB_NAME", selectedName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        // Set by newInstance; a nested list receives the sub-group looked up in onItemSelected.
        databases = arguments.getSerializable("PLIST") as CommandGroup<*, *>?

        if (savedInstanceState != null) {
            selectedName = savedInstanceState.getString("SELECTED_DB_NAME")
        }

        getBinding().recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = DatabaseAdapter(databases) { position -> this.onItemSelected(position) }
        getBinding().recyclerView.adapter = adapter

        // Created once per view but shown only from DownloadCallback.onComplete after a successful
        // download.
        optionsDialog = Dialogs.createUntitledOptionsDialog(requireActivity(), options, itemClickListener)
        optionsDialog!!.setMessage(SAMove.getString2(R.string.msg_activate_database))

        Analytics.trackScreen("DatabaseDownloadF")
    }

    /**
     * Throws outside the interval between onCreateView and onDestroyView, because binding is null
     * there.
     */
    private fun getBinding(): DatabaseDownloadBinding {
        return binding!!
    }

    private fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) { //dialog buttons actions
        // The id from the dialog list selects the action; any id that matches neither branch still
        // reaches the dismiss below.
        val optionId = id.toInt()
        when (optionId) {
            // The database is activated only if checkDatabase accepts it. Either way the inclusive
            // pop removes the entry named DatabaseListFragment and every nested list pushed above
            // it.
            31 -> {
                if (DatabaseManager.checkDatabase(
                        selectedName!!
                    )
                ) PrefsUtils.setDatabaseActiveState(selectedName!!, true)
                requireParentFragment().childFragmentManager.popBackStackImmediate(
                    "DatabaseListFragment",
                    POP_BACK_STACK_INCLUSIVE
                )
            }

            32 -> requireParentFragment().childFragmentManager.popBackStackImmediate(
                "DatabaseListFragment",
                POP_BACK_STACK_INCLUSIVE
            )
        }
        // Runs for every option, including ones that match no branch.
        optionsDialog!!.dismiss()
    }

    private fun onItemSelected(position: Int) {
        // Only an empty non-null link means a sub-group; a null link makes the comparison false
        // and goes to startDownload.
        if (adapter!!.getItem(position).link?.isEmpty() == true) {
            val childFragmentManager = requireParentFragment().childFragmentManager
            val commandGroup =
                adapter!!
                    .commandGroups[adapter!!
                    .getItem(position).storedKey] as CommandGroup<*, *>?

            childFragmentManager
                .beginTransaction()
                .replace(com.google.android.material.R.id.container, newInstance(commandGroup))
                .addToBackStack("DatabaseDownloadFragment" + Math.random())
                .commit()
        } else {
            startDownload(position)
        }
    }

    private fun startDownload(position: Int) {
        // Shown before subscribing and dismissed only by DownloadCallback, in onError or
        // onComplete.
        val progressDialog = ProgressDialog(activity)
        progressDialog.show()
        progressDialog.setTitle(R.string.please_wait)
        progressDialog.setMessage(SAMove.getString2(R.string.label_downloading))

        selectedName = adapter!!.getItem(position).displayName
        // The download runs on the secondary scheduler, and the callback runs on the main thread,
        // where it can touch the dialogs.
        downloadObservable(adapter!!.getItem(position).link, selectedName)
            .subscribeOn(Providers.getSecondaryScheduler())
            .observeOn(TaskRunner.mainThread())
            .subscribe(this.createDownloadCallback(position, progressDialog))
    }

    fun downloadObservable(url: String?, outName: String?): Observable<Boolean> {
        // defer postpones the network and file work until subscription, so it runs on the
        // subscribeOn scheduler rather than on the calling thread.
        return Observable.defer<Boolean> {
            this.downloadAndSave(
                url,
                outName
            )
        }
    }

    private fun downloadAndSave(url: String?, outName: String?): ObservableSource<Boolean> {
        try {
            // Replaces the built-in host prefix in the link with the databases_url preference,
            // which falls back to that same prefix.
            val inputStream = OverpassClient.openStream(url?.replace("https://databases.example", PrefsUtils.getString("databases_url", "https://databases.example")))
            val exportFile: File = File(
                TileFiles.getExternalFile("Seeing Assistant Move/database_import"),
                "$outName.sql.zip"
            )
            // Deleting and recreating yields an empty file. If openStream returns null, nothing is
            // copied and the result is still true.
            if (exportFile.exists()) exportFile.delete()
            exportFile.createNewFile()
            inputStream?.use { input ->
                FileOutputStream(exportFile).use { output -> IOUtils.copy(input, output) }
            }
            return Observable.just(true)
        } catch (e: IOException) {
            e.printStackTrace()
            return Observable.just(false)
        }
    }

    private fun createDownloadCallback(
        position: Int, progressDialog: ProgressDialog
    ): Observer<Boolean> {
        return DownloadCallback(progressDialog, this, position)
    }

    /**
     * Receives the single Boolean and rebuilds the file path from the adapter item at index. That
     * is the same displayName that downloadAndSave used for the file name.
     */
    class DownloadCallback(
        private val dialog: ProgressDialog,
        private val fragment: DatabaseDownloadFragment,
        private val index: Int
    ) : Observer<Boolean> {
        /**
         * Set by onNext; onComplete uses it to choose between the options dialog and the error
         * alert.
         */
        private var downloaded = false

        override fun onSubscribe(disposable: Disposable) {
            fragment.downloadDisposable = disposable
        }

        override fun onNext(success: Boolean) {
            this.downloadFile(success)
        }

        /**
         * Runs the import for either result value, passing a one-element list holding the
         * downloaded file.
         */
        fun downloadFile(result: Boolean) {
            downloaded = result
            val root = TileFiles.getExternalFile("Seeing Assistant Move/database_import")
            val file = File(root, "${fragment.adapter!!.getItem(index).displayName}.sql.zip")
            val importHelper = ImportHelper(fragment.activity, GeneralHelper.TYPE.DATABASE)
            val files: ArrayList<File> = ArrayList()
            files.add(file)

            importHelper.importSelected(files, GeneralHelper.TYPE.DATABASE)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            dialog.dismiss()
        }

        /**
         * After a false result, the download error alert is spoken or shown instead of the dialog;
         * the progress dialog closes in both cases.
         */
        override fun onComplete() {
            if (downloaded) fragment.optionsDialog!!.show()
            else AlertUtils.sayResourceWithContext(
                fragment.activity,
                R.string.alert_download_error
            )
            dialog.dismiss()
        }
    }

    companion object Factory {
        /**
         * Stores the group under the key that onViewCreated reads back.
         */
        fun newInstance(commandGroup: CommandGroup<*, *>?): DatabaseDownloadFragment {
            val args = Bundle()
            val fragment = DatabaseDownloadFragment()
            args.putSerializable("PLIST", commandGroup)
            fragment.arguments = args
            return fragment
        }
    }
}
