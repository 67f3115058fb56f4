package app.util3;

import android.graphics.Point;

import org.apache.commons.math3.util.Precision;

/**
 * Fixed grid over the globe. Rows count up from latitude -90 and columns from longitude -180.
 */
public class GeoGrid {
    // --- Grid Configuration ---
    private static final double LAT_STEP = 0.0225; // Grid cell height in degrees
    private static final double LON_STEP = 0.045;  // Grid cell width in degrees

    /**
     * Calculates the bounding box for a grid cell at the given row and column.
     * @param row The grid row index.
     * @param col The grid column index.
     * @return An array of 4 doubles representing [minLon, maxLat, maxLon, minLat].
     */
    public static double[] getCellBounds(int row, int col) {
        double[] bounds = new double[4];

        // Only the minimum edges are rounded to 4 decimals, so row 3 gives 0.0675 - 90 = -89.9325.
        // The maximum edges are not rounded and may differ in the last digits from the neighbour's
        // minimum.
        double minLat = Precision.round(row * LAT_STEP, 4) - 90.0;
        double minLon = Precision.round(col * LON_STEP, 4) - 180.0;

        double maxLat = (row + 1) * LAT_STEP - 90.0;
        double maxLon = (col + 1) * LON_STEP - 180.0;

        bounds[0] = minLon;
        bounds[1] = maxLat;
        bounds[2] = maxLon;
        bounds[3] = minLat;
        return bounds;
    }

    public static Point getCellPoint(double lat, double lon) {
        // x is the row (latitude) and y the column, and both are truncated. For example, lat 52.21
        // and lon 21.0 give row 6320 and column 4466.
        return new Point((int)((90.0 + lat) / LAT_STEP), (int)((180.0 + lon) / LON_STEP));
    }
}
