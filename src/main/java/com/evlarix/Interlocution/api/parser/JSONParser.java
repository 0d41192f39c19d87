/*
 * Base type for every parser here, turning a response string into a T.
 */
package com.evlarix.Interlocution.api.parser;

import org.json.JSONException;

public abstract class JSONParser<T>{
	
	public abstract T parse(String result) throws JSONException;
	
}
