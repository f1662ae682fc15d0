/*
 * Extends an ICMS-ST rule with its linked IcmsException object, keeping that object and the
 * inherited icmsExceptionId in step.
 */
package com.galdevex.ajili.model;

public class IcmsStDetail extends IcmsSt {

    private IcmsException icmsException;

    public IcmsException getIcmsException() {
        // Caches an id-only stub, and a later setIcmsExceptionId call does not replace it.
        if (icmsException == null && getIcmsExceptionId() != null) {
            icmsException = new IcmsException();
            icmsException.setId(getIcmsExceptionId());
        }
        return icmsException;
    }

    public void setIcmsException(IcmsException _icmsException) {
        icmsException = _icmsException;
        setIcmsExceptionId(_icmsException == null ? null : _icmsException.getId());
    }

}
