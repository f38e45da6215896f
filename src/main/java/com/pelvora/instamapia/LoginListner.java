/*
 * Single-method callback interface whose implementers supply doLogin.
 */
package com.pelvora.instamapia;

public interface LoginListner {
	
	public void doLogin();
}
