/*
 * Stand-in for the product photos that the backend's image URLs point at, which can't be had
 * here: each is a plain placeholder, one solid square whose colour tells the products apart
 * (a smaller one for the thumbnail), made when asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class ProductImages {

    public static final String PATH = "/images/";

    private ProductImages() {
    }

    /** /images/PRODUCT-N.png, or /images/PRODUCT-N-thumb.png for the thumbnail. */
    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        int product = Integer.parseInt(name.substring(0, name.indexOf('-')));
        int size = name.contains("-thumb") ? 64 : 320;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((product * 0.23f) % 1f, 0.6f, 0.8f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
