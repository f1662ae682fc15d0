/*
 * Holds two URLs for one image, url and urlOriginal, both plain Strings with no format check.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class ImageReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String urlOriginal;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlOriginal() {
		return urlOriginal;
	}

	public void setUrlOriginal(String urlOriginal) {
		this.urlOriginal = urlOriginal;
	}

}
