/*
 * Converts a stored histogram (the bytes kept in the project for a bit or word histogram) to its
 * HistogramSeriesModel and back. The bytes: whether it is a bit histogram, the trigger operand's
 * text (empty without one), the number of channels, then each channel's operand text, its number
 * of samples and each sample's x and y. Operand texts are read back through the open project's tag
 * names.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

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
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
			boolean bitHistogram = in.readBoolean();
			String triggerText = in.readUTF();
			AdcDataOperand trigger = triggerText.isEmpty() || ProjectManager.getTagnameDictionary() == null ? null
					: TagUtils.parseOperand(triggerText, ProjectManager.getTagnameDictionary(),
							new TagFilter(bitHistogram ? ItemKind.BOOLEAN_IN : WordHistogramModel.DATA_TYPE), false);
			XYSeriesCollection channels = new XYSeriesCollection();
			for (int count = in.readInt(); count > 0; count--) {
				XYSeries channel = new XYSeries(in.readUTF(), false);
				for (int samples = in.readInt(); samples > 0; samples--) {
					channel.add(in.readDouble(), in.readDouble());
				}
				channels.addSeries(channel);
			}
			return new HistogramSeriesModel(trigger, channels);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] encode(HistogramSeriesModel series, boolean bitHistogram) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeBoolean(bitHistogram);
			out.writeUTF(series.getTrigger() == null ? "" : series.getTrigger().getTagName());
			XYSeriesCollection channels = series.getSeriesCollection();
			out.writeInt(channels.getSeriesCount());
			for (int i = 0; i < channels.getSeriesCount(); i++) {
				XYSeries channel = channels.getSeries(i);
				out.writeUTF((String) channel.getKey());
				out.writeInt(channel.getItemCount());
				for (int item = 0; item < channel.getItemCount(); item++) {
					out.writeDouble(channel.getX(item).doubleValue());
					out.writeDouble(channel.getY(item).doubleValue());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
