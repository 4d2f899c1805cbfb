package com.samsung.spensdk.applistener;

/**
 * Stand-in for the S Pen library: the canvas has its size and takes settings.
 */
public interface SCanvasInitializeListener {
	void onInitialized();
}
