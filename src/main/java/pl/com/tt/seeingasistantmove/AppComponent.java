package pl.com.tt.seeingasistantmove;

/**
 * Dagger app component that injects {@link SAMove}.
 */
public interface AppComponent {
    /**
     * Fills the injected fields of SAMove, including its dispatching injector.
     */
    void inject(SAMove app);

    interface Builder {
        AppComponent build();

        /**
         * SAMove.onCreate sets the application before calling build.
         */
        Builder setApplication(SAMove app);
    }
}
