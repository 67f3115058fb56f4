package app.geoid;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

/**
 * Geoid height from an Earth gravitational model given as fully normalized spherical-harmonic
 * coefficients over the WGS84 ellipsoid. The model file ("*.nor") is ASCII, one coefficient pair
 * per line: degree n, order m, C(n,m), S(n,m), separated by white space (a Fortran "D" exponent is
 * read as "E"). Lines of a degree above the model's maximum degree (180 for "egm180.nor") are
 * skipped.
 */
public class GeoidHeightInterpolator {
    private static final int DEFAULT_MAX_DEGREE = 180;

    // WGS84 ellipsoid and its normal gravity field
    private static final double SEMI_MAJOR = 6378137.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669437999013;
    private static final double J2 = 0.108262982131e-2;
    private static final double GM = 3.986004418e14;
    private static final double EQUATORIAL_GRAVITY = 9.7803253359;
    private static final double SOMIGLIANA_K = 0.00193185265241;

    private final int maxDegree;
    private final double[][] cnm;
    private final double[][] snm;

    public GeoidHeightInterpolator() {
        this(DEFAULT_MAX_DEGREE);
    }

    public GeoidHeightInterpolator(int maxDegree) {
        this.maxDegree = maxDegree;
        cnm = new double[maxDegree + 1][maxDegree + 1];
        snm = new double[maxDegree + 1][maxDegree + 1];
    }

    /**
     * Reads the coefficients of the model called name from input and closes it. A null input
     * means the model file was not found.
     */
    public void loadModel(String name, InputStream input) throws IOException {
        if (input == null) {
            throw new FileNotFoundException(name);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line);
                if (!tokens.hasMoreTokens()) continue;
                try {
                    int n = Integer.parseInt(tokens.nextToken());
                    int m = Integer.parseInt(tokens.nextToken());
                    double c = parseNumber(tokens.nextToken());
                    double s = parseNumber(tokens.nextToken());
                    if (n <= maxDegree && m <= n) {
                        cnm[n][m] = c;
                        snm[n][m] = s;
                    }
                } catch (RuntimeException e) {
                    throw new IOException(name + ": bad line \"" + line + "\"", e);
                }
            }
        }
        subtractNormalField();
    }

    private static double parseNumber(String token) {
        return Double.parseDouble(token.replace('D', 'E').replace('d', 'e'));
    }

    /**
     * Takes the even zonal coefficients of the ellipsoid's normal field away, so that what remains
     * is the disturbing potential.
     */
    private void subtractNormalField() {
        double e2 = ECCENTRICITY_SQUARED;
        for (int i = 1; 2 * i <= Math.min(maxDegree, 10); i++) {
            double j2n = (i % 2 == 1 ? 1 : -1) * 3 * Math.pow(e2, i) / ((2 * i + 1) * (2 * i + 3))
                    * (1 - i + 5 * i * J2 / e2);
            cnm[2 * i][0] += j2n / Math.sqrt(4 * i + 1);
        }
    }

    /**
     * Returns the value to add to a height above the WGS84 ellipsoid to get the height above the
     * geoid, that is minus the geoid undulation at that place (Bruns' formula).
     */
    public double getHeightOffset(double longitude, double latitude, double height) {
        double phi = Math.toRadians(latitude);
        double lambda = Math.toRadians(longitude);
        double sinPhi = Math.sin(phi);
        double sin2Phi = sinPhi * sinPhi;
        double w = Math.sqrt(1 - ECCENTRICITY_SQUARED * sin2Phi);
        double primeVertical = SEMI_MAJOR / w;
        double p = (primeVertical + height) * Math.cos(phi);
        double z = (primeVertical * (1 - ECCENTRICITY_SQUARED) + height) * sinPhi;
        double r = Math.sqrt(p * p + z * z);
        double cosTheta = z / r;
        double sinTheta = p / r;
        double gamma = EQUATORIAL_GRAVITY * (1 + SOMIGLIANA_K * sin2Phi) / w;

        double[][] pnm = normalizedLegendre(cosTheta, sinTheta);
        double ratio = SEMI_MAJOR / r;
        double ratioPower = ratio;
        double sum = 0;
        for (int n = 2; n <= maxDegree; n++) {
            ratioPower *= ratio;
            double degreeSum = 0;
            for (int m = 0; m <= n; m++) {
                degreeSum += pnm[n][m] * (cnm[n][m] * Math.cos(m * lambda) + snm[n][m] * Math.sin(m * lambda));
            }
            sum += ratioPower * degreeSum;
        }
        double undulation = GM / (r * gamma) * sum;
        return -undulation;
    }

    /**
     * Fully normalized associated Legendre functions of cos(theta), by the standard recursions.
     */
    private double[][] normalizedLegendre(double t, double u) {
        double[][] pnm = new double[maxDegree + 1][maxDegree + 1];
        pnm[0][0] = 1;
        if (maxDegree >= 1) {
            pnm[1][1] = Math.sqrt(3) * u;
        }
        for (int m = 2; m <= maxDegree; m++) {
            pnm[m][m] = u * Math.sqrt((2.0 * m + 1) / (2.0 * m)) * pnm[m - 1][m - 1];
        }
        for (int m = 0; m < maxDegree; m++) {
            pnm[m + 1][m] = Math.sqrt(2.0 * m + 3) * t * pnm[m][m];
            for (int n = m + 2; n <= maxDegree; n++) {
                double a = Math.sqrt((2.0 * n - 1) * (2.0 * n + 1) / ((double) (n - m) * (n + m)));
                double b = Math.sqrt((2.0 * n + 1) * (n + m - 1) * (n - m - 1) / ((double) (n - m) * (n + m) * (2 * n - 3)));
                pnm[n][m] = a * t * pnm[n - 1][m] - b * pnm[n - 2][m];
            }
        }
        return pnm;
    }
}
