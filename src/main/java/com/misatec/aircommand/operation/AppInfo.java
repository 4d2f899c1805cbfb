/*
 * Holds one app's name, package name, version name, version code and icon in package-visible
 * fields.
 */
package com.misatec.aircommand.operation;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class AppInfo {
	
	String appname = "";
	String pname = "";
	String versionName = "";
	int versionCode = 0;
	Drawable icon;
	private void prettyPrint() {
        Log.d("Hoa", appname + "-" + pname + "-" + versionName + "-" + versionCode);
	}
}
