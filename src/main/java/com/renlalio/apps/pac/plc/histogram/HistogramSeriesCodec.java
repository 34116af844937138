/*
 * Converts a stored histogram (the bytes kept in the project for a bit or word histogram) to its
 * HistogramSeriesModel and back.
 */
package com.renlalio.apps.pac.plc.histogram;

public class HistogramSeriesCodec {

	private HistogramSeriesCodec() {
	}

	public static HistogramSeriesModel decode(byte[] data) {
		throw new UnsupportedOperationException("gap");
	}

	public static byte[] encode(HistogramSeriesModel series, boolean bitHistogram) {
		throw new UnsupportedOperationException("gap");
	}
}
