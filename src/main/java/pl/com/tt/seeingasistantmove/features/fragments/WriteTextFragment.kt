/*
 * Lets the user edit a text by typing or by voice and hands the result to a listener passed in the
 * arguments. newInstance puts the starting text and the Parcelable listener into the arguments;
 * onViewCreated restores the text, preferring saved state, and wires up the editor and the
 * buttons. Done or enter passes the field's text to the listener and goes back. The voice button
 * registers a subscriber on the default EventBus until a TextByVoiceEvent arrives or the view is
 * destroyed.
 */
package pl.com.tt.seeingasistantmove.features.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.base.BaseFragment
import app.ui.binding.FragmentWriteTextBinding
import de.greenrobot.event.EventBus
import app.util3.AppUtils
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent
import pl.com.tt.seeingassistantmove.R
import app.speech.SpeechRecognitionHelper

class WriteTextFragment : BaseFragment() {

    private var binding: FragmentWriteTextBinding? = null
    private val requireBinding: FragmentWriteTextBinding
        get() = binding!!

    override fun getTitle(): String =
        getString(R.string.edit_name)

    interface TextListener : Parcelable {
        fun onTextSubmitted(text: String)
    }

    private var textListener: TextListener? = null
    /**
     * Holds the anonymous voice click listener once it has registered itself, so onDestroyView can
     * unregister it.
     */
    private var voiceSubscriber: Any? = null
    /**
     * Starting text, written to the saved state under the key text.
     */
    private var text: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWriteTextBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the voice subscriber if no result arrived, so the bus does not call back
        // into a destroyed view.
        voiceSubscriber?.let {
            if (EventBus.getDefault().isRegistered(it)) {
                EventBus.getDefault().unregister(it)
            }
        }
        voiceSubscriber = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // binding is null outside the view's lifetime, and requireBinding would throw there.
        if(binding!=null)
            requireBinding.editText.requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("text", text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            text = savedInstanceState.getString("text","")
        } else {
            arguments?.let {
                text = it.getString("text","")
            }
        }
        textListener = arguments?.getParcelable("text_listener")

        with(requireBinding) {
            editText.setText(text)
            // event is null when the action comes from the keyboard rather than a key press, hence
            // the safe call; returning false leaves the event to default handling.
            editText.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    textListener?.onTextSubmitted(requireBinding.editText.text.toString())
                    requireActivity().onBackPressed()
                }
                false
            }

            bindListeners()
        }
    }

    private fun bindListeners() = with(requireBinding) {
        dialogSearchClearButton.setOnClickListener {
            text = ""
            editText.setText("")
        }
        dialogSearchTextByVoiceButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                AppUtils.hideKeyboard(v)
                // this is the click listener object that also declares onEvent, so it is what
                // EventBus registers; the check stops a second register on repeated taps.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this)
                    voiceSubscriber = this
                }
                SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(requireActivity(), 256)
            }
            // Puts the recognized text into the field and unregisters, so each voice tap delivers
            // at most one result.
            fun onEvent(event: TextByVoiceEvent) {
                requireBinding.editText.setText(event.text)
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            }
        })
    }

    companion object {
        fun newInstance(text: String, textListener: TextListener): WriteTextFragment {
            return WriteTextFragment().apply {
                arguments = Bundle().apply {
                    putString("text", text)
                    putParcelable("text_listener", textListener)
                }
            }
        }
    }
}
