/*
 * Wraps runtime permission requests as RxJava Observables. Each subscription registers a one-time
 * callback with the activity's ActivityResultRegistry, launches the system request, and reads each
 * permission's state again when the answer comes back. request and requestEachCombined reduce
 * these per-permission answers to a single one.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Runtime permission requests over the activity's own result registry, as Observables.
 */
public class PermissionChecker {

    /**
     * Gives each registration a unique key, so requests running side by side do not take each
     * other's callbacks.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;

    public PermissionChecker(Activity activity) {
        // Throws ClassCastException unless the activity is a ComponentActivity.
        this.activity = (ComponentActivity) activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true when all the permissions are granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * Uses the given activity, not the one this checker holds.
     */
    public Observable<Boolean> requestFromActivity(Activity activity, String... permissions) {
        return new PermissionChecker(activity).request(permissions);
    }

    /**
     * Emits one answer for each permission, in the order asked.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            // A one-element array lets the callback reach the launcher it belongs to, since the
            // lambda is written before the launcher is assigned.
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("permissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        // Registering straight with the registry does not tie the entry to a
                        // lifecycle, so it is removed as soon as the answer arrives.
                        launcher[0].unregister();
                        // The returned map is not used; each permission is checked again, and the
                        // answers come back in the order asked.
                        for (String name : permissions) {
                            emitter.onNext(new Permission(name, isGranted(name),
                                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                        }
                        emitter.onComplete();
                    });
            // Nothing is requested until the Observable is subscribed, and each new subscription
            // starts a new request.
            launcher[0].launch(permissions);
        });
    }

    /**
     * Emits one answer for all the permissions: granted when all are granted.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // toList waits until requestEach completes, then builds one Permission from all the
        // answers.
        return requestEach(permissions).toList().map(Permission::new).toObservable();
    }

}
