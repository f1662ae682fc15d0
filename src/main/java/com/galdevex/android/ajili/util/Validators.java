/*
 * Checks and formats Brazilian CPF and CNPJ numbers, card numbers, card expiry, MAC addresses,
 * e-mail, phone and postal codes, and generates random CPFs, CNPJs, Visa numbers and cell numbers.
 * Formatters strip input to digits or hex, then call insertCharAtPosition from the rightmost
 * position leftward so earlier indexes stay valid. CPF and CNPJ paths share
 * corrigeDigitoVerificadorCPF, and card paths share returnCardFlag and luhnAlgorithm. Every
 * generator draws from one static Random.
 */
package com.galdevex.android.ajili.util;

import com.galdevex.ajili.utils.TextUtils;

import java.util.Random;

public class Validators {
	/**
	 * Digit counts only; the raw-length prechecks let punctuation pad a string, but the final
	 * digit count still has to match.
	 */
	public static final int CPF_LENGTH = 11, CNPJ_LENGTH = 14;
	/**
	 * Shared by every generate method and seeded from the clock.
	 */
	private static Random generator = new Random(System.currentTimeMillis());
    
	public static boolean isNotBlank(String value) {
		return !TextUtils.isEmpty(value);
	}
	
	/**
	 * Only digit characters are read, so 11144477735 and 111.444.777-35 are treated alike. Digits
	 * 1 to 9 feed sum1 with weights 10 down to 2 and sum2 with weights 11 down to 3. Example:
	 * 111444777 gives sum1 162, and 162 % 11 = 8, so digit1 = 3; sum2 198 + 2*3 = 204, and 204 %
	 * 11 = 6, so digit2 = 5, making 111.444.777-35 valid.
	 */
	public static boolean checkCPF(String cpf) {
        if (cpf == null) {
            return false;
        }

        if (cpf.length() < CPF_LENGTH) {
            return false;
        }

        int rest1, rest2, digit1 = 0, digit2 = 0, pos;
        int digit, sum = 0, sum1 = 0, sum2 = 0, length = 0;

        for (pos = 0; pos < cpf.length(); pos++) {

            if (Character.isDigit(cpf.charAt(pos))) {

                digit = Integer.parseInt(cpf.substring(pos, pos + 1));
                sum += digit;
                length++;

                if (length <= CPF_LENGTH-2) {
                    sum1 = sum1 + (CPF_LENGTH-length) * digit;
                    sum2 = sum2 + (CPF_LENGTH-length+1) * digit;
                } else if (length == CPF_LENGTH-1) {
                    // The second check digit weighs the first by 2, so both are derived when the
                    // tenth digit arrives, before it is compared.
                    rest1 = corrigeDigitoVerificadorCPF(sum1);
                    digit1 = rest1;
                    rest2 = 2 * rest1;
                    rest2 = rest2 + sum2;
                    rest1 = corrigeDigitoVerificadorCPF(rest2);
                    digit2 = rest1;

                    if (digit != digit1) {
                        return false;
                    }

                } else if (length == CPF_LENGTH) {

                    if (digit != digit2) {
                        return false;
                    }
                }
            }
        }

        // All zeros passes both check digits, since each remainder maps to 0, so a zero digit sum
        // is rejected here.
        if (sum == 0) {
            return false;
        }

        // Fewer or more than 11 digits fail here.
        if (length == CPF_LENGTH) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Weights 10-i and 11-i for i = 0..8 match checkCPF, so the appended check digits are the ones
     * checkCPF recomputes.
     */
    public static String generateCPF(boolean format) {
    	int sum1 = 0, sum2 = 0, rest1, digit1 = 0, digit2;
        String result = "";
        for (int i=0; i<9; ++i) {
        	int digit = Math.abs(generator.nextInt()) % 9;
        	result += digit;
            sum1 = sum1 + (10-i) * digit;
            sum2 = sum2 + (11-i) * digit;
        }
        rest1 = corrigeDigitoVerificadorCPF(sum1);
        digit1 = rest1;
        int rest2 = 2 * rest1;
        rest2 = rest2 + sum2;
        rest1 = corrigeDigitoVerificadorCPF(rest2);
        digit2 = rest1; 
        result += digit1;
        result += digit2;
        
        if (format) {
        	return formatCPF(result);
        } else {
        	return result;
        }
    }
	
	/**
	 * Inserts '-' before index 9, then dots before 6 and 3: 11144477735 becomes 111.444.777-35.
	 * Shorter input gets only the separators it reaches (1114 becomes 111.4), and output past 14
	 * characters is cut.
	 */
	public static String formatCPF(String value) {
		if (value == null) return null;
		String result = removeNonDigits(value);		
		result = insertCharAtPosition(result, '-', 9);
        result = insertCharAtPosition(result, '.', 6);
        result = insertCharAtPosition(result, '.', 3);
        if (result.length() > 14) {
            result = result.substring(0, 14);
        }
        return result;
	}

    /**
     * Indexed by 1-based digit position; slot 0 is padding so checkCNPJ can index by its digit
     * count.
     */
    private static final int [] CNPJ_FATOR_V1 =
        {0, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Index 13 holds the weight applied to the first check digit.
     */
    private static final int [] CNPJ_FATOR_V2 =
        {0, 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
    
    /**
     * 11 minus the remainder mod 11, with 10 or 11 collapsed to 0: 162 gives 3, and 100 (remainder
     * 1) gives 0.
     */
    private static int corrigeDigitoVerificadorCPF (int fator) {
        int retorno = 11-(fator % 11);
        if (retorno >= 10) {
            retorno = 0;
        }
        return retorno;
    }

    /**
     * Twelve digits weighted by the tables at positions i+1, then digit1 from sum1 and digit2 from
     * sum2 plus 2 times digit1, matching checkCNPJ.
     */
    public static String generateCNPJ(boolean format) {
        int i, sum1 = 0, sum2 = 0, rest1, digit1, digit2;
        String result = "";
        for (i=0; i<12; ++i) {
        	int digit = Math.abs(generator.nextInt()) % 9;
        	result += digit;
            sum1 = sum1 + CNPJ_FATOR_V1[i+1] * digit;
            sum2 = sum2 + CNPJ_FATOR_V2[i+1] * digit;
        }

        rest1 = corrigeDigitoVerificadorCPF(sum1);
        digit1 = rest1;
        sum2 = sum2 + CNPJ_FATOR_V2[13] * rest1;
        rest1 = corrigeDigitoVerificadorCPF(sum2);
        digit2 = rest1;
        result += digit1;
        result += digit2;
        
        if (format) {
        	return formatCNPJ(result);
        } else {
        	return result;
        }
    }
    
    public static String generateVisaCardNumber(boolean format) {
    	return generateCardNumber("4", 16, format);
    }
    
    /**
     * Pads the prefix with random digits to one short of totalDigits and appends a 0 placeholder
     * at the rightmost, undoubled Luhn position. Replacing it with check adds check straight to
     * the sum: a remainder of 7 gives check 3, and a remainder of 0 gives (10-0) % 10 = 0.
     */
    private static String generateCardNumber(String startDigits, int totalDigits, boolean format) {
    	while (startDigits.length() < totalDigits-1) {
    		startDigits += String.valueOf(Math.abs(generator.nextInt()%10));
    	}
    	startDigits += "0";
		int check = (10-luhnAlgorithm(startDigits)) % 10;
		String result = startDigits.substring(0, startDigits.length()-1) + check;
		return format?formatCreditCard(result):result;
    }

    /**
     * Returned by returnCardFlag; they pick the length rule in checkCreditCardNumber and the
     * grouping in formatCreditCard.
     */
    public static final int 
    	CARD_FLAG_UNKNOWN = -1,
    	CARD_FLAG_VISA = 0,
    	CARD_FLAG_MASTER = 1,
    	CARD_FLAG_AMEX = 2,
    	CARD_FLAG_MAESTRO = 3,
    	CARD_FLAG_SOLO = 4,
    	CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE = 5,
    	CARD_FLAG_DINERS_CLUB_INTERNATIONAL = 6;
    private static int cardFlags = 7;
    
    
    /**
     * The brand is read from the raw input, so leading punctuation yields CARD_FLAG_UNKNOWN. Visa,
     * Master, Maestro and Solo get groups of four; Amex and Diners get 4-6-rest (15 digits give
     * 4-6-5); unknown brands get one space after four digits.
     */
    public static String formatCreditCard(String number) {
        if (number == null) {
            return null;
        }
        int flag = returnCardFlag(number);
        String result = removeNonDigits(number);
        
        if(  flag == CARD_FLAG_VISA 
        		|| flag == CARD_FLAG_MASTER 
        		|| flag == CARD_FLAG_MAESTRO
        		|| flag == CARD_FLAG_SOLO){
            result = insertCharAtPosition(result, ' ', 16);
            result = insertCharAtPosition(result, ' ', 12);
            result = insertCharAtPosition(result, ' ', 8);
        } else if( flag == CARD_FLAG_AMEX 
        		|| flag == CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE 
        		|| flag == CARD_FLAG_DINERS_CLUB_INTERNATIONAL){
            result = insertCharAtPosition(result, ' ', 10);
        }
        result = insertCharAtPosition(result, ' ', 4);
        
        return result;
    }

    public static String removeNonDigits(String str) {
        if (str == null) {
            return null;
        }
        String result = "";
        for (int i = 0; i < str.length(); i++) {
        	char c = str.charAt(i);
            if (Character.isDigit(c)) {
                result += c;
            }
        }
        return result;
    }

    public static String removeNonHexa(String str) {
    	str = str.toUpperCase();
        String result = "";
        for (int i = 0; i < str.length(); i++) {
        	char c = str.charAt(i);
            if (Character.isDigit(c) || (c >= 'A' && c <= 'F')) {
                result += c;
            }
        }
        return result;
    }

    
    /**
     * Inserts only when position is inside the string, so no separator is ever appended at the
     * end: position 9 needs at least 10 characters.
     */
    private static String insertCharAtPosition(String original, char insert, int position) {
        if (original.length() < position+1) {
            return original;
        }
        String first = original.substring(0, position);
        String second = original.substring(position);
        return first + insert + second;
    }


    public static boolean checkMacAddress(String mac) {
       return removeNonHexa(mac).length() == 12;
    }

    /**
     * Twelve hex characters become AA:BB:CC:DD:EE:FF; lower-case input comes out upper-case.
     */
    public static String formatMacAddress(String mac) {
        if (mac == null) {
            return null;
        }
        String result = removeNonHexa(mac);
        result = insertCharAtPosition(result, ':', 10);
        result = insertCharAtPosition(result, ':', 8);
        result = insertCharAtPosition(result, ':', 6);
        result = insertCharAtPosition(result, ':', 4);
        result = insertCharAtPosition(result, ':', 2);
        return result;
    }

    /**
     * 14 digits become NN.NNN.NNN/NNNN-NN; unlike formatCPF there is no length cap.
     */
    public static String formatCNPJ(String value) {
        if (value == null) {
            return null;
        }
        String result = removeNonDigits(value);
        result = insertCharAtPosition(result, '-', 12);
        result = insertCharAtPosition(result, '/', 8);
        result = insertCharAtPosition(result, '.', 5);
        result = insertCharAtPosition(result, '.', 2);        
        return result;
    }

    /**
     * Mirrors checkCPF: digits 1 to 12 feed the table weights, the 13th must equal digit1, and the
     * 14th must equal digit2, which adds CNPJ_FATOR_V2[13] times digit1.
     */
    public static boolean checkCNPJ(String cnpj) {
        if (cnpj == null) {
            return false;
        }

        if (cnpj.length() < CNPJ_LENGTH) {
            return false;
        }

        int rest1, rest2, digit1 = 0, digit2 = 0, pos;
        int digit, sum = 0, sum1 = 0, sum2 = 0, length = 0;

        for (pos = 0; pos < cnpj.length(); pos++) {

            if (Character.isDigit(cnpj.charAt(pos))) {

                digit = Integer.parseInt(cnpj.substring(pos, pos + 1));
                sum += digit;
                length++;

                if (length <= CNPJ_LENGTH-2) {
                    sum1 = sum1 + CNPJ_FATOR_V1[length] * digit;
                    sum2 = sum2 + CNPJ_FATOR_V2[length] * digit;
                } else if (length == CNPJ_LENGTH-1) {
                    rest1 = corrigeDigitoVerificadorCPF(sum1);
                    digit1 = rest1;
                    rest2 = CNPJ_FATOR_V2[13] * rest1;
                    rest2 = rest2 + sum2;
                    rest1 = corrigeDigitoVerificadorCPF(rest2);
                    digit2 = rest1;

                    if (digit != digit1) {
                        return false;
                    }

                } else if (length == CNPJ_LENGTH) {

                    if (digit != digit2) {
                        return false;
                    }
                }
            }
        }

        if (sum == 0) {
            return false;
        }

        if (length == CNPJ_LENGTH) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * An unknown brand skips the length test and is judged by Luhn alone.
     */
    public static boolean checkCreditCardNumber(String creditCard){
        creditCard = removeNonDigits(creditCard);
        int flag = returnCardFlag(creditCard);

        if(flag == CARD_FLAG_VISA){
        	if(creditCard.length() != 13 && creditCard.length() != 16) return false; 
        } else if(flag == CARD_FLAG_MASTER){
        	if(creditCard.length() != 16) return false; 
        } else if(flag == CARD_FLAG_AMEX){
        	if(creditCard.length() != 15) return false; 
        } else if(flag == CARD_FLAG_MAESTRO){
        	if(creditCard.length() != 12 && creditCard.length() != 16 && creditCard.length() != 19) return false; 
        } else if(flag == CARD_FLAG_SOLO){
        	if(creditCard.length() != 16 && creditCard.length() != 18 && creditCard.length() != 19) return false; 
        } else if(flag == CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE){
        	if(creditCard.length() != 14) return false; 
        } else if(flag == CARD_FLAG_DINERS_CLUB_INTERNATIONAL){
        	if(creditCard.length() != 14) return false; 
        }

        return luhnAlgorithmValidation(creditCard);
    }

    private static boolean luhnAlgorithmValidation(String cardNumber){
    	int check = luhnAlgorithm(cardNumber);
    	return (check==0);
    }
    
    /**
     * Returns 0 for a valid number. From the right, every second digit is doubled, and a two-digit
     * result becomes digit%10 + 1: 59 gives 9 + (10 to 1) = 10, so the remainder is 0.
     */
    private static int luhnAlgorithm(String cardNumber){
		int sum = 0;
        int digit = 0;
        boolean addend = false;

        for (int i = cardNumber.length() - 1; i >= 0; i--){
            digit = Integer.parseInt(cardNumber.substring(i, i + 1));

            if (addend){
                digit *= 2;

                if (digit > 9){
                    digit = (digit % 10) + 1;
                }
            }

            sum += digit;
            addend = !addend;
        }

        return sum % 10;
    }

    /**
     * Order matters: any leading 4 is Visa; 51 to 55 is Master, leaving Maestro's 50xx prefixes
     * alone; 300 to 305 is Carte Blanche. A number starting 6011 is unknown.
     */
    public static int returnCardFlag(String cardNumber){
    	if(cardNumber==null || cardNumber.length()==0) return CARD_FLAG_UNKNOWN;
    	
    	if(cardNumber.charAt(0) == '4'){
    		return CARD_FLAG_VISA;
    	} else if(cardNumber.length()>1 && cardNumber.charAt(0) == '5' && cardNumber.charAt(1) >= '1' && cardNumber.charAt(1) <= '5'){
    		return CARD_FLAG_MASTER;
    	} else if(cardNumber.startsWith("34") || cardNumber.startsWith("37")){
    		return CARD_FLAG_AMEX; 
    	} else if(cardNumber.startsWith("5018") || cardNumber.startsWith("5020") || cardNumber.startsWith("5038") || cardNumber.startsWith("5081")
    			|| cardNumber.startsWith("6304") || cardNumber.startsWith("6759") || cardNumber.startsWith("6761") || cardNumber.startsWith("6763")){
    		return CARD_FLAG_MAESTRO;
    	} else if(cardNumber.startsWith("6334") || cardNumber.startsWith("6767")){
    		return CARD_FLAG_SOLO;			// 16, 18 or 19 length
    	} else if(cardNumber.length()>2 && cardNumber.startsWith("30") && cardNumber.charAt(2) >= '0' && cardNumber.charAt(2) <= '5'){
    		return CARD_FLAG_DINERS_CLUB_CARTE_BLANCHE;
    	} else if(cardNumber.startsWith("36") || cardNumber.startsWith("38")){
    		return CARD_FLAG_DINERS_CLUB_INTERNATIONAL;
    	} else{
    		return CARD_FLAG_UNKNOWN;
    	}
    }
    
    /**
     * Accepts MMYY or a five-character form with '/' at index 2, such as 12/25. After stripping
     * there must be four digits, and the month must be 01 to 12; the year is not checked.
     */
    public static boolean checkCardExpiration(String expiration){
        if(expiration.length()>5) return false;
        if(expiration.length()==5 && (expiration.charAt(2)!='/' || expiration.charAt(2)=='-')) return false;

        expiration = removeNonDigits(expiration);
        if(expiration.length()!=4) return false;

        int month = Integer.parseInt(expiration.substring(0, 2));
        return (month>=1 && month<=12);
    }

    public static boolean checkValidEmailAddress(String email) {
        if (email == null) {
            return false;
        }
        return email.matches("([\\w\\-\\.]+)@(\\w+\\.)(\\w+)(\\.\\w+)*");
    }
    
    /**
     * +55(31)9999-1234 and 99991234 both match; country and area parts are optional.
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
    	if (phoneNumber == null) {
    		return false;
    	}
    	return phoneNumber.matches("^(\\+(\\d{1,2}))?(\\(?(\\d{2,4})\\)?)?[- ]?(\\d{3,4})[- ]?(\\d{4})$");		
    }
    
    /**
     * 30140-071, 30140071 and 30140 all match.
     */
    public static boolean checkZip(String zip) {
    	if (zip == null) {
    		return false;
    	}
    	return zip.matches("^\\d{5}[\\s-]?(\\d{3})?$");
    }

    /**
     * Drops one leading 0 and keeps the last ten digits: 03132345678 becomes +553132345678.
     */
    public static String completeBraziliaPhoneNumber(String value) {
    	value = TextUtils.removeNonDigits(value);
    	if (value.startsWith("0")) {
    		value = value.substring(1);
    	}
    	if (value.length() > 10) {
    		value = value.substring(value.length()-10);
    	}
    	return ("+55"+value);
    }
    
    /**
     * nextInt(n) yields 0 to n-1, so the prefix is 8500 to 9998 and the suffix 1000 to 9998.
     */
    public static String generateCellPhone() {
    	int prefix = generator.nextInt(1499)+8500;
    	int number = generator.nextInt(8999)+1000;
    	return ("(31) "+prefix+"-"+number);
    }
}
