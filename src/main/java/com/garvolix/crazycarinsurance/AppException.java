/*
 * Wraps a failed server request in one checked exception, tagged with the kind of failure and
 * built only through the static factories. The kind picks the message that makeToast shows. A bad
 * HTTP status also carries the status code, which goes into its message.
 */
package com.garvolix.crazycarinsurance;

import android.content.Context;
import android.widget.Toast;

/**
 * A failed server request: what kind of failure, and the cause. makeToast tells the user.
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 1;
	public static final byte TYPE_SOCKET = 2;
	public static final byte TYPE_HTTP_CODE = 3;
	public static final byte TYPE_HTTP_ERROR = 4;
	public static final byte TYPE_XML = 5;
	public static final byte TYPE_RUN = 6;

	/**
	 * One of the TYPE_ constants, fixed at creation.
	 */
	private final byte type;
	/**
	 * The HTTP status for TYPE_HTTP_CODE; 0 for every other kind.
	 */
	private final int code;

	/**
	 * Private, so each kind is paired with its cause or code through its own factory.
	 */
	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	/** The server's reply could not be parsed. */
	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	/** The server could not be reached. */
	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	/** The connection failed or timed out. */
	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	/** The server answered with a status other than 200. */
	public static AppException http(int code) {
		// Carries only the status, with no cause, so getCause() is null.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** The HTTP exchange itself failed. */
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	public void makeToast(Context ctx) {
		String text;
		switch (type) {
		case TYPE_NETWORK:
			text = ctx.getString(R.string.network_not_connected);
			break;
		case TYPE_SOCKET:
			text = ctx.getString(R.string.socket_exception_error);
			break;
		case TYPE_HTTP_CODE:
			// The status is the format argument, so a 404 reply shows 404 in the text.
			text = ctx.getString(R.string.http_status_code_error, code);
			break;
		case TYPE_HTTP_ERROR:
			text = ctx.getString(R.string.http_exception_error);
			break;
		// TYPE_XML and TYPE_RUN have no case of their own and share this generic message.
		default:
			text = ctx.getString(R.string.app_run_code_error);
			break;
		}
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
