/*
 * Client contract: compute turns a FreightRequest into Freight options from the server at
 * setRootUrl's address.
 */
package com.galdevex.android.ajili.util;

import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.model.FreightRequest;

import java.util.List;

public interface FreightCompute {

    List<Freight> compute(FreightRequest request);

    void setRootUrl(String rootUrl);
}
