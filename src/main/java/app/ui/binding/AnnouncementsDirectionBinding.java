/*
 * Binds the eight VibratingRadioButton views of the fragment_announcements_direction_details
 * layout, whose root must be a ScrollView, into one object with a public field per button. inflate
 * builds the tree and passes it to bind, which looks up each settings_announcements_ id in a fixed
 * order and constructs the object only once all eight are found. A missing id stops the lookups at
 * that point and produces a NullPointerException naming the resource. Only the three-argument
 * inflate exists, so callers always pass parent and attachToParent explicitly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton;
import pl.com.tt.seeingassistantmove.R;

public final class AnnouncementsDirectionBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot; it is the view handed to bind, narrowed to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Field names drop the settings_ prefix of their ids: announcementsClockMotion is the view
     * with id settings_announcements_clock_motion, so a rename must touch both the field and the
     * id used in bind.
     */
    @NonNull
    public final VibratingRadioButton announcementsClockMotion;

    @NonNull
    public final VibratingRadioButton announcementsCompassMotion;

    /**
     * The ids pair a motion and a stopped button only for compass, geographical and none; clock
     * and natural have a motion button alone.
     */
    @NonNull
    public final VibratingRadioButton announcementsCompassStopped;

    @NonNull
    public final VibratingRadioButton announcementsGeographicalMotion;

    @NonNull
    public final VibratingRadioButton announcementsGeographicalStopped;

    @NonNull
    public final VibratingRadioButton announcementsNaturalMotion;

    @NonNull
    public final VibratingRadioButton announcementsNoneMotion;

    @NonNull
    public final VibratingRadioButton announcementsNoneStopped;

    /**
     * Private so that only bind, after checking every button non-null, can create an instance.
     */
    private AnnouncementsDirectionBinding(@NonNull ScrollView rootView,
                                          @NonNull VibratingRadioButton announcementsClockMotion,
                                          @NonNull VibratingRadioButton announcementsCompassMotion,
                                          @NonNull VibratingRadioButton announcementsCompassStopped,
                                          @NonNull VibratingRadioButton announcementsGeographicalMotion,
                                          @NonNull VibratingRadioButton announcementsGeographicalStopped,
                                          @NonNull VibratingRadioButton announcementsNaturalMotion,
                                          @NonNull VibratingRadioButton announcementsNoneMotion,
                                          @NonNull VibratingRadioButton announcementsNoneStopped) {
        this.rootView = rootView;
        this.announcementsClockMotion = announcementsClockMotion;
        this.announcementsCompassMotion = announcementsCompassMotion;
        this.announcementsCompassStopped = announcementsCompassStopped;
        this.announcementsGeographicalMotion = announcementsGeographicalMotion;
        this.announcementsGeographicalStopped = announcementsGeographicalStopped;
        this.announcementsNaturalMotion = announcementsNaturalMotion;
        this.announcementsNoneMotion = announcementsNoneMotion;
        this.announcementsNoneStopped = announcementsNoneStopped;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AnnouncementsDirectionBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the inflater uses the parent only
        // for layout params and the add happens below.
        View root = inflater.inflate(R.layout.fragment_announcements_direction_details, parent,
                false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnnouncementsDirectionBinding bind(@NonNull View rootView) {
        // Tracks the id under lookup, so after a break it identifies the missing view.
        int id;
        // Each break leaves this block early, skipping later lookups and the constructor, and
        // continues at the throw below.
        missingId:
        {
            // The first id missing in this order is the one reported; if clock motion is absent,
            // none of the seven after it are checked.
            id = R.id.settings_announcements_clock_motion;
            // The result is cast to VibratingRadioButton on assignment, so a view of another class
            // under this id raises ClassCastException rather than the missing-view error.
            VibratingRadioButton announcementsClockMotion = ViewBindings.findChildViewById(rootView, id);
            if (announcementsClockMotion == null) {
                break missingId;
            }

            id = R.id.settings_announcements_compass_motion;
            VibratingRadioButton announcementsCompassMotion = ViewBindings.findChildViewById(rootView, id);
            if (announcementsCompassMotion == null) {
                break missingId;
            }

            id = R.id.settings_announcements_compass_stopped;
            VibratingRadioButton announcementsCompassStopped = ViewBindings.findChildViewById(rootView, id);
            if (announcementsCompassStopped == null) {
                break missingId;
            }

            id = R.id.settings_announcements_geographical_motion;
            VibratingRadioButton announcementsGeographicalMotion = ViewBindings.findChildViewById(rootView, id);
            if (announcementsGeographicalMotion == null) {
                break missingId;
            }

            id = R.id.settings_announcements_geographical_stopped;
            VibratingRadioButton announcementsGeographicalStopped = ViewBindings.findChildViewById(rootView, id);
            if (announcementsGeographicalStopped == null) {
                break missingId;
            }

            id = R.id.settings_announcements_natural_motion;
            VibratingRadioButton announcementsNaturalMotion = ViewBindings.findChildViewById(rootView, id);
            if (announcementsNaturalMotion == null) {
                break missingId;
            }

            id = R.id.settings_announcements_none_motion;
            VibratingRadioButton announcementsNoneMotion = ViewBindings.findChildViewById(rootView, id);
            if (announcementsNoneMotion == null) {
                break missingId;
            }

            id = R.id.settings_announcements_none_stopped;
            VibratingRadioButton announcementsNoneStopped = ViewBindings.findChildViewById(rootView, id);
            if (announcementsNoneStopped == null) {
                break missingId;
            }

            // Reached only when all eight checks passed; the root cast fails with
            // ClassCastException if the layout root is not a ScrollView.
            return new AnnouncementsDirectionBinding((ScrollView) rootView, announcementsClockMotion,
                    announcementsCompassMotion, announcementsCompassStopped,
                    announcementsGeographicalMotion, announcementsGeographicalStopped,
                    announcementsNaturalMotion, announcementsNoneMotion, announcementsNoneStopped);
        }
        // The resource name makes the message identify the layout entry instead of a bare integer
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
