/*
 * Word-level string helpers for per-word case changes, initials, and replacing accented Latin
 * letters with plain ones. Words are split by isDelimiter, where a null array means any
 * whitespace. The case methods return null, empty input or an empty delimiter array unchanged.
 */
package com.galdevex.android.ajili.util;

public class WordUtils {
	/**
	 * Each accented letter maps to the character at the same index in ou; both strings must stay
	 * aligned and of equal length.
	 */
	private static String in = "àáâãäçèéêëìíîïñòóôõöùúûüýÿÀÁÂÃÄÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜÝ";
	private static String ou = "aaaaaceeeeiiiinooooouuuuyyAAAAACEEEEIIIINOOOOOUUUUY";

	public static String capitalize(String str) {
		return capitalize(str, null);

	}

	/**
	 * Title-cases the first character after each delimiter and leaves the rest alone: hello wORLD
	 * becomes Hello WORLD.
	 */
	public static String capitalize(String str, char[] delimiters) {
		int delimLen = (delimiters == null ? -1 : delimiters.length);
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		boolean capitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isDelimiter(ch, delimiters)) {
				buffer.append(ch);
				capitalizeNext = true;
			} else if (capitalizeNext) {
				buffer.append(Character.toTitleCase(ch));
				capitalizeNext = false;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();

	}

	public static String capitalizeFully(String str) {
		return capitalizeFully(str, null);
	}

	/**
	 * Lower-casing first makes hello wORLD into Hello World.
	 */
	public static String capitalizeFully(String str, char[] delimiters) {
		int delimLen = (delimiters == null ? -1 : delimiters.length);
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		str = str.toLowerCase();
		return capitalize(str, delimiters);
	}

	public static String uncapitalize(String str) {
		return uncapitalize(str, null);
	}

	/**
	 * Hello WORLD becomes hello wORLD.
	 */
	public static String uncapitalize(String str, char[] delimiters) {
		int delimLen = (delimiters == null ? -1 : delimiters.length);
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		boolean uncapitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isDelimiter(ch, delimiters)) {
				buffer.append(ch);
				uncapitalizeNext = true;
			} else if (uncapitalizeNext) {
				buffer.append(Character.toLowerCase(ch));
				uncapitalizeNext = false;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * Upper and title case go to lower; lower goes to upper, or to title case at the start or
	 * after whitespace. Hello World becomes hELLO wORLD. whitespace is tested on the converted
	 * character.
	 */
	public static String swapCase(String str) {
		if (str == null) {
			return str;
		}
		int strLen = str.length();
		if (strLen == 0) {
			return str;
		}
		StringBuffer buffer = new StringBuffer(strLen);

		boolean whitespace = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (Character.isUpperCase(ch)) {
				ch = Character.toLowerCase(ch);
			} else if (Character.isTitleCase(ch)) {
				ch = Character.toLowerCase(ch);
			} else if (Character.isLowerCase(ch)) {
				// Lower-case letters after whitespace become title case
				if (whitespace) {
					ch = Character.toTitleCase(ch);
				} else {
					ch = Character.toUpperCase(ch);
				}
			}
			buffer.append(ch);
			whitespace = Character.isWhitespace(ch);
		}
		return buffer.toString();
	}

	public static String initials(String str) {
		return initials(str, null);
	}

	/**
	 * Ben John Lee gives BJL. strLen/2+1 slots suffice because each initial but the last needs a
	 * following delimiter. An empty delimiter array returns an empty string, not the input.
	 */
	public static String initials(String str, char[] delimiters) {
		if (str == null || str.length() == 0) {
			return str;
		}
		if (delimiters != null && delimiters.length == 0) {
			return "";
		}
		int strLen = str.length();
		char[] buf = new char[strLen / 2 + 1];
		int count = 0;
		boolean lastWasGap = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isDelimiter(ch, delimiters)) {
				lastWasGap = true;
			} else if (lastWasGap) {
				buf[count++] = ch;
				lastWasGap = false;
			}
		}
		return new String(buf, 0, count);
	}

	/**
	 * Otherwise a character matches only an exact entry.
	 */
	private static boolean isDelimiter(char ch, char[] delimiters) {
		if (delimiters == null) {
			return Character.isWhitespace(ch);
		}
		for (int i = 0, isize = delimiters.length; i < isize; i++) {
			if (ch == delimiters[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Letters found in in are replaced from ou, and others are kept: ação becomes acao.
	 */
	public static String removeAccents(String accented) {
		if ( accented == null ) return null;
		
		StringBuilder correct = new StringBuilder();

		for ( int i=0; i<accented.length(); i++ ) {
			char ch = accented.charAt(i);

			// ASCII letters and non-letters are kept as they are
			if ( (ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || !Character.isLetter(ch) ) {
				correct.append(ch);
			}else {				
				boolean changed = false;
				for (int x=0; x<in.length() && !changed; x++) {
					if (ch == in.charAt(x)) {
						correct.append(ou.charAt(x));
						changed = true;
					}
				}
				if (!changed) correct.append(ch);
			}
		}

		return correct.toString();
	}
}
