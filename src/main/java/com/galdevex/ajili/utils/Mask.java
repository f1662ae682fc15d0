/*
 * Formats typed text into display masks such as phone numbers, postal codes, decimals, currency,
 * card numbers and expiry dates, tax identifiers, plates and NCM codes. apply picks one formatter
 * per MaskType through an if-chain. Several formatters hand the work to Validators and TextUtils.
 * Most formatters strip characters first and then place separators with insertCharAtPosition,
 * which never inserts at or past the end, so short input gains no trailing separators.
 * getInitialModeFromMask and the two max-length methods give per-type settings for an input field.
 */
package com.galdevex.ajili.utils;

public class Mask {
	
	public static enum MaskType {
		MASK_PLAINTEXT, MASK_UPPERCASE, MASK_INITIAL_CAPS_WORD, MASK_PASSWORD, MASK_DECIMAL, MASK_NUMERIC, 
		MASK_BRAZILIAN_ID, MASK_BRAZILIAN_LEGAL_ID, MASK_BRAZILIAN_ZIP_CODE, MASK_BRAZILIAN_CURRENCY, MASK_CARD_NUMBER, 
		MASK_CARD_EXPIRATION, MASK_MAC_ADDRESS, MASK_PHONE_NUMBER, MASK_BRAZILIAN_CAR_LICENSE_PLAQUE, MASK_NCM,
		MASK_PERCENT, MASK_PAYMENT_TERMS, 
	}

	/**
	 * Use as separadores de milhar e decimal, de acordo com a localizacao desejada
	 * por exemplo para localizacao PT-BR
	 * 
	 * THOUSANDS_SEPARATOR = ".";
	 * DECIMAL_SEPARATOR = ",";
	 */
	private static final char DECIMAL_SEPARATOR = ',';
	private static final char THOUSANDS_SEPARATOR = '.';

	/**
	 * Compares maskType by reference. MASK_PLAINTEXT, MASK_PAYMENT_TERMS and any other type
	 * without a branch get the input back unchanged. The text goes to the chosen formatter
	 * untouched, so each formatter handles null in its own way.
	 */
	public final static String apply(MaskType maskType, String maskedText) {
		if(     maskType == MaskType.MASK_PLAINTEXT) 
            return maskedText; 
		else if(maskType == MaskType.MASK_UPPERCASE) 
			return maskedText.toUpperCase(); 
		else if(maskType == MaskType.MASK_INITIAL_CAPS_WORD) 
			return maskInitialCapsWord (    maskedText); 
		else if(maskType == MaskType.MASK_PASSWORD) 
			return maskPassword        (    maskedText); 
		else if(maskType == MaskType.MASK_DECIMAL) 
			return maskDecimal         (    maskedText);
		else if(maskType == MaskType.MASK_PERCENT)
			return maskPercent         (    maskedText);
		else if(maskType == MaskType.MASK_NUMERIC) 
			return maskNumeric         (    maskedText);
		else if(maskType == MaskType.MASK_BRAZILIAN_CURRENCY) 
			return maskCurrency        (    maskedText);		
		else if(maskType == MaskType.MASK_BRAZILIAN_ID)
			return maskBrazilianID     (    maskedText); 
		else if(maskType == MaskType.MASK_BRAZILIAN_LEGAL_ID)
			return maskBrazilianLegalID(    maskedText); 
		else if(maskType == MaskType.MASK_BRAZILIAN_ZIP_CODE) 
			return maskBrazilianZIPCode(    maskedText); 
		else if(maskType == MaskType.MASK_CARD_NUMBER) 
			return maskCardNumber      (    maskedText); 
		else if(maskType == MaskType.MASK_CARD_EXPIRATION) 
			return maskCardExpiration  (    maskedText); 
		else if(maskType == MaskType.MASK_MAC_ADDRESS) 
			return maskMacAddress      (    maskedText); 
		else if(maskType == MaskType.MASK_PHONE_NUMBER) 
			return maskPhoneNumber	   (	maskedText);
		else if(maskType == MaskType.MASK_NCM) 
			return maskNcm	  	(	maskedText);
		else if(maskType == MaskType.MASK_BRAZILIAN_CAR_LICENSE_PLAQUE) 
			return maskBrazilianCarLicensePlaque(maskedText);
		else 							return maskedText; 
	}

	
	
	/**
	 * Keeps what Validators.removeNonDouble leaves and appends " %". Null input, or nothing left
	 * after removal, gives an empty string rather than null.
	 */
	public static String maskPercent(String maskedText){
		if(maskedText == null){
			return "";
		}
		
		String percentVal = Validators.removeNonDouble(maskedText);
		
		if("".equals(percentVal)){
			return "";
		} else {
			return percentVal + " %";
		}
		
	}	
	
	public static String maskBrazilianCarLicensePlaque(String plaque){
		if(plaque == null){
			return null;
		}
		
		// Spaces are dropped first, so a plate typed with or without its space ends up with
		// exactly one after the third character: "ABC1234" and "ABC 1234" both give "ABC 1234".
		// The result is then cut to 8 characters.
		plaque = plaque.replace(" ","");
		plaque = insertCharAtPosition( plaque, ' ', 3 );
		
		if(plaque.length() > 8){
			plaque = plaque.substring(0,8);
		}
		
		
		return plaque;
		
	}
	
	
	public static String maskPhoneNumber(String phoneNumber){
		
		if(phoneNumber == null){
			return null;
		}
		
		// Input that fails this character check is returned as typed. Otherwise only the digits
		// are kept and reformatted by their count.
		if(!phoneNumber.matches("[\\d-()+\\s]*")){
			// nao possui numero valido de tls
			// retornando o mesmo input
			
			return phoneNumber;
		} else {
			
			// Remembered before the text is reduced to digits, so the leading '+' can be restored
			// afterwards.
			boolean hasPlusSign = false;
			
			if(phoneNumber.startsWith("+")){
				hasPlusSign = true;
			}
			
			phoneNumber = TextUtils.removeNonDigits(phoneNumber);
			
			// formatando o numero
			phoneNumber = insertCharAtPosition( phoneNumber, '-', phoneNumber.length()-4);
			
			// A dash was already placed four digits from the end, so each length tested here is
			// the digit count plus one. For example, "1134567890" becomes "113456-7890"; then '('
			// at 0, ' ' at 3 and ')' at 3 give "(11) 3456-7890".
			if(phoneNumber.length() == 11 || phoneNumber.length() == 12){
				
				// mascara DDD + numero >> (DD) NNNN-NNNN

				phoneNumber = insertCharAtPosition( phoneNumber, '(', 0 );

				phoneNumber = insertCharAtPosition( phoneNumber, ' ', 3);
				
	            // Inserting ')' at the same index as the space pushes the space one to the right,
	            // which yields ") " in that order.
	            phoneNumber = insertCharAtPosition( phoneNumber, ')', 3);
				
			} else if(phoneNumber.length() == 13 ){
				
				// mascara com codigo do pais > +PP (DD) NNNN-NNNN
				
				phoneNumber = insertCharAtPosition( phoneNumber, '(', 2  );
				
				// With 12 digits, "551134567890" becomes "55113456-7890". '(' at 2, then ' ' and
				// ')' at 5, give "55(11) 3456-7890", and the space at 2 gives "55 (11) 3456-7890".
				phoneNumber = insertCharAtPosition( phoneNumber, ' ', 5  );
				
	            phoneNumber = insertCharAtPosition( phoneNumber, ')', 5 );
				
	            phoneNumber = insertCharAtPosition( phoneNumber, ' ',2 );
				
				// Added here only when the input had no '+'. Otherwise the check after the
				// branches adds it, so both paths end with a single leading '+'.
				if(!hasPlusSign){
					phoneNumber = insertCharAtPosition( phoneNumber, '+', 0);
				}
				
			} else if(phoneNumber.length() == 14 ){
				
				// mascara com codigo do pais > +PP (DD) NNNNN-NNNN
				
				phoneNumber = insertCharAtPosition( phoneNumber, '(', 2  );
				
				// Same steps as the 13-character case, so 13 digits give "+55 (11) 93456-7890".
				phoneNumber = insertCharAtPosition( phoneNumber, ' ', 5  );
				
	            phoneNumber = insertCharAtPosition( phoneNumber, ')', 5 );
				
	            phoneNumber = insertCharAtPosition( phoneNumber, ' ',2 );
				
				if(!hasPlusSign){
					phoneNumber = insertCharAtPosition( phoneNumber, '+', 0);
				}
				
			} else if(phoneNumber.length() > 12){
				
				// Reached only for 15 or more characters. A single space goes ten characters
				// before the end, and no parentheses are added.
				phoneNumber = insertCharAtPosition( phoneNumber, ' ', phoneNumber.length() - 10 );
				
			}
			
			if(hasPlusSign){
				phoneNumber = insertCharAtPosition( phoneNumber, '+', 0 );
			}
			
		}
		
		return phoneNumber;
	}

	/**
	 * Removes only ',' and '.', so any other non-digit stays. After a removal, i steps back so the
	 * character that slid into position i is examined too: "1.234,5" gives "12345".
	 */
	public static String maskNumeric(String numericString) {
		if(numericString == null){
			return null;
		}

		for(int i=0;i<numericString.length();i++){
			
			boolean isRemovable = false;
			
			if(Character.isDigit(numericString.charAt(i))){
				isRemovable = false; 
				// eh digito. nao pode ser removido
			} else if(numericString.charAt(i) == ','){
				isRemovable = true; 
			} else if(numericString.charAt(i) == '.'){
				isRemovable = true; 
			}
			
			if(isRemovable){
				numericString= numericString.substring(0,i)+numericString.substring(i+1);
				i--;
			}
		}
		return numericString;
	}

	/**
	 * Returns a mode name per mask type. Unlisted types, including MASK_INITIAL_CAPS_WORD and
	 * MASK_MAC_ADDRESS, get "IS_LATIN".
	 */
	public final static String getInitialModeFromMask(MaskType maskType) {
		String mode = "";
		if(     maskType == MaskType.MASK_PLAINTEXT) 
			mode = "IS_LATIN";
		else if(maskType == MaskType.MASK_UPPERCASE) 
			mode = "MIDP_UPPERCASE_LATIN"; 
		else if(maskType == MaskType.MASK_PASSWORD) 
			mode = "MIDP_LOWERCASE_LATIN"; 
		else if(maskType == MaskType.MASK_BRAZILIAN_ID) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_CARD_NUMBER) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_BRAZILIAN_ZIP_CODE) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_CARD_EXPIRATION) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_DECIMAL) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_NUMERIC) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_BRAZILIAN_CURRENCY) 
			mode = "IS_LATIN_DIGITS"; 
		else if(maskType == MaskType.MASK_PHONE_NUMBER) 
			mode = "IS_LATIN_DIGITS"; 
		else
			mode = "IS_LATIN";
		return mode;
	}
	
	/**
	 * Limit on the raw typed text for each type; unlisted types fall back to 512.
	 */
	public final static int getMaxLengthForText(MaskType maskType) {
		int length;
		if(maskType == MaskType.MASK_CARD_NUMBER) 
			length = 18; 
		else if(maskType == MaskType.MASK_CARD_EXPIRATION) 
			length = 4;
		else if(maskType == MaskType.MASK_BRAZILIAN_ZIP_CODE) 
			length = 8;
		else if(maskType == MaskType.MASK_MAC_ADDRESS) 
			length = 12;
		else if(maskType == MaskType.MASK_BRAZILIAN_ID) 
			length = 14;
		else if(maskType == MaskType.MASK_BRAZILIAN_CURRENCY) 
			length = 5;
		else
			length = 512;
		return length;
	}
	
	/**
	 * Limit on the formatted text: each listed type's raw limit from getMaxLengthForText plus a
	 * fixed extra amount, and 512 otherwise.
	 */
	public final static int getMaxLengthForMasked(MaskType maskType) {
		int length;
		if(maskType == MaskType.MASK_CARD_NUMBER) 
			length = 18 + 6; 
		else if(maskType == MaskType.MASK_CARD_EXPIRATION) 
			length = 4+2;
		else if(maskType == MaskType.MASK_BRAZILIAN_ZIP_CODE) 
			length = 8+2;
		else if(maskType == MaskType.MASK_MAC_ADDRESS) 
			length = 12+6;
		else if(maskType == MaskType.MASK_BRAZILIAN_ID) 
			length = 14+5;
		else if(maskType == MaskType.MASK_BRAZILIAN_CURRENCY) 
			length = 5+4;
		else
			length = 512;
		return length;
	}
	
	public static String maskCardNumber(String maskedText) {
		return Validators.formatCreditCard(maskedText);

	}
	
	/**
	 * Formats through Validators.formatCreditCard, then keeps the first and last four characters
	 * and replaces each digit between them with '*', leaving separators in place. A value like
	 * "1234 5678 9012 3456" becomes "1234 **** **** 3456". Results shorter than 9 characters are
	 * returned unmasked.
	 */
	public static String hideCardNumber(String maskedText) {
		String ret = Validators.formatCreditCard(maskedText);
		
		if(ret.length()<9) {
			return ret;
		}
		
		String hiden = ret.substring(0,4);
		for(int i=4;i<ret.length()-4;i++) {
			if(Character.isDigit(ret.charAt(i))) {
				hiden = hiden + "*";
			} else {
				hiden = hiden + ret.charAt(i);
			}
		}
		hiden = hiden + ret.substring(ret.length()-4, ret.length());
 
		return hiden;
	}
	
	
	
	/**
	 * Uses the CPF layout when Validators.checkCPF accepts the input, and the CNPJ layout for
	 * everything else.
	 */
	public static String maskBrazilianID(String maskedText) {
		if (Validators.checkCPF(maskedText)) {
			return Validators.formatCPF(maskedText);
		} else {
			return Validators.formatCNPJ(maskedText);
		}
	}
	
	private static String maskBrazilianLegalID(String maskedText) {
		return Validators.formatCNPJ(maskedText);
	}
	
	private static String maskMacAddress(String maskedText) {
		return Validators.formatMacAddress(maskedText);
	}
	
	public static String maskBrazilianZIPCode(String maskedText) {
		if(maskedText == null){
			return "";
		}
		// Dashes, dots and commas are removed before the dash goes after the fifth character, so
		// re-masking "01310-100" gives the same value. Five characters or fewer get no dash.
		maskedText = maskedText.replaceAll("-","");
		maskedText = maskNumeric(maskedText);
		maskedText = insertCharAtPosition(maskedText, '-', 5);

		return maskedText;
	}
	
	/**
	 * Returns str with c inserted before index position. str comes back unchanged when it is null,
	 * when position is negative, or when position is not below the length, so this never appends:
	 * inserting at 3 into "abc" returns "abc".
	 */
	private static String insertCharAtPosition(String str, char c, int position) {
		if(str == null){
			return null;
		}
		
		if(position < 0){
			return str;
		}

		if(str.length() < position + 1){
			return str;
		}
		
		return str.substring(0, position) + c + str.substring(position);
	}

	public static String maskDecimal(String decimalNumber) {

		// removendo todos os caracteres que nao sao digitos
		String result = TextUtils.removeNonDigits(decimalNumber);

		if(result == null){
			return null;
		}

		// Pads to at least three digits so there are always two decimal places and one integer
		// digit: "5" becomes "005" and ends as "0,05".
		while (result.length() < 3){
			result = "0" + result;
		}

		// inserindo pontos a cada 4 casas
		int horizontalPosition = 5;
		// The first separator sits five characters from the end (two decimals plus three digits),
		// and each later one sits four further out (three digits plus the separator just added).
		// For "1234567890", a dot at index 5 gives "12345.67890", a dot at index 2 gives
		// "12.345.67890", and the comma two from the end gives "12.345.678,90".
		while(result.length() > horizontalPosition){
			int dotPosition = result.length() - horizontalPosition;
			result = result.substring(0,dotPosition) + THOUSANDS_SEPARATOR + result.substring(dotPosition);
			horizontalPosition = horizontalPosition + 4;
		}

		// inserindo virgula
		int commaPosition = result.length()-2;
		result = result.substring(0,commaPosition) + DECIMAL_SEPARATOR + result.substring(commaPosition);

		return result;
	}

	public static String maskCurrency(String maskedText) {
		// Prefixes the maskDecimal result with the currency sign and a space: "59999" gives "R$
		// 599,99".
		return "R$ " + maskDecimal(maskedText);
	}
	
	/**
	 * Writes one '*' per input character, so only the length shows.
	 */
	public static String maskPassword(String maskedText) {
		String ret = "";
		for(int i=0;i<maskedText.length();i++){
			ret += "*";
		}
		return ret;
	}
	
	public static String maskCardExpiration(String cardExpiration){
		cardExpiration = TextUtils.removeNonDigits(cardExpiration);

		// Keeps at most four digits and fills missing ones from the "mmyy" placeholder at the same
		// positions. "1" gives "1myy" and then "1m/yy"; empty input gives "mm/yy"; "1225" gives
		// "12/25".
		if(cardExpiration.length() > 4){
			cardExpiration = cardExpiration.substring(0,4);
		}
		
		cardExpiration += "mmyy".substring(cardExpiration.length());
		
		cardExpiration = insertCharAtPosition(cardExpiration, '/', 2);

		return cardExpiration;
	}
	
	/**
	 * Left-pads the decimal form of term with zeros up to length; longer values come back whole.
	 * For example, (7, 3) gives "007".
	 */
	public static final String completeWithZeros(int term, int length) {
		String strTerm = String.valueOf(term);
		while(strTerm.length() < length) {
			strTerm = "0" + strTerm;
		}
		return strTerm;
	}

	public static String maskInitialCapsWord(String maskedText) {
		String ret = "";
		 
		// Each space-separated token gets an upper-case first letter and a lower-case rest. Empty
		// tokens from repeated spaces keep those spaces, so "hELLO  wORLD" gives "Hello  World".
		String[] strs =  maskedText.split(" ");
		for(String r : strs) {
			// espacos repetidos geram palavras vazias
			if(r.length() > 0) {
				r = Character.toUpperCase(r.charAt(0)) + r.substring(1).toLowerCase();
			}
			ret += r + " ";
		}
		
		// A space follows every token, so the last one is removed unless the input itself ended in
		// a space. split drops trailing empty tokens, so several trailing spaces come back as one.
		if(ret.length()>0 && !maskedText.endsWith(" ")) {
			ret = ret.substring(0,ret.length()-1);
		}
		
		return ret;
	}

	/**
	 * Renders the number, pads it to eight digits with Validators.completeZerosLeft and formats it
	 * with the String overload.
	 */
	public static String maskNcm(Integer withValue) {
		if(withValue == null){
			return "";
		}

		String result = String.valueOf(withValue);

		result = Validators.completeZerosLeft(result,8);

		return maskNcm(result);
	}

	public static String maskNcm(String withValue) {

		String result = TextUtils.removeNonDigits(withValue);

		if(result == null){
			return "";
		}

		result = TextUtils.trunc(result,8);

		// The dot at 6 goes in before the dot at 4, so the first insertion does not shift the
		// second's index: "12345678" becomes "123456.78" and then "1234.56.78". Shorter input gets
		// only the dots that fall inside the text.
		result = insertCharAtPosition(result,'.', 6);
		result = insertCharAtPosition(result,'.', 4);

		return result;
	}
}
