package app.callbacks;

/**
 * A screen whose list can be explored by pointing the phone: toggleExploration switches the
 * heading filter on or off (a shake or the options dialog asks for it).
 */
public interface ExplorationFragment {
    void toggleExploration();
}
