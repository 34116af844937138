/*
 * Searches the project's external devices for data operands whose tags match the query and returns
 * one row per device with at least one match. externalDevices is created only in loadDevices, from
 * the four device groups of the PLC configuration, so loadDevices must run before a search.
 * Matching is layered: ExternalDeviceMatcher walks a device's operands, and OperandMatcher checks
 * each operand's tag with a SearchFilter. All of it is skipped while the searcher's enabled flag
 * is false. In discover mode each row also carries the individual operand matches.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExternalDeviceSearcher extends SearchSource<ExternalDeviceRow>
{
    /**
     * Device-level matcher that delegates to an OperandMatcher built with the same mode.
     */
    protected class ExternalDeviceMatcher extends SearchMatcher<AdcExternalDeviceModule>
    {
        private SearchMatcher<AdcDataOperand> operandMatcher;

        private ExternalDeviceMatcher(Integer mode)
        {
            operandMatcher = new OperandMatcher(mode);
        }

        /**
         * Stops at the first matching operand and returns false whenever the outer searcher is
         * disabled; null operands are skipped.
         */
        protected boolean hasMatchingOperand(String query, AdcExternalDeviceModule extDevice)
        {
            if (ExternalDeviceSearcher.this.searching && extDevice.getTags() != null)
            {
                for (AdcDataOperand operand : extDevice.getTags())
                {
                    if (operand != null && operandMatcher.matches(query, operand))
                        return true;
                }
            }

            return false;
        }

        /**
         * Unlike hasMatchingOperand, this ignores the enabled flag and counts every matching
         * operand; for example, three operands of which two have matching tags give 2.
         */
        @Override
        protected int countMatches(String query, AdcExternalDeviceModule extDevice)
        {
            int matchCount = 0;

            for (AdcDataOperand operand : extDevice.getTags())
            {
                if (operand != null && operandMatcher.matches(query, operand))
                    matchCount++;
            }

            return matchCount;
        }

        protected List<SearchMatch> collectDeviceMatches(String query, AdcExternalDeviceModule extDevice)
        {
            return collectNestedMatches(query, operandMatcher, extDevice.getTags());
        }

        /**
         * Takes the limit from the operand matcher, because matches are found at the operand
         * level.
         */
        @Override
        protected Integer getLimit()
        {
            return operandMatcher.getLimit();
        }

        /**
         * These untyped overrides cast to AdcExternalDeviceModule, so any other object throws
         * ClassCastException.
         */
        @Override
        protected List collectMatches(String query, Object device)
        {
            return collectDeviceMatches(query, (AdcExternalDeviceModule) device);
        }

        @Override
        protected boolean matches(String query, Object device)
        {
            return hasMatchingOperand(query, (AdcExternalDeviceModule) device);
        }
    }

    private class OperandMatcher extends SearchMatcher<AdcDataOperand>
    {
        private SearchFilter tagMatcher;

        private OperandMatcher(Integer mode)
        {
            tagMatcher = new SearchFilter(mode);
        }

        /**
         * An operand without a tag never matches.
         */
        protected boolean matchesOperandTag(String query, AdcDataOperand operand)
        {
            AdcAbstractTag tag = operand.getTag();

            return tag != null ? tagMatcher.matchesTag(query, tag) : false;
        }

        @Override
        protected boolean matches(String query, Object operand)
        {
            return matchesOperandTag(query, (AdcDataOperand) operand);
        }
    }

    private Vector<AdcExternalDeviceModule> externalDevices;

    private static String externalDevicesName = "External Devices";

    public ExternalDeviceSearcher(AdcProject projectContext)
    {
        this(projectContext, null);
    }

    /**
     * With a parent, the node is created under the parent's node with 0 as the third argument;
     * without one it is a top-level node with the externalDevicesName label.
     */
    public ExternalDeviceSearcher(AdcProject projectContext, SearchSource<?> parent)
    {
        super(projectContext, parent != null ? new NamedNode(externalDevicesName, parent.getRootNode(), 0) : new NamedNode(externalDevicesName));
    }

    @Override
    protected void loadBaseGroups()
    {
        externalDevices = new Vector<AdcExternalDeviceModule>();

        // With no project the list stays empty rather than null, so searches return nothing.
        if (project != null)
        {
            AdcPlc plcConfig = project.getPlcConfig();

            externalDevices.addAll(plcConfig.getEipDevices());
            externalDevices.addAll(plcConfig.getCpeDevices());
            externalDevices.addAll(plcConfig.getPeerSyncDevices());
            externalDevices.addAll(plcConfig.getInternetServices());
        }
    }

    @Override
    protected List<ExternalDeviceRow> searchAll(String query)
    {
        return searchByMode(query, null);
    }

    @Override
    protected List<ExternalDeviceRow> searchByMode(String query, Integer mode)
    {
        // Declared with a raw type, so the untyped matches and collectMatches overrides receive
        // the device as Object.
        SearchMatcher matcher = new ExternalDeviceMatcher(mode);

        List<ExternalDeviceRow> matches = new ArrayList<ExternalDeviceRow>();

        if (searching)
        {
            for (AdcExternalDeviceModule device : externalDevices)
            {
                if (device == null || !matcher.matches(query, device))
                    continue;

                if (mode != null && mode == TagSearchPanelBase.MODE_DISCOVER)
                {
                    List<SearchMatch> searchMatches = matcher.collectMatches(query, device);

                    matches.add(new ExternalDeviceRow(query, device, searchMatches, rootNode));
                }
                else
                    matches.add(new ExternalDeviceRow(query, device, rootNode));
            }
        }

        return matches;
    }
}
