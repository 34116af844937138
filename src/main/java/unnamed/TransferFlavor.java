/*
 * Builds the clipboard and drag-and-drop flavors that tag exported data with the kind of item it
 * is, plus extra facts about it, and reads those facts back on the receiving side. Each FlavorKind
 * constant owns one base flavor. Its getFlavors(args) lists that flavor with the shared pid and
 * version flavors. For some kinds it also adds qualifier flavors taken from the item passed in,
 * such as its module form type or whether it is an original. A Transferable offering that list can
 * be tested with isSupported or isAvailable and unpacked with getData, and enumFromFlavor recovers
 * the module form type.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.project.TaskLibrary;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class TransferFlavor extends DataFlavor {

    /**
     * Scans the offered flavors for the first subtype carrying the moduletype qualifier written by
     * MODULE or BASE, and turns the rest of that subtype back into a constant of the given enum.
     * DataFlavor keeps subtypes lower-cased, so a form type whose toString is DATA travels as
     * x-adc-ps-moduletype-data and is upper-cased to DATA before valueOf. Returns null when no
     * such flavor exists. It also returns null at the first matching suffix that names no
     * constant, without checking later flavors.
     */
    public static <T extends Enum<T>> T enumFromFlavor(Class<T> pndFlavorClass, Transferable pndTransferable) {
        T pndValue = null;
        String pstrPrefix = "x-adc-ps-moduletype-";
        for ( DataFlavor pndFlavor : pndTransferable.getTransferDataFlavors() ) {
            // Null entries in the offered array are skipped instead of failing on getSubType.
            if ( pndFlavor == null ) continue;
            String pstrSubType = pndFlavor.getSubType();
            if ( pstrSubType.startsWith(pstrPrefix) ) {
                try {
                    pstrSubType = pstrSubType.substring(pstrPrefix.length()).toUpperCase();
                    return Enum.valueOf(pndFlavorClass, pstrSubType);
                } catch ( IllegalArgumentException ignored ) {
                    return pndValue;
                }
            }
        }
        return pndValue;
    }

    /**
     * Builds a serialized-object flavor for the given class, labelled with the class's simple
     * name.
     */
    private TransferFlavor(Class<?> type) {
        super(type, type.getSimpleName());
    }

    /**
     * The MIME type is application/x-adc-ps- followed by the base and the qualifier's toString;
     * for example ("original-", true) gives application/x-adc-ps-original-true. The qualifier is
     * lower-cased only in the human-readable name. A null qualifier cannot be passed, since
     * toString is called on it.
     */
    private TransferFlavor(String subTypeBase, Object subTypeQualifier) {
        super("application/x-adc-ps-" + subTypeBase + subTypeQualifier.toString(), subTypeBase + subTypeQualifier.toString().toLowerCase());
    }



    /**
     * Constants given a subtype and a value carry a fixed qualifier flavor, and constants with a
     * body carry the class-based flavor. Constants that override getFlavors append qualifiers
     * taken from the item to the default list.
     */
    public enum FlavorKind {

        VERSION     ("version-",    AppVersion.current().toString(2)    ),
        /**
         * The pid flavor holds only the leading digits of AdcSystem.productCode, read once when
         * the enum is initialised.
         */
        PID         ("pid-",        leadingDigits()                     ),
        TERMINAL    ("terminal-",   true                                ),
        ORIGINAL    ("original-",   true                                ),
        /**
         * Reuses the standard string flavor rather than a custom one, so it matches any plain-text
         * transfer.
         */
        STRING      (stringFlavor                                       ),
        COLLECTION  ("collection-", true                                ),
        MODULE      {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                // With no item the plain list is returned. Otherwise args[0] must be an AdcModule,
                // and an optional args[1] must be a non-null Boolean; it defaults to true when
                // absent.
                if ( args.length == 0 ) return super.getFlavors();
                AdcModule pndModule = (AdcModule) args[0];
                Boolean pblnOriginal = args.length < 2 || (Boolean) args[1];
                return appendFlavors(super.getFlavors(), new TransferFlavor("moduletype-", pndModule.getFormType()), new TransferFlavor("original-", pblnOriginal));
            }
        },
        BASE        {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                if ( args.length == 0 ) return super.getFlavors();
                AdcBaseChassis pndBase = (AdcBaseChassis) args[0];
                AdcModule pndModule = pndBase.getAdminModule(0);
                // A base with no admin module at index 0 is tagged with the DATA form type, so a
                // moduletype flavor is always present.
                Enum pndFormType = (pndModule == null) ? AdcModuleDefine.PlcModelDef.FormType.DATA : pndModule.getFormType();
                Boolean pblnOriginal = args.length < 2 || (Boolean) args[1];
                return appendFlavors(super.getFlavors(), new TransferFlavor("moduletype-", pndFormType), new TransferFlavor("original-", pblnOriginal));
            }
        },
        // each constant body is its own class, so each kind gets a distinct flavor
        GROUP       {},
        GS          {},
        HMI         {},
        EIP         {},
        MQTT        {},
        CPE         {},
        INETSVC     {},
        PEERSYNC    {},
        TAGS        {},
        INST        {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                if ( args.length == 0 ) return super.getFlavors();
                AdcInstruction pndInstruction = (AdcInstruction) args[0];
                // Adds terminal-true or terminal-false according to the instruction's
                // isTerminal().
                return appendFlavors(super.getFlavors(), new TransferFlavor("terminal-", pndInstruction.isTerminal()));
            }
        },
        INSTS       {},
        RUNGS       {},
        TASK        {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                // Ignores args and always also lists LIBTASK's flavor, so isSupported for LIBTASK
                // holds on a task transfer; LIBTASK lists TASK's flavor in turn.
                return appendFlavors(super.getFlavors(), LIBTASK.flavor);
            }
        },
        LIBTASK     {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                // Adds TASK's flavor and a flavor for the TaskLibrary.LibraryTask class.
                return appendFlavors(super.getFlavors(), TASK.flavor, new TransferFlavor(TaskLibrary.LibraryTask.class) );
            }
        },
        LIBTASKGRP  {},
        STAGES      {},
        DATAVIEW    {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                if ( args.length == 0 ) return super.getFlavors();
                @SuppressWarnings("unchecked") List<DataViewRow> source = (List<DataViewRow>) args[0];
                // Gives collection-true if any row's tag is compound; an empty row list gives
                // collection-false.
                boolean hasDataStructures = source.stream()
                        .map(DataViewRow::getTag)
                        .anyMatch(pndTag -> pndTag.isCompound());
                return appendFlavors(super.getFlavors(), new TransferFlavor("collection-", hasDataStructures));
            }
        },
        DNDTAB      {},
        DVMODULE    {},
        AMC         {},
        HTMLEDITOR  {},
        WIDGETTREE  ("widgettree-", true),
        TAGNAME     {
            @Override
            public DataFlavor[] getFlavors(Object... args) {
                if ( args.length == 0 ) return super.getFlavors();
                AdcDataOperand source = (AdcDataOperand) args[0];
                // Carries the operand's tag name in a tagname- qualifier when it forms a valid
                // MIME subtype, and also offers stringFlavor.
                try {
                    return appendFlavors(super.getFlavors(), new TransferFlavor("tagname-", source.getTagName()), STRING.flavor);
                } catch ( IllegalArgumentException ex ) {
                    return appendFlavors(super.getFlavors(), STRING.flavor);
                }
            }
        };



        private final DataFlavor flavor;

        /**
         * Counts characters from the start of productCode and stops at the first non-digit; a code
         * of 42X gives 42.
         */
        private static String leadingDigits() {
            int i = 0, e = AdcSystem.productCode.length();
            while ( (i < e) && Character.isDigit(AdcSystem.productCode.charAt(i)) ) i++;
            return AdcSystem.productCode.substring(0, i);
        }

        FlavorKind() {
            this.flavor = new TransferFlavor(getClass());
        }

        FlavorKind(String subType, Object subTypeValue) {
            this.flavor = new TransferFlavor(subType, subTypeValue);
        }

        FlavorKind(DataFlavor flavor) {
            this.flavor = flavor;
        }

        public boolean isSupported(Transferable transferable) {
            return transferable.isDataFlavorSupported(this.flavor);
        }

        /**
         * Time of the last clipboard failure, shared by every kind.
         */
        private static long lastFailureTime = 0;

        /**
         * Returns false while the clipboard is unavailable, which Clipboard reports with
         * IllegalStateException.
         */
        public boolean isAvailable(Clipboard aoClipboard) {
            try {
                return aoClipboard.isDataFlavorAvailable(this.flavor);
            } catch (IllegalStateException ex) {
                long now = System.currentTimeMillis();
                // Logs only if the previous failure was over 30 seconds earlier. Because lastFailureTime is
                // updated on every failure, failures at 0 s, 20 s and 45 s log only the first.
                if (now - lastFailureTime > 30_000) ErrorLogger.log(ex);
                lastFailureTime = now;
            }
            return false;
        }

        public Object getData(Transferable aoTransferable) {
            try {
                // Returns null when the flavor is unsupported or the data can't be read, so
                // callers must handle null.
                return aoTransferable.getTransferData(this.flavor);
            } catch (UnsupportedFlavorException | IOException ex) {
                return null;
            }
        }

        /**
         * The kind's own flavor comes first, then pid and version, so every list built from this
         * one carries those two.
         */
        public DataFlavor[] getFlavors(Object... args) {
            return new DataFlavor[] { this.flavor, PID.flavor, VERSION.flavor };
        }

        /**
         * Returns a new array with flavors first and flavSuffix after; neither input array is
         * changed.
         */
        DataFlavor[] appendFlavors(DataFlavor[] flavors, DataFlavor...flavSuffix) {
            DataFlavor[] cat = new DataFlavor[flavors.length + flavSuffix.length];
            System.arraycopy(flavors, 0, cat, 0, flavors.length);
            System.arraycopy(flavSuffix, 0, cat, flavors.length, flavSuffix.length);
            return cat;
        }

    }

}
