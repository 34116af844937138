/*
 * Maps constant tags onto persistent symbol tags, picks each tag's prefix from the type of its
 * initial value, numbers the new ones, and lays the numbered tags out as blocks of packed 32-bit
 * words. mapConstTag handles one constant at a time: it caches the pairing, fills in a default
 * value and calls assignPrefix. assignNumbers then numbers every tag still in the new-tags map,
 * records each numbering as an edit and calls layoutBlocks, whose results getBlockRanges and
 * getBlockWords expose. Prefix changes on tags that already existed go through ConstRenameAction
 * so they can be undone and redone.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ConstTagManager extends AbstractTagMapper
{
	/**
	 * CONSTS32 and CONSTF32 share DWORD storage, CONSTC and CONSTSTR share BYTE; Collectors.toMap
	 * promises no iteration order, so nothing below may rely on the order of keys or values.
	 */
	private   static final Map<String, ProjectCompiler.StatementKind> PREFIX_TYPES
			= Stream.of(new Object[][] {
	                {"CONSTS32", ProjectCompiler.StatementKind.DWORD },
	                {"CONSTF32", ProjectCompiler.StatementKind.DWORD },
	                {"CONSTC",   ProjectCompiler.StatementKind.BYTE  },
	                {"CONSTSTR", ProjectCompiler.StatementKind.BYTE  }
	             })
	          .collect(Collectors.toMap(data -> (String)data[0], data -> (ProjectCompiler.StatementKind)data[1]));

    private Map<ProjectCompiler.StatementKind, SortedMap<Long, Integer>>
                                                 blockRanges = new LinkedHashMap<>();
    /**
     * One map for all storage kinds, keyed by each block's absolute start number, so getBlockWords
     * yields the word lists in ascending start order.
     */
    private TreeMap<Long, List<Integer>>         blockWords = new TreeMap<Long, List<Integer>>();

    /**
     * Filled only for tags that already existed; ConstRenameAction reads it to find the constant
     * it renames.
     */
    private HashMap<AdcPersistSymTag, AdcConstTag>  persistToConst = new HashMap<>();
    private HashMap<AdcConstTag, AdcPersistSymTag>  constToPersist = new HashMap<>();

	public ConstTagManager(ProjectCompiler uc, long base)
	{
		super(uc, base);

		// All four prefixes form one group, share the base number and share one numbering limit,
		// the sum of the compiler's word and byte constant maximums.
		Map<String, String[]> prefixType2PrefixTypes =  getPrefixGroups();
		Map<String, Long> prefix2Base = getPrefixBases();
		Long BASE = getBaseNumber();
		Map<String, Integer> prefix2MaxNum = getPrefixMaxNumbers();
		int maxSize = uc.getConstWordMaxSize() + uc.getConstByteMaxSize();

		final String []prefixes = PREFIX_TYPES.keySet().toArray(new String[0]);
		PREFIX_TYPES.keySet()
		.stream()
		.peek(s -> prefixType2PrefixTypes.put(s, prefixes))
		.peek(s -> prefix2Base.put(s, BASE))
		.forEach(s -> prefix2MaxNum.put(s, maxSize));
	}

	/**
	 * A constant mapped before gets its cached tag back; otherwise its persistent tag is looked up
	 * by name, given an initial value, filed as new or existing and prefixed.
	 */
	public AdcPersistSymTag mapConstTag(AdcConstTag tag)
	{
	    if(constToPersist.containsKey(tag))
	        return constToPersist.get(tag);

		AdcPersistSymTag persist = getPersistTag(tag.getTagName());

		AdcDataType dt = tag.getConstValue();
		// A constant without a value gets a typed default: false for boolean tags, an empty string
		// sized to the persistent tag's data size for strings, and float 0.0 for everything else.
		if (dt == null)
		    dt = TagUtils.isBooleanTag(tag) ? new AdcBoolean(false)
	                                        : TagUtils.isStringTag (tag) ? new AdcString (persist.getDataSize(), "")
	                                                                         : new AdcFloat32(0.0F);

		persist.setInitValue(dt, getCompiler());

		constToPersist.put(tag, persist);
        // New tags wait in the new-tags map for assignNumbers; existing ones go to persistToConst,
        // which a later prefix change needs.
        if(persist.isNew())
            getNewTags().put(persist, tag);
        else
            persistToConst.put(persist, tag);

		assignPrefix( persist );

		return persist;
	}

    @Override
    public void assignPrefix( AdcPersistSymTag pt )
    {
        AdcDataType dt = pt.getInitValue();
        String prefix = dt instanceof AdcBoolean ? "CONSTC"
                                                 : dt instanceof AdcFloat32 ? "CONSTF32"
                                                                            : dt instanceof AdcString ? "CONSTSTR"
                                                                                                      : "CONSTS32";

        if(pt.getPrefix().length() == 0)
            pt.setPrefix(prefix);
        else
        if(pt.isNew())
        {
            // The tag is a key of the new-tags map, so it is taken out before its prefix changes
            // and put back after; if its hash uses the prefix, changing it in place would strand
            // the entry.
            HashMap<AdcPersistSymTag, AdcConstTag> map = getNewTags();
            AdcConstTag constTag = map.remove(pt);

            pt.setPrefix(prefix);

            map.put(pt, constTag);
        }else
        {
            // The rename edit sets the new prefix in its own constructor, so this branch never
            // calls setPrefix directly.
            ProjectCompiler uc = getCompiler();
            uc.applyEdit( new ConstRenameAction( uc, pt, persistToConst, prefix));
        }
    }

	public void assignNumbers(Set<String> s)
	{
		List<AdcPersistSymTag> tags = new ArrayList<AdcPersistSymTag>();
		HashMap<AdcPersistSymTag, AdcConstTag> map = getNewTags();
		tags.addAll(map.keySet());
		// order by storage kind first, then by prefix
		Collections.sort(tags, new Comparator()
		{
			public int compareTags(AdcPersistSymTag t1, AdcPersistSymTag t2)
			{
				String tagPrefix = t1.getPrefix();
				String prefix = t2.getPrefix();

				// Enum compareTo follows the declaration order of StatementKind, so tags group by
				// storage kind first and sort alphabetically by prefix within a kind.
				int ret = PREFIX_TYPES.get(tagPrefix).compareTo(PREFIX_TYPES.get(prefix));

				return ret != 0 ? ret : tagPrefix.compareTo(prefix);
			}

			@Override
			public int compare(Object o1, Object o2)
			{
				return compareTags((AdcPersistSymTag) o1, (AdcPersistSymTag) o2);
			}

		});

		HashMap<String, Integer> prevTypeNum = getLastNumbers();

		for (AdcPersistSymTag prevTagSerializable : tags)
		{

			AdcConstTag constTag = map.get(prevTagSerializable);
			String prefix = prevTagSerializable.getPrefix();
			// The last argument is true for DWORD prefixes and false for BYTE ones; the same
			// prevTypeNum map goes to every call, in sorted order.
			int number = allocateNumber(prefix, prevTagSerializable.getDataSize(), prevTypeNum, PREFIX_TYPES.get(prefix) != ProjectCompiler.StatementKind.BYTE);

			prevTagSerializable.setNumber(number);

			ProjectCompiler uc = getCompiler();
			uc.applyEdit(new NumberAction(uc, prevTagSerializable,  constTag));
		}

		layoutBlocks();
	}

	@Override
	public int getTypeCode(AdcPersistSymTag persist)
	{
		String prefix = persist.getPrefix();

		if (prefix.equals("CONSTC"))
			return 14;
		else
		if (prefix.equals("CONSTF32"))
			return 63;
		else
		if (prefix.equals("CONSTSTR"))
			return 113;
		else
			return TagUtils.getTypeNumber( persist.getInitValue() );
	}

	/**
	 * For each storage kind, gathers the tags of every prefix of that kind ordered by number,
	 * splits them into blocks wherever a gap opens between one tag's end and the next tag's start,
	 * and packs each block's initial values into words. The furthest tag end seen becomes the end
	 * number.
	 */
	private void layoutBlocks()
	{
	    blockRanges.clear();
	    blockWords .clear();

		long baseNumber = getBaseNumber();
		long blobEndNumber = baseNumber;

		Long number = null;
        for(ProjectCompiler.StatementKind prefixType : PREFIX_TYPES.values())
        {

            TreeSet<AdcPersistSymTag> tags = new TreeSet<AdcPersistSymTag>( new Comparator<AdcPersistSymTag>()
                                            {
                                                public int compareByNumber( AdcPersistSymTag t0, AdcPersistSymTag t1 )
                                                {
                                                    return t0.getNumber() - t1.getNumber();
                                                }

                                                @Override
                                                public int compare( AdcPersistSymTag o1, AdcPersistSymTag o2)
                                                {
                                                    return compareByNumber( o1,o2 );
                                                }
                                            });

            PREFIX_TYPES.keySet()
                        .stream()
                        .filter(s -> PREFIX_TYPES.get(s) == prefixType)
                        .forEach(s -> getSymbols().getSymbolTagsByPrefix(s)
                                          .stream()
                                          .forEach(tag -> tags.add(tag)));
            if(tags.isEmpty())
                continue;

            SortedMap<Long, Integer> blockRange = new TreeMap<Long, Integer>();
            Vector<Integer>          words      = new Vector<>();

            int blockSize = 0;
            int sht = 0;
            int word = 0;

            AdcPersistSymTag tag = tags.first();
            long blockStart = baseNumber + tag.getNumber();
            long last       = blockStart + tag.getDataSize();

            for(AdcPersistSymTag nextTag: tags)
            {
                number = baseNumber + nextTag.getNumber();
                // Only a start past the previous tag's end opens a block. Example with base 1000:
                // tags numbered 0 and 4, each 4 bytes, give 1004 > 1004 false, so one block; a tag
                // numbered 12 then gives 1012 > 1008 and opens a block at 1012.
                if(number > last)
                {
                  // create new block

                    blockRange.put(blockStart, blockSize);

                    if(sht != 0)
                        words.add(word);

                    blockWords.put(blockStart, words);

                    words     = new Vector<>();
                    word      = 0;
                    blockSize = 0;

                    blockStart = number;
                }

                byte []bytes = nextTag.getInitValue().toBytes();
                int tagSize = nextTag.getDataSize();

                // blobEndNumber starts at the base, so with no tags of any kind the end number
                // equals the base.
                blobEndNumber = Math.max(blobEndNumber, number + tagSize);

                // pack the bytes big-endian into 32-bit words, padding with zeros
                for(int i = 0; i < tagSize; i++)
                {
                    // sht is the byte's position within its word plus one, modulo 4, so positions
                    // 0 to 3 shift by 24, 16, 8 and 0 bits: bytes 11 22 33 44 become 0x11223344,
                    // stored once the fourth byte is in. Short values are padded with zero bytes
                    // and bytes beyond the tag size are dropped.
                    sht = (blockSize + i + 1) % 4;
                    byte b = i < bytes.length ? bytes[i] : (byte)0;
                    word |= (b & 0xFF) << (sht == 0 ? 0 : (4 - sht)) * 8;
                    if (sht == 0)
                    {
                        words.add(word);
                        word = 0;
                    }
                }
                // Packing runs on across tag boundaries within a block, so a 2-byte tag followed
                // by a 4-byte one fills one word and half of the next.
                blockSize += tagSize;
                last = number + tagSize;
            }

            blockRange.put(blockStart, blockSize);

            if (sht != 0)
                words.add(word);

            blockRanges.put(prefixType, blockRange);
            blockWords.put(blockStart, words);
        }

        setEndNumber( blobEndNumber );

	}

	public Map<ProjectCompiler.StatementKind, SortedMap<Long, Integer>> getBlockRanges() {
		return blockRanges;
	}

	public Collection<List<Integer>> getBlockWords()
	{
	    return blockWords.values();
	}

	@Override
    public void registerAllPrefixes()
    {
        registerPrefixes(PREFIX_TYPES.keySet().toArray(new String[0]) );
    }

    /**
     * Undoable prefix change for an existing tag that keeps its constant's name in step. The
     * constructor already applies the new prefix and records both prefixes and both names; undo
     * and redo swap the prefix and set the constant's name to match.
     */
    protected static class ConstRenameAction extends ProjectCompiler.GuardedEdit
    {
        AdcPersistSymTag tag;
        AdcConstTag constTag;

        String oldPrefix;
        String newPrefix;

        String  oldName;
        String  newName;

        protected ConstRenameAction( ProjectCompiler uc, AdcPersistSymTag pTag, HashMap<AdcPersistSymTag, AdcConstTag> p2C, String prefix )
        {
            super( uc );

            tag = pTag;

            oldPrefix = tag.getPrefix();

            newPrefix = prefix;
            tag.setPrefix( newPrefix );

            constTag  = p2C.get( tag );

            oldName   = constTag.getTagName();
            // Read after the new prefix is set, so it is the tag's name in its renamed state; the
            // edit is significant only when this differs from the old name.
            newName   = tag.getName();

            significant = !oldName.equals( newName );

        }

        @Override
        public void undo()
        {
            // The tag is removed and added back around the prefix change, so the compiler's
            // symbols register it under its current state.
            UC.removeSymbolTag( tag );
            tag.setPrefix( oldPrefix );
            UC.addSymbolTag( tag );

            constTag.setTagName( oldName );

            super.undo();
        }

        @Override
        public void redo()
        {
            UC.removeSymbolTag( tag );
            tag.setPrefix( newPrefix );
            UC.addSymbolTag( tag );

            constTag.setTagName( newName );

            super.redo();
        }
    }

}
