/*
 * Builds the app's dialogs through static factory methods. Each one wires buttons, list taps and
 * cancel paths so the user's choice reaches a caller-supplied callback or listener, and some also
 * write preferences or post EventBus events. Text entry runs through a chain of wrapper methods
 * into createInputDialog, whose OK button hands the input to onInputConfirmed for range and
 * emptiness checks before InputCallback fires. The database and route pickers open a nested input
 * dialog to create a new entry, and they close the outer picker once creation succeeds. The
 * factories return dialogs unshown; only showRouteNameDialog and the database picker's add button
 * call show() themselves.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.speech.SpeechRecognitionHelper;

import app.db.DatabaseManager;
import app.db.RouteDatabaseManager;

import app.util3.AccessibilityUtils;
import app.util3.AlertUtils;
import app.util3.ViewUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.adapters.dialoges.DialogDatabaseAdapter;
import pl.com.tt.seeingasistantmove.adapters.dialoges.DialogProfilesAdapter;
import pl.com.tt.seeingasistantmove.adapters.dialoges.DialogRoutesAdapter;
import pl.com.tt.seeingasistantmove.adapters.dialoges.DialogTTSEnginesAdapter;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.SimulationOffEvent;
import pl.com.tt.seeingasistantmove.events.SimulationTurnedOffEvent;
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.text.SimpleTextWatcher;

import app.ui.adapters.DialogOptionsAdapter;

import adapters.AutoloadBasesAdapter;
import adapters.OsmCategoryAdapter;

import w7.AdjustCallback;
import w7.ConfirmCallback;
import w7.DatabaseSelectListener;
import w7.ExportCallback;
import w7.ImportCallback;
import w7.InputCallback;
import w7.ListSelectListener;
import w7.MessageCallback;
import w7.ProfileSelectListener;
import w7.RouteSelectListener;
import w7.TtsEngineSelectListener;

import app.sensor.ResultCallback;

/**
 * Holds no fields and every method is static, so each call builds a fresh dialog with its own
 * adapter, views and listeners, and nothing carries over between dialogs.
 */
public class Dialogs {

    /**
     * Returns a progress dialog with a single Cancel button. Passing no onCancel makes the dialog
     * non-cancellable, so pressing that button is the only way to close it.
     */
    @NonNull
    public static ProgressDialog createProgressDialog(@NonNull final Context pContext, @Nullable String pTitle, @Nullable String pMessage,
                                                      @Nullable DialogInterface.OnCancelListener onCancel) {
        final ProgressDialog dialog = new ProgressDialog(pContext);
        // A null title becomes an empty string because SpannableString needs text; the black color
        // span then covers the whole title, which is zero characters when empty.
        SpannableString s = new SpannableString(pTitle == null ? "" : pTitle);
        s.setSpan(new ForegroundColorSpan(pContext.getResources().getColor(R.color.black)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(s);
        dialog.setMessage(pMessage);
        // The button calls onCancel itself instead of cancelling the dialog. A button press only
        // dismisses, so the cancel listener set below does not also fire and onCancel runs once
        // per press.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.cancel), (dialogInterface, i) -> {
            if (onCancel != null) {
                onCancel.onCancel(dialogInterface);
            }
        });
        // With a listener, the back key or a tap outside reaches onCancel directly. Without one,
        // setCancelable(false) blocks both, leaving the button as the only exit.
        if (onCancel != null) {
            dialog.setOnCancelListener(onCancel);
        } else {
            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * Asks whether to keep simulate mode on. The message is filled with the stored SIMULATE_NAME
     * preference, and the empty title means no title is set. Answering yes changes nothing.
     * Answering no turns the mode off and posts both simulation events.
     */
    @NonNull
    public static AlertDialog createSimulateModeDialog(@NonNull final Context context) {
        AlertDialog dialog = Dialogs.createConfirmDialog(context, "", String.format(SAMove.getString2(R.string.do_you_want_still_using_simulate_mode),
                PrefsUtils.getString("SIMULATE_NAME")), new ConfirmCallback() {

            @Override
            public void onConfirm() {
                // NOOP
            }

            @Override
            public void onCancel() {
                // The preference is written before the events are posted, so subscribers that read
                // SIMULATE_MODE while handling them already see false.
                PrefsUtils.putBoolean("SIMULATE_MODE", false);
                EventBus.getDefault().post(new SimulationTurnedOffEvent());
                EventBus.getDefault().post(new SimulationOffEvent());
            }
        });

        // This replaces the cancel listener that createConfirmDialog installed, so cancelling does
        // not reach onCancel. Simulate mode is switched off and only SimulationTurnedOffEvent is
        // posted, without SimulationOffEvent.
        dialog.setOnCancelListener(dialog1 -> {
            PrefsUtils.putBoolean("SIMULATE_MODE", false);
            EventBus.getDefault().post(new SimulationTurnedOffEvent());
        });
        return dialog;
    }

    /**
     * Shows the strings as a plain list. An empty title string skips the title.
     */
    public static AlertDialog createListDialog(@NonNull Context context, @NonNull final String[] array,
                                               @NonNull String title, @NonNull final ListSelectListener listener) {
        ListView wordList = new ListView(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, array);
        wordList.setAdapter(adapter);
        // The position matches the index in the array because ArrayAdapter keeps the array's
        // order. The tap does not dismiss the dialog, so the listener must close it or the user
        // presses Cancel.
        wordList.setOnItemClickListener((parent, view, position, id) -> listener.onItemSelected(position));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setView(wordList);
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Lets the user tick databases in a filterable RecyclerView. Pressing OK replaces both the
     * active databases and the stored autoload_bases set with the ticked names.
     */
    @NonNull
    public static AlertDialog createSearchDialog(@NonNull Context context, @NonNull String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_recyclerview_search, null, false);
        RecyclerView recyclerView = layout.findViewById(R.id.dialog_recycler_view);
        EditText searchText = layout.findViewById(R.id.dialog_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AutoloadBasesAdapter adapter = new AutoloadBasesAdapter();
        recyclerView.setAdapter(adapter);
        searchText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refilters the adapter with the whole current text, not just the
                // changed characters.
                adapter.filter(s.toString());
            }
        });

        builder.setView(layout);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setPositiveButton(R.string.button_ok, (dialog, id)
                -> {
            Set<String> dbSet = new HashSet<>();
            // All databases are deactivated first, so a database that is not ticked ends up
            // inactive. Each ticked name is then reactivated only if DatabaseManager.checkDatabase
            // passes, but every ticked name still goes into the saved set. For example, ticking A
            // and B where only A passes leaves A active, B inactive, and the set {A, B}. Ticking
            // nothing leaves all databases inactive and saves an empty set.
            PrefsUtils.deactivateAllDatabases();
            for (String db : adapter.getSelectedNames()) {
                dbSet.add(db);
                if (DatabaseManager.checkDatabase(db)) {
                    PrefsUtils.setDatabaseActiveState(db, true);
                }
            }
            PrefsUtils.putStringSet("autoload_bases", dbSet);
        });
        return builder.create();
    }

    /**
     * Yes calls onConfirm. Both No and cancelling (back key or a tap outside) call onCancel, so
     * callers treat any dismissal other than Yes as declining. An empty title or message is left
     * out.
     */
    public static AlertDialog createConfirmDialog(@NonNull Context context, @NonNull String title,
                                                  @NonNull String message, @NonNull final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        if (!message.equals("")) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(context.getString(R.string.button_yes), (dialog, id) -> callback.onConfirm()).setNegativeButton(context.getString(R.string.button_no), (dialog, id) -> callback.onCancel());
        builder.setOnCancelListener(dialog -> callback.onCancel());
        return builder.create();
    }

    /**
     * Multi-select picker for database names. OK exports to each ticked database. The add button
     * asks for a new name, creates that database, exports to it and closes the picker.
     */
    @NonNull
    public static AlertDialog createDatabaseDialog(@NonNull final Activity activity, @NonNull final ExportCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_database, null, false);
        final ListView list = layout.findViewById(R.id.dialog_list);
        EditText dialogFilterEditText = layout.findViewById(R.id.dialog_search);
        Button addDatabaseBtn = layout.findViewById(R.id.dialog_add_database_btn);
        final DialogDatabaseAdapter adapter = new DialogDatabaseAdapter(activity);
        dialogFilterEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }
        });
        list.setAdapter(adapter);
        builder.setMessage(R.string.select_database);
        builder.setView(layout);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.button_ok, ((dialog, which) -> {
            // onExport runs once per ticked name, in the adapter's order; if nothing is ticked,
            // the callback never runs.
            for (String db : adapter.getSelectedItems()) {
                callback.onExport(db);
            }
        }));
        // The dialog is created before the add-button listener is wired so that the nested
        // callback can dismiss it.
        final AlertDialog alertDialog = builder.create();
        addDatabaseBtn.setOnClickListener(v -> showInputDialog(activity, "", SAMove.getString2(R.string.enter_new_database_name), R.string.confirm_label, new InputCallback() {

            @Override
            public void onConfirm(String hint, String text) {
                // An empty name is announced through AlertUtils and nothing is created. The input
                // dialog still closes, because onInputConfirmed dismisses it after this callback
                // returns, while the picker stays open.
                if (TextUtils.isEmpty(text)) {
                    AlertUtils.sayResourceWithContext(activity, R.string.database_name_cannot_be_empty);
                    return;
                }
                // An IOException from createDatabase is only printed, so no export happens and the
                // picker stays open.
                try {
                    new DatabaseManager(activity).createDatabase(text);
                    callback.onExport(text);
                    alertDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirmAndSave(String hint, String text) {
                // NOOP
            }
        }).show());
        // A tap toggles that row's selection without closing the dialog, so several databases can
        // be ticked before pressing OK.
        list.setOnItemClickListener((parent, view, position, id) -> adapter.toggleSelection(position));
        return alertDialog;
    }

    public static Dialog createImportDialog(@NonNull Context context, @NonNull String message, @NonNull final ImportCallback callback) {
        final Dialog dialog = new Dialog(context);
        // The no-title window feature has to be requested before setContentView, because Android
        // rejects window feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_import);
        ((TextView) dialog.findViewById(R.id.dialog_import_message)).setText(message);
        // dismiss does not fire the cancel listener, so a button press never also reports skipFile.
        dialog.findViewById(R.id.dialog_import_yes_btn).setOnClickListener(v -> {
            // Each button reports its choice first and then dismisses, so the callback runs while
            // the dialog is still on screen.
            callback.replaceFile();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialog_import_yes_for_all_btn).setOnClickListener(v -> {
            callback.replaceAndRemember();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialog_import_no_btn).setOnClickListener(v -> {
            callback.skipFile();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialog_import_no_for_all_btn).setOnClickListener(v -> {
            callback.skipAndRemember();
            dialog.dismiss();
        });
        // cancelling counts as "no" for the current item
        dialog.setOnCancelListener(dialogInterface -> callback.skipFile());
        return dialog;
    }

    /**
     * Same routes picker with showOnAppStart set to false.
     */
    @NonNull
    public static AlertDialog createRoutesDialog(@NonNull Activity activity, @NonNull final RouteSelectListener listener) {
        return createRoutesDialogWithMode(activity, listener, false);
    }

    /**
     * Multi-select route picker that uses the OK and Cancel buttons from its own layout instead of
     * builder buttons. For that reason the dialog is created first, so their listeners can dismiss
     * it. showOnAppStart is only passed on to DialogRoutesAdapter.
     */
    @NonNull
    public static AlertDialog createRoutesDialogWithMode(@NonNull final Activity activity, @NonNull final RouteSelectListener listener, boolean showOnAppStart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_route, null, false);
        final ListView list = layout.findViewById(R.id.dialog_list);
        EditText dialogFilterEditText = layout.findViewById(R.id.dialog_search);
        Button addRouteButton = layout.findViewById(R.id.dialog_add_route_btn);
        final DialogRoutesAdapter adapter = new DialogRoutesAdapter(activity, showOnAppStart);
        dialogFilterEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }
        });
        list.setAdapter(adapter);
        Button cancelButton = layout.findViewById(R.id.dialog_cancel_btn);
        builder.setMessage(R.string.button_routes);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        // Reports each ticked route through onRouteSelected and then closes; with nothing ticked
        // it just closes.
        layout.findViewById(R.id.dialog_ok_btn).setOnClickListener(v -> {
            for (String route : adapter.getSelectedItems()) {
                listener.onRouteSelected(route);
            }
            alertDialog.dismiss();
        });
        layout.findViewById(R.id.dialog_cancel_btn).setOnClickListener(v -> alertDialog.dismiss());
        // Opens the route-name prompt prefilled with the current time. Only after a route database
        // has been created under that name is the name reported as selected and the picker closed.
        // An empty name or a failed creation leaves the picker open.
        addRouteButton.setOnClickListener(v -> showRouteNameDialog(activity, true, new ResultCallback<String>() {

            @Override
            public void onResult(String result) {
                listener.onRouteSelected(result);
                alertDialog.dismiss();
            }
        }));
        list.setOnItemClickListener((parent, view, position, id) -> adapter.toggleSelection(position));
        return alertDialog;
    }

    /**
     * Save calls onConfirm. Both Cancel and cancelling call onCancel. No title is set, and an
     * empty message is skipped.
     */
    public static AlertDialog createSaveDialog(@NonNull Context context, @NonNull String message, @NonNull final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!message.equals("")) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(context.getString(R.string.save), (dialog, id) -> callback.onConfirm());
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, id) -> callback.onCancel());
        builder.setOnCancelListener(dialog -> callback.onCancel());
        return builder.create();
    }

    /**
     * OK only closes the dialog. Settings opens the system location-source settings screen through
     * its intent action string, using the given context.
     */
    @NonNull
    public static AlertDialog createGpsDialog(@NonNull Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.selected_option_needs_gps_turned_on_to_work_correctly)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.settings, (dialog, which) -> context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"))).create();
    }

    /**
     * Creates and shows a route-name prompt at once. On a non-empty name it creates a route
     * database under that name and reports the name to callback, which may be null.
     */
    public static void showRouteNameDialog(@NonNull final Activity activity, boolean fillTextWithDate, @Nullable final ResultCallback<String> callback) {
        Date d = new Date(System.currentTimeMillis());
        // The pattern gives a timestamp to the minute, formatted with the device's default locale
        // and time zone. It is used as the prefill only when fillTextWithDate is true; otherwise
        // the field starts empty.
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String pointName = dt1.format(d);
        showInputDialog(activity, !fillTextWithDate ? "" : pointName, SAMove.getString2(R.string.tf_hint_insert_name_for_route), R.string.confirm_label, new InputCallback() {

            @Override
            public void onConfirm(String hint, String text) {
                // An empty name is announced and nothing is created or reported. The prompt itself
                // still closes, because onInputConfirmed dismisses it after this callback returns.
                if (TextUtils.isEmpty(text)) {
                    AlertUtils.sayResourceWithContext(activity, R.string.route_name_cannot_be_empty);
                    return;
                }
                try {
                    new RouteDatabaseManager(activity).createDatabase(text);
                    if (callback != null) {
                        callback.onResult(text);
                    }
                } catch (IOException e) {
                    // When createDatabase fails, the error is only printed and callback is not
                    // called, so the caller never learns about the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirmAndSave(String hint, String text) {
                // NOOP
            }
        }).show();
    }

    /**
     * Plain text input: empty field hint, no checkbox, and input type 1. That type is not
     * TYPE_NUMBER_FLAG_DECIMAL, so the text layout is used, and the null range means
     * onInputConfirmed runs no checks.
     */
    public static Dialog showInputDialog(@NonNull Activity context, String prefillText, String hintText, @StringRes int imeButtonText, InputCallback callback) {
        return showTextInputDialog(context, "", prefillText, hintText, imeButtonText, false, "", "", callback, 1);
    }

    public static Dialog showNumberInputDialog(@NonNull Activity context, String prefillText, String hintText, @StringRes int imeButtonText, InputCallback callback, int inputType, GeoPoint2 range) {
        // Range checks apply but errorOnEmptyField is false, so a blank field does not disable OK
        // and the name-content check is skipped.
        return createInputDialog(context, "", prefillText, hintText, imeButtonText, false, "", "", callback, inputType, range, false);
    }

    public static Dialog showRangeInputDialog(@NonNull Activity context, String prefillText, String hintText, @StringRes int imeButtonText, InputCallback callback, GeoPoint2 range, int inputType) {
        // Same as the number variant except errorOnEmptyField is true. OK is disabled while the
        // text is blank, and onInputConfirmed also rejects text containing the checkpoint string.
        return createInputDialog(context, "", prefillText, hintText, imeButtonText, false, "", "", callback, inputType, range, true);
    }

    public static Dialog showTextInputDialog(@NonNull Activity context, String hint, String prefillText, String hintText, @StringRes int imeButtonText, boolean showCheckboxWithAutoload,
                                             String checkboxText, String prefKey, InputCallback callback, int inputType) {
        // Passes a null range, so onInputConfirmed skips every check and only handles the checkbox
        // and the callback.
        return createInputDialog(context, hint, prefillText, hintText, imeButtonText, showCheckboxWithAutoload, checkboxText, prefKey, callback, inputType, null, false);
    }

    public static Dialog showCheckboxInputDialog(@NonNull Activity context, String prefillText, String hintText, @StringRes int imeButtonText,
                                                 String checkboxText, String prefKey, InputCallback callback, GeoPoint2 range) {
        // Always uses TYPE_CLASS_TEXT, so the decimal parsing and bounds checks never run. Of the
        // range, only isRequired takes effect, which rejects an empty field.
        return createInputDialog(context, "", prefillText, hintText, imeButtonText, true, checkboxText,
                prefKey, callback, InputType.TYPE_CLASS_TEXT, range, false);
    }

    /**
     * Builds the input dialog every wrapper uses. The hint parameter goes into the field's hint,
     * while hintText becomes the window title. All validation is deferred to onInputConfirmed when
     * OK is pressed.
     */
    public static Dialog createInputDialog(@NonNull Activity context, String hint, String prefillText, String hintText, @StringRes int imeButtonText,
                                           boolean showCheckboxWithAutoload, String checkboxText, String prefKey, InputCallback callback, int inputType, GeoPoint2 range, boolean errorOnEmptyField) {

        Dialog dialog = new Dialog(context);
        // The type is compared for exact equality, so only a value equal to
        // TYPE_NUMBER_FLAG_DECIMAL gets the number layout. A combined value such as
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL gets the text layout. Both layouts must
        // contain the same view ids, because the code below looks them up the same way for either.
        if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            dialog.setContentView(R.layout.dialog_number_input);
        } else {
            dialog.setContentView(R.layout.dialog_input);
        }
        ((ViewGroup) dialog.getWindow().getDecorView()).setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());

        // set title
        if (!hintText.equals("")) {
            dialog.setTitle(hintText);
        }

        // The checkbox is looked up in either case because onInputConfirmed reads it. When shown,
        // it starts from the stored boolean under prefKey.
        CheckBox loadAtStartupCheckbox = dialog.findViewById(R.id.dialog_input_additional_function_cb);
        if (showCheckboxWithAutoload) {
            loadAtStartupCheckbox.setVisibility(View.VISIBLE);
            loadAtStartupCheckbox.setText(checkboxText);
            loadAtStartupCheckbox.setChecked(PrefsUtils.getBoolean(prefKey));
        } else {
            loadAtStartupCheckbox.setVisibility(View.GONE);
        }

        // set positive button property
        EditText editText = dialog.findViewById(R.id.dialog_input_editText);
        Button okButton = dialog.findViewById(R.id.dialog_input_ok_button);

        editText.setText(prefillText);
        // Puts the cursor at the end of the prefilled text. prefillText must be non-null here,
        // since length() is called on it.
        editText.setSelection(prefillText.length());
        editText.setHint(hint);
        editText.setImeActionLabel(SAMove.getString2(imeButtonText), EditorInfo.IME_ACTION_DONE);

        if (errorOnEmptyField) {
            // Only in error mode: after each edit, OK is enabled or disabled by whether the text
            // is blank, so whitespace-only text such as "  " also disables it.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().isBlank()) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true marks Enter or Done as handled without calling the callback, so input
            // is only submitted through the OK button.
            return isDoneAction(v, actionId, event);
        });

        // Voice recognition
        Button voiceRecognizionButton = dialog.findViewById(R.id.dialog_input_text_by_voice_button);
        // This listener subscribes itself to EventBus on each tap and unsubscribes after one
        // TextByVoiceEvent. The isRegistered checks stop repeated taps from registering it twice,
        // which EventBus rejects with an exception.
        voiceRecognizionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
                SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(context, 256);
            }

            // EventBus delivers TextByVoiceEvent to this method because of its onEvent name. The
            // recognized text replaces the whole field rather than being appended.
            public void onEvent(TextByVoiceEvent evt) {
                editText.setText(evt.getText());
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
            }
        });

        // Clear text
        Button clearButton = dialog.findViewById(R.id.dialog_input_clear_button);
        clearButton.setOnClickListener(v -> {
            // Clearing to empty also disables OK in error mode, because the text watcher sees
            // blank text.
            clearText(editText, v);
        });

        okButton.setOnClickListener(v -> {
            // Passes every value the checks need, because onInputConfirmed is a static helper with
            // no access to this method's locals.
            onInputConfirmed(range, inputType, editText, context, errorOnEmptyField, showCheckboxWithAutoload, prefKey, loadAtStartupCheckbox, callback, prefillText, dialog, v);
        });

        // ok button
        okButton.setText(imeButtonText);

        Button cancelButton = dialog.findViewById(R.id.dialog_input_cancel_button);
        cancelButton.setOnClickListener(v -> {
            // Cancel only dismisses, so the callback is never told the input was abandoned.
            dismissDialog(dialog, v);
        });

        // Asks Android to show the soft keyboard whenever this dialog's window gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * Reuses the database picker layout with the add button hidden. Unlike the export picker, OK
     * hands the whole selection to onPointsSelected in one call rather than one call per name.
     */
    @NonNull
    public static AlertDialog createAdjustDialog(@NonNull Activity activity, @NonNull final AdjustCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_database, null, false);
        final ListView list = layout.findViewById(R.id.dialog_list);
        EditText dialogFilterEditText = layout.findViewById(R.id.dialog_search);
        Button addDatabaseBtn = layout.findViewById(R.id.dialog_add_database_btn);
        final DialogDatabaseAdapter adapter = new DialogDatabaseAdapter(activity);
        addDatabaseBtn.setVisibility(View.GONE);
        dialogFilterEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }
        });
        list.setAdapter(adapter);
        builder.setTitle(R.string.adjust_from);
        builder.setView(layout);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.button_ok, (dialog, id) -> callback.onPointsSelected(adapter.getSelectedItems()));
        list.setOnItemClickListener((parent, view, position, id) -> adapter.toggleSelection(position));
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Lets the user pick OSM categories and reports them to the listener on OK, even when none are
     * picked.
     */
    @NonNull
    public static AlertDialog createAdjustRecyclerDialog(@NonNull Activity activity, @NonNull final DatabaseSelectListener listener) {
        RecyclerView recyclerView = new RecyclerView(activity);
        OsmCategoryAdapter adapter = new OsmCategoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(recyclerView);
        builder.setTitle(R.string.adjust_from);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.button_ok, (dialog, id) -> {
            // The stored assign_osm_map is rewritten only when at least one category is picked, so
            // OK with an empty selection leaves the old mapping as it was.
            if (adapter.getSelectedCategoryList().size() > 0) {
                // The clear runs before the load, so the map written back is built from what
                // remains after clearing plus the picked categories.
                PrefsUtils.clearHashMap("assign_osm_map");
                Map<String, String> osmMap = PrefsUtils.loadHashMap("assign_osm_map");
                for (MonitorOSMCategory monitorOSMCategory : adapter.getSelectedCategoryList()) {
                    // Each key is a category name and each value is its id as a string, so a
                    // category named X with id 5 is stored as X → "5". Two picked categories with
                    // the same name keep only the later id.
                    osmMap.put(monitorOSMCategory.getName(), String.valueOf(monitorOSMCategory.getId()));
                }
                PrefsUtils.saveHashMap(osmMap, "assign_osm_map");
            }
            listener.onCategoriesSelected(adapter.getSelectedCategoryList());
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @NonNull
    public static AlertDialog createOptionsDialog(@NonNull Context context,
                                                  int which,
                                                  @Nullable final AdapterView.OnItemClickListener listener,
                                                  @NonNull final DialogOptions[] first,
                                                  @Nullable final DialogOptions[] second,
                                                  @Nullable final DialogOptions[] third) {

        ListView ls = new ListView(context);
        // which chooses the array: 0 uses first, 1 uses second, and any other value, such as 2 or
        // -1, uses third. The dialog has no buttons or title, so the item listener must dismiss
        // it.
        if (which == 0) ls.setAdapter(new DialogOptionsAdapter(context, first));
        else if (which == 1) ls.setAdapter(new DialogOptionsAdapter(context, second));
        else ls.setAdapter(new DialogOptionsAdapter(context, third));
        ls.setOnItemClickListener(listener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(ls);
        return builder.create();
    }

    /**
     * The title is shown through setMessage, not setTitle. TextUtils.isEmpty skips it when it is
     * null or empty.
     */
    @NonNull
    public static AlertDialog createTitledOptionsDialog(@NonNull Context context, @NonNull String title,
                                                  @NonNull final DialogOptions[] first,
                                                  @Nullable final AdapterView.OnItemClickListener listener) {

        ListView lv = new ListView(context);

        lv.setAdapter(new DialogOptionsAdapter(context, first));
        lv.setOnItemClickListener(listener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(lv);
        if (!TextUtils.isEmpty(title)) {
            builder.setMessage(title);
        }
        return builder.create();
    }

    @NonNull
    public static AlertDialog createUntitledOptionsDialog(@NonNull Context context, @NonNull final DialogOptions[] first, @Nullable final AdapterView.OnItemClickListener listener) {
        // The empty title makes createTitledOptionsDialog skip the message, leaving only the list.
        return createTitledOptionsDialog(context, "", first, listener);
    }

    /**
     * OK and cancelling both report onClosed, so the callback runs whichever way the dialog is
     * closed.
     */
    @NonNull
    public static AlertDialog createMessageDialog(@NonNull Context context, @NonNull String title, @NonNull String message, @NonNull final MessageCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        if (!message.equals("")) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(context.getString(R.string.button_ok), (dialog, id) -> callback.onClosed());
        builder.setOnCancelListener(dialog -> callback.onClosed());
        return builder.create();
    }

    @NonNull
    public static AlertDialog createProfilesDialog(@NonNull final Context context, @NonNull final ProfileSelectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ListView list = new ListView(context);
        final DialogProfilesAdapter adapter = new DialogProfilesAdapter(context);
        list.setAdapter(adapter);
        // In single-choice mode the tapped row is checked before the item listener runs, so
        // getCheckedItemPosition returns the position just tapped.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        builder.setMessage(R.string.select_profile);
        builder.setView(list);
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        list.setOnItemClickListener((adapterView, view, pos, arg3) -> {
            // Reports the profile and then closes the dialog, so each tap makes a final choice.
            listener.onProfileSelected(adapter.getItem(list.getCheckedItemPosition()));
            dialog.dismiss();
        });
        return dialog;
    }

    @NonNull
    public static AlertDialog createTtsEnginesDialog(@NonNull final Context context, @NonNull String default_engine, @NonNull final TtsEngineSelectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ListView list = new ListView(context);
        final DialogTTSEnginesAdapter adapter = new DialogTTSEnginesAdapter(context);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String engineName = PrefsUtils.getString("ENGINE");
        // The message shows the default_engine argument formatted into the resource string, not
        // the engine the user picks.
        builder.setMessage(String.format(SAMove.getString2(R.string.current_tts_engine_s), default_engine));
        builder.setView(list);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        list.setOnItemClickListener((adapterView, view, pos, arg3) -> {
            // Same single-choice flow as the profiles dialog: the checked row is mapped to an
            // engine by the adapter, reported, and the dialog closes.
            listener.onEngineSelected(adapter.getEngine(list.getCheckedItemPosition()));
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * The View parameter is unused; it only matches the click-listener lambda's arguments.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void clearText(EditText text, View v) {
        text.setText("");
    }

    /**
     * Returns true for any hardware Enter key event, press or release, or for the IME Done action.
     * For example, IME_ACTION_NEXT with a null event returns false.
     */
    private static boolean isDoneAction (TextView v, int actionId, KeyEvent event) {
        return (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Runs checks only when a range is given, then saves the checkbox preference, calls the
     * callback, and dismisses only when every check passed. Invalid input leaves the dialog open
     * with a toast.
     */
    private static void onInputConfirmed(GeoPoint2 range, int inputType, EditText editText, Activity context, boolean errorOnEmptyField, boolean showCheckboxWithAutoload, String prefKey, CheckBox loadAtStartupCheckbox, InputCallback callback, String prefillText, Dialog dialog, View v) {
        // set ok button action
        boolean valid = true;
        if (range != null) {
            if(inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                try {
                    // The normalized text is written back into the field, so the parse below and
                    // the callback both see the normalized form. If normalizeDecimal throws
                    // NumberFormatException, the same invalid-value toast is shown and the
                    // required and bounds checks are skipped.
                    String normalizedValue = ViewUtils.normalizeDecimal(editText.getText().toString());
                    editText.setText(normalizedValue);
                } catch (NumberFormatException e) {
                    valid = false;
                    Toast.makeText(context, context.getString(R.string.invalid_value) + " " + context.getString(R.string.value_must_be_between) + "(" + range.getMin() + ", " + range.getMax() + ")", Toast.LENGTH_SHORT).show();
                }
            }
            if (valid) {
                try {
                    // A required range rejects an empty field. For the decimal type a non-empty
                    // value is then parsed, and an empty value that is not required still reaches
                    // parseDouble(""), which throws and shows the invalid-value toast.
                    if (range.isRequired() && editText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getString(R.string.field_cannot_be_empty),
                                Toast.LENGTH_SHORT).show();
                        valid = false;
                    } else {
                        if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                            double value = Double.parseDouble(editText.getText().toString());
                            // The bounds are inclusive. With getMin() 1 and getMax() 10, the
                            // values 1 and 10 pass, while 15 throws so that out-of-range values
                            // share the parse-failure toast in the catch below.
                            if (value < range.getMin() || value > range.getMax()) {
                                throw new NumberFormatException();
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(context, context.getString(R.string.invalid_value) + " " + context.getString(R.string.value_must_be_between) + "(" + range.getMin() + ", " + range.getMax() + ")", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
            // In error mode, text that contains the checkpoint string after lower-casing is
            // rejected. This runs even when an earlier check already failed, so two toasts can
            // appear for one press.
            if (errorOnEmptyField && editText.getText().toString().toLowerCase().contains(SAMove.getString2(R.string.cyclic_string_checkpoint))) {
                Toast.makeText(context, context.getString(R.string.inform_about_wrong_input_name),
                        Toast.LENGTH_SHORT).show();
                valid = false;
            }
        }
        if (valid) {

            if (showCheckboxWithAutoload) {
                // The checkbox state is saved on every valid confirm, so unticking it also
                // persists false under prefKey.
                PrefsUtils.putBoolean(prefKey, loadAtStartupCheckbox.isChecked());
            }

            if (showCheckboxWithAutoload && loadAtStartupCheckbox.isChecked()) {
                // prefillText is passed as the first argument. A ticked checkbox calls
                // onConfirmAndSave instead of onConfirm, never both. The dialog is dismissed only
                // after the callback returns, so any dialog the callback opens is created while
                // this one is still showing.
                callback.onConfirmAndSave(prefillText, editText.getText().toString());
            } else {
                callback.onConfirm(prefillText, editText.getText().toString());
            }
            dialog.dismiss();
        }
    }
}
