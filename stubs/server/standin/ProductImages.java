/*
 * Stand-in for the product photos that the backend's image URLs point at, and for the company
 * logo that the app fetches from the server's /image/logo.png, which can't be had here: each is a
 * plain placeholder, one solid shape whose colour tells the products apart (a smaller one for the
 * thumbnail), made when asked.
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
    public static final String LOGO = "/image/logo.png";

    private ProductImages() {
    }

    /** /images/PRODUCT-N.png, or /images/PRODUCT-N-thumb.png for the thumbnail. */
    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        int product = Integer.parseInt(name.substring(0, name.indexOf('-')));
        int size = name.contains("-thumb") ? 64 : 320;
        send(exchange, size, size, Color.HSBtoRGB((product * 0.23f) % 1f, 0.6f, 0.8f));
    }

    /** The company logo: a dark blue band. The app asks with HEAD before it fetches it. */
    static void logo(HttpExchange exchange) throws IOException {
        send(exchange, 240, 80, 0x0D47A1);
    }

    private static void send(HttpExchange exchange, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                png.writeTo(out);
            }
        }
    }
}
