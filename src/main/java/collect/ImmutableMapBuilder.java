/*
 * Collects entries into a map sized by MapFactory for the given capacity, then hands the map out
 * read-only.
 */
package collect;

import java.util.Collections;
import java.util.Map;

public final class ImmutableMapBuilder<K, V> {

    private final Map<K, V> map;

    private ImmutableMapBuilder(int maxSize) {
        map = MapFactory.createHashMap(maxSize);
    }

    public static <K, V> ImmutableMapBuilder<K, V> withCapacity(int capacity) {
        return new ImmutableMapBuilder<>(capacity);
    }

    /**
     * An empty builder yields Collections.emptyMap(). Otherwise the result is a read-only view of
     * the builder's map, so later put calls show through it.
     */
    public Map<K, V> build() {
        if (map.isEmpty()) {
            return Collections.emptyMap();
        } else {
            return Collections.unmodifiableMap(map);
        }
    }

    public ImmutableMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }
}
