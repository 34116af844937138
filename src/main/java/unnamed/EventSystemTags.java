/*
 * Lazily loads and caches two arrays of event tag ids, for system events and user events, from
 * text resources whose names are built by prefixing AdcSystem.Xx(). Each array is read once on
 * first request and then reused, with no synchronization. loadEventTagIds parses each non-comment
 * line, takes its SystemID entry and resolves it through AdcTagDefine.TagDataType.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EventSystemTags {
    private static long[] systemEventTags;
    private static long[] userEventTags;
    private static final String systemEventTagFile = (AdcSystem.Xx() + "SystemEventTag.txt");
    private static final String userEventTagFile = (AdcSystem.Xx() + "UserEventTag.txt");

    /**
     * Type 0 selects the system event ids, and any other value selects the user event ids.
     */
    public static long[] getEventTagIds(int type) {
        if (type == 0) {
            return getSystemEventTagIds();
        }
        return getUserEventTagIds();
    }

    public static long[] getSystemEventTagIds() {
        // The loader always returns a non-null array, so a failed load is still cached and never
        // retried.
        if (systemEventTags == null) {
            systemEventTags = loadEventTagIds(systemEventTagFile, 20);
        }
        return systemEventTags;
    }

    public static long[] getUserEventTagIds() {
        if (userEventTags == null) {
            userEventTags = loadEventTagIds(userEventTagFile, 20);
        }
        return userEventTags;
    }

    /**
     * Reads one system id per non-comment line from comma separated "key=value" entries,
     * taking the value of the "SystemID=" entry.
     */
    private static long[] loadEventTagIds(String resource, int capacity) {
        // The array always has the given capacity of 20, and unused slots stay 0 regardless of
        // how many lines the resource holds.
        long[] ids = new long[capacity];
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ResourceLoader.getResourceStream(resource)))) {
            char separator = ',';
            String readLine = bufferedReader.readLine();
            int count = 0;
            while (readLine != null) {
                String systemId = null;
                int position = 0;
                String trim = readLine.trim();
                int length = trim.length();
                if (!trim.startsWith("#")) {
                    while (position < length) {
                        int indexOf = trim.indexOf(separator, position);
                        // Example: "Name=Foo, SystemID=X" yields the segments "Name=Foo" and
                        // "SystemID=X", and the 9-character prefix is removed to give "X". If a
                        // line has several SystemID entries, the last one wins.
                        String substring = indexOf != -1 ? trim.substring(position, indexOf).trim() : trim.substring(position).trim();
                        position = indexOf != -1 ? indexOf + 1 : length;
                        if (substring.startsWith("SystemID=")) {
                            systemId = substring.substring(9);
                        }
                    }
                    // getEnum picks the tag data type from the id string, and getSysId on that
                    // type produces the numeric id stored here.
                    if (systemId != null) {
                        ids[count] = AdcTagDefine.TagDataType.getEnum(systemId).getSysId(systemId);
                        count++;
                    }
                }
                readLine = bufferedReader.readLine();
            }
        } catch (Exception e) {
            // An exception ends parsing, and the ids already stored are returned as they are.
            LegacyLogger.log(e);
        }
        return ids;
    }
}
