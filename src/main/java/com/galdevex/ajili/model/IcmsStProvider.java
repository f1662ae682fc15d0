/*
 * Looks up the ICMS-ST rule for an NCM, product code, state and exception id.
 */
package com.galdevex.ajili.model;

import com.galdevex.ajili.model.localities.UF;

public interface IcmsStProvider {

	public IcmsSt get(String ncm, String productCode, UF uf, Integer icmsExceptionId) ;
	
}
