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
import exportpoints.ExportFragmentInjector;
import exportpointsdi.ExportOptions;
import exportpointsdi.MultiExportOptionsProvider;
import exportpointsdi.SingleExportOptionsProvider;
import exportpointsdi.ZeroExportOptionsProvider;
import exportpointsviewmodel.ExportViewModelFactory;
import app.foursquare.FoursquareFragment;
import app.foursquare.FoursquareFragmentInjector;
import foursquaredi.FoursquareOptions;
import foursquaredi.MultiFoursquareOptionsProvider;
import foursquaredi.SingleFoursquareOptionsProvider;
import foursquaredi.ZeroFoursquareOptionsProvider;
import app.points.PointsViewModelFactory;
import app.talnenex.TalneNexFragmentInjector;
import app.talnenex.TalneNexPointsFragment;
import lastmonitoreddi.TalneNexOptions;
import lastmonitoreddi.MultiTalneNexOptionsProvider;
import lastmonitoreddi.SingleTalneNexOptionsProvider;
import lastmonitoreddi.ZeroTalneNexOptionsProvider;
import lastmonitoredviewmodel.TalneNexViewModelFactory;
import listing.ItemSource;
import app.neighborhood.NeighborhoodFieldSetter;
import app.neighborhood.NeighborhoodFragment;
import neighborhooddi.MultiNeighborhoodOptionsProvider;
import app.options.NeighborhoodOptions;
import neighborhooddi.SingleNeighborhoodOptionsProvider;
import neighborhooddi.ZeroNeighborhoodOptionsProvider;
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
import osmchooserviewmodel.OsmViewModelFactory;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.MainActivityInjector;
import app.selrazo.PointsFieldSetter;
import app.selrazo.SelraZoFragment;
import privatepointsdi.MultiSelraZoOptionsProvider;
import privatepointsdi.SelraZoOptions;
import privatepointsdi.SingleSelraZoOptionsProvider;
import privatepointsdi.ZeroSelraZoOptionsProvider;
import privatepointsviewmodel.SelraZoViewModelFactory;
import app.routepoints.RoutePointsFieldSetters;
import app.routepoints.RoutePointsFragment;
import routepointsdi.MultiRouteOptionsProvider;
import routepointsdi.RouteOptions;
import routepointsdi.SingleRouteOptionsProvider;
import routepointsdi.ZeroRouteOptionsProvider;
import routepointsviewmodel.RoutePointsViewModelFactory;

/**
 * Entry point for the application's object graph. Each component owns a fresh ApplicationModule,
 * and every injector it hands out is built on demand; nothing here is cached between calls.
 */
public final class SAMoveComponent {
  /**
   * Callers must call setApplication before build, or build fails.
   */
  public static AppComponent.Builder newBuilder() {
    return new SAMoveBuilder();
  }

  private static final class SAMoveBuilder implements AppComponent.Builder {
    private SAMove application;

    @Override
    public SAMoveBuilder setApplication(SAMove application) {
      // A null application is rejected here with a NullPointerException, so build never sees a
      // half-filled builder through this path.
      this.application = checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when setApplication was never called. Calling build twice
      // gives two independent components that share only the application.
      checkBuilderRequirement(application, SAMove.class);
      return new ComponentImpl(new ApplicationModule(), application);
    }
  }

  private static final class ComponentImpl implements AppComponent {
    private final ApplicationModule applicationModule;

    private final SAMove application;

    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * initializeProviders creates the anonymous providers that capture it.
     */
    private final ComponentImpl componentImpl = this;

    private Provider<MainActivitySubcomponent.Factory> mainActivityInjectorProvider;

    private Provider<OsmChooserFragmentSubcomponent.Factory> osmChooserInjectorProvider;

    private Provider<SelraZoFragmentSubcomponent.Factory> selraZoInjectorProvider;

    private Provider<ExportFragmentSubcomponent.Factory> exportInjectorProvider;

    private Provider<FoursquareFragmentSubcomponent.Factory> foursquareInjectorProvider;

    private Provider<RoutePointsFragmentSubcomponent.Factory> routePointsInjectorProvider;

    private Provider<TalneNexPointsFragmentSubcomponent.Factory> talneNexInjectorProvider;

    private Provider<NeighborhoodFragmentSubcomponent.Factory> neighborhoodInjectorProvider;

    private ComponentImpl(ApplicationModule applicationModuleParam, SAMove applicationParam) {
      this.applicationModule = applicationModuleParam;
      this.application = applicationParam;
      // Must run before any injection: buildInjectorMap reads these provider fields, and a null
      // entry would end up in the dispatch map.
      initializeProviders(applicationModuleParam, applicationParam);
    }

    /**
     * Static bridge so nested subcomponents can ask the parent for an injector. Each call builds a
     * new map and a new dispatching injector.
     */
    private static DispatchingAndroidInjector<Object> mapInjector(ComponentImpl componentImpl) {
      return componentImpl.createMapInjector();
    }

    private DispatchingAndroidInjector<Object> createMapInjector() {
      // Only class keys are used; the string-keyed map is always empty.
      return DispatchingAndroidInjector_Factory.newInstance(buildInjectorMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Every provider returns a new factory on each get(), so no factory or subcomponent is shared
     * between two injections.
     */
    private void initializeProviders(final ApplicationModule applicationModuleParam, final SAMove applicationParam) {
      this.mainActivityInjectorProvider = new Provider<MainActivitySubcomponent.Factory>() {
        @Override
        public MainActivitySubcomponent.Factory get() {
          return new MainActivityFactory(componentImpl);
        }
      };
      this.osmChooserInjectorProvider = new Provider<OsmChooserFragmentSubcomponent.Factory>() {
        @Override
        public OsmChooserFragmentSubcomponent.Factory get() {
          return new OsmChooserFragmentFactory(componentImpl);
        }
      };
      this.selraZoInjectorProvider = new Provider<SelraZoFragmentSubcomponent.Factory>() {
        @Override
        public SelraZoFragmentSubcomponent.Factory get() {
          return new SelraZoFragmentFactory(componentImpl);
        }
      };
      this.exportInjectorProvider = new Provider<ExportFragmentSubcomponent.Factory>() {
        @Override
        public ExportFragmentSubcomponent.Factory get() {
          return new ExportFragmentFactory(componentImpl);
        }
      };
      this.foursquareInjectorProvider = new Provider<FoursquareFragmentSubcomponent.Factory>() {
        @Override
        public FoursquareFragmentSubcomponent.Factory get() {
          return new FoursquareFragmentFactory(componentImpl);
        }
      };
      this.routePointsInjectorProvider = new Provider<RoutePointsFragmentSubcomponent.Factory>() {
        @Override
        public RoutePointsFragmentSubcomponent.Factory get() {
          return new RoutePointsFragmentFactory(componentImpl);
        }
      };
      this.talneNexInjectorProvider = new Provider<TalneNexPointsFragmentSubcomponent.Factory>() {
        @Override
        public TalneNexPointsFragmentSubcomponent.Factory get() {
          return new TalneNexPointsFragmentFactory(componentImpl);
        }
      };
      this.neighborhoodInjectorProvider = new Provider<NeighborhoodFragmentSubcomponent.Factory>() {
        @Override
        public NeighborhoodFragmentSubcomponent.Factory get() {
          return new NeighborhoodFragmentFactory(componentImpl);
        }
      };
    }

    @CanIgnoreReturnValue
    private SAMove injectMove(SAMove instance) {
      // The application receives its own dispatching injector; later calls replace the one stored
      // before.
      SAMoveInjector.setInjector(instance, createMapInjector());
      return instance;
    }

    /**
     * Eight entries, matching the initial capacity of 8; adding a screen means adding both a
     * provider field and a put here. Keys are concrete classes, so only instances of exactly these
     * types are dispatched. The raw Provider casts are needed because Java generics are invariant:
     * Provider<X.Factory> is not a Provider<AndroidInjector.Factory<?>>.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> buildInjectorMap() {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8).put(MainActivity.class, (Provider) mainActivityInjectorProvider).put(OsmChooserFragment.class, (Provider) osmChooserInjectorProvider).put(SelraZoFragment.class, (Provider) selraZoInjectorProvider).put(ExportFragment.class, (Provider) exportInjectorProvider).put(FoursquareFragment.class, (Provider) foursquareInjectorProvider).put(RoutePointsFragment.class, (Provider) routePointsInjectorProvider).put(TalneNexPointsFragment.class, (Provider) talneNexInjectorProvider).put(NeighborhoodFragment.class, (Provider) neighborhoodInjectorProvider).build();
    }

    @Override
    public void inject(SAMove sAMove) {
      injectMove(sAMove);
    }

    private static final class MainActivityFactory implements MainActivitySubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private MainActivityFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public MainActivitySubcomponent create(MainActivity activity) {
        // Null targets fail here, before any subcomponent is built. The same check appears in
        // every factory below.
        checkNotNull(activity);
        return new MainActivitySubcomponentImpl(componentImpl, activity);
      }
    }

    private static final class OsmChooserFragmentFactory implements OsmChooserFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private OsmChooserFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public OsmChooserFragmentSubcomponent create(OsmChooserFragment fragment) {
        checkNotNull(fragment);
        // A new OsmChooserModule per fragment, so dialog options and the adapter are never shared
        // between two chooser instances.
        return new OsmChooserFragmentSubcomponentImpl(componentImpl, new OsmChooserModule(), fragment);
      }
    }

    private static final class SelraZoFragmentFactory implements SelraZoFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private SelraZoFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public SelraZoFragmentSubcomponent create(SelraZoFragment fragment) {
        checkNotNull(fragment);
        // Each fragment gets its own options object; the three providers in the subcomponent all
        // read from this one instance.
        return new SelraZoFragmentSubcomponentImpl(componentImpl, new SelraZoOptions(), fragment);
      }
    }

    private static final class ExportFragmentFactory implements ExportFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private ExportFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public ExportFragmentSubcomponent create(ExportFragment fragment) {
        checkNotNull(fragment);
        return new ExportFragmentSubcomponentImpl(componentImpl, new ExportOptions(), fragment);
      }
    }

    private static final class FoursquareFragmentFactory implements FoursquareFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private FoursquareFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public FoursquareFragmentSubcomponent create(FoursquareFragment fragment) {
        checkNotNull(fragment);
        return new FoursquareFragmentSubcomponentImpl(componentImpl, new FoursquareOptions(), fragment);
      }
    }

    private static final class RoutePointsFragmentFactory implements RoutePointsFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private RoutePointsFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public RoutePointsFragmentSubcomponent create(RoutePointsFragment fragment) {
        checkNotNull(fragment);
        return new RoutePointsFragmentSubcomponentImpl(componentImpl, new RouteOptions(), fragment);
      }
    }

    private static final class TalneNexPointsFragmentFactory implements TalneNexPointsFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private TalneNexPointsFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public TalneNexPointsFragmentSubcomponent create(TalneNexPointsFragment fragment) {
        checkNotNull(fragment);
        return new TalneNexPointsFragmentSubcomponentImpl(componentImpl, new TalneNexOptions(), fragment);
      }
    }

    private static final class NeighborhoodFragmentFactory implements NeighborhoodFragmentSubcomponent.Factory {
      private final ComponentImpl componentImpl;

      private NeighborhoodFragmentFactory(ComponentImpl componentImpl) {
        this.componentImpl = componentImpl;
      }

      @Override
      public NeighborhoodFragmentSubcomponent create(NeighborhoodFragment dialog) {
        checkNotNull(dialog);
        return new NeighborhoodFragmentSubcomponentImpl(componentImpl, new NeighborhoodOptions(), dialog);
      }
    }

    private static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
      private final ComponentImpl componentImpl;

      private final MainActivitySubcomponentImpl self = this;

      /**
       * The activity argument is accepted to match the factory signature but is not kept;
       * injection only needs the parent component.
       */
      private MainActivitySubcomponentImpl(ComponentImpl componentImpl, MainActivity mainActivity) {
        this.componentImpl = componentImpl;
      }

      @Override
      public void inject(MainActivity activity) {
        injectMembers(activity);
      }

      @CanIgnoreReturnValue
      private MainActivity injectMembers(MainActivity instance) {
        // The activity receives a newly built dispatching injector, not the one stored on the
        // application.
        MainActivityInjector.setInjector(instance, ComponentImpl.mapInjector(componentImpl));
        return instance;
      }
    }

    private static final class OsmChooserFragmentSubcomponentImpl implements OsmChooserFragmentSubcomponent {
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
       * Uses the fragment given to the factory, not the one later passed to inject; both are
       * expected to be the same object.
       */
      private ItemSource.Factory dataFactory() {
        return ChooserDataModule.provide(fragment);
      }

      /**
       * Builds a new CategoriesProvider and data factory on every call, so each adapter has its
       * own sources.
       */
      private CategoriesAdapter categoriesAdapter() {
        return CategoriesAdapterModule.provide(module, CategoriesProvider.provide(module), dataFactory());
      }

      @Override
      public void inject(OsmChooserFragment fragment) {
        injectMembers(fragment);
      }

      @CanIgnoreReturnValue
      private OsmChooserFragment injectMembers(OsmChooserFragment instance) {
        // The base injector is set before the chooser-specific fields, matching the order used by
        // every other fragment here.
        BaseFragmentInjector.inject(instance, ComponentImpl.mapInjector(componentImpl));
        OsmChooserFragmentInjector.setViewModelFactory(instance, new OsmViewModelFactory());
        // Default and user dialog options both come from the same module instance.
        OsmChooserFragmentInjector.setDefaultDialogOptions(instance, DefaultDialogOptionsProvider.provide(module));
        OsmChooserFragmentInjector.setUserDialogOptions(instance, UserDialogOptionsProvider.provide(module));
        OsmChooserFragmentInjector.setAdapter(instance, categoriesAdapter());
        return instance;
      }
    }

    private static final class SelraZoFragmentSubcomponentImpl implements SelraZoFragmentSubcomponent {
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
        // First, second and third options come from the zero, single and multi providers in that
        // order; swapping the providers changes which slot each configuration fills.
        PointsFieldSetter.setFirstOptions(instance, ZeroSelraZoOptionsProvider.provide(options));
        PointsFieldSetter.setSecondOptions(instance, SingleSelraZoOptionsProvider.provide(options));
        PointsFieldSetter.setThirdOptions(instance, MultiSelraZoOptionsProvider.provide(options));
        // A new view-model factory per injection; two fragments never share one.
        PointsFieldSetter.setViewModelFactory(instance, new SelraZoViewModelFactory());
        return instance;
      }
    }

    private static final class ExportFragmentSubcomponentImpl implements ExportFragmentSubcomponent {
      private final ComponentImpl componentImpl;

      private final ExportFragmentSubcomponentImpl self = this;

      private final ExportOptions options;

      private ExportFragmentSubcomponentImpl(ComponentImpl componentImpl, ExportOptions options,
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
        // subcomponent's own ExportOptions.
        ExportFragmentInjector.setFirstOptions(instance, ZeroExportOptionsProvider.provide(options));
        ExportFragmentInjector.setSecondOptions(instance, SingleExportOptionsProvider.provide(options));
        ExportFragmentInjector.setThirdOptions(instance, MultiExportOptionsProvider.provide(options));
        ExportFragmentInjector.setViewModelFactory(instance, new ExportViewModelFactory());
        return instance;
      }
    }

    private static final class FoursquareFragmentSubcomponentImpl implements FoursquareFragmentSubcomponent {
      private final ComponentImpl componentImpl;

      private final FoursquareFragmentSubcomponentImpl self = this;

      private final FoursquareOptions module;

      private FoursquareFragmentSubcomponentImpl(ComponentImpl componentImpl, FoursquareOptions module,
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
        // Primary, secondary and tertiary slots take the zero, single and multi options
        // respectively.
        FoursquareFragmentInjector.setPrimaryOptions(instance, ZeroFoursquareOptionsProvider.provide(module));
        FoursquareFragmentInjector.setSecondaryOptions(instance, SingleFoursquareOptionsProvider.provide(module));
        FoursquareFragmentInjector.setTertiaryOptions(instance, MultiFoursquareOptionsProvider.provide(module));
        // This screen is given the general PointsViewModelFactory instead of a Foursquare-specific
        // one.
        FoursquareFragmentInjector.setViewModelFactory(instance, new PointsViewModelFactory());
        return instance;
      }
    }

    private static final class RoutePointsFragmentSubcomponentImpl implements RoutePointsFragmentSubcomponent {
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
        // Zero, single and multi route options fill the first, second and third slots in that
        // order.
        RoutePointsFieldSetters.setFirstOptions(instance, ZeroRouteOptionsProvider.provide(options));
        RoutePointsFieldSetters.setSecondOptions(instance, SingleRouteOptionsProvider.provide(options));
        RoutePointsFieldSetters.setThirdOptions(instance, MultiRouteOptionsProvider.provide(options));
        RoutePointsFieldSetters.setViewModelFactory(instance, new RoutePointsViewModelFactory());
        return instance;
      }
    }

    private static final class TalneNexPointsFragmentSubcomponentImpl implements TalneNexPointsFragmentSubcomponent {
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
        TalneNexFragmentInjector.setViewModelFactory(instance, new TalneNexViewModelFactory());
        return instance;
      }
    }

    private static final class NeighborhoodFragmentSubcomponentImpl implements NeighborhoodFragmentSubcomponent {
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
        // Primary, secondary and tertiary options map to the zero, single and multi providers.
        NeighborhoodFieldSetter.setPrimaryOptionsOf(instance, ZeroNeighborhoodOptionsProvider.provide(options));
        NeighborhoodFieldSetter.setSecondaryOptionsOf(instance, SingleNeighborhoodOptionsProvider.provide(options));
        NeighborhoodFieldSetter.setTertiaryOptionsOf(instance, MultiNeighborhoodOptionsProvider.provide(options));
        // The neighborhood screen uses PointOptionsViewModelFactory for its view models.
        NeighborhoodFieldSetter.setViewModelFactoryOf(instance, new PointOptionsViewModelFactory());
        return instance;
      }
    }
  }
}
