/*
 * Common base of the two note editor windows, one with the S Pen canvas and one with the app's own
 * canvas. A caller can load, page, save, clear and close a note through this one type. The
 * subclass reports title button taps and title bar drags to the listener given here.
 */
package com.misatec.aircommand.layout;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The note editor window, with the S Pen canvas or with the app's own drawing canvas.
 */
public abstract class NoteEditorAbstractLayout extends RelativeLayout {

	public NoteEditorAbstractLayout(Context context) {
		super(context);
	}

	/**
	 * Loads the note of that name from the notes folder and makes it the current page.
	 */
	public abstract boolean loadFile(String fileName);

	/**
	 * Points the page counter and the arrows at the note of that name.
	 */
	public abstract void updatePageIndex(String fileName);

	/**
	 * Makes the page a fresh one under a new name after the last note: with 4 notes it is "5/5".
	 */
	public abstract void updatePageTextView();

	/**
	 * Keeps the page on screen as a note, as Add does.
	 */
	public abstract void savePage();

	public abstract void clearAll(boolean isUndoable);

	public abstract void close();

	public abstract void setOnNoteEditorClickListener(
			OnNoteEditorClickListener listener);
}
