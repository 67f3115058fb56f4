package options;

/**
 * A screen whose content is reloaded when MainActivity refreshes it.
 */
public interface OptionsProvider {
    void onRefresh();
}
