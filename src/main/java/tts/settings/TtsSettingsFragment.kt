/*
 * Android settings screen for speech synthesis that loads saved choices into its views, writes
 * user changes back through PrefsUtils and passes them on to TTSUtils and, on API 26 and later,
 * the music stream volume. onViewCreated does the setup in order: bindViews fills the view fields,
 * the engine label is resolved with a short-lived TextToSpeech, the rate bar and enable switch are
 * restored, and setupControls sets up the volume mode and volume bar. The view fields are read
 * with !!, so every handler and public method assumes onViewCreated has already run.
 */
package tts.settings

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import analytics.Analytics
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.TtsSettingsBinding
import app.util3.AppUtils
import app.util3.TTSUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

class TtsSettingsFragment : PreferenceBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: TtsSettingsBinding? = null

    override fun getTitle(): String = SAMove.getString2(R.string.button_voice_synthesizer)

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, b: Bundle?): View {
        binding = TtsSettingsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // --- UI refs
    private var engineLabel: TextView? = null
    private var detailsLayout: LinearLayout? = null
    private var rateSeekBar: SeekBar? = null

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private var enableSwitch: Switch? = null

    private val tag = TtsSettingsFragment::class.java.name
    private val checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { btn, checked -> onSwitchChanged(btn, checked) }

    /**
     * Reassigned from the system service on each volume read or write before it is used, so it is
     * never read uninitialized.
     */
    private lateinit var audioManager: AudioManager

    private fun bindViews() {
        val b = this.binding!!
        engineLabel = b.ttsEngineValue
        detailsLayout = b.ttsEngineLayout
        rateSeekBar = b.speechRateSeekBar
        enableSwitch = b.synthesisSwitch

        b.ttsEngineLayout.setOnClickListener { onEngineClick(it) }
    }

    private fun onEngineClick(v: View) {
        showEngineDialog()
    }

    private fun onSwitchChanged(buttonView: CompoundButton, checked: Boolean) {
        // Acts only when the toggled button has the settings_synthesis_switch id; any other button
        // is ignored.
        if (buttonView.id == R.id.settings_synthesis_switch) {
            applyEnabledState(checked)
        }
    }

    /**
     * Saves the flag under ENABLED, enables or disables the rate bar and engine row to match, and
     * passes the inverse to TTSUtils as the disabled state.
     */
    private fun applyEnabledState(enabled: Boolean) {
        PrefsUtils.putBoolean("ENABLED", enabled)
        setRateEnabled(enabled)
        detailsLayout!!.isEnabled = enabled
        TTSUtils.setTtsDisabled(!enabled)
    }

    /**
     * The current label text is passed to the dialog, and the engine picked there goes to
     * onEngineSelected.
     */
    private fun showEngineDialog() {
        Dialogs.createTtsEnginesDialog(
            requireActivity(),
            engineLabel!!.text.toString()
        ) { onEngineSelected(it) }.show()
    }

    /**
     * Stores the engine's name under ENGINE but shows its label, then calls ensureTts before
     * announcing the new engine.
     */
    private fun onEngineSelected(enginePackageName: TextToSpeech.EngineInfo) {
        PrefsUtils.putString("ENGINE", enginePackageName.name)
        engineLabel!!.text = enginePackageName.label
        TTSUtils.ensureTts()
        TTSUtils.speak(SAMove.getString2(R.string.chosen_speech_engine) + enginePackageName.label)
    }

    private fun setupControls() {
        val binding = this.binding!!
        binding.ttsDefault.isChecked = PrefsUtils.getBoolean("DEFAULT_CHECK", false)
        binding.ttsManual.isChecked = PrefsUtils.getBoolean("MANUAL_CHECK", false)
        binding.ttsAdjustToAccessibility.isChecked = PrefsUtils.getBoolean("EQUALIZE_SOUND", true)
        binding.ttsRadioGroup.setOnCheckedChangeListener { group, checkedId -> onModeChanged(group, checkedId) }

        // Manual mode shows and applies the current music volume; any other mode locks the bar at
        // 7 and sets the stream to 7.
        if (PrefsUtils.getBoolean("MANUAL_CHECK", false)) {
            binding.volumeSeekBar.progress = currentVolume
            binding.volumeSeekBar.isEnabled = true
            setVolume(currentVolume)
        } else {
            binding.volumeSeekBar.isEnabled = false
            binding.volumeSeekBar.progress = 7
            setVolume(7)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.volumeSeekBar.max = maxVolume
        }

        // Attached after the initial progress is set, so setup does not save SEEK_BAR_PROGRESS. It
        // ignores fromUser, so the progress changes made in onModeChanged also save progress and
        // set the volume.
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                PrefsUtils.putInt("SEEK_BAR_PROGRESS", progress)
                setVolume(progress)
                if (AppUtils.isTouchExplorationEnabled()) {
                    TTSUtils.speak(SAMove.getString2(R.string.volume_synthesis_setted_on) + progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Each branch stores one mode flag and clears the other two. Default sets progress to 7, which
     * through the bar listener sets the volume to 7. Manual sets the volume both through the
     * listener and directly. Adjust to accessibility leaves the progress unchanged.
     */
    private fun onModeChanged(group: RadioGroup, checkedId: Int) {
        val binding = this.binding!!
        if (checkedId == binding.ttsDefault.id) {
            PrefsUtils.putBoolean("DEFAULT_CHECK", binding.ttsDefault.isChecked)
            PrefsUtils.putBoolean("MANUAL_CHECK", false)
            PrefsUtils.putBoolean("EQUALIZE_SOUND", false)
            binding.volumeSeekBar.progress = 7
            binding.volumeSeekBar.isEnabled = false
        }
        if (checkedId == binding.ttsManual.id) {
            PrefsUtils.putBoolean("MANUAL_CHECK", binding.ttsManual.isChecked)
            PrefsUtils.putBoolean("DEFAULT_CHECK", false)
            PrefsUtils.putBoolean("EQUALIZE_SOUND", false)
            binding.volumeSeekBar.isEnabled = true
            binding.volumeSeekBar.progress = currentVolume
            setVolume(currentVolume)
        }
        if (checkedId == binding.ttsAdjustToAccessibility.id) {
            PrefsUtils.putBoolean("EQUALIZE_SOUND", binding.ttsAdjustToAccessibility.isChecked)
            PrefsUtils.putBoolean("DEFAULT_CHECK", false)
            PrefsUtils.putBoolean("MANUAL_CHECK", false)
            binding.volumeSeekBar.isEnabled = false
        }
    }

    fun setRateEnabled(enabled: Boolean) {
        if (enabled) rateSeekBar!!.isEnabled = true else rateSeekBar!!.isEnabled = false
    }

    /**
     * Setting isChecked can also fire checkedChangeListener, so applyEnabledState may run twice
     * with the same value.
     */
    fun setSwitchState(enabled: Boolean) {
        enableSwitch!!.isChecked = enabled
        applyEnabledState(enabled)
    }

    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)

        bindViews()

        val engine: String = PrefsUtils.getString("ENGINE")
        // Created with no init listener and used only to list engines and read the default one. It
        // is shut down straight after.
        val textToSpeech = TextToSpeech(activity, null)
        // An empty stored engine falls back to the system default engine's name.
        val default: String = if (TextUtils.isEmpty(engine)) textToSpeech.defaultEngine else engine
        var label: String = ""
        for (eng in textToSpeech.engines) {
            if (default == eng.name) {
                label = eng.label
                break
            }
        }
        // If no installed engine matches, the raw default engine name is shown in place of a
        // label.
        if (TextUtils.isEmpty(label)) label = textToSpeech.defaultEngine
        engineLabel!!.text = label
        textToSpeech.shutdown()

        // Maps a rate to progress as (rate − 0.5) × 4, truncated. For example, the default 1.0
        // gives 2 and 1.1 gives 2.4, stored as 2.
        val progress = (PrefsUtils.getFloat("SPEECH_RATE", 1f) - 0.5f) * 4
        rateSeekBar!!.progress = progress.toInt()
        rateSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress2: Int, fromUser: Boolean) {
                // Inverse mapping, so progress 2 gives 2 / 4 + 0.5 = 1.0.
                val speed = (progress2 / 4f + 0.5f)
                Log.d(tag, "speechRate:  $speed\n progress: $progress2")
                TTSUtils.setSpeechRate(speed)
                // The spoken percentage uses integer division against the bar's max. For example,
                // progress 2 with a max of 8 is read as 25 %.
                if (AppUtils.isTouchExplorationEnabled()) {
                    TTSUtils.speakAtSpeed(
                        SAMove.getString2(R.string.speech_synthesis_setted_on) + progress2 * 100 / rateSeekBar!!.max + " %",
                        true
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Restored before the listener is attached, so loading the saved state does not call
        // applyEnabledState.
        enableSwitch!!.isChecked = PrefsUtils.getBoolean("ENABLED", true)
        // This read passes no default, so the rate bar and engine row are disabled only when it
        // returns false.
        if (!PrefsUtils.getBoolean("ENABLED")) {
            rateSeekBar!!.isEnabled = false
            detailsLayout!!.isEnabled = false
        }
        enableSwitch!!.setOnCheckedChangeListener(checkedChangeListener)

        Analytics.trackScreen("TTSSettingsF")

        // Runs last because it uses the binding and the volume helpers after the other views are
        // set up.
        setupControls()
    }

    /**
     * Below API 26 this returns 7 without asking the system.
     */
    private val currentVolume: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        } else 7

    /**
     * Below API 26 this returns 15 without asking the system.
     */
    private val maxVolume: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        } else 15

    /**
     * Does nothing below API 26. Flags 0 changes the music volume without showing the system
     * volume UI or playing a sound.
     */
    private fun setVolume(v: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0)
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments.
         */
        fun newInstance(): TtsSettingsFragment = TtsSettingsFragment()
    }
}
