/*
 * Lets the user pick how direction announcements are made, in two separate groups of radio
 * buttons: one for while moving and one for while stopped. Each choice is stored as an integer
 * preference. On view creation the buttons are taken from the binding and given click listeners,
 * and the two stored integers are routed to the matching update method so the saved choice appears
 * checked. A click writes the new integer first and then calls that same update method.
 */
package app.announcements

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.AnnouncementsDirectionBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton
import pl.com.tt.seeingassistantmove.R

/**
 * The groups never mix: idle choices touch only the three stopped buttons, and motion choices
 * touch only the five motion buttons.
 */
class AnnouncementsFragment : PreferenceBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, where it is cleared so the fragment
     * drops its reference to the inflated views.
     */
    private var binding: AnnouncementsDirectionBinding? = null

    /**
     * The !! throws NullPointerException when read outside that window, so use it only from view
     * callbacks after onCreateView.
     */
    private val requireBinding: AnnouncementsDirectionBinding
        get() {
            return binding!!
        }
    /**
     * Assigned from the binding in onViewCreated, so any click or update method used before that
     * throws UninitializedPropertyAccessException. The three Stopped buttons form the idle group
     * and the other five the motion group.
     */
    private lateinit var mCompassStoppedBtn: VibratingRadioButton
    private lateinit var mGeographicalStoppedBtn: VibratingRadioButton
    private lateinit var mClockMotionBtn: VibratingRadioButton
    private lateinit var mNaturalBtn: VibratingRadioButton
    private lateinit var mNoneStoppedBtn: VibratingRadioButton
    private lateinit var mNoneMotionBtn: VibratingRadioButton
    private lateinit var mCompassMotionBtn: VibratingRadioButton
    private lateinit var mGeographicalMotionBtn: VibratingRadioButton

    override fun getTitle(): String = SAMove.getString2(R.string.button_direction_announce)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToParent false because the fragment framework adds the returned root
        // to the container itself.
        binding = AnnouncementsDirectionBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCompassStoppedBtn = requireBinding.announcementsCompassStopped
        mGeographicalStoppedBtn = requireBinding.announcementsGeographicalStopped
        mClockMotionBtn = requireBinding.announcementsClockMotion
        mNaturalBtn = requireBinding.announcementsNaturalMotion
        mNoneStoppedBtn = requireBinding.announcementsNoneStopped
        mNoneMotionBtn = requireBinding.announcementsNoneMotion
        mCompassMotionBtn = requireBinding.announcementsCompassMotion
        mGeographicalMotionBtn = requireBinding.announcementsGeographicalMotion

        // Each listener ignores the clicked view and forwards to a handler that saves one fixed
        // integer for its group.
        mClockMotionBtn.setOnClickListener(View.OnClickListener {
            onClockClick(it)
        })
        mCompassStoppedBtn.setOnClickListener(View.OnClickListener {
            onCompassStoppedClick(it)
        })
        mNoneStoppedBtn.setOnClickListener(View.OnClickListener {
            onNoneStoppedClick(it)
        })
        mNaturalBtn.setOnClickListener(View.OnClickListener {
            onNaturalClick(it)
        })
        mCompassMotionBtn.setOnClickListener(View.OnClickListener {
            onCompassMotionClick(it)
        })
        mGeographicalMotionBtn.setOnClickListener(View.OnClickListener {
            onGeographicalMotionClick(it)
        })
        mGeographicalStoppedBtn.setOnClickListener(View.OnClickListener {
            onGeographicalStoppedClick(it)
        })
        mNoneMotionBtn.setOnClickListener(View.OnClickListener {
            onNoneMotionClick(it)
        })

        // Motion: 0 clock, 1 geographical, 2 compass, 3 none, 4 natural
        val motionAnnouncementsVal =
            PrefsUtils.getInt("ANNOUNCEMENTS_IN_MOTION", 1)
        // Idle: 1 geographical, 2 compass, 3 none
        val idleAnnouncementVal =
            PrefsUtils.getInt("ANNOUNCEMENTS_IN_IDLE", 1)

        // A stored value outside 1..3, such as 0, matches no branch, so no idle button is checked
        // or coloured. The default of 1 selects geographical when nothing has been saved yet.
        when (idleAnnouncementVal) {
            1 -> {
                updateGeographicalStoppedUi()
            }
            2 -> {
                updateCompassStoppedUi()
            }
            3 -> {
                updateNoneStoppedUi()
            }
        }

        // For example, a stored 2 calls updateCompassMotionUi, which checks the compass motion
        // button and paints it blue and the other four black. Values outside 0..4 leave the motion
        // group unselected.
        when (motionAnnouncementsVal) {
            0 -> {
                updateClockMotionUi()
            }
            1 -> {
                updateGeographicalMotionUi()
            }
            2 -> {
                updateCompassMotionUi()
            }
            3 -> {
                updateNoneMotionUi()
            }
            4 -> {
                updateNaturalMotionUi()
            }
        }

        // Enabled only after the saved selection has been applied above, so the programmatic
        // isChecked changes happen before vibration is switched on for these buttons.
        mClockMotionBtn.setVibrationEnabled(true)
        mCompassMotionBtn.setVibrationEnabled(true)
        mGeographicalMotionBtn.setVibrationEnabled(true)
        mNoneMotionBtn.setVibrationEnabled(true)
        mCompassStoppedBtn.setVibrationEnabled(true)
        mGeographicalStoppedBtn.setVibrationEnabled(true)
        mNoneStoppedBtn.setVibrationEnabled(true)
        mNaturalBtn.setVibrationEnabled(true)

        Analytics.logScreen("AnnoucementsDirDetailsF")
    }

    private fun onNoneMotionClick(view: View) =
        setMotionNone()

    /**
     * Each setter saves first and then refreshes the UI, keeping the preference and the
     * highlighted button in step. The integers written here must match the ones the when blocks in
     * onViewCreated read back.
     */
    private fun setMotionNone() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_MOTION", 3)
        updateNoneMotionUi()
    }

    private fun onGeographicalStoppedClick(view: View) =
        setIdleGeographical()

    /**
     * Idle codes start at 1, unlike motion, which also uses 0 for clock.
     */
    private fun setIdleGeographical() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_IDLE", 1)
        updateGeographicalStoppedUi()
    }

    private fun onGeographicalMotionClick(view: View) {
        setMotionGeographical()
    }

    private fun setMotionGeographical() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_MOTION", 1)
        updateGeographicalMotionUi()
    }

    private fun setMotionCompass() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_MOTION", 2)
        updateCompassMotionUi()
    }

    private fun onCompassMotionClick(view: View) =
        setMotionCompass()

    private fun onNaturalClick(view: View) =
        setMotionNatural()

    /**
     * 4 is valid only for the motion key, because the idle group has no natural option.
     */
    private fun setMotionNatural() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_MOTION", 4)
        updateNaturalMotionUi()
    }

    private fun onNoneStoppedClick(view: View) =
        setIdleNone()

    private fun setIdleNone() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_IDLE", 3)
        updateNoneStoppedUi()
    }

    private fun onCompassStoppedClick(view: View) =
        setIdleCompass()

    private fun setIdleCompass() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_IDLE", 2)
        updateCompassStoppedUi()
    }

    private fun onClockClick(view: View) =
        setMotionClock()

    /**
     * 0 exists only in the motion group; stored under the idle key it would leave every stopped
     * button unselected on the next load.
     */
    private fun setMotionClock() {
        PrefsUtils.putInt("ANNOUNCEMENTS_IN_MOTION", 0)
        updateClockMotionUi()
    }

    /**
     * Checks only the chosen button and leaves the others' checked state as it is. It recolours
     * all three stopped buttons, so exactly one shows holo_blue_dark and two show black, whatever
     * was highlighted before.
     */
    private fun updateCompassStoppedUi() {
        mCompassStoppedBtn.isChecked = true
        mCompassStoppedBtn
            .setTextColor(
                SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
            )
        mGeographicalStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneStoppedBtn.setTextColor(SAMove.getAppContext().resources.getColor(android.R.color.black))
    }


    /**
     * Same pattern as updateCompassStoppedUi, with the none button highlighted.
     */
    private fun updateNoneStoppedUi() {
        mNoneStoppedBtn.isChecked = true
        mCompassStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
    }

    private fun updateGeographicalStoppedUi() {
        mGeographicalStoppedBtn.isChecked = true
        mCompassStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
        mNoneStoppedBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
    }

    /**
     * Motion counterpart that recolours all five motion buttons: blue for clock and black for
     * compass, geographical, none and natural, so any earlier highlight is cleared.
     */
    private fun updateClockMotionUi() {
        mClockMotionBtn.isChecked = true
        mCompassMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mClockMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
        mNoneMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNaturalBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
    }

    private fun updateNoneMotionUi() {
        mNoneMotionBtn.isChecked = true
        mCompassMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mClockMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
        mNaturalBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
    }

    private fun updateCompassMotionUi() {
        mCompassMotionBtn.isChecked = true
        mCompassMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
        mGeographicalMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mClockMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNaturalBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
    }

    private fun updateGeographicalMotionUi() {
        mGeographicalMotionBtn.isChecked = true
        mCompassMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
        mClockMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNaturalBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
    }

    private fun updateNaturalMotionUi() {
        mNaturalBtn.isChecked = true
        mCompassMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mGeographicalMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mClockMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNoneMotionBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.black)
        )
        mNaturalBtn.setTextColor(
            SAMove.getAppContext().resources.getColor(android.R.color.holo_blue_dark)
        )
    }

    companion object {
        /**
         * Creates the fragment without arguments, since all of its state comes from the two
         * preferences.
         */
        fun newInstance(): AnnouncementsFragment =
            AnnouncementsFragment()
    }
}
