package commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dict, keys in file order. A voice-commands group holds "id", "combined" and
 * "commands"; the top-level dict maps group names to groups.
 */
public class CommandGroup<K, V> extends LinkedHashMap<K, V> {

    /**
     * Maps each command phrase of the groups held here to the id of its group.
     */
    public Map<Object, Object> getCommandIds() {
        Map<Object, Object> ids = new HashMap<>();
        for (V value : values()) {
            if (value instanceof CommandGroup) {
                CommandGroup<?, ?> group = (CommandGroup<?, ?>) value;
                Object id = group.get("id");
                Object commands = group.get("commands");
                if (id != null && commands instanceof ArrayList) {
                    for (Object command : (ArrayList<?>) commands) {
                        ids.put(command, id);
                    }
                }
            }
        }
        return ids;
    }
}
