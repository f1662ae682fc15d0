/*
 * Validates, formats and randomly generates Brazilian CPF and CNPJ identifiers and credit card
 * numbers, and checks or reformats MAC addresses, e-mails, phones, ZIP codes, card expiry and
 * decimal strings. CPF and CNPJ code share corrigeDigitoVerificadorCPF for the mod-11 check
 * digits. Card code shares returnCardFlag and luhnAlgorithm between checking, generating and
 * formatting. Formatters strip separators and then call insertCharAtPosition from the rightmost
 * position leftward, so each earlier index still points into unshifted text. One static Random,
 * seeded from the clock at class load, feeds every generator.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Address;

import java.util.Random;

public class Validators {

    private static Random generator = new Random(System.currentTimeMillis());

    // Mathematical rule for generate CNPJ
    private static final int CNPJ_FATOR_V1[] = { 0, 5, 4, 3, 2, 9, 8, 7, 6, 5,
            4, 3, 2 };
    /**
     * Index 0 of both weight tables is padding because the code indexes them by 1-based position.
     * V1 weights positions 1–12 for the first check digit. V2 weights positions 1–13, and its
     * index 13 (weight 2) multiplies the first check digit.
     */
    private static final int CNPJ_FATOR_V2[] = { 0, 6, 5, 4, 3, 2, 9, 8, 7, 6,
            5, 4, 3, 2 };
    public static final int CNPJ_LENGTH = 14;

    /**
     * Each symbol counts as its char code minus '0' in the weighted sums, so digits count 0–9 and
     * letters count from 17 ('A') to 42 ('Z').
     */
    private static final String CNPJ_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final int CPF_LENGTH = 11;

    /**
     * Consumed by the flag initializers below in declaration order, giving VISA 0 through
     * DINERS_CLUB_INTERNATIONAL 6; UNKNOWN is fixed at -1 and never collides.
     */
    private static int cardFlags = 0;

    public final static int CARD_FLAG_UNKNOWN = -1;
    public final static int CARD_FLAG_VISA = cardFlags++;
    public final static int CARD_FLAG_MASTER = cardFlags++;
    public final static int CARD_FLAG_AMEX = cardFlags++;
    public final static int CARD_FLAG_MAESTRO = cardFlags++;
    public final static int CARD_FLAG_SOLO = cardFlags++;
    public final static int CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE = cardFlags++;
    public final static int CARD_FLAG_DINERS_CLUB_INTERNATIONAL = cardFlags++;


    /*
     *  CPF BEGIN
     */

    public static boolean checkCPF(String strCpf) {
        // Non-digit characters are skipped later, so "111.444.777-35" and "11144477735" are both
        // accepted. The raw length test only rejects strings too short to hold 11 digits.
        if (strCpf == null)
            return false;

        if (strCpf.length() < CPF_LENGTH)
            return false;

        int sm = 0;
        int nDigitos = 0;
        int r1 = 0;
        int r2 = 0;
        int dig2 = 0;

        // Single pass: the first nine digits build r1 with weights 10..2 and r2 with weights
        // 11..3, and the tenth digit triggers computing both check digits. For 111444777 the sums
        // are 162 and 198, giving dig1 = 11 - 162 % 11 = 3 and dig2 = 11 - (3*2 + 198) % 11 = 5,
        // so the CPF must end in 35.
        for (int i = 0; i < strCpf.length(); i++)
            if (Character.isDigit(strCpf.charAt(i))) {
                int digitoCPF = Integer.parseInt(strCpf.substring(i, i + 1));
                sm += digitoCPF;
                nDigitos++;

                if (nDigitos <= 9) {
                    r1 += (11 - nDigitos) * digitoCPF;
                    r2 += (12 - nDigitos) * digitoCPF;
                } else if (nDigitos == 10) {
                    // Validação do primeiro dígito
                    int dig1 = corrigeDigitoVerificadorCPF(r1);
                    // dig2 lives at method level because the eleventh digit is compared with it on
                    // a later iteration.
                    dig2 = corrigeDigitoVerificadorCPF(dig1 * 2 + r2);
                    if (digitoCPF != dig1) {
                        return false;
                    }
                } else if (nDigitos == 11 && digitoCPF != dig2) {
                    // Validação do segundo dígito
                    return false;
                }
            }

        // Rejects all zeros, whose check digits compute to 0 and would otherwise pass; more than
        // 11 digits fails the final count test.
        if (sm == 0)
            return false;

        return nDigitos == CPF_LENGTH;
    }

    public static String generateCPF(boolean format) {
        int r = 0;
        int sm = 0;
        int dig1 = 0;
        int dig2 = 0;

        String strCPF = "";

        int digitoCPF;

        // Weights 10..2 for sm and 11..3 for r match r1 and r2 in checkCPF. Nine random zeros
        // still yield "00000000000", which checkCPF rejects.
        for (int i = 0; i < 9; i++) {
            digitoCPF = generator.nextInt(10);
            strCPF += digitoCPF;
            sm += (10 - i) * digitoCPF;

            // Calcula Segundo Numero
            r = r + (digitoCPF * (11 - i));
        }

        dig1 = corrigeDigitoVerificadorCPF(sm);
        dig2 = corrigeDigitoVerificadorCPF(dig1 * 2 + r);
        strCPF += dig1;
        strCPF += dig2;
        if (format)
            return formatCPF(strCPF);
        return strCPF;
    }

    public static String formatCPF(String cpf) {
        if (cpf == null)
            return null;

        // Masks right to left: "12345678909" becomes "123456789-09", then "123456.789-09", then
        // "123.456.789-09". Shorter input is only partly masked, and more than 11 digits is cut
        // back to 14 characters below.
        String cpfF = TextUtils.removeNonDigits(cpf);
        // MASCARA
        cpf = insertCharAtPosition(cpfF, '-', 9);
        cpf = insertCharAtPosition(cpf, '.', 6);
        cpf = insertCharAtPosition(cpf, '.', 3);
        // CORRECOES FIM DA STRING
        if (cpf.length() > 14) {
            cpfF = cpf.substring(0, 14);
            cpf = cpfF;
        }
        return cpf;
    }

    // METODO AUXILIAR
    private static int corrigeDigitoVerificadorCPF(int rsmVerificador) {
        int divValue = 11;
        // Eleven minus the remainder mod 11, with remainders 0 and 1 (results 11 and 10) mapped to
        // 0; e.g. 162 % 11 = 8 gives 3. CNPJ check digits reuse the same rule.
        int digitoVerificador = divValue - (rsmVerificador % divValue);
        // CORRECOES
        if (digitoVerificador >= 10)
            digitoVerificador = 0;
        return digitoVerificador;
    }

    /*
     * CPF END
     */

    /* ======================= */
    /* CNPJ BEGIN */
    /* ======================= */

    public static String generateCNPJ(boolean format) {
        int charCNPJ;
        String nDigResult;
        String strCNPJ = "";

        int i = 0;
        int r1 = 0;
        int r2 = 0;

        // Weight tables are read at i + 1 since index 0 is padding. Letters may appear in the 12
        // base positions, while the two appended check digits are always 0–9.
        for (i = 0; i < 12; i++) {

            charCNPJ = generator.nextInt(36);
            nDigResult = String.valueOf(CNPJ_CHARS.charAt(charCNPJ));
            r1 += CNPJ_FATOR_V1[i + 1]
                    * (((int) nDigResult.charAt(0) - (int) '0'));
            r2 += CNPJ_FATOR_V2[i + 1]
                    * (((int) nDigResult.charAt(0) - (int) '0'));
            strCNPJ += CNPJ_CHARS.substring(charCNPJ, charCNPJ + 1);
        }

        int dig1 = 0;
        int dig2 = 0;

        dig1 = corrigeDigitoVerificadorCPF(r1);
        // The first check digit joins the second sum with weight 2 before dig2 is derived, as
        // checkCNPJ does.
        r2 = r2 + CNPJ_FATOR_V2[13] * dig1;
        dig2 = corrigeDigitoVerificadorCPF(r2);
        strCNPJ += dig1;
        strCNPJ += dig2;

        if (format)
            return formatCNPJ(strCNPJ);

        return strCNPJ;
    }

    public static boolean checkCNPJ(String strCNPJ1) {
        if (strCNPJ1 == null)
            return false;

        // Keeps only digits and A–Z after uppercasing, so "11.222.333/0001-81" reduces to 14
        // symbols.
        String strCnpj = removeNonCnpj(strCNPJ1);

        if (strCnpj.length() < CNPJ_LENGTH)
            return false;

        String strCNPJ = strCnpj.toUpperCase();

        int r1 = 0;
        int r2 = 0;
        int i = 0;

        int CNPJTamanho = 0;
        int soma = 0;

        int dig1 = 0;
        int dig2 = 0;

        // Positions 1–12 feed both sums, position 13 must equal dig1 and position 14 must equal
        // dig2. A letter in either check position counts 17 or more and never matches.
        for (i = 0; i < strCNPJ.length(); i++) {

            if (Character.isLetterOrDigit(strCNPJ.charAt(i))) {
                int nDigito = strCNPJ.charAt(i) - '0';
                soma = soma + nDigito;
                CNPJTamanho++;

                if (CNPJTamanho <= 12) {
                    r1 += CNPJ_FATOR_V1[CNPJTamanho] * nDigito;
                    r2 += CNPJ_FATOR_V2[CNPJTamanho] * nDigito;
                }

                if (CNPJTamanho == 13) {
                    dig1 = corrigeDigitoVerificadorCPF(r1);
                    r2 = r2 + CNPJ_FATOR_V2[13] * dig1;
                    dig2 = corrigeDigitoVerificadorCPF(r2);

                    if (nDigito != dig1) {
                        return false;
                    }
                } else if (CNPJTamanho == 14) {
                    if (nDigito != dig2) {
                        return false;
                    }
                }
            }
        }

        // Rejects all zeros. Any count other than 14 symbols fails the final test.
        if (soma == 0)
            return false;

        return CNPJTamanho == CNPJ_LENGTH;

    }

    private static String removeNonCnpj(String cnpj) {
        String cnpj1 = cnpj.toUpperCase();
        String onlyDigits = "";
        for (int i = 0; i < cnpj1.length(); i++) {
            char c = cnpj1.charAt(i);
            if (Character.isDigit(c) || (c >= 'A' && c <= 'Z'))
                onlyDigits += c;
        }
        return onlyDigits;
    }

    public static String formatCNPJ(String cnpj1) {
        if (cnpj1 == null)
            return null;

        // Masks right to left: "11222333000181" becomes "112223330001-81", "11222333/0001-81",
        // "11222.333/0001-81", then "11.222.333/0001-81".
        String cnpj2 = TextUtils.removeNonLetterOrDigit(cnpj1);

        // Mascara
        String cnpjF = insertCharAtPosition(cnpj2, '-', 12);
        cnpjF = insertCharAtPosition(cnpjF, '/', 8);
        cnpjF = insertCharAtPosition(cnpjF, '.', 5);
        cnpjF = insertCharAtPosition(cnpjF, '.', 2);

        return cnpjF.toUpperCase();
    }

    /* ======================= */
    /* CNPJ END */
    /* ======================= */

    public static boolean checkCreditCardNumber(String cardNumber) {
        // The flag picks the allowed digit counts. An unknown flag skips every length test and
        // leaves only the Luhn check.
        cardNumber = TextUtils.removeNonDigits(cardNumber);
        int flag = returnCardFlag(cardNumber);

        if (flag == CARD_FLAG_VISA)
            if (cardNumber.length() != 13 && cardNumber.length() != 16)
                return false;

        if (flag == CARD_FLAG_MASTER)
            if (cardNumber.length() != 16)
                return false;

        if (flag == CARD_FLAG_AMEX)
            if (cardNumber.length() != 15)
                return false;

        if (flag == CARD_FLAG_MAESTRO)
            if (cardNumber.length() != 12 && cardNumber.length() != 16
                    && cardNumber.length() != 19)
                return false;

        if (flag == CARD_FLAG_SOLO)
            if (cardNumber.length() != 16 && cardNumber.length() != 18
                    && cardNumber.length() != 19)
                return false;

        if (flag == CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE)
            if (cardNumber.length() != 14)
                return false;

        if (flag == CARD_FLAG_DINERS_CLUB_INTERNATIONAL)
            if (cardNumber.length() != 14)
                return false;

        return luhnAlgorithmValidation(cardNumber);
    }

    private static boolean luhnAlgorithmValidation(String ccNum) {
        return luhnAlgorithm(ccNum) == 0;
    }

    private static int luhnAlgorithm(String ccNum) {
        int sum = 0;
        boolean alternate = false;
        // Walks from the rightmost digit, doubling every second one; a doubled value above 9
        // becomes its digit sum via n % 10 + 1, e.g. 7*2 = 14 gives 5. A total divisible by 10
        // returns 0, which luhnAlgorithmValidation treats as valid.
        for (int i = ccNum.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(ccNum.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10);
    }


    public static int returnCardFlag(String cc) {

        if (cc == null || cc.length() == 0)
            return CARD_FLAG_UNKNOWN;

        // Tests run in this order and the first match wins. Mastercard needs a second digit of
        // 1–5, so Maestro prefixes starting with 50 are not taken by it. Length guards keep the
        // charAt calls in range.
        if (cc.charAt(0) == '4')
            return CARD_FLAG_VISA;

        if (cc.length() > 1 && cc.charAt(0) == '5'
                && cc.charAt(1) >= '1' && cc.charAt(1) <= '5')
            return CARD_FLAG_MASTER;

        if (cc.startsWith("34") || cc.startsWith("37"))
            return CARD_FLAG_AMEX;

        if (cc.startsWith("5018") || cc.startsWith("5020") || cc.startsWith("5038")
                || cc.startsWith("5081") || cc.startsWith("6304") || cc.startsWith("6759")
                || cc.startsWith("6761") || cc.startsWith("6763"))
            return CARD_FLAG_MAESTRO;

        if (cc.startsWith("6334") || cc.startsWith("6767"))
            return CARD_FLAG_SOLO;

        // Diners Club Carte Blanche
        if (cc.length() > 2 && cc.startsWith("30")
                && (cc.charAt(2) >= '0' && cc.charAt(2) <= '5'))
            return CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE;

        // Diners Club International
        if (cc.startsWith("36") || cc.startsWith("38"))
            return CARD_FLAG_DINERS_CLUB_INTERNATIONAL;

        return CARD_FLAG_UNKNOWN;
    }

    public static String generateVisaCardNumber(boolean formatted) {
        return generateCardNumber("4", 16, formatted);
    }

    private static String generateCardNumber(String firstNumbers, int length, boolean formatted) {
        String cardNumber = firstNumbers;
        // Pads the prefix with digits 0–9 to length - 1; Math.abs covers a negative remainder. A
        // placeholder 0 then fills the last, undoubled position.
        while (cardNumber.length() < (length - 1)) {
            int n = Math.abs(generator.nextInt() % 10);
            cardNumber = cardNumber + String.valueOf(n);
        }
        cardNumber += "0";
        int control = luhnAlgorithm(cardNumber);
        // The placeholder adds nothing to the Luhn sum, so the check digit alone lifts it to a
        // multiple of 10. A remainder of 3 gives 7, and 0 gives 0 rather than 10.
        control = (10 - control) % 10;
        cardNumber = cardNumber.substring(0, cardNumber.length() - 1) + control;
        return formatted ? formatCreditCard(cardNumber) : cardNumber;
    }

    public static String formatCreditCard(String cc) {
        if (cc == null) return null;

        // The flag is read from the raw string, before non-digits are removed.
        int flag = returnCardFlag(cc);

        cc = TextUtils.removeNonDigits(cc);
        // Spaces go in right to left. A 16-digit Visa becomes 4-4-4-4; the position-16 space only
        // appears with 17 or more digits. A 15-digit Amex becomes 4-6-5 and a 14-digit Diners
        // 4-6-4.
        if (flag == CARD_FLAG_VISA || flag == CARD_FLAG_MASTER
                || flag == CARD_FLAG_MAESTRO || flag == CARD_FLAG_SOLO) {
            cc = insertCharAtPosition(cc, ' ', 16); // 3end space
            cc = insertCharAtPosition(cc, ' ', 12); // 2nd space
            cc = insertCharAtPosition(cc, ' ', 8); // first space
        } else if (flag == CARD_FLAG_AMEX || flag == CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE
                || flag == CARD_FLAG_DINERS_CLUB_INTERNATIONAL) {
            cc = insertCharAtPosition(cc, ' ', 10);
        }

        cc = insertCharAtPosition(cc, ' ', 4);
        return cc;
    }

    public static String removeNonHexa(String input) {
        // Uppercasing first lets lowercase hex survive; separators and G–Z are dropped.
        String in = input.toUpperCase();
        String onlyDigits = "";
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (Character.isDigit(c) || (c >= 'A' && c <= 'F'))
                onlyDigits += c;
        }
        return onlyDigits;
    }

    public static String insertCharAtPosition(String input, char c, int position) {
        // Returns input unchanged unless some character sits at or after position, so no trailing
        // separator is added; "123456789" is left as is for position 9.
        if (input.length() < position + 1)
            return input;
        return input.substring(0, position) + c + input.substring(position);
    }

    /**
     * MAC address validation
     *
     * @param macAddress
     *            MAC to be validated
     * @return true if it has 12 hexadecimal symbols, false otherwise.
     */
    public static boolean checkMacAddress(String macAddress) {
        return removeNonHexa(macAddress).length() == 12;
    }

    public static String formatMacAddress(String macAddress) {
        if (macAddress == null)
            return null;
        macAddress = removeNonHexa(macAddress);
        macAddress = insertCharAtPosition(macAddress, ':', 10);
        macAddress = insertCharAtPosition(macAddress, ':', 8);
        macAddress = insertCharAtPosition(macAddress, ':', 6);
        macAddress = insertCharAtPosition(macAddress, ':', 4);
        macAddress = insertCharAtPosition(macAddress, ':', 2);
        return macAddress;
    }

    /**
     * CHECK EMAIL
     */

    public static boolean isNotBlank(String input) {
        return input != null && input.trim().length() != 0;
    }

    public static boolean checkValidEmailAddress(String email) {
        if (email == null)
            return false;
        return email.matches("([\\w\\-\\.]+)@([\\w\\-]+\\.)(\\w+)(\\.\\w+)*");
    }

    /**
     * checkPhone number
     */
    public static boolean checkPhoneNumber(String phoneNum) {
        if (phoneNum == null)
            return false;

        // An optional '+' with one or two digits comes first, then an optional two-to-four-digit
        // area code in optional parentheses. Groups of 3–4 and 4 digits follow, each optionally
        // preceded by one space or hyphen; "(31) 3333-4444" matches.
        String regexStr = "^(\\+(\\d{1,2}))?(\\(?(\\d{2,4})\\)?)?[- ]?(\\d{3,4})[- ]?(\\d{4})$";
        return phoneNum.matches(regexStr);

    }


    public static boolean checkCardExpiration(String cardExpiration) {
        // Allows at most "MM/YY": a five-character value needs '/' at index 2, and exactly four
        // digits must remain. Only the month range 01–12 is tested, so "07/29" passes and "13/29"
        // fails.
        if (cardExpiration.length() > 5)
            return false;

        if (cardExpiration.length() == 5
                && (cardExpiration.charAt(2) != '/' || cardExpiration.charAt(2) == '-'))
            return false;

        String expUnformatted = TextUtils.removeNonDigits(cardExpiration);

        if (expUnformatted.length() != 4)
            return false;

        int month = Integer.parseInt(expUnformatted.substring(0, 2));
        if (month < 1 || month > 12)
            return false;

        return true;
    }

    public static String generateCellPhone() {
        // The parts fall in 8500–9998 and 1000–9998, from nextInt bounds 1499 and 8999 plus the
        // offsets.
        return "(31) " + (generator.nextInt(1499) + 8500) + "-" + (generator.nextInt(8999) + 1000);
    }

    /**
     * Complete with zeros at the left.
     *
     * @param input
     *            Input that will be complete
     * @param length
     *            Number of string digits with completed zeros.
     * @return The string without modifications or completed with zeros at the
     *         left if the input.length() is less than length.
     */
    public static String completeZerosLeft(String input, int length) {
        if (input == null)
            return null;
        while (input.length() < length)
            input = "0" + input;
        return input;
    }

    public static String completeFederalId(String input) {
        if (input == null)
            return null;

        // Values longer than a CNPJ are returned untouched. Otherwise the input is padded to 11
        // and kept if it is a valid CPF; failing that, it comes back padded to 14 digits.
        if (input.length() > CNPJ_LENGTH)
            return input;

        input = completeZerosLeft(input, CPF_LENGTH);
        if (checkCPF(input))
            return input;

        input = completeZerosLeft(input, CNPJ_LENGTH);
        if (checkCNPJ(input))
            return input;

        return input;
    }

    public static boolean hasOnlyNumbers(String input) {
        // The empty string matches both patterns, and commas and dots may appear anywhere and any
        // number of times.
        return input.matches("^[0-9,.]*$");
    }

    public static boolean hasOnlyInteger(String input) {
        return input.matches("^[0-9]*$");
    }

    public static String completeBraziliaPhoneNumber(String phone) {
        phone = TextUtils.removeNonDigits(phone);
        // Drops one leading trunk 0. Numbers longer than 11 digits keep only the last 10, e.g. "(31) 3333-4444"
        // becomes "+553133334444".
        if (phone.startsWith("0"))
            phone = phone.substring(1);
        String code = "+55";
        if (phone.length() > 11)
            return code + phone.substring(phone.length() - 10);
        return code + phone;
    }

    public static void formatAddressForCustomerEdition(Address address) {
        // Only a ZIP that fails checkZip is rewritten to digits; "30140-071" stays as typed.
        if (!checkZip(address.getZip()))
            address.setZip(TextUtils.removeNonDigits(address.getZip()));
    }

    public static boolean checkZip(String zip) {
        if (zip == null)
            return false;
        // Five digits, an optional space or hyphen, and an optional three-digit suffix, so "30140"
        // alone passes.
        return zip.matches("^\\d{5}[\\s-]?(\\d{3})?$");
    }

    public static boolean checkCnpjOrCpf(String cnpjCpf) {
        return checkCNPJ(cnpjCpf) || checkCPF(cnpjCpf);
    }

    public static String removeNonDouble(String input) {
        if (TextUtils.isEmpty(input)) return null;

        // Whichever of ',' and '.' comes last is the decimal mark. "1,234.56" and "1.234,56" both
        // end as "1234.56", and "12,5" becomes "12.5". A separator at index 0 does not count.
        int indexColon = input.lastIndexOf(',');
        int indexDot = input.lastIndexOf('.');

        if (indexColon > 0 && indexDot > indexColon)
            input = input.replace(',', ' ');
        else if (indexDot > 0 && indexColon > indexDot)
            input = input.replace('.', ' ').replace(',', '.');
        else if (indexDot < 0 && indexColon > 0)
            input = input.replace(',', '.');

        String output = "";
        // Digits are copied. A '.' is kept only after something was copied, and a '-' only as the
        // first output character; everything else is dropped.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isDigit(c) || (c == '.' && output.length() > 0))
                output += c;
            else if (c == '-' && output.length() == 0)
                output += c; // negative number
        }
        return output;
    }

    public static String formatCnpjOrCpf(String input) {
        // Anything that is not a valid CNPJ is formatted as a CPF.
        return checkCNPJ(input) ? formatCNPJ(input) : formatCPF(input);
    }
}
