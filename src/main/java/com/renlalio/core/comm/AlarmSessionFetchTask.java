/*
 * Fetches alarm records chunk by chunk for one session and returns them gathered in an
 * AlarmSession. The first request uses the chunk number from the parameters. While the latest
 * reply reports more chunks, the chunk number is incremented and the next chunk is requested, and
 * each reply adds one AlarmRecord. Most record text arrives as space-separated hex strings that
 * are decoded on construction. No reply gives 8; a wrong message type or a reply without alarms
 * gives 1.
 */
package com.renlalio.core.comm;

import java.util.LinkedList;
import java.util.Vector;

import unnamed.Packet;
import unnamed.Reply;
import unnamed.SessionSetup;

public class AlarmSessionFetchTask extends BaseCommTask {
	/**
	 * Holds one fetch's records in arrival order, with header counters copied from the first reply
	 * only; later chunks add records but do not update these counters.
	 */
	public class AlarmSession {
		LinkedList<AlarmRecord> alarms = new LinkedList<AlarmRecord>();
		public int sessionId = 0;
		public int chunkId = 0;
		public int chunkCount = 0;
		public int chunkTotal = 0;
		public int alarmCountInMsg = 0;

		public void readHeader(unnamed.AlarmRecord a) {
			sessionId = a.getSessionId();
			chunkId = a.getChunkId();
			chunkCount = a.getChunkCount();
			chunkTotal = a.getChunkCount();
			alarmCountInMsg = a.getChunkCountInMessage();
		}

		public void addAlarm(unnamed.AlarmRecord a) {
			alarms.add(new AlarmRecord(a));
		}

		public LinkedList<AlarmRecord> getAlarms() {
			return alarms;
		}

		public class AlarmRecord {
			int alarmId = 0;
			int seq = 0;
			int status = 0;
			int priority = 0;
			int timestamp = 0;
			boolean acked = false;
			String tagName = "";
			String value = "";
			String unit = "";
			String description = "";
			String triggerTag = "";
			String color = "";
			String message = "";
			String note = "";
			String ackUser = "";
			String ackTime = "";
			String clearTime = "";
			String clearUser = "";
			String extra = "";

			/**
			 * Maps reply getters to record fields exactly as written here; for example, the
			 * reply's low trigger string becomes tagName. Keep this pairing when adding fields.
			 */
			public AlarmRecord(unnamed.AlarmRecord a) {
				alarmId = a.getAlarmId();
				seq = a.getEventId();
				status = a.getStatus();
				priority = a.getSysId();
				timestamp = a.getAlarmInstanceCount();
				acked = a.getAckRequired() == 1;
				tagName = decodeHex(a.getLowTrigger());
				value = decodeHex(a.getHighTrigger());
				unit = decodeHex(a.getTriggerValue());
				description = decodeHex(a.getCurrentValue());
				triggerTag = decodeHex(a.getTriggerTagName());
				// The color string is split on single spaces. The first token is dropped and
				// tokens 1 to 3 are joined after '#', so fewer than four tokens throws
				// ArrayIndexOutOfBoundsException.
				String[] colors = a.getMessageColor().split(" ");
				color = "#" + colors[1] + colors[2] + colors[3];
				message = decodeHex(a.getUserMessage());
				note = decodeHex(a.getTriggerData());
				ackUser = decodeHex(a.getTriggerTime());
				ackTime = decodeHex(a.getAckDate());
				clearTime = decodeHex(a.getAckTime());
				clearUser = decodeHex(a.getResolvedDate());
				extra = decodeHex(a.getResolvedTime());
			}

			/**
			 * Removes every space, then reads two hex digits per character; for example, "48 69
			 * 20" becomes "Hi " and then "Hi" after the trim. An odd digit count makes the last
			 * substring run past the end and throw, and a non-hex pair throws
			 * NumberFormatException.
			 */
			private String decodeHex(String hex) {
				StringBuilder sb = new StringBuilder("");
				String hex2 = hex.replaceAll(" ", "");
				for (int i = 0; i < hex2.length(); i += 2) {
					sb.append((char) Integer.parseInt(hex2.substring(i, i + 2),
					        16));
				}
				return sb.toString().trim();// trims whitespace on ends
			}

			public int getAlarmId() {
				return alarmId;
			}

			public int getSeq() {
				return seq;
			}

			public String getTagName() {
				return tagName;
			}

			public String getValue() {
				return value;
			}

			public String getUnit() {
				return unit;
			}

			public String getDescription() {
				return description;
			}

			public String getColor() {
				return color;
			}

			public String getMessage() {
				return message;
			}

			public String getNote() {
				return note;
			}

			public String getAckUser() {
				return ackUser;
			}

			public String getAckTime() {
				return ackTime;
			}

			public String getClearTime() {
				return clearTime;
			}

			public String getClearUser() {
				return clearUser;
			}

			public String getExtra() {
				return extra;
			}
		}
	}

	public void run() {
		// Set up reply.
		Reply reply = new Reply();

		// Get packet parameters.
		Vector parms = (Vector) context.getData();
		// Both parameters arrive as Integer and are narrowed to short, so values above 32767 wrap.
		short session = ((Integer) parms.get(0)).shortValue();
		short chunk = ((Integer) parms.get(1)).shortValue();

		SessionSetup req = new SessionSetup(session, chunk);
		Packet pkt = connection.send(req);
		if (pkt != null) {
			// 0x87 is 135, the same group HistogramConfigHandler checks; here only id 0x50 within it
			// is accepted.
			if (pkt.getMsgGroup() == 0x87 && pkt.getMsgId() == 0x50) {
				unnamed.AlarmRecord ar = (unnamed.AlarmRecord) pkt;
				if (ar.hasAlarms()) {
					AlarmSession as = new AlarmSession();
					System.out.println("SESSION_ID:" + ar.getSessionId());
					System.out.println("CHUNK_ID:" + ar.getChunkId());
					System.out.println("CHUNK_COUNT:" + ar.getChunkCount());
					System.out.println("ALARM_COUNT:" + ar.getAlarmCount());
					System.out.println("ALARM_COUNT_IN_MSG:"
					        + ar.getChunkCountInMessage());
					// The first reply both fills the header and supplies the first record.
					as.readHeader((unnamed.AlarmRecord) pkt);
					as.addAlarm((unnamed.AlarmRecord) pkt);
					// Each pass sends the next chunk number and tests hasMoreChunks on the newest
					// reply, so the loop ends once a reply reports no further chunks.
					while (ar.hasMoreChunks()) {
						chunk++;
						req = new SessionSetup(session, chunk);
						pkt = connection.send(req);
						if (pkt == null) {
							// Connection lost error.
							reply.setStatus(8);
							reply(reply);
							return;
						}
						ar = ((unnamed.AlarmRecord) pkt);
						as.addAlarm((unnamed.AlarmRecord) pkt);
					}
					// Data is the AlarmSession itself; callers read the records through getAlarms.
					reply.setData(as);
					reply.setStatus(0);
				} else {
					// Failure.
					reply.setStatus(1);
				}
			} else {
				reply.setStatus(1);
			}
		} else {
			// Connection lost error.
			reply.setStatus(8);
		}
		// Send the response back to client.
		reply(reply);
	}
}
