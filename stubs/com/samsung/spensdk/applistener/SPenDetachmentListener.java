package com.samsung.spensdk.applistener;

/**
 * Stand-in for the S Pen library: the pen taken out (true) or put back (false).
 */
public interface SPenDetachmentListener {
	void onSPenDetached(boolean detached);
}
