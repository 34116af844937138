/*
 * Part of the PLC stand-in (not rebuilt): the CPU's error and event history. The CPU keeps 20
 * records in each of four logs (critical errors, non-critical errors, system events, user events),
 * the newest first, each held in the system string register that the program's own id lists
 * (ErrorSystemTags, EventSystemTags) name for its place. A record is 50 characters: an error's
 * date (7), time (8) and text (33), an event's date (7), time (5) and text (36), separated by
 * spaces; a place with no record reads as zeros.
 */
package plcstandin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ErrorSystemTags;
import unnamed.EventSystemTags;

class CpuLogs {

    static final int CRITICAL = 0;
    static final int NON_CRITICAL = 1;
    static final int SYSTEM_EVENTS = 2;
    static final int RECORD_LENGTH = 50;
    private static final int PLACES = 20;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("ddMMMyy", Locale.US);

    @SuppressWarnings("unchecked")
    private final List<String>[] logs = new List[] {new LinkedList<>(), new LinkedList<>(), new LinkedList<>(), new LinkedList<>()};

    /** Adds a record at the head of a log, at the CPU's time; the oldest beyond 20 is dropped. */
    synchronized void add(int log, LocalDateTime time, String text) {
        boolean error = log == CRITICAL || log == NON_CRITICAL;
        String record = String.format("%-7s %-" + (error ? 8 : 5) + "s %-" + (error ? 33 : 36) + "s", time.format(DATE),
                time.format(DateTimeFormatter.ofPattern(error ? "HH:mm:ss" : "HH:mm")), text);
        logs[log].add(0, record.substring(0, RECORD_LENGTH));
        if (logs[log].size() > PLACES) {
            logs[log].remove(PLACES);
        }
    }

    synchronized void clear(int log) {
        logs[log].clear();
    }

    /** The register of a record place named by the system id, or null for an id of no log place. */
    synchronized byte[] read(long systemId) {
        long[][] places = {ErrorSystemTags.getCriticalErrorSystemIds(), ErrorSystemTags.getNonCriticalErrorSystemIds(),
                EventSystemTags.getSystemEventTagIds(), EventSystemTags.getUserEventTagIds()};
        for (int log = 0; log < places.length; log++) {
            for (int place = 0; place < places[log].length; place++) {
                if (places[log][place] == systemId && systemId != 0) {
                    byte[] register = new byte[RECORD_LENGTH];
                    if (place < logs[log].size()) {
                        byte[] text = logs[log].get(place).getBytes(StandardCharsets.US_ASCII);
                        System.arraycopy(text, 0, register, 0, text.length);
                    }
                    return register;
                }
            }
        }
        return null;
    }
}
