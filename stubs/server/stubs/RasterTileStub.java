package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the map's raster tile server: GET /tiles/{z}/{x}/{y}.png answers a 256x256 PNG of
 * one solid colour (taken from z/x/y) with "z/x/y" written on it. No map is rendered.
 */
final class RasterTileStub {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().replaceFirst("^/tiles/", "").replaceFirst("\\.png$", "").split("/");
        if (parts.length != 3) {
            Http.sendText(ex, 404, "text/plain", "expected /tiles/z/x/y.png");
            return;
        }
        int z = Integer.parseInt(parts[0]), x = Integer.parseInt(parts[1]), y = Integer.parseInt(parts[2]);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(((x * 31 + y * 17 + z * 7) % 360) / 360f, 0.25f, 0.95f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString(z + "/" + x + "/" + y, 16, 136);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        Http.send(ex, 200, "image/png", out.toByteArray());
    }
}
