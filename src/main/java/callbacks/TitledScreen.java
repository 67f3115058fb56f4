package callbacks;

import java.io.Serializable;

/**
 * Told by MapSettingsDialog that the map settings changed.
 */
public interface TitledScreen extends Serializable {
    void onMapSettingsChanged();
}
