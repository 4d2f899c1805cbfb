/*
 * Checks the device: isRooted looks for an su binary at known paths, and isSupportPen reads the
 * manufacturer and model.
 */
package com.misatec.aircommand.until;

import android.os.Build;

import java.io.File;

public class Utils {

	/**
	 * The places where a rooted system keeps its su binary.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su",
			"/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
			"/su/bin/su" };

	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A Samsung Galaxy Note device, which comes with an S Pen (models GT-N... and SM-N...).
	 */
	public static boolean isSupportPen() {
		// A null model becomes "", which fails every test below. Upper-casing lets "Note" or
		// "note" match. For example, "SM-N9005" from samsung passes.
		String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
				&& (model.startsWith("GT-N") || model.startsWith("SM-N") || model
						.contains("NOTE"));
	}
}
