package com.samsung.samm.common;

/**
 * Stand-in for the S Pen library: the canvas's save options. The stand-in canvas always saves a
 * lossless PNG at its own size, so these settings have nothing to change.
 */
public class SOptionSCanvas {

	public final SOptionSAMM mSAMMOption = new SOptionSAMM();

	public static class SOptionSAMM {
		public void setContentsQuality(int quality) {
		}

		public void setSaveImageSize(int size) {
		}
	}
}
