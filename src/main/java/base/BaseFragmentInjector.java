package base;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;

/**
 * Members injector of the injected fragments' base: a points list keeps the dispatching injector
 * it is given, so that the fragments it hosts are injected from it.
 */
public final class BaseFragmentInjector {

    public static void inject(Fragment instance, DispatchingAndroidInjector<Object> androidInjector) {
        if (instance instanceof ChildPointsFragmentMVP) {
            ((ChildPointsFragmentMVP<?>) instance).setAndroidInjector(androidInjector);
        }
    }
}
