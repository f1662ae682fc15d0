/*
 * Stores a list of tagged phone numbers as one string and reads it back. Each entry is its tag, a
 * tab and the number, or the number alone when the tag is blank, and entries are joined by
 * newlines; parse reverses format. detailed splits one number into country code, area code and
 * local part by digit count, and getFirstPhone keeps the text before the first "/ ".
 */
package com.galdevex.ajili.utils;

import java.util.ArrayList;
import java.util.List;

public class PhoneUtils {

	public static final String[] TAGS = new String[]{"WhatsApp", "Comercial", "Residencial", "Celular","TIM", "Claro", "Oi", "VIVO", "Nextel", "Fax", "Outro"};
	public static final String CUSTOMIZE_TAG = "Outro";

	/**
	 * Shared by toString, parse and format, so parse reads back only what format wrote with these
	 * same values.
	 */
	private static final String TAG_SEPARATOR = "\t";
	private static final String PHONES_SEPARATOR = "\n";

    public static class PhoneNumber {
		public String tag;
		public String number;

		public PhoneNumber(String tag, String number){
			this.tag = tag;
			this.number = number;
		}

		public PhoneNumber(){
		}

		@Override
		public String toString(){
			return !PhoneUtils.isEmpty(tag) ? tag + TAG_SEPARATOR + number : number;
		}
	}

	public static List<PhoneNumber> parse(String phonesDetailed){
		List<PhoneNumber> r = new ArrayList<PhoneNumber>();

		if(isEmpty(phonesDetailed)){
			return r;
		}

		String[] phoneDetailedSplitted = phonesDetailed.split(PHONES_SEPARATOR);

		for(String a : phoneDetailedSplitted){
			// The limit of 2 splits only at the first tab, so further tabs stay in the number. A
			// line without a tab becomes a number with a null tag.
			String[] split = a.split(TAG_SEPARATOR, 2);

			PhoneNumber phoneNumber = new PhoneNumber();
			phoneNumber.tag = split.length > 1 ? split[0] : null;
			phoneNumber.number = split.length > 1 ? split[1] : split[0];

			r.add(phoneNumber);
		}

		return r;
	}

	public static String format(List<PhoneNumber> phones){
		// A null or empty list gives null. Entries with a blank number are skipped, and separators
		// go only between written entries.
		if(phones == null || phones.isEmpty()){
			return null;
		}

		StringBuffer r = new StringBuffer();

		for(PhoneNumber pn : phones){
			if(isEmpty(pn.number)){
				continue;
			}

			if(r.length() != 0){
				r.append(PHONES_SEPARATOR);
			}

			r.append(pn.toString());
		}

		return r.toString();
	}

	private static boolean isEmpty(String s){
		return s == null || s.trim().length() == 0;
	}
	/**
	 * Separa um telefone em codigo do pais, DDD e numero.
	 */

	public static PhoneNumberDetailed detailed(String phone){
		if(TextUtils.isEmpty(phone)){
			return null;
		}

		String phoneOnlyDigits = TextUtils.removeNonDigits(phone);

		PhoneNumberDetailed phoneResult = new PhoneNumberDetailed();

		if(!phoneOnlyDigits.matches("[\\d-()+\\s]*")){
			// nao possui numero valido de tls
			// retornando o mesmo input

			phoneResult.number = phoneOnlyDigits;
			return phoneResult;
		} else {

			// Chooses parts by digit count. 10 to 12 digits give a two-digit area code plus the
			// rest. 13 or 14 give country, area and rest, so "5511934567890" yields "55", "11" and
			// "934567890". Longer numbers take the first digit as country and the last 11 as area
			// code plus number. Fewer than 10 leave every field null.
			if(phoneOnlyDigits.length() == 10){
				// DDD + numero
				phoneResult.ddd = phoneOnlyDigits.substring(0,2);
				phoneResult.number = phoneOnlyDigits.substring(2);
			}
			if(phoneOnlyDigits.length() == 11 || phoneOnlyDigits.length() == 12){

				// DDD + numero
				phoneResult.ddd = phoneOnlyDigits.substring(0,2);
				phoneResult.number = phoneOnlyDigits.substring(2);
			} else if(phoneOnlyDigits.length() == 13 ){

				// codigo do pais + DDD + numero
				phoneResult.country = phoneOnlyDigits.substring(0,2);
				phoneResult.ddd = phoneOnlyDigits.substring(2,4);
				phoneResult.number = phoneOnlyDigits.substring(4);

			} else if(phoneOnlyDigits.length() == 14 ){

				// codigo do pais + DDD + numero
				phoneResult.country = phoneOnlyDigits.substring(0,2);
				phoneResult.ddd = phoneOnlyDigits.substring(2,4);
				phoneResult.number = phoneOnlyDigits.substring(4);
			} else if(phoneOnlyDigits.length() > 12){
				// pais
				phoneResult.country = phoneOnlyDigits.substring(0,1);
				phoneResult.ddd = phoneOnlyDigits.substring(phoneOnlyDigits.length()-11,phoneOnlyDigits.length()-9);
				phoneResult.number = phoneOnlyDigits.substring(phoneOnlyDigits.length()-9);
			}
		}

		return phoneResult;
	}

    public static class PhoneNumberDetailed {
		public String country;
		public String ddd;
		public String number;
	}

	public static String getFirstPhone(String fullPhone){
		if(TextUtils.isEmpty(fullPhone)){
			return null;
		}

		// Splits on a slash followed by a space. If no parts remain, the whole input is returned.
		String[] s = fullPhone.split("/ ");

		if(s.length > 0){
			return s[0];
		} else {
			return fullPhone;
		}
	}

}
