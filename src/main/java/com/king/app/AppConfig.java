/*
 * Holds the base server address as a shared static constant.
 */
package com.king.app;

public class AppConfig {
	public static final String SERVER_URL = "http://www.server.example/";
	
}
