package com.misatec.aircommand.layout;

/**
 * Told of the note editor's title buttons and of drags of its title bar.
 */
public interface OnNoteEditorClickListener {

	/**
	 * id is the view id of the button: close, minimize (pin) or list.
	 */
	void onClick(int id);

	/**
	 * The new origin of the editor window.
	 */
	void onMove(int x, int y);
}
