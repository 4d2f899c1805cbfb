/*
 * Runs each key event in its own short-lived su process. The context is not kept.
 */
package com.misatec.aircommand.rootaccess;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends key events through a root shell.
 */
public class EventHandler {

	public EventHandler(Context context) {
	}

	/**
	 * Writes "input keyevent keyCode" to su. Without root, su is missing and nothing happens.
	 */
	public void sendKeys(int keyCode) {
		try {
			// The command is written to the shell's input. Closing that input ends the shell, so
			// waitFor returns. A missing su makes exec throw an IOException, which is only
			// printed.
			Process sh = Runtime.getRuntime().exec("su");
			OutputStream os = sh.getOutputStream();
			os.write(("input keyevent " + keyCode + "\n").getBytes("ASCII"));
			os.flush();
			os.close();
			sh.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
