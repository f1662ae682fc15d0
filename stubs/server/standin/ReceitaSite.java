/*
 * Stand-in for the Receita Federal site's public CPF lookup, which can't be had here: the form page
 * with its captcha image, the image, and the answer page, in the HTML that
 * util.ReceitaFederalUtils reads, from the seed's [person] table. The app names the site's fixed
 * http address; the JVM reaches this stand-in through its HTTP proxy settings
 * (http.proxyHost=localhost, http.proxyPort=the stand-in's port).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class ReceitaSite {

    private static final String CPF = "/aplicacoes/atcta/cpf/";

    private final Store store;
    private final Random random = new Random();
    private volatile String captcha = "";

    private ReceitaSite(Store store) {
        this.store = store;
    }

    public static ReceitaSite register(HttpServer http, Store store) {
        ReceitaSite site = new ReceitaSite(store);
        http.createContext(CPF, site::cpf);
        return site;
    }

    /** The last captcha the site showed, which a person reads off its image. */
    public String captcha() {
        return captcha;
    }

    private void cpf(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(CPF.length());
        if (page.equals("ConsultaPublica.asp")) {
            captcha = String.valueOf(10000 + random.nextInt(90000));
            html(exchange, "<form><img id=\"imgCaptcha\" src=\"captcha.png\"><input name=\"txtTexto_captcha_serpro_gov_br\"></form>");
        } else if (page.equals("captcha.png")) {
            BufferedImage image = new BufferedImage(80, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 80, 24);
            g.setColor(Color.BLACK);
            g.drawString(captcha, 10, 17);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, "image/png", png.toByteArray());
        } else {
            Map<String, String> form = StandInServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String cpf = form.getOrDefault("txtCPF", "").replaceAll("\\D", "");
            Map<String, String> person = store.where("person", p -> p.get("cpf").replaceAll("\\D", "").equals(cpf))
                    .stream().findFirst().orElse(null);
            if (!captcha.equals(form.get("txtTexto_captcha_serpro_gov_br"))) {
                html(exchange, "<div class=\"clConteudoCentro\"><b>Os caracteres da imagem não foram preenchidos corretamente.</b></div>");
            } else if (person == null) {
                html(exchange, "<div class=\"clConteudoCentro\"><b>O CPF informado não existe em nossa base de dados.</b></div>");
            } else {
                html(exchange, "<div class=\"clConteudoCentro\"><span>N<sup>o</sup> do CPF: " + person.get("cpf") + "</span><br>"
                        + "<span>Nome da Pessoa Física: " + person.get("name") + "</span><br>"
                        + "<span>Situação Cadastral: " + person.get("status") + "</span><br>"
                        + "<span>Dígito Verificador: " + cpf.substring(9) + "</span></div>");
            }
        }
    }

    /** A page, gzip-compressed when the request accepts it, as the site may send it. */
    private static void html(HttpExchange exchange, String body) throws IOException {
        byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.ISO_8859_1);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(page);
            }
            page = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        reply(exchange, "text/html; charset=ISO-8859-1", page);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
