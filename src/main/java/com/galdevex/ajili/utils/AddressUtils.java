/*
 * Static helpers for Address objects: comparing two addresses, mapping Brazilian state names to
 * two-letter codes, finding the first missing field, building display and search strings, and
 * copying or truncating in place. The string builders all pass a boolean through the private
 * append helper. That flag tells whether the builder already holds text, so a separator is written
 * only between pieces and never at the start. The zip goes through Mask with the Brazilian zip
 * mask when it is displayed, and also in copy and trunc, so those two store the masked form rather
 * than the raw value.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressUtils {

    /**
     * Entries come in pairs: each even index holds an uppercase state name, with accented and
     * unaccented spellings as separate pairs, and the odd index after it holds the code. Lookups
     * depend on this pairing and on every name being longer than two characters.
     */
    private static String[] states = new String[] {
            "ROND\u00D4NIA", "RO",
            "RONDONIA", "RO",
            "ACRE", "AC",

            "AMAZONAS", "AM",
            "RORAIMA", "RR",

            "PAR\u00C1", "PA",
            "PARA", "PA",
            "AMAP\u00C1", "AP",
            "AMAPA", "AP",
            "TOCANTINS", "TO",

            "MARANH\u00C3O", "MA",
            "MARANHAO", "MA",
            "PIAU\u00CD", "PI",
            "PIAUI", "PI",
            "CEAR\u00C1", "CE",
            "CEARA", "CE",
            "RIO GRANDE DO NORTE", "RN",
            "PARA\u00CDBA", "PB",
            "PARAIBA", "PB",
            "PERNAMBUCO", "PE",
            "ALAGOAS", "AL",
            "SERGIPE", "SE",
            "BAHIA", "BA",

            "MINAS GERAIS", "MG",

            "ESP\u00CDRITO SANTO", "ES",
            "ESPIRITO SANTO", "ES",

            "RIO DE JANEIRO", "RJ",

            "S\u00C3O PAULO", "SP",
            "SAO PAULO", "SP",

            "PARAN\u00C1", "PR",
            "PARANA", "PR",
            "SANTA CATARINA", "SC",
            "RIO GRANDE DO SUL", "RS",

            "MATO GROSSO DO SUL", "MS",
            "MATO GROSSO", "MT",
            "GOI\u00C1S", "GO",
            "GOIAS", "GO",
            "DISTRITO FEDERAL", "DF"
    };

    /**
     * Retorna true se os dois enderecos possuem o mesmo conteudo
     * @param one
     * @param two
     * @return
     */
    public static boolean isSame(Address one, Address two){
        // Either side being null gives false, so two null addresses are not treated as the same.
        if(one == null || two == null) {
            return false;
        }

        // Identity or Address.equals ends the check early, before ids or fields are looked at.
        boolean sameObject = one == two || (one != null && one.equals(two));
        if(sameObject) {
            return true;
        }

        // Matching non-null ids are enough, even when the street, number or zip differ.
        boolean sameId = null!=one.getId() && null!=two.getId() && one.getId().equals(two.getId());
        if(sameId) {
            return true;
        }

        // Otherwise zip, number and street must all match as raw strings. Two nulls count as
        // equal, so addresses with all three null compare as the same, while "12345678" and a
        // masked form of it do not.
        return (one!=null && two!=null
                && equalss(one.getZip(), two.getZip())
                && equalss(one.getNumber(), two.getNumber())
                && equalss(one.getStreet(), two.getStreet()));

    }

    /**
     * Retorna true se as duas strings de entrada sao iguais
     * @param one
     * @param two
     * @return
     */
    private static boolean equalss(String one, String two){
        // Null-tolerant string equality: both null gives true, and one null gives false.
        return one == two || (one != null && one.equals(two));
    }

    /**
     * Any two-character input is taken as a code and only uppercased, without checking it against
     * the table, so "sp" gives "SP" and "xx" gives "XX". Longer input is uppercased and matched
     * exactly, so "São Paulo" finds "SÃO PAULO" and returns "SP". Names that are not in the table
     * give null.
     */
    public static String getShortNameForState(String stateName) {
        if (stateName == null) {
            return null;
        }
        if (stateName.length() == 2) {
            return stateName.toUpperCase();
        }
        for (int i = 0; i < states.length; i++) {
            // Only even-index names can match, because two-character codes never reach this loop.
            // This keeps i+1 inside the array.
            if (states[i].equals(stateName.toUpperCase()))
                return states[i+1];
        }
        return null;
    }

    /**
     * Retorna o primeiro campo vazio do endereco, null se nenhum
     * @param address
     * @return
     */
    public static String emptyField(Address address) {
        // Checking the whole address first also covers a null address, since toString returns ""
        // for it and no getter is called. The remaining checks run in a fixed order, and the first
        // blank field decides which label is returned.
        if (empty(AddressUtils.toString(address))) {
            return "Endereço";
        }
        if (empty(address.getZip())) {
            return "'CEP' de Endereço";
        }
        if (empty(address.getStreet())) {
            return "'Logradouro' de Endereço";
        }
        if (empty(address.getNumber())) {
            return "'Número' de Endereço";
        }
        if (empty(address.getDistrict())) {
            return "'Bairro' de Endereço";
        }
        if (empty(address.getCity())) {
            return "'Cidade' de Endereço";
        }
        if (empty(address.getState())) {
            return "'Estado' de Endereço";
        }
        return null;
    }

    /**
     * Converte o endereco para strings
     * @param address
     * @return
     */
    public static String toString(Address address) {
        if (address == null) {
            return "";
        }

        StringBuilder addressString = new StringBuilder();

        // Street and number are written only when the street is not blank. For example, "Rua A",
        // "10", district "Centro", city "Rio", state "RJ" gives "Rua A, 10, Centro, Rio - RJ",
        // followed by ", " with the masked zip and the country.
        boolean hasInit = false;
        hasInit = appendStreet(hasInit, addressString, address);

        hasInit = append(hasInit, addressString, address.getComplement(), " - ");
        hasInit = append(hasInit, addressString, address.getDistrict(), ", ");
        hasInit = append(hasInit, addressString, address.getCity(), ", ");
        hasInit = append(hasInit, addressString, address.getState(), " - ");
        String zip = getFormatedZip(address);
        hasInit = append(hasInit, addressString, zip, ", ");
        hasInit = append(hasInit, addressString, address.getCountry(), ", ");

        return addressString.toString();
    }

    /**
     * Street, number and complement only, using the same street rule as toString.
     */
    public static String toStringOnlyLocalData(Address address) {
        if (address == null) {
            return "";
        }

        StringBuilder addressString = new StringBuilder();

        boolean hasInit = false;
        hasInit = appendStreet(hasInit, addressString, address);

        // The returned flag is dropped because nothing is appended after the complement.
        append(hasInit, addressString, address.getComplement(), " - ");

        return addressString.toString();
    }

    public static String toStringCityAndState(Address address) {
        if (address == null) {
            return "";
        }

        StringBuilder addressString = new StringBuilder();

        // Nothing is written unless the city is non-null, so a state on its own gives "". A city
        // of "" is skipped by append while hasInit stays false, so only the state is written,
        // without a separator.
        if (address.getCity() != null) {
            boolean hasInit = false;
            hasInit = append(hasInit, addressString, address.getCity(), "");
            // The separator has no leading space, so "Rio" and "RJ" give "Rio- RJ".
            hasInit = append(hasInit, addressString, address.getState(), "- ");
        }

        return addressString.toString();
    }

    private static String getFormatedZip(Address address) {
        // What a null or malformed zip turns into depends on Mask.
        return Mask.apply(Mask.MaskType.MASK_BRAZILIAN_ZIP_CODE, address.getZip());
    }

    /**
     * A number without a street is dropped, because both are appended only after the street passes
     * the blank check.
     */
    private static boolean appendStreet(boolean hasInit, StringBuilder addressString, Address address) {
        if (address != null) {
            if (!empty(address.getStreet())) {
                hasInit = append(hasInit, addressString, address.getStreet(), ", ");
                hasInit = append(hasInit, addressString, address.getNumber(), ", ");
            }
        }
        return hasInit;
    }

    /**
     * The separator goes before the new text, and only when earlier text exists. A skipped field
     * returns the incoming flag unchanged, so it never resets hasInit. Any written field returns
     * true.
     */
    private static boolean append(boolean hasInit, StringBuilder addressString, String text,
                                  String separatorFromLastText) {
        if (TextUtils.isEmpty(text)) {
            return hasInit;
        }

        if (hasInit) {
            addressString.append(separatorFromLastText);
        }

        addressString.append(text);

        return true;
    }

    /**
     * Converte o endereco para array de strings, sendo a primeira a o contendo as informacoes de logradouro
     * e a segunda CEP, cidade, estado e pais do mesmo.
     * Exemplo:
     * Logradouro: <broadway> Número: <123> Complemento <> Bairro<seattle>
     * Cidade: <Rio> Estado: <RJ> CEP: <11111-111>
     * @param address
     * @return
     */
    public static String[] toStrings(Address address) {
        // A non-null address always gives two strings, and either one may be empty.
        if (address == null) {
            return new String[0];
        }
        List<String> addressStrings = new ArrayList<>(3);
        // 1o string, referente ao logradouro
        StringBuilder streetAndNeighborhoodString = new StringBuilder();
        boolean hasInit = false;
        // Unlike toString, the number is kept even without a street. "Rua A", "10", complement
        // "Apto 2", district "Centro" gives "Rua A, 10 - Apto 2, Centro".
        hasInit = append(hasInit, streetAndNeighborhoodString, address.getStreet(), "");
        hasInit = append(hasInit, streetAndNeighborhoodString, address.getNumber(), ", ");
        hasInit = append(hasInit, streetAndNeighborhoodString, address.getComplement(), " - ");
        hasInit = append(hasInit, streetAndNeighborhoodString, address.getDistrict(), ", ");
        addressStrings.add(streetAndNeighborhoodString.toString());
        // 2o string, referente ao cidade-estado-zip
        StringBuilder cityStateZipString = new StringBuilder();
        // The flag is reset so the second line starts without a separator.
        hasInit = false;
        // The masked zip comes first, and city, state and country follow, each joined by " - ".
        hasInit = append(hasInit, cityStateZipString, getFormatedZip(address), "");
        hasInit = append(hasInit, cityStateZipString, address.getCity(), " - ");
        hasInit = append(hasInit, cityStateZipString, address.getState(), " - ");
        hasInit = append(hasInit, cityStateZipString, address.getCountry(), " - ");
        addressStrings.add(cityStateZipString.toString());
        return addressStrings.toArray(new String[addressStrings.size()]);
    }

    public static boolean hasPosition(Address address) {
        if (address == null) {
            return false;
        }
        else {
            // Both coordinates must be non-null, and zero values still count as a position.
            return address.getLatitude() != null && address.getLongitude() != null;
        }
    }

    /**
     * The address must be non-null, because getStreet is called without a check. District,
     * complement and zip are left out so the text holds only street, number, city, state and
     * country.
     */
    public static String toSearchableString(Address address) {
        StringBuffer addressBuffer = new StringBuffer();

        String street = address.getStreet();
        if (!empty(street)) {
            String cleanStreet = street;
            // The street is cut at its first comma, so "Rua A, bloco 2" becomes "Rua A".
            int indexOfEndLogradouro = street.indexOf(",");
            if (indexOfEndLogradouro != -1) {
                cleanStreet = cleanStreet.substring(0, indexOfEndLogradouro);
            }
            addressBuffer.append(cleanStreet).append(", ");
            String number = address.getNumber();
            String cleanNumber = "";
            if (!empty(number)) {
                // Only the leading digits are kept, so "123B" becomes "123". "S/N" splits into ""
                // and "/N", so no number is added.
                cleanNumber = number.split("[^\\d]", 2)[0];
            }
            if (!empty(cleanNumber)) {
                addressBuffer.append(cleanNumber).append(", ");
            }
        }
        if (!empty(address.getCity())) {
            addressBuffer.append(address.getCity()).append(", ");
        }
        if (!empty(address.getState())) {
            addressBuffer.append(address.getState()).append(", ");
        }
        if (!empty(address.getCountry())) {
            addressBuffer.append(address.getCountry()).append(", ");
        }

        // Every piece ends with ", ", so any non-empty buffer drops those last two characters. For
        // example, "Rua A, 123, Rio, RJ, " becomes "Rua A, 123, Rio, RJ".
        if (addressBuffer.length() > 1) {
            addressBuffer.deleteCharAt(addressBuffer.length() - 1);
            addressBuffer.deleteCharAt(addressBuffer.length() - 1);
        }

        return addressBuffer.toString();
    }

    /**
     * Retorna true se a string e nula ou nao possui caracteres nao brancos
     * @param str
     * @return
     */
    private static boolean empty(String str) {
        // Text made only of whitespace also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static Address copy(Address address) {
        if (address == null) {
            return null;
        }
        // Each field is copied into a new Address, except the zip, which is stored in its masked
        // form.
        Address addressCopy = new Address();
        addressCopy.setId(address.getId());
        addressCopy.setStreet(address.getStreet());
        addressCopy.setNumber(address.getNumber());
        addressCopy.setComplement(address.getComplement());
        addressCopy.setDistrict(address.getDistrict());
        addressCopy.setCity(address.getCity());
        addressCopy.setState(address.getState());
        addressCopy.setCountry(address.getCountry());
        addressCopy.setZip(getFormatedZip(address));
        addressCopy.setLatitude(address.getLatitude());
        addressCopy.setLongitude(address.getLongitude());
        addressCopy.setContactEmail(address.getContactEmail());
        addressCopy.setContactPhone(address.getContactPhone());
        addressCopy.setContactName(address.getContactName());
        return addressCopy;
    }

    /**
     * Trunca campos do endereco para tamanhos maximos
     * @param address
     */
    public static void trunc(Address address) {
        // The address is changed in place, each text field is cut to its own limit, and the zip is
        // not truncated but replaced by its masked form.
        if (address == null) {
            return;
        }
        address.setStreet(TextUtils.trunc(address.getStreet(), 128));
        address.setNumber(TextUtils.trunc(address.getNumber(), 6));
        address.setComplement(TextUtils.trunc(address.getComplement(), 128));
        address.setDistrict(TextUtils.trunc(address.getDistrict(), 60));
        address.setCity(TextUtils.trunc(address.getCity(), 128));
        address.setState(TextUtils.trunc(address.getState(), 70));
        address.setCountry(TextUtils.trunc(address.getCountry(), 70));
        address.setZip(getFormatedZip(address));
    }

    /**
     * Trunca uma string de acordo com o tamanho especificado
     * @param text
     * @param size
     * @return
     */
    public static String truncStr(String text, Integer size) {
        if (text == null) {
            return null;
        }
        // Text shorter than size is returned as it is. Otherwise the first size characters are
        // kept, so "Avenida" with size 3 gives "Ave". A negative size makes substring throw.
        return text.length() < size ? text : text.substring(0, size);
    }

    /**
     * Retorna true se o endereco for nulo ou nao possuir nenhum campo preenchido
     */
    public static boolean isEmpty(Address address) {
        // Zip and number are not checked, so an address with only those fields filled counts as
        // empty. The result depends on firstNotEmpty returning null when every value is empty.
        return address == null ||
                TextUtils.firstNotEmpty(address.getStreet(), address.getDistrict(),
                        address.getComplement(), address.getCity(), address.getState(),
                        address.getCountry()) == null;
    }
}
