/*
 * Shows a trip meter: a toggle button, an elapsed-time label and a distance label. The
 * ENABLED_TRIP preference decides whether the meter runs, and refreshView derives the button text
 * and the tick timer from it. While running, a one-second interval feeds TickHandler, which counts
 * seconds and stores them in milliseconds under TIME_ELAPSED_DAY. Distance comes from the
 * DISTANCE_TRAVELLED_TODAY preference and from TravelledDistanceEvent posts. onResume registers
 * with EventBus and refreshes; onPause unregisters and stops ticking.
 */
package app.weldetor

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import app.base.BaseFragment
import app.ui.binding.TravelMeterBinding
import app.util3.ToastMessages
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.events.TravelledDistanceEvent
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import trip.TripMeter

class WeldeTorFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses !!, so it may be used
     * only while the view exists.
     */
    private var binding: TravelMeterBinding? = null
    /**
     * Elapsed trip time in whole seconds; the preference TIME_ELAPSED_DAY holds the same value in
     * milliseconds.
     */
    private var timeElapsed: Long = 0
    private var timer: Observable<Long>? = null
    private var disposable: Disposable? = null
    private val scheduler: Scheduler = Schedulers.io()

    override fun getTitle(): String =
        getString(R.string.trip_meter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TravelMeterBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setupClickListeners() {
        // After starting or stopping the meter, refreshView reads ENABLED_TRIP again to set the
        // button text and to start or stop the timer.
        binding!!.travelMeterButton.setOnClickListener {
            if (!PrefsUtils.getBoolean("ENABLED_TRIP")) {
                TripMeter.instance().start()
                refreshView()
                ToastMessages.queueShortResource(R.string.turned_on_trip_meter)
            } else {
                TripMeter.instance().stop()
                refreshView()
                ToastMessages.queueShortResource(R.string.turned_off_trip_meter)
            }
        }
        binding!!.travelMeterResetBtn.setOnClickListener {
            timeElapsed = 0
            TripMeter.instance().reset()
            // Time and distance are reloaded from preferences after the reset, so the labels show
            // whatever values the reset left stored.
            timeElapsed = PrefsUtils.getLong("TIME_ELAPSED_DAY",0) / 1000
            binding!!.travelMeterTimeLabel.text = getString(R.string.time_of_turned_on_trip_meter_s, formatTimeElapsed(timeElapsed))
            updateDistanceTravelled(PrefsUtils.getFloat("DISTANCE_TRAVELLED_TODAY", 0f))
            ToastMessages.queueShortResource(R.string.resetted_trip_meter)
        }
    }

    /**
     * Example: 90 gives 1 minute 30 seconds; 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2,
     * seconds 3725 % 3600 % 60 = 5. Unit strings come from resources and are appended with no
     * separator.
     */
    private fun formatTimeElapsed(timeInSeconds: Long): String {
        if (timeInSeconds < 60) {
            return timeInSeconds.toString() + getString(R.string.seconds)
        } else if (timeInSeconds < 60 * 60) {
            val minutes = timeInSeconds / 60
            val seconds = timeInSeconds % 60
            return minutes.toString() + getString(R.string.minutes) + seconds + getString(R.string.seconds)
        } else if (timeInSeconds >= 60 * 60) {
            val hours = timeInSeconds / 60 / 60
            val minutes = (timeInSeconds - hours * 60 * 60) / 60
            val seconds = timeInSeconds % (60 * 60) % 60
            return hours.toString() + getString(R.string.hours) + minutes + getString(R.string.minutes) + seconds + getString(R.string.seconds)
        }
        return timeInSeconds.toString() + "s"
    }

    private fun updateDistanceTravelled(distanceTravelled: Float) {
        // Labels are updated on the main thread, the event may come from elsewhere
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            // Example: 999 shows in metres, 1500 shows as 1.5 kilometres.
            if (distanceTravelled < 1000) {
                binding!!.travelMeterDistanceTravelledLabel.text = getString(R.string.distance_travelled_f_m, distanceTravelled)
            } else {
                binding!!.travelMeterDistanceTravelledLabel.text = getString(R.string.distance_travelled_f_km, distanceTravelled / 1000)
            }
        })
    }

    /**
     * EventBus finds this subscriber method by its name; it gets events only between onResume and
     * onPause.
     */
    fun onEvent(event: TravelledDistanceEvent) {
        updateDistanceTravelled(event.travelledDistance)
    }

    private fun refreshView() {
        // The interval observable is created once and subscribed to again on each start.
        if (timer == null) {
            timer = Observable.interval(1, TimeUnit.SECONDS)
        }
        // Example: a stored 125000 ms becomes 125 s, so the label resumes from the last stored
        // tick.
        timeElapsed = PrefsUtils.getLong("TIME_ELAPSED_DAY",0) / 1000
        binding!!.travelMeterTimeLabel.text = getString(R.string.time_of_turned_on_trip_meter_s, formatTimeElapsed(timeElapsed))

        if (PrefsUtils.getBoolean("ENABLED_TRIP")) {
            binding!!.travelMeterButton.setText(R.string.stop_trip_meter)
            startTimer()
        } else {
            binding!!.travelMeterButton.setText(R.string.start_trip_meter)
            stopTimer()
        }
    }

    override fun onPause() {
        // The isRegistered checks keep register and unregister balanced across repeated pause and
        // resume, since EventBus rejects a second registration of the same subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stopTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshView()
        updateDistanceTravelled(PrefsUtils.getFloat("DISTANCE_TRAVELLED_TODAY", 0f))
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    private fun stopTimer() {
        Log.d("myApp", "turned off counter")
        disposable?.dispose()
    }

    private fun startTimer() {
        // Disposing first keeps exactly one subscription, otherwise each start would add another
        // second per tick.
        stopTimer()
        // Ticks are produced on the io scheduler but delivered on the main thread, so TickHandler
        // can set the label directly.
        disposable = timer?.subscribeOn(scheduler)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(TickHandler())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        updateDistanceTravelled(PrefsUtils.getFloat("DISTANCE_TRAVELLED_TODAY", 0f))
        Analytics.logScreen("WeldeTorFragment")
    }


    // Called every second while the trip meter runs; stores the elapsed time in milliseconds
    private inner class TickHandler : Consumer<Long>, (Long) -> Unit {
        /**
         * invoke forwards to accept, so the handler works both as an RxJava Consumer and as a
         * Kotlin function.
         */
        override fun invoke(p1: Long) {
            this.accept(p1)
        }
        @Throws(Exception::class)
        override fun accept(t: Long) {
            // Writing back after each tick lets the count survive pause, because refreshView
            // reloads it from preferences.
            timeElapsed++
            PrefsUtils.putLong("TIME_ELAPSED_DAY", timeElapsed * 1000)
            binding!!.travelMeterTimeLabel.text = getString(R.string.time_of_turned_on_trip_meter_s, formatTimeElapsed(timeElapsed))
        }
    }


    companion object Factory {
        @JvmStatic
        fun newInstance(): app.weldetor.WeldeTorFragment {
            // Returns a fragment with an empty arguments bundle.
            val content = app.weldetor.WeldeTorFragment()
            val args = Bundle()
            content.arguments = args
            return content
        }
    }
}
