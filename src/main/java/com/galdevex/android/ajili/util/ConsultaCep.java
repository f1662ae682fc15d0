/*
 * Reduces a CEP to its digits, fetches its JSON from the lookup service through get and copies the
 * fields into an Address. get is a plain GET reader that ConsultaCnpj also uses.
 */
package com.galdevex.android.ajili.util;

import com.galdevex.ajili.model.Address;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Looks up a Brazilian postal code (CEP) on the ViaCEP service.
 */
public class ConsultaCep {

    static final String URL = "https://viacep.com.br/ws/%s/json/";

    /** The service's address: the setting "cepServiceUrl", by default URL. */
    static String url() {
        // The pattern must keep one %s, where the eight digits are put.
        return MyPreferences.get().getString("cepServiceUrl", URL);
    }

    /**
     * The address of the CEP, or null when the service knows no such CEP.
     */
    public static Address consultaCEP(String cep) throws Exception {
        // Example: "01310-100" becomes "01310100"; null, blank or any count other than eight
        // returns null without a request.
        String digits = cep == null ? "" : cep.replaceAll("\\D", "");
        if (digits.length() != 8) {
            return null;
        }
        JSONObject json = new JSONObject(get(String.format(url(), digits)));
        // An "erro" flag marks a CEP the service does not know, which returns null rather than
        // throwing.
        if (json.optBoolean("erro", false)) {
            return null;
        }
        Address address = new Address();
        address.setZip(digits);
        // The null fallback leaves fields missing from the reply as null.
        address.setStreet(json.optString("logradouro", null));
        address.setComplement(json.optString("complemento", null));
        address.setDistrict(json.optString("bairro", null));
        address.setCity(json.optString("localidade", null));
        address.setState(json.optString("uf", null));
        address.setCountry("Brasil");
        return address;
    }

    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s to read; a timeout surfaces as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body gives "", which
            // JSONObject then rejects with an exception.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } finally {
            // Runs after try-with-resources has closed the stream, on success and on failure
            // alike.
            connection.disconnect();
        }
    }
}
