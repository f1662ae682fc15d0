/*
 * Implements the freight client with Spring's RestTemplate. It posts the request as JSON to the
 * configured root plus /freight/compute and reads the response body back as a list of Freight.
 */
package com.galdevex.android.ajili.util;

import android.content.Context;

import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.model.FreightRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class FreightCompute_ implements FreightCompute {
  private RestTemplate restTemplate;
  
  private String rootUrl = "";

  public FreightCompute_(Context context) {
    this.restTemplate = new RestTemplate();
    // Only the Jackson converter is kept, so requests and responses are handled as JSON alone.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
  }

  @Override
  public void setRootUrl(String value) {
    // Must be set before compute, since the endpoint path is appended to this value.
    this.rootUrl = value;
  }

  @Override
  public List<Freight> compute(FreightRequest request) {
    HttpEntity<FreightRequest> requestEntity = new HttpEntity<FreightRequest>(request);
    // The anonymous ParameterizedTypeReference keeps List<Freight> at runtime so Jackson builds
    // Freight objects. RestTemplate's default error handler throws on 4xx or 5xx replies.
    ResponseEntity<List<Freight>> responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/freight/compute"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<List<Freight>>() { } );
    List<Freight> result = responseEntity.getBody();
    return result;
  }
}
