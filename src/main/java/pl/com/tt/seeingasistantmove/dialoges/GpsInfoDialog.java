/*
 * Shows a full-screen, untitled dialog on a white background listing horizontal accuracy, speed,
 * direction and altitude, all taken from the fragment's arguments. onCreateDialog builds the
 * window, sets the layout and binds the text view with ButterKnife. It then reads the four values
 * and hands them to formatInfo, which joins them into label-value lines. Arguments must be set
 * before the dialog is created, since getArguments() is used without a null check.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class GpsInfoDialog extends DialogFragment {

    private float accuracy;
    private float speed;
    private float direction;
    private double altitude;
    @BindView(R.id.dialog_gps_info_text)
    TextView mGPSInfoTextView;
    private Unbinder unbinder;

    /**
     * Produces four "label value" lines joined by the platform line separator, with none after the
     * last; e.g. accuracy 4.5 gives the horizontal-accuracy label, a space and "4.5" on the first
     * line.
     */
    private String formatInfo(float accuracy, float speed, float direction, double altitude) {
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(SAMove.getString2(R.string.string_horizontal_accuracy)).append(" ").append(accuracy).append(System.getProperty("line.separator"));
        infoBuilder.append(SAMove.getString2(R.string.label_speed)).append(" ").append(speed).append(System.getProperty("line.separator"));
        infoBuilder.append(SAMove.getString2(R.string.button_direction_announce)).append(" ").append(direction).append(System.getProperty("line.separator"));
        infoBuilder.append(SAMove.getString2(R.string.string_altitude)).append(" ").append(altitude);
        return infoBuilder.toString();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this stays above the layout call.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_gps_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Binding must follow setContentView because the text view is looked up in the dialog's
        // content.
        unbinder = ButterKnife.bind(this, dialog);

        // A key absent from the bundle reads as 0; direction comes from the DIRECTION_DISABLED key
        // and altitude from ALLTITUDE, so callers must use these exact spellings.
        accuracy = getArguments().getFloat("ACCURACY");
        direction = getArguments().getFloat("DIRECTION_DISABLED");
        speed = getArguments().getFloat("SPEED");
        altitude = getArguments().getDouble("ALLTITUDE");

        mGPSInfoTextView.setText(formatInfo(accuracy, speed, direction, altitude));
        return dialog;
    }
}
