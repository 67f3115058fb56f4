package osmchooser;

/**
 * The OSM category chooser screen, told which categories mode to show and how to title itself.
 * Mode 0 means default categories and mode 1 means user categories.
 */
public interface CategoryListener {

    void onCategoryChosen(int selectedCategoryMode);

    void setUserTitle();

    void resetTitle();
}
