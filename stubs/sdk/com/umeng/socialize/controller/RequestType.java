/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
