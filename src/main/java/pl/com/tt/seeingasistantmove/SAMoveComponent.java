/*
 * Builds the object graph for the SAMove application with Dagger's Android injection support. A
 * caller gets a builder from newBuilder, passes the application to setApplication and then calls
 * build, which fails if no application was given. The component's inject call gives the
 * application a DispatchingAndroidInjector keyed by eight activity and fragment classes. When one
 * of those instances is injected through that dispatcher, its class selects a provider, the
 * provider returns a new factory, and the factory creates a subcomponent for that one instance.
 * The subcomponent fills the instance's fields: a dispatching injector of its own and, for most
 * classes, three option objects and a view model factory.
 */
package pl.com.tt.seeingasistantmove;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import appmodule.ApplicationModule;
import base.BaseFragmentInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import exportpoints.ExportFragment;
import app.dialog.options.DefaultOptions;
import app.foursquare.FoursquareFragment;
import app.foursquare.FoursquareFragmentInjector;
import app.di.DefaultOptionsModule;
import app.points.PointsViewModelFactory;
import app.talnenex.TalneNexFragmentInjector;
import app.talnenex.TalneNexPointsFragment;
import lastmonitoreddi.TalneNexOptions;
import lastmonitoreddi.MultiTalneNexOptionsProvider;
import lastmonitoreddi.SingleTalneNexOptionsProvider;
import lastmonitoreddi.ZeroTalneNexOptionsProvider;
import app.monitor.MonitorCategoryViewHolder;
import app.neighborhood.NeighborhoodFieldSetter;
import app.neighborhood.NeighborhoodFragment;
import app.options.NeighborhoodOptions;
import ui.points.PointOptionsViewModelFactory;
import app.settings.CategoriesAdapter;
import app.settings.OsmChooserFragment;
import app.settings.OsmChooserFragmentInjector;
import osmchooserdi.CategoriesAdapterModule;
import osmchooserdi.CategoriesProvider;
import osmchooserdi.ChooserDataModule;
import osmchooserdi.DefaultDialogOptionsProvider;
import osmchooserdi.OsmChooserModule;
import osmchooserdi.UserDialogOptionsProvider;
import osmchooser.OsmChooserViewModelFactory;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.features.MainActivityCallbacks;
import app.selrazo.PointsFieldSetter;
import app.selrazo.SelraZoFragment;
import privatepointsdi.MultiSelraZoOptionsProvider;
import privatepointsdi.SelraZoOptions;
import privatepointsdi.SingleSelraZoOptionsProvider;
import privatepointsdi.ZeroSelraZoOptionsProvider;
import app.routepoints.RoutePointsFieldSetters;
import app.routepoints.RoutePointsFragment;
import routepointsdi.MultiRouteOptionsProvider;
import routepointsdi.RouteOptions;
import routepointsdi.SingleRouteOptionsProvider;
import routepointsdi.ZeroRouteOptionsProvider;
import app.routeviewmodel.RoutePointsViewModelFactory;

/**
 * Only holds the builder and component classes; newBuilder is the only public way in, and each
 * call returns a separate builder with no application set.
 */
public final class SAMoveComponent {
  public static AppComponent.Builder newBuilder() {
    return new SAMoveBuilder();
  }

  /**
   * Keeps the application until build; the field stays null until setApplication succeeds, because
   * checkNotNull rejects a null argument before the assignment.
   */
  private static final class SAMoveBuilder implements AppComponent.Builder {
    private SAMove application;

    @Override
    public SAMoveBuilder setApplication(SAMove application) {
      this.application = checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Fails here if setApplication was never called, so a component never exists without its
      // application.
      checkBuilderRequirement(application, SAMove.class);
      // Each build creates its own ApplicationModule, so two components built from two builders
      // share no module instance.
      return new ComponentImpl(new ApplicationModule(), application);
    }
  }

  /**
   * Holds the application, its module and one provider per injectable class; every factory and
   * subcomponent it creates keeps a reference back to it.
   */
  private static final class ComponentImpl implements AppComponent {
    private final ApplicationModule applicationModule;

    private final SAMove application;

    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * initializeProviders creates the anonymous providers that capture it.
     */
    private final ComponentImpl componentImpl = this;

    /**
     * These eight provider fields start null and are assigned once, in initializeProviders, during
     * construction.
     */
    private Provider<MainActivityInjector.Factory> mainActivityInjectorProvider;

    private Provider<ReceiverInjector.Factory> osmChooserInjectorProvider;

    private Provider<ViewInjector.Factory> selraZoInjectorProvider;

    private Provider<FragmentInjector.Factory> exportInjectorProvider;

    private Provider<ViewModelInjector.Factory> foursquareInjectorProvider;

    private Provider<WorkerInjector.Factory> routePointsInjectorProvider;

    private Provider<ServiceInjector.Factory> talneNexInjectorProvider;

    private Provider<ProviderInjector.Factory> neighborhoodInjectorProvider;

    private ComponentImpl(ApplicationModule applicationModuleParam, SAMove applicationParam) {
      this.applicationModule = applicationModuleParam;
      this.application = applicationParam;
      // Must run inside the constructor, because buildInjectorMap reads the provider fields, and
      // any injector map built before this point would hold nulls.
      initializeProviders(applicationModuleParam, applicationParam);
    }

    /**
     * Static entry used by every subcomponent; each call builds a new map and a new dispatcher
     * rather than reusing one.
     */
    private static DispatchingAndroidInjector<Object> mapInjector(ComponentImpl componentImpl) {
      return componentImpl.createMapInjector();
    }

    private DispatchingAndroidInjector<Object> createMapInjector() {
      // Only the class-keyed map has entries; the string-keyed map is empty, so lookups succeed
      // only for the eight classes registered in buildInjectorMap.
      return DispatchingAndroidInjector_Factory.newInstance(buildInjectorMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Each provider's get returns a new factory on every call and caches nothing; the factory only
     * carries the component reference forward.
     */
    private void initializeProviders(final ApplicationModule applicationModuleParam, final SAMove applicationParam) {
      this.mainActivityInjectorProvider = new Provider<MainActivityInjector.Factory>() {
        @Override
        public MainActivityInjector.Factory get() {
          return new MainActivityFactory(componentImpl);
        }
      };
      this.osmChooserInjectorProvider = new Provider<ReceiverInjector.Factory>() {
        @Override
        public ReceiverInjector.Factory get() {
          return new OsmChooserFragmentFactory(componentImpl);
        }
      };
      this.selraZoInjectorProvider = new Provider<ViewInjector.Factory>() {
        @Override
        public ViewInjector.Factory get() {
          return new SelraZoFragmentFactory(componentImpl);
        }
      };
      this.exportInjectorProvider = new Provider<FragmentInjector.Factory>() {
        @Override
        public FragmentInjector.Factory get() {
          return new ExportFragmentFactory(componentImpl);
        }
      };
      this.foursquareInjectorProvider = new Provider<ViewModelInjector.Factory>() {
        @Override
        public ViewModelInjector.Factory get() {
          return new FoursquareFragmentFactory(componentImpl);
        }
      };
      this.routePointsInjectorProvider = new Provider<WorkerInjector.Factory>() {
        @Override
        public WorkerInjector.Factory get() {
          return new RoutePointsFragmentFactory(componentImpl);
        }
      };
      this.talneNexInjectorProvider = new Provider<ServiceInjector.Factory>() {
        @Override
        public ServiceInjector.Factory get() {
          return new TalneNexPointsFragmentFactory(componentImpl);
        }
      };
      this.neighborhoodInjectorProvider = new Provider<ProviderInjector.Factory>() {
        @Override
        public ProviderInjector.Factory get() {
          return new NeighborhoodFragmentFactory(componentImpl);
        }
      };
    }

    @CanIgnoreReturnValue
    private SAMove injectMove(SAMove instance) {
      // The application gets a fresh dispatcher built from the current providers; a second inject
      // call replaces the earlier dispatcher with a new one.
      SAMoveInjector.setInjector(instance, createMapInjector());
      return instance;
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> buildInjectorMap() {
      // Eight distinct class keys match the capacity of 8 passed to newMapBuilder; the raw
      // Provider casts widen each typed provider to the map's generic factory type. A class not
      // listed here, including a subclass of a listed class, has no entry under its own key.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8).put(MainActivity.class, (Provider) mainActivityInjectorProvider).put(OsmChooserFragment.class, (Provider) osmChooserInjectorProvider).put(SelraZoFragment.class, (Provider) selraZoInjectorProvider).put(ExportFragment.class, (Provider) exportInjectorProvider).put(FoursquareFragment.class, (Provider) foursquareInjectorProvider).put(RoutePointsFragment.class, (Provider) routePointsInjectorProvider).put(TalneNexPointsFragment.class, (Provider) talneNexInjectorProvider).put(NeighborhoodFragment.class, (Provider) neighborhoodInjectorProvider).build();
    }

    @Override
    public void inject(SAMove sAMove) {
      injectMove(sAMove);
    }

    private static final class MainActivityFactory implements MainActivityInjector.Factory {
      private final ComponentImpl componentImpl;

      private MainActivityFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public MainActivityInjector create(MainActivity activity) {
        // A null activity fails here, before any subcomponent is created.
        checkNotNull(activity);
        return new MainActivitySubcomponentImpl(componentImpl, activity);
      }
    }

    private static final class OsmChooserFragmentFactory implements ReceiverInjector.Factory {
      private final ComponentImpl componentImpl;

      private OsmChooserFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ReceiverInjector create(OsmChooserFragment fragment) {
        checkNotNull(fragment);
        // A new OsmChooserModule is made per create call, so the module state behind each
        // fragment's adapter and dialog options is never shared between fragments.
        return new OsmChooserFragmentSubcomponentImpl(componentImpl, new OsmChooserModule(), fragment);
      }
    }

    private static final class SelraZoFragmentFactory implements ViewInjector.Factory {
      private final ComponentImpl componentImpl;

      private SelraZoFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ViewInjector create(SelraZoFragment fragment) {
        checkNotNull(fragment);
        // Each create call makes a new SelraZoOptions; the three option slots of that fragment are
        // all derived from this single object.
        return new SelraZoFragmentSubcomponentImpl(componentImpl, new SelraZoOptions(), fragment);
      }
    }

    private static final class ExportFragmentFactory implements FragmentInjector.Factory {
      private final ComponentImpl componentImpl;

      private ExportFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public FragmentInjector create(ExportFragment fragment) {
        checkNotNull(fragment);
        // Likewise, each ExportFragment gets its own DefaultOptions instance, shared only among
        // its own three option slots.
        return new ExportFragmentSubcomponentImpl(componentImpl, new DefaultOptions(), fragment);
      }
    }

    private static final class FoursquareFragmentFactory implements ViewModelInjector.Factory {
      private final ComponentImpl componentImpl;

      private FoursquareFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ViewModelInjector create(FoursquareFragment fragment) {
        checkNotNull(fragment);
        // Foursquare fragments receive a DefaultOptionsModule from the app.di package, not the
        // DefaultOptions object that export fragments use.
        return new FoursquareFragmentSubcomponentImpl(componentImpl, new DefaultOptionsModule(), fragment);
      }
    }

    private static final class RoutePointsFragmentFactory implements WorkerInjector.Factory {
      private final ComponentImpl componentImpl;

      private RoutePointsFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public WorkerInjector create(RoutePointsFragment fragment) {
        checkNotNull(fragment);
        // A null fragment fails the check above; otherwise a new RouteOptions backs this one
        // injection.
        return new RoutePointsFragmentSubcomponentImpl(componentImpl, new RouteOptions(), fragment);
      }
    }

    private static final class TalneNexPointsFragmentFactory implements ServiceInjector.Factory {
      private final ComponentImpl componentImpl;

      private TalneNexPointsFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ServiceInjector create(TalneNexPointsFragment fragment) {
        checkNotNull(fragment);
        // One TalneNexOptions per create call, passed into the subcomponent that fills the
        // fragment.
        return new TalneNexPointsFragmentSubcomponentImpl(componentImpl, new TalneNexOptions(), fragment);
      }
    }

    private static final class NeighborhoodFragmentFactory implements ProviderInjector.Factory {
      private final ComponentImpl componentImpl;

      private NeighborhoodFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ProviderInjector create(NeighborhoodFragment dialog) {
        checkNotNull(dialog);
        // The parameter is named dialog but is a NeighborhoodFragment; a null argument fails the
        // check before the subcomponent is built.
        return new NeighborhoodFragmentSubcomponentImpl(componentImpl, new NeighborhoodOptions(), dialog);
      }
    }

    /**
     * The main activity receives only a dispatching injector, with no options or view model
     * factory.
     */
    private static final class MainActivitySubcomponentImpl implements MainActivityInjector {
      private final ComponentImpl componentImpl;

      private final MainActivitySubcomponentImpl self = this;

      private MainActivitySubcomponentImpl(ComponentImpl componentImpl, MainActivity mainActivity) {
        this.componentImpl = componentImpl;
      }

      @Override
      public void inject(MainActivity activity) {
        injectMembers(activity);
      }

      @CanIgnoreReturnValue
      private MainActivity injectMembers(MainActivity instance) {
        // The dispatcher passed to the callback setter is newly built from the component's
        // providers, so the activity can inject the fragments registered in the map.
        MainActivityCallbacks.setCallback(instance, ComponentImpl.mapInjector(componentImpl));
        return instance;
      }
    }

    /**
     * Keeps the module and the fragment, because the adapter and click listener are built from
     * them while members are injected.
     */
    private static final class OsmChooserFragmentSubcomponentImpl implements ReceiverInjector {
      private final ComponentImpl componentImpl;

      private final OsmChooserFragmentSubcomponentImpl self = this;

      private final OsmChooserModule module;

      private final OsmChooserFragment fragment;

      private OsmChooserFragmentSubcomponentImpl(ComponentImpl componentImpl, OsmChooserModule module,
          OsmChooserFragment fragment) {
        this.componentImpl = componentImpl;
        this.module = module;
        this.fragment = fragment;
      }

      /**
       * The click listener comes from the fragment itself, so the adapter built below calls back
       * into the fragment being injected.
       */
      private MonitorCategoryViewHolder.ItemClickListener dataFactory() {
        return ChooserDataModule.provide(fragment);
      }

      private CategoriesAdapter categoriesAdapter() {
        // Categories and adapter both come from the same module instance; every call builds a new
        // listener and a new adapter.
        return CategoriesAdapterModule.provide(module, CategoriesProvider.provide(module), dataFactory());
      }

      @Override
      public void inject(OsmChooserFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private OsmChooserFragment injectMembers(OsmChooserFragment instance) {
        // The base dispatcher is set first, then the view model factory, the default and user
        // dialog options, and the adapter, each as a new object for this fragment.
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        OsmChooserFragmentInjector.injectViewModelFactory(instance, new OsmChooserViewModelFactory());
        OsmChooserFragmentInjector.injectDefaultDialogOptions(instance, DefaultDialogOptionsProvider.provide(module));
        OsmChooserFragmentInjector.injectUserDialogOptions(instance, UserDialogOptionsProvider.provide(module));
        OsmChooserFragmentInjector.injectAdapter(instance, categoriesAdapter());
        return instance;
      }
    }

    private static final class SelraZoFragmentSubcomponentImpl implements ViewInjector {
      private final ComponentImpl componentImpl;

      private final SelraZoFragmentSubcomponentImpl self = this;

      private final SelraZoOptions options;

      private SelraZoFragmentSubcomponentImpl(ComponentImpl componentImpl, SelraZoOptions options,
          SelraZoFragment fragment) {
        this.componentImpl = componentImpl;
        this.options = options;
      }

      @Override
      public void inject(SelraZoFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private SelraZoFragment injectMembers(SelraZoFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // Zero, single and multi providers fill the first, second and third slots in that order,
        // all from the same options object.
        PointsFieldSetter.setFirstOptions(instance, ZeroSelraZoOptionsProvider.provide(options));
        PointsFieldSetter.setSecondOptions(instance, SingleSelraZoOptionsProvider.provide(options));
        PointsFieldSetter.setThirdOptions(instance, MultiSelraZoOptionsProvider.provide(options));
        // The fully qualified name selects the app.viewmodel factory, which is a different class
        // from the app.points.viewmodel factory that TalneNex fragments get.
        PointsFieldSetter.setViewModelFactory(instance, new app.viewmodel.ViewModelFactory());
        return instance;
      }
    }

    /**
     * Follows the same four-step fill as the SelraZo subcomponent, but its option providers come
     * from the app.dialog.options package.
     */
    private static final class ExportFragmentSubcomponentImpl implements FragmentInjector {
      private final ComponentImpl componentImpl;

      private final ExportFragmentSubcomponentImpl self = this;

      private final DefaultOptions options;

      private ExportFragmentSubcomponentImpl(ComponentImpl componentImpl, DefaultOptions options,
          ExportFragment fragment) {
        this.componentImpl = componentImpl;
        this.options = options;
      }

      @Override
      public void inject(ExportFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private ExportFragment injectMembers(ExportFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // Same zero, single, multi order as the other point lists, all built from this
        // subcomponent's own DefaultOptions.
        PointsFieldSetter.setFirstOptions(instance, app.dialog.options.ZeroDefaultOptionsProvider.provideZeroDefaultOptions(options));
        PointsFieldSetter.setSecondOptions(instance, app.dialog.options.SingleDefaultOptionsProvider.provideSingleDefaultOptions(options));
        PointsFieldSetter.setThirdOptions(instance, app.dialog.options.MultiDefaultOptionsProvider.provideMultiDefaultOptions(options));
        // Export fragments get the same app.viewmodel factory class as SelraZo fragments, as a new
        // instance for each injection.
        PointsFieldSetter.setViewModelFactory(instance, new app.viewmodel.ViewModelFactory());
        return instance;
      }
    }

    private static final class FoursquareFragmentSubcomponentImpl implements ViewModelInjector {
      private final ComponentImpl componentImpl;

      private final FoursquareFragmentSubcomponentImpl self = this;

      private final DefaultOptionsModule module;

      private FoursquareFragmentSubcomponentImpl(ComponentImpl componentImpl, DefaultOptionsModule module,
          FoursquareFragment fragment) {
        this.componentImpl = componentImpl;
        this.module = module;
      }

      @Override
      public void inject(FoursquareFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private FoursquareFragment injectMembers(FoursquareFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // These providers are the app.di versions; the setters fill primary, secondary and
        // tertiary slots from zero, single and multi in that order.
        FoursquareFragmentInjector.setPrimaryOptions(instance, app.di.ZeroDefaultOptionsProvider.provideZeroDefaultOptions(module));
        FoursquareFragmentInjector.setSecondaryOptions(instance, app.di.SingleDefaultOptionsProvider.provideSingleDefaultOptions(module));
        FoursquareFragmentInjector.setTertiaryOptions(instance, app.di.MultiDefaultOptionsProvider.provideMultiDefaultOptions(module));
        // Foursquare fragments use PointsViewModelFactory instead of either ViewModelFactory
        // class.
        FoursquareFragmentInjector.setViewModelFactory(instance, new PointsViewModelFactory());
        return instance;
      }
    }

    private static final class RoutePointsFragmentSubcomponentImpl implements WorkerInjector {
      private final ComponentImpl componentImpl;

      private final RoutePointsFragmentSubcomponentImpl self = this;

      private final RouteOptions options;

      private RoutePointsFragmentSubcomponentImpl(ComponentImpl componentImpl, RouteOptions options,
          RoutePointsFragment fragment) {
        this.componentImpl = componentImpl;
        this.options = options;
      }

      @Override
      public void inject(RoutePointsFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private RoutePointsFragment injectMembers(RoutePointsFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // Zero, single and multi route options fill the all, move and select slots in that
        // order.
        RoutePointsFieldSetters.setAllOptions(instance, ZeroRouteOptionsProvider.provide(options));
        RoutePointsFieldSetters.setMoveOptions(instance, SingleRouteOptionsProvider.provide(options));
        RoutePointsFieldSetters.setSelectOptions(instance, MultiRouteOptionsProvider.provide(options));
        // Route fragments get their own RoutePointsViewModelFactory, created new for each
        // injection.
        RoutePointsFieldSetters.setViewModelFactory(instance, new RoutePointsViewModelFactory());
        return instance;
      }
    }

    private static final class TalneNexPointsFragmentSubcomponentImpl implements ServiceInjector {
      private final ComponentImpl componentImpl;

      private final TalneNexPointsFragmentSubcomponentImpl self = this;

      private final TalneNexOptions options;

      private TalneNexPointsFragmentSubcomponentImpl(ComponentImpl componentImpl, TalneNexOptions options,
          TalneNexPointsFragment fragment) {
        this.componentImpl = componentImpl;
        this.options = options;
      }

      @Override
      public void inject(TalneNexPointsFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private TalneNexPointsFragment injectMembers(TalneNexPointsFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // Same three-slot order as the other lists, built from this subcomponent's
        // TalneNexOptions.
        TalneNexFragmentInjector.setFirstOptions(instance, ZeroTalneNexOptionsProvider.provide(options));
        TalneNexFragmentInjector.setSecondOptions(instance, SingleTalneNexOptionsProvider.provide(options));
        TalneNexFragmentInjector.setThirdOptions(instance, MultiTalneNexOptionsProvider.provide(options));
        // This factory lives in app.points.viewmodel; swapping it for the app.viewmodel class
        // would give TalneNex fragments the SelraZo and export factory instead.
        TalneNexFragmentInjector.setViewModelFactory(instance, new app.points.viewmodel.ViewModelFactory());
        return instance;
      }
    }

    /**
     * Fills a NeighborhoodFragment from one NeighborhoodOptions held for this injection.
     */
    private static final class NeighborhoodFragmentSubcomponentImpl implements ProviderInjector {
      private final ComponentImpl componentImpl;

      private final NeighborhoodFragmentSubcomponentImpl self = this;

      private final NeighborhoodOptions options;

      private NeighborhoodFragmentSubcomponentImpl(ComponentImpl componentImpl, NeighborhoodOptions options,
          NeighborhoodFragment fragment) {
        this.componentImpl = componentImpl;
        this.options = options;
      }

      @Override
      public void inject(NeighborhoodFragment dialog) {
        injectMembers(dialog);
      }

      @CanIgnoreReturnValue
      private NeighborhoodFragment injectMembers(NeighborhoodFragment instance) {
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        // The app.options providers fill primary, secondary and tertiary from zero, single and
        // multi, in the same order as the other lists.
        NeighborhoodFieldSetter.setPrimaryOptionsOf(instance, app.options.ZeroDefaultOptionsProvider.provide(options));
        NeighborhoodFieldSetter.setSecondaryOptionsOf(instance, app.options.SingleDefaultOptionsProvider.provide(options));
        NeighborhoodFieldSetter.setTertiaryOptionsOf(instance, app.options.MultiDefaultOptionsProvider.provide(options));
        // A new PointOptionsViewModelFactory is set last, after the option slots.
        NeighborhoodFieldSetter.setViewModelFactoryOf(instance, new PointOptionsViewModelFactory());
        return instance;
      }
    }
  }
}
