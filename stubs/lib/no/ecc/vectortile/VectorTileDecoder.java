package no.ecc.vectortile;

import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.MvtReader;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.TagKeyValueMapConverter;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.model.JtsLayer;
import io.github.sebasbaumh.mapbox.vectortile.adapt.jts.model.JtsMvt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Stand-in for the decoder of the library no.ecc.vectortile (java-vector-tile), which no registry
 * serves. It has only the members the app calls: decode(byte[]) giving features with their layer
 * name, extent, JTS geometry, attributes and id. The decoding itself is done by
 * io.github.sebasbaumh:mapbox-vector-tile-java. Like the original's default (auto scale), tile
 * coordinates are scaled from the layer's extent to 0..256, y pointing down.
 */
public class VectorTileDecoder {

    private static final String ID_KEY = "\u0000id";

    private boolean autoScale = true;

    public boolean isAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public FeatureIterable decode(byte[] data) throws IOException {
        JtsMvt mvt = MvtReader.loadMvt(new ByteArrayInputStream(data), new GeometryFactory(),
                new TagKeyValueMapConverter(false, ID_KEY));
        List<Feature> features = new ArrayList<>();
        for (JtsLayer layer : mvt.getLayers()) {
            int extent = layer.getExtent();
            double scale = autoScale ? 256.0 / extent : 1.0;
            for (Geometry geometry : layer.getGeometries()) {
                Map<String, Object> attributes = new HashMap<>();
                long id = 0;
                if (geometry.getUserData() instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) geometry.getUserData()).entrySet()) {
                        if (ID_KEY.equals(e.getKey())) {
                            if (e.getValue() instanceof Number) id = ((Number) e.getValue()).longValue();
                        } else {
                            attributes.put(String.valueOf(e.getKey()), e.getValue());
                        }
                    }
                }
                geometry.setUserData(null);
                if (scale != 1.0) {
                    geometry.apply((org.locationtech.jts.geom.CoordinateFilter) c -> {
                        c.x = c.x * scale;
                        c.y = c.y * scale;
                    });
                    geometry.geometryChanged();
                }
                features.add(new Feature(layer.getName(), extent, geometry, Collections.unmodifiableMap(attributes), id));
            }
        }
        return new FeatureIterable(features);
    }

    /** The decoded features of one tile. */
    public static final class FeatureIterable implements Iterable<Feature> {
        private final List<Feature> features;

        FeatureIterable(List<Feature> features) {
            this.features = features;
        }

        @Override
        public Iterator<Feature> iterator() {
            return features.iterator();
        }

        public List<Feature> asList() {
            return new ArrayList<>(features);
        }
    }

    /** One feature of a tile layer. */
    public static final class Feature {
        private final String layerName;
        private final int extent;
        private final Geometry geometry;
        private final Map<String, Object> attributes;
        private final long id;

        public Feature(String layerName, int extent, Geometry geometry, Map<String, Object> attributes, long id) {
            this.layerName = layerName;
            this.extent = extent;
            this.geometry = geometry;
            this.attributes = attributes;
            this.id = id;
        }

        public String getLayerName() {
            return layerName;
        }

        public int getExtent() {
            return extent;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public Map<String, Object> getAttributes() {
            return attributes;
        }

        public long getId() {
            return id;
        }
    }
}
