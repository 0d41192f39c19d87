/*
 * Holds the application id as a public static string that any code can read or reassign.
 */
package com.evlarix.Interlocution.utils;

public class AppConfig {

	public static String appId ="1002";


}
