/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
