/*
 * Callbacks for a request: start, completion with status code and result, and failure.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.net.MyException;

public interface ApiRequestListener<T> {
	public void onPreExecute();

	public void onComplete(int statusCode, T object);

	public void onException(MyException exception);
}
