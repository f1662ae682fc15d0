/*
 * Callback that receives a server reply as a single string.
 */
package com.galdevex.android.ajili.net;

public interface ServerConnectionCallback {
	
	public void serverResponse(String response);
	
}
