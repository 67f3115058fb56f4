package osmchooserdi;

/**
 * The categories mode the chooser starts in.
 */
public final class CategoriesProvider {

    public static int provide(OsmChooserModule module) {
        return module.categoriesMode();
    }
}
