package collect;

import java.util.HashMap;
import java.util.Map;

final class MapFactory {
    private MapFactory() {
    }

    /**
     * A HashMap sized so that maxSize entries fit without a rehash at the default load factor.
     */
    static <K, V> Map<K, V> createHashMap(int maxSize) {
        return new HashMap<>((int) Math.ceil(maxSize / 0.75));
    }
}
