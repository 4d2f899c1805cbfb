/*
 * Gives folders under external storage, new file names in them and their sorted contents.
 * getUniqueFilename and getFileList work as a pair: new names carry a growing 13-digit number, so
 * sorting by name lists them oldest first.
 */
package com.misatec.aircommand.until;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folders and file names of the app under external storage.
 */
public class AirViewFileManager {

	/**
	 * The same folder the note list opens.
	 */
	private static final String NOTES_FOLDER = "AirView/.notes";
	/**
	 * The number in the last name given, so that every new name sorts after the ones before.
	 */
	private static long sLastNumber = 0;

	public AirViewFileManager(Context context) {
	}

	/**
	 * The folder at this path under external storage, made if missing.
	 */
	public File getFolderDir(String relativePath) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				relativePath);
		// The result of mkdirs is not checked, so the folder is returned whether or not it could
		// be made.
		folder.mkdirs();
		return folder;
	}

	/**
	 * base + a 13-digit number + '.' + extension, free in the folder. The number grows with each
	 * call, so names of the same base sort in the order they were given.
	 */
	public synchronized String getUniqueFilename(File folder, String base,
			String extension) {
		// The number is the clock time, but always more than the last number given. If the last
		// number was 500 and the clock reads 400, the number is 501, and the base "n" with
		// extension "png" gives "n0000000000501.png".
		long number = Math.max(System.currentTimeMillis(), sLastNumber + 1);
		String name = String.format("%s%013d.%s", base, number, extension);
		// Steps past any file already there, so the name is never one that exists at this moment.
		while (new File(folder, name).exists()) {
			number++;
			name = String.format("%s%013d.%s", base, number, extension);
		}
		// Static, so every instance carries on the same sequence.
		sLastNumber = number;
		return name;
	}

	/**
	 * The names of the files in the folder, sorted.
	 */
	public ArrayList<String> getFileList(File folder) {
		ArrayList<String> names = new ArrayList<String>();
		String[] files = folder.list();
		if (files != null) {
			// Plain string order. With the same base and a fixed 13 digits, this is also numeric
			// order.
			Arrays.sort(files);
			names.addAll(Arrays.asList(files));
		}
		return names;
	}

	/**
	 * The saved notes, oldest first.
	 */
	public ArrayList<String> getFileList() {
		return getFileList(getFolderDir(NOTES_FOLDER));
	}
}
