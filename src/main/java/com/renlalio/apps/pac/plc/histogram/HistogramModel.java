/*
 * Chart model of a histogram tool frame; each kind of histogram (word, bit) has its own.
 */
package com.renlalio.apps.pac.plc.histogram;

public abstract class HistogramModel {
}
