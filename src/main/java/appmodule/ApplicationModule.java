package appmodule;

import dagger.Module;

/**
 * Application-wide module of SAMoveComponent. The screens' objects come from their own
 * subcomponents, so it provides nothing itself.
 */
@Module
public class ApplicationModule {
}
