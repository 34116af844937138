/*
 * Converts a stored histogram (the bytes kept in the project for a bit or word histogram) to its
 * HistogramSeriesModel and back. The project keeps each histogram as its CSV file compressed
 * (ProjectLoader deflates the file read, ProjectExportTask inflates it into the file saved). The
 * CSV: a first line "Bit" or "Word" and the trigger operand's text (empty without one), a second
 * line "Sample" and each channel's operand text, then one line a sample: its x and each
 * channel's y. Operand texts are read back through the open project's tag dictionary.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import unnamed.ItemKind;
import unnamed.ProjectManager;
import unnamed.TagFilter;
import unnamed.TagUtils;

public class HistogramSeriesCodec {

	private HistogramSeriesCodec() {
	}

	public static HistogramSeriesModel decode(byte[] data) {
		String[] lines;
		try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
			lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String[] head = lines[0].split(",", -1);
		boolean bitHistogram = head[0].equals("Bit");
		AdcDataOperand trigger = head.length < 2 || head[1].isEmpty() || ProjectManager.getTagnameDictionary() == null ? null
				: TagUtils.parseOperand(head[1], ProjectManager.getTagnameDictionary(),
						new TagFilter(bitHistogram ? ItemKind.BOOLEAN_IN : WordHistogramModel.DATA_TYPE), false);
		XYSeriesCollection channels = new XYSeriesCollection();
		String[] names = lines.length > 1 ? lines[1].split(",") : new String[0];
		for (int i = 1; i < names.length; i++) {
			channels.addSeries(new XYSeries(names[i], false));
		}
		for (int line = 2; line < lines.length; line++) {
			String[] values = lines[line].split(",");
			for (int i = 1; i < values.length && i <= channels.getSeriesCount(); i++) {
				channels.getSeries(i - 1).add(Double.parseDouble(values[0]), Double.parseDouble(values[i]));
			}
		}
		return new HistogramSeriesModel(trigger, channels);
	}

	public static byte[] encode(HistogramSeriesModel series, boolean bitHistogram) {
		StringBuilder csv = new StringBuilder(bitHistogram ? "Bit," : "Word,");
		csv.append(series.getTrigger() == null ? "" : series.getTrigger().getTagName()).append("\nSample");
		XYSeriesCollection channels = series.getSeriesCollection();
		for (int i = 0; i < channels.getSeriesCount(); i++) {
			csv.append(',').append(channels.getSeriesKey(i));
		}
		// The channels are sampled together: their items stand at the same x.
		for (int item = 0; channels.getSeriesCount() > 0 && item < channels.getSeries(0).getItemCount(); item++) {
			csv.append('\n').append(channels.getSeries(0).getX(item));
			for (int i = 0; i < channels.getSeriesCount(); i++) {
				csv.append(',').append(item < channels.getSeries(i).getItemCount() ? channels.getSeries(i).getY(item) : "");
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
			out.write(csv.append('\n').toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
