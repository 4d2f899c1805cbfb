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

	public abstract void updatePageTextView();

	public abstract void clearAll(boolean isUndoable);

	public abstract void close();

	public abstract void setOnNoteEditorClickListener(
			OnNoteEditorClickListener listener);
}
