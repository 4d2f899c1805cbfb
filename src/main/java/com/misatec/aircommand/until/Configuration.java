package com.misatec.aircommand.until;

/**
 * Build-time switches of the app.
 */
public class Configuration {

	/**
	 * When true, the service listens for incoming SMS.
	 */
	public static final boolean GIVE_PRIORITY_TO_NOTIFICATION = false;
}
