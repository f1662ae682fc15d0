package com.galdevex.android.ajili.util;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.CustomerDetail;

import org.json.JSONObject;

/**
 * Looks up a company by its CNPJ on the ReceitaWS service.
 */
public class ConsultaCnpj {

    static final String URL = "https://www.receitaws.com.br/v1/cnpj/%s";

    /** The service's address: the setting "cnpjServiceUrl", by default URL. */
    static String url() {
        return MyPreferences.get().getString("cnpjServiceUrl", URL);
    }

    /**
     * The company's registration. A CNPJ that the service does not find ends the lookup as a
     * failure, with the service's message.
     */
    public CustomerDetail consultaCnpj(String cnpj) throws Exception {
        JSONObject json = new JSONObject(ConsultaCep.get(String.format(url(), cnpj)));
        if (!"OK".equals(json.optString("status"))) {
            throw new IllegalArgumentException(json.optString("message", "CNPJ não encontrado: " + cnpj));
        }
        CustomerDetail customer = new CustomerDetail();
        customer.setFederalId(cnpj);
        customer.setCorporateName(json.optString("nome", null));
        customer.setName(json.optString("fantasia", null));
        customer.setEmail(json.optString("email", null));
        customer.setPhone(json.optString("telefone", null));
        Address address = new Address();
        address.setStreet(json.optString("logradouro", null));
        address.setNumber(json.optString("numero", null));
        address.setComplement(json.optString("complemento", null));
        address.setDistrict(json.optString("bairro", null));
        address.setCity(json.optString("municipio", null));
        address.setState(json.optString("uf", null));
        address.setZip(json.optString("cep", "").replaceAll("\\D", ""));
        address.setCountry("Brasil");
        customer.setBillingAddress(address);
        customer.setShippingAddress(address);
        return customer;
    }
}
