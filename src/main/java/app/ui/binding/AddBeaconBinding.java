/*
 * Collects typed references to the thirteen id-bearing views of the fragment_add_beacon layout,
 * whose root is a ScrollView, so callers reach each widget through a field instead of repeated
 * lookups. Both inflate overloads create the view tree and hand it to bind, and bind can also be
 * called directly on a tree inflated elsewhere. bind resolves every id in a fixed order and calls
 * the private constructor only when all are present, so a constructed instance never holds a null
 * view. The first id that cannot be found ends the lookups and raises a NullPointerException
 * carrying that view's resource name, so the layout and this class must agree on ids and widget
 * types.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class AddBeaconBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot; it is the very view passed to bind, narrowed to
     * ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each public view field is assigned once in the constructor and never reassigned, so it stays
     * tied to the tree it was bound from; a re-inflated layout needs a new binding.
     */
    @NonNull
    public final RadioGroup addBeaconActionRadioGroup;

    @NonNull
    public final Spinner addBeaconActionType;

    @NonNull
    public final Button addBeaconAddBeaconBtn;

    @NonNull
    public final RadioButton addBeaconEnterActionRadio;

    @NonNull
    public final RadioButton addBeaconExitActionRadio;

    @NonNull
    public final EditText addBeaconMajorEdittext;

    @NonNull
    public final EditText addBeaconMinorEdittext;

    @NonNull
    public final EditText addBeaconNameEdittext;

    @NonNull
    public final EditText addBeaconNotificationEdittext;

    @NonNull
    public final TextView addBeaconNotificationLabel;

    @NonNull
    public final Button addBeaconProfilesBtn;

    @NonNull
    public final Button addBeaconSoundBtn;

    @NonNull
    public final EditText addBeaconUuidEdittext;

    /**
     * Private so instances come only from bind, after each argument has been checked non-null; it
     * stores the arguments and does nothing else.
     */
    private AddBeaconBinding(@NonNull ScrollView rootView,
                             @NonNull RadioGroup addBeaconActionRadioGroup,
                             @NonNull Spinner addBeaconActionType,
                             @NonNull Button addBeaconAddBeaconBtn,
                             @NonNull RadioButton addBeaconEnterActionRadio,
                             @NonNull RadioButton addBeaconExitActionRadio,
                             @NonNull EditText addBeaconMajorEdittext,
                             @NonNull EditText addBeaconMinorEdittext,
                             @NonNull EditText addBeaconNameEdittext,
                             @NonNull EditText addBeaconNotificationEdittext,
                             @NonNull TextView addBeaconNotificationLabel,
                             @NonNull Button addBeaconProfilesBtn,
                             @NonNull Button addBeaconSoundBtn,
                             @NonNull EditText addBeaconUuidEdittext) {
        this.rootView = rootView;
        this.addBeaconActionRadioGroup = addBeaconActionRadioGroup;
        this.addBeaconActionType = addBeaconActionType;
        this.addBeaconAddBeaconBtn = addBeaconAddBeaconBtn;
        this.addBeaconEnterActionRadio = addBeaconEnterActionRadio;
        this.addBeaconExitActionRadio = addBeaconExitActionRadio;
        this.addBeaconMajorEdittext = addBeaconMajorEdittext;
        this.addBeaconMinorEdittext = addBeaconMinorEdittext;
        this.addBeaconNameEdittext = addBeaconNameEdittext;
        this.addBeaconNotificationEdittext = addBeaconNotificationEdittext;
        this.addBeaconNotificationLabel = addBeaconNotificationLabel;
        this.addBeaconProfilesBtn = addBeaconProfilesBtn;
        this.addBeaconSoundBtn = addBeaconSoundBtn;
        this.addBeaconUuidEdittext = addBeaconUuidEdittext;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attaching; the root then gets no
     * parent-derived layout params and stays detached until the caller adds it.
     */
    @NonNull
    public static AddBeaconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddBeaconBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The inflater gets the parent but attachToRoot false, so it can build layout params from
        // the parent without adding the view; adding happens below and depends only on
        // attachToParent.
        View root = inflater.inflate(R.layout.fragment_add_beacon, parent, false);
        // When attachToParent is true the caller must pass a non-null parent, since addView is
        // invoked on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the view has been added, so a missing id still throws even though the
        // view already sits inside parent.
        return bind(root);
    }

    @NonNull
    public static AddBeaconBinding bind(@NonNull View rootView) {
        // Holds the id being looked up at each step, so after a break it is the id of the view
        // that was not found.
        int id;
        // The labeled block is the single failure exit: each break skips the remaining lookups and
        // the constructor call and continues at the resource-name lookup after the block.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss; if both the major and
            // minor edit texts were absent, only the major one would be named, since its check
            // comes first.
            id = R.id.add_beacon_action_radio_group;
            // The found view is cast to the declared widget type on assignment, so a view of
            // another class under this id fails with ClassCastException rather than the
            // missing-view message.
            RadioGroup addBeaconActionRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconActionRadioGroup == null) {
                break missingId;
            }

            id = R.id.add_beacon_action_type;
            Spinner addBeaconActionType = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconActionType == null) {
                break missingId;
            }

            id = R.id.add_beacon_add_beacon_btn;
            Button addBeaconAddBeaconBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconAddBeaconBtn == null) {
                break missingId;
            }

            id = R.id.add_beacon_enter_action_radio;
            RadioButton addBeaconEnterActionRadio = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconEnterActionRadio == null) {
                break missingId;
            }

            id = R.id.add_beacon_exit_action_radio;
            RadioButton addBeaconExitActionRadio = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconExitActionRadio == null) {
                break missingId;
            }

            id = R.id.add_beacon_major_edittext;
            EditText addBeaconMajorEdittext = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconMajorEdittext == null) {
                break missingId;
            }

            id = R.id.add_beacon_minor_edittext;
            EditText addBeaconMinorEdittext = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconMinorEdittext == null) {
                break missingId;
            }

            id = R.id.add_beacon_name_edittext;
            EditText addBeaconNameEdittext = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconNameEdittext == null) {
                break missingId;
            }

            id = R.id.add_beacon_notification_edittext;
            EditText addBeaconNotificationEdittext = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconNotificationEdittext == null) {
                break missingId;
            }

            id = R.id.add_beacon_notification_label;
            TextView addBeaconNotificationLabel = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconNotificationLabel == null) {
                break missingId;
            }

            id = R.id.add_beacon_profiles_btn;
            Button addBeaconProfilesBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconProfilesBtn == null) {
                break missingId;
            }

            id = R.id.add_beacon_sound_btn;
            Button addBeaconSoundBtn = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconSoundBtn == null) {
                break missingId;
            }

            id = R.id.add_beacon_uuid_edittext;
            EditText addBeaconUuidEdittext = ViewBindings.findChildViewById(rootView, id);
            if (addBeaconUuidEdittext == null) {
                break missingId;
            }

            // Reached only after all thirteen checks passed; the cast needs the layout root itself
            // to be a ScrollView, otherwise a ClassCastException is thrown here.
            return new AddBeaconBinding((ScrollView) rootView, addBeaconActionRadioGroup,
                    addBeaconActionType, addBeaconAddBeaconBtn, addBeaconEnterActionRadio,
                    addBeaconExitActionRadio, addBeaconMajorEdittext, addBeaconMinorEdittext,
                    addBeaconNameEdittext, addBeaconNotificationEdittext,
                    addBeaconNotificationLabel, addBeaconProfilesBtn, addBeaconSoundBtn,
                    addBeaconUuidEdittext);
        }
        // Turns the numeric id into its full resource name so the message points to the layout
        // entry rather than an opaque integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing in bind catches this, so it also propagates out of either inflate overload.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
