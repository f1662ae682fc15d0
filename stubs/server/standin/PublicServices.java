/*
 * Stand-in for the public web services that the app looks up and that can't be had here: the CEP
 * (postal code) lookup, at /ws/CEP/json/, and the CNPJ (company registry) lookup, at
 * /v1/cnpj/CNPJ, answering in the JSON fields that util.ConsultaCep and util.ConsultaCnpj read,
 * from the seed's [cep] and [company] tables. The app is pointed at them by its settings
 * "cepServiceUrl" and "cnpjServiceUrl".
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PublicServices {

    private final Store store;

    private PublicServices(Store store) {
        this.store = store;
    }

    public static void register(HttpServer http, Store store) {
        PublicServices services = new PublicServices(store);
        http.createContext("/ws/", services::cep);
        http.createContext("/v1/cnpj/", services::cnpj);
    }

    private void cep(HttpExchange exchange) throws IOException {
        // Every digit in the path counts, so the format segment after the code falls away. A code
        // of the wrong length finds no row and gets the error object with status 200, where ViaCEP
        // answers an ill-formed code with 400 Bad Request.
        String digits = exchange.getRequestURI().getPath().replaceAll("\\D", "");
        Map<String, String> row = store.find("cep", "zip", digits);
        Map<String, Object> json = new LinkedHashMap<>();
        if (row == null) {
            json.put("erro", true);
        } else {
            json.put("cep", digits.substring(0, 5) + "-" + digits.substring(5));
            json.put("logradouro", row.get("street"));
            // Here complemento is always empty, and the answer has none of ViaCEP's further
            // fields, such as ibge and ddd; ViaCEP fills complemento from its own data where it
            // has one.
            json.put("complemento", "");
            json.put("bairro", row.get("district"));
            json.put("localidade", row.get("city"));
            json.put("uf", row.get("state"));
        }
        reply(exchange, json);
    }

    /**
     * Lookups here have no rate limit, unlike the free ReceitaWS API, which caps queries per
     * minute.
     */
    private void cnpj(HttpExchange exchange) throws IOException {
        String digits = exchange.getRequestURI().getPath().substring("/v1/cnpj/".length()).replaceAll("\\D", "");
        Map<String, String> row = store.where("company", c -> c.get("cnpj").replaceAll("\\D", "").equals(digits))
                .stream().findFirst().orElse(null);
        Map<String, Object> json = new LinkedHashMap<>();
        if (row == null) {
            json.put("status", "ERROR");
            json.put("message", "CNPJ inválido");
        } else {
            json.put("status", "OK");
            json.put("cnpj", row.get("cnpj"));
            json.put("nome", row.get("corporateName"));
            json.put("fantasia", row.get("name"));
            json.put("email", row.get("email"));
            json.put("telefone", row.get("phone"));
            json.put("logradouro", row.get("street"));
            json.put("numero", row.get("number"));
            json.put("bairro", row.get("district"));
            json.put("municipio", row.get("city"));
            json.put("uf", row.get("state"));
            json.put("cep", row.get("zip"));
        }
        reply(exchange, json);
    }

    private static void reply(HttpExchange exchange, Map<String, Object> json) throws IOException {
        byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
