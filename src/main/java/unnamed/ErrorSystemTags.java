/*
 * Lazily loads and caches two arrays of system tag ids, critical and non-critical, from text
 * resources whose names are built by prefixing AdcSystem.Xx(). Each array is loaded on first
 * request and the same instance is returned afterwards, with no synchronization. loadSystemIds
 * parses each non-comment line, takes its SystemID entry and resolves it to a numeric id through
 * AdcTagDefine.TagDataType.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ErrorSystemTags {
    private static long[] criticalErrorTags;
    private static long[] nonCriticalErrorTags;
    private static final String criticalErrorTagFile = (AdcSystem.Xx() + "CriticalErrorSystemTag.txt");
    private static final String nonCriticalErrorTagFile = (AdcSystem.Xx() + "NonCriticalErrorSystemTag.txt");

    /**
     * Type 0 selects the critical ids, and any other value selects the non-critical ids.
     */
    public static long[] getErrorSystemIds(int type) {
        if (type == 0) {
            return getCriticalErrorSystemIds();
        }
        return getNonCriticalErrorSystemIds();
    }

    public static long[] getCriticalErrorSystemIds() {
        // loadSystemIds always returns a non-null array, so even after a failed load the cache is
        // filled and the resource is never read again.
        if (criticalErrorTags == null) {
            criticalErrorTags = loadSystemIds(criticalErrorTagFile, 20);
        }
        return criticalErrorTags;
    }

    public static long[] getNonCriticalErrorSystemIds() {
        if (nonCriticalErrorTags == null) {
            nonCriticalErrorTags = loadSystemIds(nonCriticalErrorTagFile, 20);
        }
        return nonCriticalErrorTags;
    }

    /**
     * Reads one system id per non-comment line from comma separated "key=value" entries,
     * taking the value of the "SystemID=" entry.
     */
    private static long[] loadSystemIds(String resource, int capacity) {
        // The array always has the given capacity of 20, and slots with no matching line stay
        // 0, so callers always get 20 entries.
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
                        // Example: the line "Name=Foo, SystemID=X" splits into "Name=Foo" and
                        // "SystemID=X", and substring(9) removes the 9-character "SystemID="
                        // prefix, leaving "X". If a line has several SystemID entries, the last
                        // one wins.
                        String substring = indexOf != -1 ? trim.substring(position, indexOf).trim() : trim.substring(position).trim();
                        position = indexOf != -1 ? indexOf + 1 : length;
                        if (substring.startsWith("SystemID=")) {
                            systemId = substring.substring(9);
                        }
                    }
                    // The id string picks its data type through getEnum, and that type turns the
                    // same string into the numeric system id.
                    if (systemId != null) {
                        ids[count] = AdcTagDefine.TagDataType.getEnum(systemId).getSysId(systemId);
                        count++;
                    }
                }
                readLine = bufferedReader.readLine();
            }
        } catch (Exception e) {
            // Any exception stops reading, and the ids stored so far are still returned and then
            // cached by the caller.
            LegacyLogger.log(e);
        }
        return ids;
    }
}
