/*
 * Splits identifiers of the form "id#checksum": removeCheckSum returns the part before '#' and
 * removeIdErp the part after it. Empty input or a leading '#' yields null, and input with no '#'
 * is returned whole.
 */
package com.galdevex.ajili.utils;

public class IdErpHelper {

	public static final String ID_ERP_MD5_SEPARATOR = "#";
	
	public static String removeCheckSum(String idErp) {
		if (TextUtils.isEmpty(idErp)) return null;
		if (idErp.startsWith(ID_ERP_MD5_SEPARATOR)) return null;
		
		String[] arr = idErp.split(ID_ERP_MD5_SEPARATOR);
		return arr.length > 1? arr[0] : idErp;
	}
	
	public static String removeIdErp(String idErp) {
		if (TextUtils.isEmpty(idErp)) return null;
		if (idErp.startsWith(ID_ERP_MD5_SEPARATOR)) return null;
		
		String[] arr = idErp.split(ID_ERP_MD5_SEPARATOR);
		return arr.length > 1? arr[1] : idErp;
	}
}
