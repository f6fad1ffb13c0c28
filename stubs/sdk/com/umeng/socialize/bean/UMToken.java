/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.bean;

public class UMToken {
}
