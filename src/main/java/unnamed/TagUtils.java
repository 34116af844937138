/*
 * Classifies the integer data-type codes carried by tags, converts between those codes and
 * data-type value objects, parses operand text into data operands, and binds instruction and
 * module operands to the tags of a tagname dictionary. The type predicates (isBooleanType,
 * isFloatType, isArrayType and the rest) are fixed switch tables, and the compatibility checks,
 * value builders and parsers all call them. Text enters through parseOperand or resolveTagPath,
 * which use splitIndexArgs and createArrayTag for parenthesised indexes and look names up in the
 * dictionary from ProjectManager or AdcSystem. resolveOperandTags then points operands at the
 * dictionary's tag instances and adds unknown tags through UndoHistory. The static tag vectors and
 * the lazily filled type-code vectors are shared by every caller.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcStage;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArray1D;
import com.renlalio.common.model.tag.AdcArray2D;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBcd16;
import com.renlalio.common.model.tag.AdcBcd32;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcHex16;
import com.renlalio.common.model.tag.AdcInt16;
import com.renlalio.common.model.tag.AdcInt32;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcStructure;
import com.renlalio.common.model.tag.AdcSysString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.AdcUint16;
import com.renlalio.common.model.tag.AdcUint32;
import com.renlalio.common.model.tag.AdcUint8;
import com.renlalio.common.model.tag.BasicTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Every member is static, so the vectors below are shared process-wide; Vector synchronises single
 * calls but not sequences of calls such as check-then-add.
 */
public class TagUtils {

    /**
     * Handed out live by getIoTags; nothing in this class adds to it, so its contents change only
     * through that returned reference.
     */
    private static Vector<AdcTag> ioTags = new Vector<>();

    /**
     * Handed out live by getTags and used by resolveTagPath as the fallback lookup when the
     * tagname dictionary has no item for a name.
     */
    private static Vector<AdcTag> tags = new Vector<>();

    private static Vector<AdcTag> auxiliaryTags = new Vector<>();

    /*
     * Boolean list
     */

    private static Vector<Integer> booleanTypeCodes = new Vector<>();

    /*
     * Integer types
     */

    private static Vector<Integer> integerTypeCodes = new Vector<>();

    /*
     * Floating point
     */

    private static Vector<Integer> floatTypeCodes = new Vector<>();

    /*
     * String list
     */

    private static Vector<Integer> stringTypeCodes = new Vector<>();

    /**
     * Static initialisers run in textual order, so booleanTypeCodes is already a non-null empty
     * Vector here and getBooleanTypeCodes fills it on this first call; moving this field above
     * those declarations would hand a null vector to the call.
     */
    private static final TagFilter defaultPi = new TagFilter(getBooleanTypeCodes());

    static {
      // Runs after the field initialiser above, so the filter already exists; 14 is one of the
      // codes isBooleanType accepts.
      defaultPi.setDefaultType(14);
      defaultPi.setStrict(false);
    }

//-----------------------------------------------------------------------------
// static methods follow
//-----------------------------------------------------------------------------

    public static List<AdcTag> getTags() {
       // Returns the shared vector itself, not a copy, so callers that add or remove tags change
       // what resolveTagPath can find.
       return tags;
    }
    
    public static List<AdcTag> getIoTags() {
    	return ioTags;
    }

    /**
     * Two structures match only when their structure type names are equal (case-sensitive); any
     * other pair, including a structure against a non-structure, is decided on the numeric codes
     * by isCompatibleType.
     */
    public static boolean isSameDataType(AdcAbstractTag adcAbstractTag, AdcAbstractTag adcAbstractTag1) {
       boolean result;
       if (adcAbstractTag.isStructure() && adcAbstractTag1.isStructure()) {
          result = adcAbstractTag.getStructureTypeName().equals(adcAbstractTag1.getStructureTypeName());
       } else {
          result = isCompatibleType(adcAbstractTag.getDataType(), adcAbstractTag1.getDataType());
       }
       return result;
    }

    /**
     * Same category is enough unless the left code is a structure, which then needs the exact same
     * code. Across categories the codes must both be boolean, both numeric or both string.
     * Example: 41 and 61 both pass isNumericType, so the result is true whatever categories
     * GetCategory reports.
     */
    public static boolean isCompatibleType(int leftType, int rightType) {

       boolean compatible = false;

       if (AdcTagDefine.GetCategory(leftType) == AdcTagDefine.GetCategory(rightType)) {
          compatible = (!isStructureType(leftType)) || (leftType == rightType);
       } else if (isBooleanType(leftType)) {
          if (isBooleanType(rightType)) {
             compatible = true;
          }
       } else if (isNumericType(leftType)) {
          if (isNumericType(rightType)) {
             compatible = true;
          }
       } else if (isStringType(leftType)) {
          if (isStringType(rightType)) {
             compatible = true;
          }
       }

       return compatible;
    }

    /** As isTypeCompatibleByName with a type code, the type given by its readable name. */
    public static boolean isTypeCompatibleByName(String tagName, String typeName) {
       return isTypeCompatibleByName(tagName, AdcTagDefine.TagDataType.getEnum(typeName).getTypeNumber());
    }

    /** Whether the type belongs to a type category (every type but the unknown one). */
    public static boolean isCategorized(int type) {
       return AdcTagDefine.TagDataType.getEnum(type).isCategorized();
    }

    public static boolean isTypeCompatibleByName(String tagName, int typeCode) {
       // Takes element 0 of resolveTagPath; a name that does not resolve leaves it null, so
       // getDataType throws NullPointerException. The same holds for isBooleanTagByName and
       // isFloatTagByName.
       return isCompatibleType(((AdcAbstractTag)resolveTagPath(tagName, false)[0]).getDataType(), typeCode);
    }

    /**
     * Narrows isCompatibleType for numeric destinations. A float on either side needs floats on
     * both; a byte destination needs a byte source; a bcd16, int16 or word destination needs one
     * of those; every other numeric destination needs an int32 or bcd32 source. Non-numeric
     * compatible pairs are always assignable. Example: isAssignable(23, 41) is false because 41 is
     * not in isIntegerType, and isAssignable(41, 103) is true through the bcd32 case.
     */
    public static boolean isAssignable(int dest, int source) {
       boolean result = false;
       if (isCompatibleType(dest, source)) {
          if (isNumericType(dest)) {
             if (isFloatType(dest) || isFloatType(source)) {
                if (isFloatType(dest) && isFloatType(source)) {
                   result = true;
                }
             } else if (isByteType(dest)) {
                result = isByteType(source);
             } else if (isIntegerType(dest)) {
                result = isIntegerType(source);
             } else {
                result = (isInt32Type(source) || isBcd32Type(source));
             }
          } else {
             result = true;
          }
       }
       return result;
    }

    /**
     * Stricter than isCompatibleType: numeric codes must fall in the same family. Example: 23 and
     * 25 are both int16, so true; 23 and 33 are false even though both pass isIntegerType.
     */
    public static boolean isSameKind(int type1, int type2) {

       boolean compatible = (isBooleanType(type1) && isBooleanType(type2));

       if (!compatible) {
          if (isNumericType(type1) && isNumericType(type2)) {
             if ((isByteType(type1) && isByteType(type2)) ||
                   (isInt16Type(type1) && isInt16Type(type2)) ||
                   (isWordType(type1) && isWordType(type2)) ||
                   (isInt32Type(type1) && isInt32Type(type2)) ||
                   (isDwordType(type1) && isDwordType(type2)) ||
                   (isFloatType(type1) && isFloatType(type2)) ||
                   (isBcd16Type(type1) && isBcd16Type(type2)) ||
                   (isBcd32Type(type1) && isBcd32Type(type2))) {
                compatible = true;
             }
          } else {
             // Reached whenever either code is non-numeric, so only a string pair can still match
             // here.
             if (isStringType(type1) && isStringType(type2)) {
                compatible = true;
             }
          }
       }
       return compatible;
    }

    public static boolean isBooleanTagByName(String tagName) {
       return isBooleanType(((AdcAbstractTag)resolveTagPath(tagName, false)[0]).getDataType());
    }

    public static boolean isFloatTagByName(String tagName) {
       return isFloatType(((AdcAbstractTag)resolveTagPath(tagName, false)[0]).getDataType());
    }

    public static boolean isBooleanTag(AdcAbstractTag tag) {
       return isBooleanType(tag.getDataType());
    }

    /**
     * These are the codes isCompatibleType, isNumericType and isScalarType treat as boolean.
     */
    public static boolean isBooleanType(int dataType) {
       boolean result;
       switch (dataType) {
          case 1:
          case 11:
          case 12:
          case 14:
          case 15:
          case 16:
          case 141:
          case 142:
          case 180:
             result = true;
             break;
          default:
             result = false;
             break;
       }
       return result;
    }

    /**
     * Each numeric family here and below lists its scalar code with the 1-D code ending in 5 and
     * the 2-D code ending in 6, matching what toArray1DType, toArray2DType and getBaseTypeOfArray
     * map between; word and int32 also include extra scalar codes (151, 152 and 41, 42).
     */
    public static boolean isInt16Type(int type) {
       switch (type) {
          case 23:
          case 25:
          case 26:
             return true;
       }
       return false;
    }

    public static boolean isWordType(int type) {
       switch (type) {
          case 33:
          case 35:
          case 36:
          case 151:
          case 152:
             return true;
       }
       return false;
    }

    public static boolean isInt32Type(int type) {
       switch (type) {
          case 41:
          case 42:
          case 43:
          case 45:
          case 46:
             return true;
       }
       return false;
    }

    public static boolean isDwordType(int type) {
       switch (type) {
          case 53:
          case 55:
          case 56:
             return true;
       }
       return false;
    }

    public static boolean isFloatTag(AdcAbstractTag tag) {
       return isFloatType(tag.getDataType());
    }

    public static boolean isFloatType(int type) {
       switch (type) {
          case 61:
          case 62:
          case 63:
          case 65:
          case 66:
             return true;
       }
       return false;
    }

    public static boolean isScalarTag(AdcAbstractTag tag) {
       return isScalarType(tag.getDataType());
    }

    /**
     * Defined by exclusion, so numeric arrays count as scalar. Example: isScalarType(25) is true
     * while isScalarType(61) and isScalarType(205) are false.
     */
    public static boolean isScalarType(int type) {
       return (type != 0)
             && (!isBooleanType(type))
             && (!isFloatType(type))
             && (!isStringType(type))
             && (!isStructureType(type))
             && (!isStructArrayType(type));
    }

    public static boolean isBcdType(int type) {
       return isBcd16Type(type) || isBcd32Type(type);
    }

    public static boolean isNumericTag(AdcAbstractTag tag) {
       return isNumericType(tag.getDataType());
    }

    /**
     * Defined by exclusion, so every nonzero code that is not boolean, string or structure counts
     * as numeric, including float codes, array codes and codes no table here lists.
     */
    public static boolean isNumericType(int type) {
       return (type != 0)
             && (!isBooleanType(type))
             && (!isStringType(type))
             && (!isStructureType(type));
    }

    public static boolean isIntegerTag(AdcAbstractTag tag) {
       return isIntegerType(tag.getDataType());
    }

    /**
     * Only bcd16, int16 and word count; int32, dword, byte and bcd32 codes return false, a split
     * isAssignable relies on when it picks the int32/bcd32 branch.
     */
    public static boolean isIntegerType(int type) {
       return isBcd16Type(type) || isInt16Type(type) || isWordType(type);
    }

    public static boolean isByteType(int type) {
       switch (type) {
          case 173:
          case 175:
          case 176:
             return true;
       }
       return false;
    }

    public static boolean isBcd16Type(int type) {
       switch (type) {
          case 93:
          case 95:
          case 96:
             return true;
       }
       return false;
    }

    public static boolean isBcd32Type(int type) {
       switch (type) {
          case 103:
          case 105:
          case 106:
             return true;
       }
       return false;
    }

    public static boolean isStringTag(AdcAbstractTag tag) {
       return isStringType(tag.getDataType());
    }

    public static boolean isStringType(int type) {
       switch (type) {
          case 113:
          case 115:
          case 116:
          case 160:
             return true;
       }
       return false;
    }

    public static boolean isStructureTag(AdcAbstractTag tag) {
       return isStructureType(tag.getDataType());
    }

    /**
     * Covers the 200 family and the 300 family with their array codes; isStructRootType keeps only
     * the 200 family, isSystemStructType only the 300 family, and isStructArrayType only the codes
     * ending in 5 or 6.
     */
    public static boolean isStructureType(int type) {
       switch (type) {
          case 200:
          case 205:
          case 206:
          case 300:
          case 305:
          case 306:
             return true;
       }
       return false;

    }

    public static boolean isStructRootType(int type) {
       switch (type) {
          case 200:
          case 205:
          case 206:
             return true;
       }
       return false;

    }

    public static boolean isStructArrayType(int type) {
       switch (type) {
          case 205:
          case 206:
          case 305:
          case 306:
             return true;
       }
       return false;

    }

    public static boolean isSystemStructType(int type) {
       switch (type) {
          case 300:
          case 305:
          case 306:
             return true;
       }
       return false;
    }

    public static boolean isSingleValueTag(AdcAbstractTag tag) {
       return isSingleValueType(tag.getDataType());
    }

    /**
     * These seven codes are the ones createDefaultDataType builds a value for; every other code
     * gets null there.
     */
    public static boolean isSingleValueType(int type) {
       boolean result = false;
       switch (type) {
          case 11:
          case 12:
          case 41:
          case 42:
          case 61:
          case 62:
          case 180:
             result = true;
             break;
          default:
             break;

       }
       return result;
    }

    public static boolean isSpecialBoolType(int type) {
       boolean result = false;

       if (type == 180) {
          result = true;
       }

       return result;
    }

    public static boolean isArrayTag(AdcAbstractTag tag) {
       if (tag != null) {
          return TagUtils.isArrayType(tag.getDataType());
       }
       return false;
    }

    public static boolean isArrayTypeCode(int type) {
       return TagUtils.isArrayType(type);
    }

    /**
     * The union of is1DArrayType and is2DArrayType: every family's code ending in 5 or 6.
     */
    public static boolean isArrayType(int type) {
       boolean result = false;
       switch (type) {
          case 15:
          case 16:
          case 25:
          case 26:
          case 35:
          case 36:
          case 45:
          case 46:
          case 65:
          case 66:
          case 95:
          case 96:
          case 105:
          case 106:
          case 115:
          case 116:
          case 175:
          case 176:
          case 205:
          case 206:
          case 305:
          case 306:
             result = true;
             break;
       }
       return result;
    }

    public static boolean is1DArrayTag(AdcAbstractTag tag) {
       return is1DArrayType(tag.getDataType());
    }

    public static boolean is1DArrayType(int type) {
       boolean result = false;
       switch (type) {
          case 15:
          case 25:
          case 35:
          case 45:
          case 65:
          case 95:
          case 105:
          case 115:
          case 175:
          case 205:
          case 305:
             result = true;
             break;
          default:
             break;
       }
       return result;
    }

    public static boolean is2DArrayTag(AdcAbstractTag tag) {
       return is2DArrayType(tag.getDataType());
    }

    public static boolean is2DArrayType(int type) {
       boolean result = false;
       switch (type) {
          case 16:
          case 26:
          case 36:
          case 46:
          case 66:
          case 96:
          case 106:
          case 116:
          case 176:
          case 206:
          case 306:
             result = true;
             break;
          default:
             break;
       }
       return result;
    }

    public static boolean isSysTypeTag(AdcAbstractTag tag) {
       return isSysType(tag.getDataType());
    }

    public static boolean isSysOrStructType(int type) {
       return isSysType(type) || isStructureType(type);
    }

    /**
     * The same five codes filterSysTypeTags selects and getBaseTypeCode folds onto family codes.
     */
    public static boolean isSysType(int type) {
       boolean result = false;
       switch (type) {
          case 141:
          case 142:
          case 151:
          case 152:
          case 160:
             result = true;
             break;
          default:
             break;
       }
       return result;
    }

    public static boolean isSimpleOrSysType(int type) {
       return isSingleValueType(type) || isSysType(type);
    }

    /**
     * Uses only the first and last parentheses. With one pair (first and last "(" coincide, or
     * first and last ")" do), the text inside the first pair is returned; otherwise the first and
     * last pairs are returned and any middle pair is dropped. Examples: "(i)" gives ["i"],
     * "(2)(3)" gives ["2","3"], "(1,2)" gives ["1,2"], no parentheses gives an empty array. A ")"
     * before the first "(" makes substring throw StringIndexOutOfBoundsException.
     */
    public static String[] splitIndexArgs(String str) {

       String[] indexArgs = {};

       if (str != null) {
          int firstLeftPos = str.indexOf("(");
          int firstRightPos = str.indexOf(")");
          int lastLeftPos = str.lastIndexOf("(");
          int lastRightPos = str.lastIndexOf(")");
          if ((firstLeftPos != -1) && (firstRightPos != -1) && (lastLeftPos != -1) && (lastRightPos != -1)) {
             if ((firstLeftPos == lastLeftPos) || (firstRightPos == lastRightPos)) {
                indexArgs = new String[1];
                indexArgs[0] = str.substring(firstLeftPos + 1, firstRightPos);
             } else {
                indexArgs = new String[2];
                indexArgs[0] = str.substring(firstLeftPos + 1, firstRightPos);
                indexArgs[1] = str.substring(lastLeftPos + 1, lastRightPos);
             }
          }
       }

       return indexArgs;
    }

    public static Vector<AdcTag> getModuleIoTags(AdcProject proj, AdcModule module) {
       return getIoPointTags(module, proj.getTagnameDictionary());
    }

    public static Vector<AdcTag> getIoPointTags(AdcModule module, TagNameDictionary tagnameDict) {
       Vector<AdcTag> tagList = new Vector<>();

       // Only AdcIoModule instances contribute; each point's ref name is looked up as a system id,
       // and points without a tag are skipped, so the list can be shorter than the point list
       // while keeping point order.
       if (module instanceof AdcIoModule) {
          AdcIoModule ioModule = (AdcIoModule)module;
          for (AdcIoPoint currPoint : ioModule.getPoints()) {
             AdcTag currTag = (AdcTag)tagnameDict.findTagBySysId(currPoint.getRefName());
             if (currTag != null) {
                tagList.add(currTag);
             }
          }
       }
       return tagList;
    }

    public static Vector<AdcTag> getModuleStatusTags(AdcProject proj, AdcModule module) {
       return getStatusItemTags(module, proj.getTagnameDictionary());
    }

    public static Vector<AdcTag> getStatusItemTags(AdcModule module, TagNameDictionary tagnameDict) {
       Vector<AdcTag> tagList = new Vector<>();

       AdcTag currTag;
       // A null module or one without status bits yields an empty vector; status items whose ref
       // name matches no system id are skipped.
       if ((module != null) && module.hasStatusBits()) {
          for (AdcIoStatusItem currItem : module.getStatusItems()) {
             currTag = (AdcTag)tagnameDict.findTagBySysId(currItem.getRefName());
             if (currTag != null) {
                tagList.add(currTag);
             }
          }
       }
       return tagList;
    }

    public static List<Object> resolveOperandValues(List<?> operands, TagNameDictionary tagnameDict) {
       List<Object> values = new ArrayList<>();

       // Unchecked cast: elements that are not AdcDataOperand throw ClassCastException during
       // iteration. Only operands whose data type is 0 are looked up, by their tag name data, and
       // duplicates are kept here; resolveProgramValues removes them.
       for (AdcDataOperand currOperand: (List< AdcDataOperand>)operands) {
          if (currOperand != null) {
             if (currOperand.getDataType() == 0) {
                PaletteItem currPi = tagnameDict.findItem(currOperand.getTagNameData());
                if (currPi != null) {
                   values.add(currPi.getData());
                }
             }
          }
       }

       return values;
    }

    public static List<Object> resolveTaskValues(AdcTask task, TagNameDictionary tagnameDict) {
       List<Object> values = new ArrayList<>();

       AdcRllProgram program = task.getProgram();
       // A task without a program yields an empty list.
       if (program != null)
          return resolveProgramValues(program, tagnameDict);

       return values;
    }

    public static List<Object> resolveStageValues(AdcStage stage, TagNameDictionary tagnameDict) {
       AdcRllProgram program = stage.getProgram();
       return program != null ? resolveProgramValues(program, tagnameDict) : new ArrayList<Object>();
    }

    private static List<Object> resolveProgramValues(AdcRllProgram program, TagNameDictionary tagnameDict) {
       List<Object> values = new ArrayList<>();

       // Visits every rung element, skips non-instruction elements, and merges operand values in
       // first-seen order; contains uses equals and scans the whole list, so the merge is
       // quadratic in the number of distinct values.
       Iterator<?> rungs = program.getRungs().iterator();
       while (rungs.hasNext()) {
          RllRung rung = (RllRung) rungs.next();
          for (RllElement element : rung.getElements()) {
             if (element != null) {
                if (!element.isInstructionElement()) {
                   continue;
                }
                AdcInstruction instruction = element.getInstruction();
                if (instruction != null) {
                   List<Object> operandValues = resolveOperandValues(instruction.getDataOperands(), tagnameDict);
                   for (Object value : operandValues) {
                      if (!values.contains(value)) {
                         values.add(value);
                      }
                   }
                }
             }
          }
       }

       return values;
    }

    public static List<String> searchTagNames(String patt) {
      // Delegates to the dictionary held by ProjectManager, so the search sees that dictionary's
      // names only.
      return ProjectManager.getTagnameDictionary().searchNames(patt);
    }

    /**
     * Creates a tag with the given alias and system id.  Throws if an I/O tag with the alias already
     * exists in the tagname dictionary.
     */

    public static synchronized AdcTag createIoTag(AdcTagSystemId sysID, String plcAlias, Integer preferredType) {
       AdcTag newTag = null;
       // A null or empty alias returns null without consulting the dictionary; a non-null
       // preferredType overrides the system id's own data type.
       if ((plcAlias != null) && !plcAlias.isEmpty()) {
          int dataType = (preferredType != null) ? preferredType.intValue() : sysID.getDataType();
          TagNameDictionary tagnameDict = ProjectManager.getTagnameDictionary();
          // Checked before the tag is built, so a duplicate alias leaves nothing half-created; the
          // class-level lock of this synchronized method stops two callers from both passing the
          // check and building the same alias.
          if (tagnameDict.findIoTag(plcAlias) != null) {
             throw new IllegalArgumentException("I/O tag already exists: " + plcAlias);
          }
          // The initial value comes from createDefaultDataType and is null for any code outside
          // its seven cases.
          newTag = new AdcTag(plcAlias, dataType, sysID, createDefaultDataType(dataType));
       }

       return newTag;
    }

    /**
     * Create a default data type for the given data type code.
     *
     */

    public static AdcDataType createDefaultDataType(int dataTypeCode) {

       AdcDataType dataType = null;

       // Only codes 11, 12, 180, 41, 42, 61 and 62 get a value (false, 0 or 0.0f with 16 as the
       // second AdcFloat32 argument); any other code, for example 23, returns null.
       switch (dataTypeCode) {
          case 11:
          case 12:
          case 180:
             dataType = new AdcBoolean(false);
             break;
          case 41:
          case 42:
             dataType = new AdcInt32(0);
             break;
          case 61:
          case 62:
             dataType = new AdcFloat32(0f, 16);
             break;
          default:
             break;
       }
       return dataType;
    }

    /**
     * Constructs a module's status bit tags.
     */

    public static synchronized Vector<AdcTag> createStatusBitTags(AdcProject proj, int statusType, int inputGroup, int baseAddr, AdcModule module) {

       Vector<AdcTag> tagList = new Vector<>();

       // Only tags created here are returned; status items that already have a tag in the project
       // reuse it and only get a comment filled in, so an empty result does not mean the module
       // has no status tags.
       if ((module != null) && module.hasStatusBits()) {

          AdcTag currTag, newTag;
          TagNameDictionary tagnameDict = ProjectManager.getTagnameDictionary();

          for (AdcIoStatusItem currItem : module.getStatusItems()) {

             int dataType = currItem.getRefType();
             int bitNum = currItem.getBitNumber();
             AdcTagSystemId sysId = new AdcTagSystemId(dataType, statusType, inputGroup, baseAddr, bitNum);

             // Writes the new system id back into the module's status item before createUniqueTag
             // reads it as the alias, so the new tag is named after its system id and
             // getStatusItemTags can later find it by that id.
             currItem.setRefName(sysId.getSysId());

             currTag = proj.findTagBySysId(sysId.getSysId());
             if (currTag == null) {
                newTag = createUniqueTag(currItem.getRefName(), dataType, statusType, inputGroup, baseAddr, bitNum, tagnameDict, new AdcBoolean(false));
                // Each new status tag gets its own system id as I/O address and is flagged as a
                // placeholder; resolveOperandTags clears any operand that resolves to such a
                // placeholder.
                newTag.basicSetIOAddress(newTag.getSystemId());
                newTag.setIOPlaceholder(true);
                tagList.add(newTag);
             }
             else {
                newTag = currTag;
             }

             String tagComment = newTag.getComment();
             // An existing non-empty comment is never overwritten; a null label from the module
             // leaves the comment as it was.
             if ((tagComment == null) || tagComment.isEmpty()) {
                String currText = module.getStatusBitLabel(currItem);
                if (currText != null) {
                   newTag.basicSetComment(currText);
                }
             }
          }
       }

       return tagList;
    }

    public static AdcTag createUniqueTag(String plcAlias, int boolType, int modType, int dropNum, int startByte, int bitNum, TagNameDictionary tagnameDict, AdcDataType dataType) {

       // A null alias throws NullPointerException at equals. An empty alias names the tag after
       // its system id with no uniqueness check, and a null dictionary keeps the alias unchanged.
       AdcTagSystemId sysId = new AdcTagSystemId(boolType, modType, dropNum, startByte, bitNum);
       String tagName = sysId.getSysId();
       if (!plcAlias.equals("")) {
          tagName = plcAlias;
          int tagIndex = 1;
          int tagLen = tagName.length();
          if (tagnameDict != null) {
             AdcTag tempTag = tagnameDict.findTag(tagName);
             // Tries alias_1, alias_2 and so on until the dictionary has no tag of that name. When
             // alias, "_" and suffix exceed 32 characters the alias is cut to 32 minus suffix
             // length minus 1. Example: a taken 31-character alias gives 31 + 1 + 1 = 33 > 32, so
             // the base is its first 30 characters and the name is 30 + "_1", exactly 32.
             while (tempTag != null) {
                String suffix = String.valueOf(tagIndex);
                int suffixLen = suffix.length();
                // Shorten the alias so that alias, separator and suffix fit into 32 characters
                String baseName = plcAlias;
                if ((tagLen + suffixLen + 1) > 32) {
                   baseName = plcAlias.substring(0, (32 - suffixLen - 1));
                }
                tagName = baseName + "_" + suffix;
                tempTag = tagnameDict.findTag(tagName);
                tagIndex++;
             }
          }
       }
       // boolType becomes the tag's data type code, and dataType is used as given.
       AdcTag newTag = new AdcTag(tagName, boolType, sysId, dataType);
       return newTag;
    }

    /**
     * Converts operand text into a AdcDataOperand.  Returns null when no operand can be built
     * (e.g. an invalid string literal).
     */

    public static AdcDataOperand parseOperand(String operandStr, TagNameDictionary tagnameDict, TagFilter piFilter, boolean allowLocalTags) {

      AdcDataOperand operand = null;

      // Null or blank text yields null. The branch order matters: numeric literals first, then
      // quoted strings, then local-tag parsing, then dictionary lookup, so text like "10" never
      // becomes a tag name.
      if (operandStr != null) {
         operandStr = operandStr.trim();
         if (!operandStr.isEmpty()) {

            if (isNumberLiteral(operandStr)) {
               AdcConstTag newConstTag;
               // In a constant context any literal other than exactly "0" becomes true. Example:
               // "5" and "0.0" both give true, only "0" gives false; outside that context the
               // literal text is kept.
               if (isConstantContext(piFilter)) {
                  newConstTag = new AdcConstTag(!operandStr.equals("0"));
               } else {
                  newConstTag = new AdcConstTag(operandStr);
               }
               operand = new AdcDataOperand(9, newConstTag);
            } else if (operandStr.length() > 1 && operandStr.startsWith("\"") && operandStr.endsWith("\"")) {
               String newOperandStr = operandStr.substring(1, operandStr.length() - 1);
               if (!HexFormat.hasValidCharacters(newOperandStr, false)) {
                  return null;
               }

               AdcString newStringData = new AdcString(newOperandStr.length(), newOperandStr);
               AdcConstTag newConstTag = new AdcConstTag(newStringData);
               operand = new AdcDataOperand(9, newConstTag);
            } else if (allowLocalTags) {
               // This branch calls the dictionary without a null check, so it needs a non-null
               // dictionary. A name not in the dictionary becomes an AdcLocalTag carrying the
               // filter.
               int pos = operandStr.indexOf("(");
               String tagName = pos > -1 ? operandStr.substring(0, pos) : operandStr;
               AdcAbstractTag tag = tagnameDict.findTag(tagName);
               operand = new AdcDataOperand(7, tag == null ? new AdcLocalTag(tagName, piFilter) : tag);
               if (pos > -1) {
                  AdcArrayTag arrayTag = createArrayTag(operandStr, tagnameDict);
                  // Replaces the base reference createArrayTag chose with the operand built above,
                  // so an unknown base stays the AdcLocalTag rather than createArrayTag's
                  // placeholder AdcTag.
                  arrayTag.setArrayTagRef(operand);
                  operand = new AdcDataOperand(6, arrayTag);
               }
            } else if (tagnameDict != null) {
               //* Check for data operand of type AdcTag
               AdcAbstractTag tag = tagnameDict.findTag(operandStr);
               AdcTask task = ProjectManager.getCurrentTask();
               // The dictionary wins over the current task's local tags; with no current task only
               // the dictionary is searched.
               AdcAbstractTag localTag = (tag != null) ? tag : ((task != null) ? task.getLocalTags().findTag(operandStr) : null);
               AdcProject proj = tagnameDict.getProject();
               boolean isBitOfWord = false;
               String bitOfWordToken = null;
               if (proj != null) {
                  isBitOfWord = proj.isBitOfWordEnabled();
                  bitOfWordToken = proj.getBitOfWordToken();
               }

               if (localTag instanceof AdcTag) {
                  operand = new AdcDataOperand(0, localTag);
               } else if (localTag instanceof AdcLocalTag) {
                  operand = new AdcDataOperand(7, localTag);
               } else if (localTag instanceof AdcArrayTag) {
                  operand = new AdcDataOperand(6, localTag);
               } else if (isBitOfWord && operandStr.indexOf(bitOfWordToken) >= 0) {
                  AdcBitOfWordTag bitOfWordTag = createBitOfWordTag(operandStr, tagnameDict, piFilter, bitOfWordToken, allowLocalTags);
                  if (bitOfWordTag != null) {
                     operand = new AdcDataOperand(10, bitOfWordTag);
                  }
               } else if (operandStr.indexOf("(") >= 0) {
                  AdcArrayTag arrayTag = createArrayTag(operandStr, tagnameDict);
                  // createArrayTag sets no column reference when splitIndexArgs finds no complete
                  // pair. Example: "arr(" yields the operand for "arr" itself instead of an
                  // array-tag wrapper.
                  if (arrayTag.getColTagRef() == null) {
                     operand = arrayTag.getArrayTagRef();
                  } else {
                     operand = new AdcDataOperand(6, arrayTag);
                  }
               } else {
                  // Unknown plain names become fresh AdcTag objects with kind 0;
                  // resolveOperandTags can later add them to the project when resolving.
                  operand = new AdcDataOperand(0, new AdcTag(operandStr));
               }
            }
         }
      }

      return operand;
   }

    public static boolean isConstantContext(TagFilter piFilter) {
      boolean isConstantContext = false;
      // True only when the filter accepts at least one of the listed boolean codes and none of 63,
      // 23, 33, 43 or 173, the base codes of the float, int16, word, int32 and byte families. A
      // null filter, or one accepting both booleans and int32, gives false, so parseOperand keeps
      // literal text there.
      if (piFilter != null && (piFilter.acceptsType(11)
                               ||piFilter.acceptsType(12)
                               ||piFilter.acceptsType(14)
                               ||piFilter.acceptsType(15)
                               ||piFilter.acceptsType(16)
                               ||piFilter.acceptsType(141)
                               ||piFilter.acceptsType(142)
                               ||piFilter.acceptsType(180))) {
        if(!(piFilter.acceptsType(63)
            ||piFilter.acceptsType(23)
            ||piFilter.acceptsType(33)
            ||piFilter.acceptsType(43)
            ||piFilter.acceptsType(173))){
          isConstantContext = true;
        }
      }
      return isConstantContext;
    }
    /**
     * Constructs a data type from the given data type and value.
     *
     */

    public static AdcDataType createDataTypeFromValue(int dataTypeCode, String dataValue, int length) {
       // length matters only for string codes; other codes ignore it.
       return buildDataType(dataTypeCode, dataValue, length, null, null);
    }

    public static AdcDataType createStructDataType(int dataType, String value, int length, String structTypeName) {
       return buildDataType(dataType, value, length, null, structTypeName);
    }

    public static AdcDataType createArrayDataType(int dataType, int x, int y, String dataValue, int length) {
       // Array codes are wrapped around the element value built from the same code: 2-D gets dims
       // {y, x}, 1-D gets {y} and x is ignored, and other codes return the element itself.
       // Example: createArrayDataType(46, 3, 2, null, 0) gives an AdcArray2D of AdcInt32(0) with
       // dims {2, 3}.
       AdcDataType dataTypeObj = buildDataType(dataType, dataValue, length, null, null);
       if (is2DArrayType(dataType)) {
          int dims[] = new int[]{y, x};
          return new AdcArray2D(dataTypeObj, dims);
       } else if (is1DArrayType(dataType)) {
          int dims[] = new int[]{y};
          return new AdcArray1D(dataTypeObj, dims);
       }
       return dataTypeObj;
    }

   public static Class< ? extends AdcDataType> getDataTypeClass(int dataType) {
      Class< ? extends AdcDataType> dataTypeClass = null;

      // Array codes map to the array class whatever their element type; getBaseTypeOfArray gives
      // the element code. Codes not listed return null.
      switch (dataType) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 11:
         case 12:
         case 14:
         case 141:
         case 142:
         case 180:
            dataTypeClass = AdcBoolean.class;
            break;
         case 15:
         case 25:
         case 35:
         case 45:
         case 65:
         case 95:
         case 105:
         case 115:
         case 175:
         case 205:
         case 305:
            dataTypeClass = AdcArray1D.class;
            break;
         case 16:
         case 26:
         case 36:
         case 46:
         case 66:
         case 96:
         case 106:
         case 116:
         case 176:
         case 206:
         case 306:
            dataTypeClass = AdcArray2D.class;
            break;
         case 23:
         case 151:
         case 152:
            dataTypeClass = AdcInt16.class;
            break;
         case 33:
            dataTypeClass = AdcUint16.class;
            break;
         case 53:
            dataTypeClass = AdcUint32.class;
            break;
         case 41:
         case 42:
         case 43:
            dataTypeClass = AdcInt32.class;
            break;
         case 61:
         case 62:
         case 63:
            dataTypeClass = AdcFloat32.class;
            break;
         case 93:
            dataTypeClass = AdcBcd16.class;
            break;
         case 103:
            dataTypeClass = AdcBcd32.class;
            break;
         case 113:
            dataTypeClass = AdcString.class;
            break;
         case 160:
            dataTypeClass = AdcSysString.class;
            break;
         case 173:
            dataTypeClass = AdcUint8.class;
            break;
         case 200:
         case 300:
            dataTypeClass = AdcStructure.class;
            break;
      }

      return dataTypeClass;
   }

    private static AdcDataType buildDataType(int dataTypeCode, String dataValue, int length, AdcDataType compType, String structType) {
      AdcDataType dataType = null;

      // Array codes produce a single element value of the element class (45 gives an AdcInt32, not
      // an array); createArrayDataType does the wrapping. A null value gives false, zero or an
      // empty string; an unknown code gives null.
      switch (dataTypeCode) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 11:
         case 12:
         case 14:
         case 15:
         case 16:
         case 141:
         case 142:
         case 180: {
            dataType = dataValue != null ? new AdcBoolean(dataValue) : new AdcBoolean(false);
            break;
         }
         case 23:
         case 25:
         case 26:
         case 151:
         case 152: {
            dataType = dataValue != null ? new AdcInt16(dataValue) : new AdcInt16(0);
            break;
         }
         case 33:
         case 35:
         case 36: {
            dataType = dataValue != null ? new AdcUint16(dataValue) : new AdcUint16(0);
            break;
         }
         case 41:
         case 42:
         case 43:
         case 45:
         case 46: {
            dataType = dataValue != null ? new AdcInt32(dataValue) : new AdcInt32(0);
            break;
         }
         case 53: {
            dataType = dataValue != null ? new AdcUint32(dataValue) : new AdcUint32(0);
            break;
         }
         case 61:
         case 62:
         case 63:
         case 65:
         case 66: {
            // compType is null from every caller in this class, so this class always reaches the
            // plain AdcFloat32 constructors; an AdcFloat32, or an array whose first element is
            // one, would pass its display resolution to the new value.
            if (compType instanceof AdcArray) {
              compType = ((AdcArray)compType).getFirstElement();
            }
            if (compType instanceof AdcFloat32) {
              int resolution = ((AdcFloat32) compType).getDisplayResolution();
              dataType = dataValue != null ? new AdcFloat32(dataValue, resolution) : new AdcFloat32(0, resolution);
            }
            else {
              dataType = dataValue != null ? new AdcFloat32(dataValue) : new AdcFloat32(0);
            }

            break;
         }
         case 93:
         case 95:
         case 96: {
            dataType = dataValue != null ? new AdcBcd16(dataValue) : new AdcBcd16(0);
            break;
         }
         case 103:
         case 105:
         case 106: {
            dataType = dataValue != null ? new AdcBcd32(dataValue) : new AdcBcd32(0);
            break;
         }
         case 113:
         case 115:
         case 116: {
            // A non-negative length sizes the string, with the value if given or empty otherwise;
            // a negative length sizes it from the value, or from "" when the value is null.
            // createDataTypeWithValue passes -1 and so gets the value-sized form.
            dataType = (length >= 0) && (dataValue != null) ? new AdcString(length, dataValue) : (length >= 0) ? new AdcString(length) : ((dataValue != null) ? new AdcString(dataValue) : new AdcString(""));
            break;
         }
         case 160: {
            dataType = dataValue != null ? new AdcSysString(dataValue) : new AdcSysString();
            break;
         }
         case 173:
         case 175:
         case 176: {
            dataType = dataValue != null ? new AdcUint8(dataValue) : new AdcUint8(0);
            break;
         }
         case 200:
         case 205:
         case 206:
         case 300:
         case 305:
         case 306: {
            // Structures are built from the type name alone, and dataValue is ignored;
            // createDataTypeFromValue passes a null type name.
            dataType = new AdcStructure(structType);
            break;
         }

         default:
            dataType = null;
      }

      return dataType;
   }

   public static int getBaseTypeCode(int dataType) {
      int baseType;
      // Folds single-value and system codes onto their family code and leaves all others
      // unchanged, array codes included. Example: 62 gives 63, 152 gives 23, 45 stays 45
      // (getBaseTypeOfArray would give 43).
      switch (dataType) {
         case 11:
         case 12:
         case 141:
         case 142:
         case 180:
            baseType = 14;
            break;
         case 21:
         case 22:
         case 151:
         case 152:
            baseType = 23;
            break;
         case 31:
         case 32:
            baseType = 33;
            break;
         case 41:
         case 42:
            baseType = 43;
            break;
         case 61:
         case 62:
            baseType = 63;
            break;
         case 160:
            baseType = 113;
            break;
         default:
            baseType = dataType;
            break;
      }
      return baseType;
   }

    public static AdcDataType createDataTypeFromNumber(int dataType, int number) {
       // Length 0 is passed, so a string code gives a zero-length AdcString holding the number
       // text.
       return buildDataType(dataType, String.valueOf(number), 0, null, null);
    }

   public static boolean matchesTypeName(String aliasStr, String typeStr) {
      boolean isValid = true;

      // Only aliases starting with a prefix that hasTypedPrefix accepts must equal typeStr
      // exactly; every other alias is valid.
      if (hasTypedPrefix(aliasStr)) {
         if (!aliasStr.equals(typeStr)) {
            isValid = false;
         }
      }

      return isValid;
   }

   public static boolean isValidTagName(String aliasStr) {
      return isValidTagNamePath(aliasStr, false);
   }

   public static boolean isValidTagNamePath(String aliasStr, boolean dottedSyntax) {
      return isValidTagNameChecked(aliasStr, dottedSyntax, false);
   }

   public static boolean isValidTagNameChecked(String aliasStr, boolean dottedSyntax, boolean isClassic) {
      boolean isValid = true;
      String[] aliasNames;
      // String.split drops trailing empty strings, so "a." checks only "a", while an empty alias
      // checks one empty name.
      if (dottedSyntax) {
         aliasNames = aliasStr.split("[.]");
      } else {
         aliasNames = new String[]{aliasStr};
      }

      AdcProject proj = AdcSystem.getCurrentProject();

      // Each segment must be at most 32 characters, must not parse as a number (so "NaN", "1e3"
      // and "0x10" are rejected by isNumberLiteral), and must pass both HexFormat checks; the
      // bit-of-word and structure flags are false when there is no project.
      isValid = Arrays.stream(aliasNames).allMatch(currName ->
                                                   currName.length() <= 32 && !isNumberLiteral(currName) &&
                                                   HexFormat.hasValidCharacters(currName, isClassic) &&
                                                   HexFormat.isValidIdentifier(currName, proj != null && proj.isBitOfWordEnabled(), proj != null && proj.isStructuresEnabled())
                                                   );

      return isValid;
   }

   private static boolean hasTypedPrefix(String aliasStr) {
      boolean result = false;

      // Group 1 is a letter followed by letters or digits, ending at the first '-'; the
      // intersection with [^-] leaves the letter class unchanged. Example: "abc-1" yields "abc" to
      // check as a type string. The pattern is compiled on every call.
      Pattern pattern = Pattern.compile("\\A([a-zA-Z&&[^-]][a-zA-Z0-9]*)[-].*\\Z");
      Matcher matcher = pattern.matcher(aliasStr);
      if (matcher.find()) {
         String currText = matcher.group(1);
         result = AdcTagDefine.TagDataType.isValidTypeString(currText);
      }

      return result;
   }

   public static AdcDataType createDataTypeWithValue(int dataTypeCode, String dataValue) {
      // Length -1 makes string codes sized from the value.
      return buildDataType(dataTypeCode, dataValue, -1, null, null);
   }

   public static int getTypeNumber(AdcDataType value) {
      // A null value yields 0.
      return value != null ? value.getDataTypeEnum().getTypeNumber() : 0;
   }

    /**
     * Validates that the tag string is a valid identifier.
     *
     * @param name the tag name
     *
     * @return An Object[2] array.  result[0] is the resolved tag or null; result[1] is null or
     * the reason of failure: INVALID_TAG, INVALID_DIMENSION, INVALID_ARRAY_INDEX or INVALID_INDEX_TAG.
     */

    public static Object[] resolveTagPath(String name, boolean allowLocalTag) {
       // A null name returns no tag and no reason, so callers that read only element 0 see the
       // same null as for an unknown tag.
       if (name == null) {
          return new Object[]{null, null};
       }

       AdcAbstractTag targetTag = null;
       String tempName = name;
       int indexChar = name.indexOf("(");
       if (indexChar >= 0) {
          // IDX_PATTERN matches one parenthesised group and any following groups, each optionally
          // preceded by a comma; the reluctant .*? stops each group at its first ")". TAG_PATTERN
          // lets member names after "." carry their own index groups and allows a ":" suffix.
          String IDX_PATTERN = "\\(.*?\\)(,?\\(.*?\\))*";
          String TAG_PATTERN = ".*?" + IDX_PATTERN + "([.].*?(" + IDX_PATTERN + ")?)*([:].*)?";
          if (!name.matches(TAG_PATTERN)) {
             return new Object[]{null, "INVALID_TAG"};
          }
          tempName = tempName.replaceAll(IDX_PATTERN, "");
       }

       // Drops everything from the first ':' so the lookup uses the bare tag name.
       String rawName = tempName.replaceAll(":.*", "");
       TagNameDictionary dict = ProjectManager.getTagnameDictionary();
       if (dict == null) {
          dict = AdcSystem.getTagnameDictionary();
       }
       // A dictionary item counts only when its value is an AdcAbstractTag; otherwise the shared
       // tags vector is searched by exact name.
       PaletteItem pi = dict != null ? dict.findItem(rawName) : null;
       if (pi != null) {
          Object piValue = pi.getData();
          if (piValue instanceof AdcAbstractTag) {
             targetTag = (AdcAbstractTag)piValue;
          }
       }
       if (targetTag == null) {
          targetTag = findTagByName(getTags(), rawName);
       }

       // An empty raw name with no tag falls through and returns {null, null} rather than
       // INVALID_TAG.
       if (targetTag == null && rawName != null && rawName.length() > 0) {
          return new Object[]{null, "INVALID_TAG"};
       }
       if (targetTag != null && indexChar > -1) {
          if (!isArrayTag(targetTag)) {
             return new Object[]{null, "INVALID_DIMENSION"};
          }

          int[] dims = targetTag.getDimensions();
          // Reduces the reference to its index shape and compares it case-insensitively with the
          // tag's element template; the template's trailing "()" is dropped when the reference
          // does not end with ")". Example: "arr(3)" becomes "arr()", so giving two index groups
          // to a 1-D array fails with INVALID_DIMENSION.
          String indexedName = name.replaceAll(",", "");
          indexedName = indexedName.replaceAll("\\(.*?\\)", "()");
          String varStr = targetTag.getArrayElementTemplate(dict, false);
          if (!indexedName.endsWith(")")){
            varStr = varStr.replaceAll("\\(\\)$", "");
          }
          if (!indexedName.equalsIgnoreCase(varStr)) {
             return new Object[]{null, "INVALID_DIMENSION"};
          }

          AdcArrayTag arrayTagRef = createArrayTag(name, dict);
          AdcAbstractTag[] indexes = arrayTagRef.getIndexes();
          // Constant indexes are 1-based: index i must lie in 1..dims[i], so with dims {5} both 0
          // and 6 give INVALID_ARRAY_INDEX. A non-constant index is rejected whenever
          // allowLocalTag is true; otherwise it must be an AdcTag whose name the dictionary knows.
          for (int i = 0; i < indexes.length; i++) {
             AdcAbstractTag index = indexes[i];
             if (index != null) {
                if (index instanceof AdcConstTag) {
                   int x = ((AdcConstTag)index).getIntValue();
                   if (x <= 0 || x > dims[i]) {
                      return new Object[]{null, "INVALID_ARRAY_INDEX"};
                   }
                } else if (allowLocalTag || !(index instanceof AdcTag) || dict.findItem(((AdcTag)index).getTagName()) == null) {
                   return new Object[]{null, "INVALID_INDEX_TAG"};
                }
             }
          }

          // On success the result is the AdcArrayTag for the indexed reference, not the base array
          // tag.
          targetTag = arrayTagRef;
       }

       return new Object[]{targetTag, null};
    }

    /**
     * Returns the system id for the tag with the given name.
     */

    public static String getSystemIdOf(String tagName) {
       String sysId = "";
       Object[] resultData = resolveTagPath(tagName, false);
       // An unresolved name returns the empty string.
       if ((resultData != null) && (resultData[0] != null)) {
          sysId = ((AdcAbstractTag)resultData[0]).getSystemId();
       }
       return sysId;
    }

    public static AdcAbstractTag findTagByName(Collection<AdcTag> tags, String tagName) {
       AdcTag tag = null;
       // Builds a name index over the whole collection on every call, so the cost grows with the
       // collection; a null collection returns null.
       if (tags != null) {
          Map<?, ?> allTags = TagIndex.byName(tags);
          tag = (AdcTag)allTags.get(tagName);
       }
       return tag;
    }

    public static AdcAbstractTag findTagIgnoreCase(Collection<? extends AdcAbstractTag> tags, String name) {
       AdcAbstractTag foundTag = null;
       if (tags != null) {
          // Returns the first case-insensitive match in iteration order; a null name matches
          // nothing because equalsIgnoreCase(null) is false.
          for (AdcAbstractTag tag : tags) {
             if (tag.getTagName().equalsIgnoreCase(name)) {
                foundTag = tag;
                break;
             }
          }
       }
       return foundTag;
    }

   public static AdcAbstractTag getTagByPath(String tagPath) {
      return (AdcAbstractTag)resolveTagPath(tagPath, false)[0];
   }

   /** The tag of the given name in the open project's dictionary; null when there is none. */
   public static AdcTag findTag(String tagName) {
      TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
      return dictionary != null ? dictionary.findTag(tagName) : null;
   }

    public static Vector<AdcAbstractTag> filterByDataType(Collection< ? extends AdcAbstractTag> tags, int dataType) {
       Vector<AdcAbstractTag> filteredTags = new Vector<>();
       if (tags != null) {
          // Locks the collection while iterating, so a Vector or other collection that
          // synchronises on itself cannot change mid-loop. Codes must match exactly: 45 is not
          // selected when 43 is asked for.
          synchronized (tags) {
             for (AdcAbstractTag tag : tags) {
               if (tag.getDataType() == dataType) {
                  filteredTags.add(tag);
               }
             }
          }
       }
       return filteredTags;
    }

   public static Vector<AdcAbstractTag> filterByDataTypes(List< ? extends AdcAbstractTag> tags, int...dataTypes) {
      Vector<AdcAbstractTag> filteredTags = new Vector<>();
      List<Integer> dataTypeList = new ArrayList<>();
      // The varargs are boxed into a list so contains can compare against boxed tag codes; no
      // codes selects nothing.
      for (int i = 0; i < dataTypes.length; i++) {
         dataTypeList.add(dataTypes[i]);
      }
      if (tags != null) {
         synchronized (tags) {
            for (AdcAbstractTag tag : tags) {
               if (dataTypeList.contains(tag.getDataType())) {
                  filteredTags.add(tag);
               }
            }
         }
      }
      return filteredTags;
   }

   public static Vector<AdcAbstractTag> filterSysTypeTags(List< ? extends AdcAbstractTag> tags) {
      return filterByDataTypes(tags,
                               141,
                               142,
                               151,
                               152,
                               160
                               );
   }

    public static List<AdcTag> findStructureInstances(String typeName) {
      List<AdcTag> structInstances = null;
      // Returns null, not an empty list, when there is no project; type names are compared
      // ignoring case.
      if (ProjectManager.getProject() != null) {
         structInstances = ProjectManager.getProject().getTags().stream().filter(currTag -> currTag.isStructure() && currTag.getStructureTypeName().equalsIgnoreCase(typeName)).collect(Collectors.toList());
      }
      return structInstances;
    }


   public static int countStructureElements(String structName, boolean includeIOPlaceholders) {
      int count = 0;

      // Needs a current project, else NullPointerException. Counts structure tags and arrays of
      // them whose structure type name equals structName exactly; when includeIOPlaceholders is
      // false, tags that report isStructureElement are skipped.
      Vector<AdcAbstractTag> structElements = filterByDataTypes(ProjectManager.getProject().getTags(), 200, 205, 206, 300, 305, 306);
      for (AdcAbstractTag currTag : structElements) {
         if (includeIOPlaceholders || !currTag.isStructureElement()) {
            if (structName.equals(((AdcTag)currTag).getStructureTypeName())) {
               count++;
            }
         }
      }

      return count;
   }

   public static boolean hasStructureType(String structName, boolean includeIOPlaceholders) {
      boolean result = false;

      // Structure tags and arrays of them are searched; the filter runs before the null name
      // check, which then returns false.
      Vector<AdcAbstractTag> structElements = filterByDataTypes(ProjectManager.getProject().getTags(), 200, 205, 206, 300, 305, 306);
      if (structName == null) {
         return result;
      }

      for (AdcAbstractTag currTag : structElements) {
         if (includeIOPlaceholders || !currTag.isStructureElement()) {
            if (structName.equals(((AdcTag)currTag).getStructureTypeName())) {
               result = true;
               break;
            }
         }
      }

      return result;
   }

   public static Object getInitialValue(AdcTag tag) {
      Object data = null;
      if (tag != null) {
         // System-type tags always yield null; other tags yield their initial value through
         // toPlainValue.
         if (!isSysTypeTag(tag)) {
            AdcDataType dataType = tag.getInitValue();
            data = toPlainValue(dataType);
         }
      }
      return data;
   }

   public static Object toPlainValue(AdcDataType dataType) {
      // Strings and 1-D and 2-D arrays are returned as the data-type object itself, everything
      // else as a primitive from toPrimitiveValue, so this path never takes toPrimitiveValue's
      // byte-array branch.
      return !(dataType instanceof AdcString) && !(dataType instanceof AdcArray1D) && !(dataType instanceof AdcArray2D) ? toPrimitiveValue(dataType) : dataType;
   }

   /**
    * Creates an ArrayTag object based on the given array reference.
    *
    * @param arrayName The name of the array, i.e. arr1, arr1(2), arr1(tag_index1), arr1(tag_index1)(tag_index2).
    */

   public static AdcArrayTag createArrayTag(String arrayName, TagNameDictionary tagnameDict) {

      AdcArrayTag arrayTag = new AdcArrayTag();
      // Stays 43 when there is no "(", so the placeholder base below is a plain AdcInt32 rather
      // than an array.
      int colDataType = 43;

      int pos = arrayName.indexOf("(");
      if (pos >= 0) {
         String subStr = arrayName.substring(pos);

         String[] idxNames = splitIndexArgs(subStr);

         // Two setters suffice because splitIndexArgs returns at most two arguments.
         List<Consumer<AdcDataOperand>> setters = Arrays.asList(arrayTag::setColTagRef, arrayTag::setRowTagRef);

         AdcDataOperand colOperand;
         // Walks the indexes from last to first: the last group goes to the column setter, an
         // earlier one to the row setter. Example: "arr(i)(j)" sets column "j" and row "i";
         // "arr(2)" sets only the column.
         for (int i = idxNames.length - 1, j = 0; i >= 0; i--, j++) {
            String colName = idxNames[i];
            AdcAbstractTag colTag = tagnameDict.findTag(colName);
            if (colTag != null) {
               colOperand = new AdcDataOperand(colTag instanceof AdcLocalTag ? 7 : 0, colTag);
            } else {
               try {
                  // '=' and '+' become spaces, the text is trimmed and inner spaces become '0'
                  // before the numeric test. Example: "+5" becomes "5" and becomes a constant
                  // index; text that does not parse becomes a placeholder AdcTag with int32
                  // initial value 1.
                  String tempIndex = colName.replaceAll("[=+]", " ").trim().replace(' ', '0');
                  Double.parseDouble(tempIndex);
                  colOperand = new AdcDataOperand(9, new AdcConstTag(tempIndex));
               } catch (Exception e) {
                  AdcTag t = new AdcTag(colName);
                  t.basicSetInitValue(createDataTypeFromValue(43, "1", 0));
                  colOperand = new AdcDataOperand(0, t);
               }
            }
            // Set it to column or row
            setters.get(j).accept(colOperand);
         }
         // Two index arguments give 46, one or none give 45.
         colDataType = idxNames.length > 1 ? 46 : 45;
      }

      // Strips the ':' suffix and then all index groups, so "arr(1)(2):x" looks up "arr".
      String name = arrayName.replaceAll(":.*", "");
      // This regex will catch multi-dimensional indices
      name = name.replaceAll("\\(.*?\\)(,?\\(.*?\\))*", "").trim();
      AdcAbstractTag tag = tagnameDict.findTag(name);
      AdcDataOperand arrayOperand;
      if (tag != null) {
         arrayOperand = new AdcDataOperand(tag instanceof AdcLocalTag ? 7 : 0, tag);
      } else {
         //Create dummy tag
         AdcTag tt = new AdcTag(String.valueOf(name));
         // The placeholder's initial value follows colDataType: dims {1} for 45, {1, 1} for 46 and
         // a plain AdcInt32 for 43.
         tt.basicSetInitValue(createArrayDataType(colDataType, 1, 1, null, 0));
         arrayOperand = new AdcDataOperand(0, tt);
      }

      // Set the array tag reference to the array.
      arrayTag.setArrayTagRef(arrayOperand);
      return arrayTag;
   }

    public static AdcArrayTag createArrayTagFromPath(String path) {
      // Uses the AdcSystem dictionary rather than the one from ProjectManager.
      return createArrayTag(path, AdcSystem.getTagnameDictionary());
    }

   public static AdcBitOfWordTag createBitOfWordTag(String operandStr, TagNameDictionary tagnameDict, TagFilter piFilter, String bitOfWordToken, boolean allowLocalTags) {
      AdcBitOfWordTag newBitOfWordTag = null;
      if (operandStr.contains(bitOfWordToken)) {
         // String.split treats the token as a regular expression, whereas contains matches it
         // literally. Example with token "#": "w#3" gives base "w" and index "3".
         String[] tokens = operandStr.split(bitOfWordToken);
         String baseTagStr = tokens[0].trim();
         //* Determine constraints of PI
         boolean isInput = piFilter.isInput();
         // piFilter must not be null. The base is parsed with an integer input or output filter
         // matching the filter's input flag, and local tags are not allowed for base or index.
         AdcDataOperand baseTagOperand = parseOperand(baseTagStr, tagnameDict, new TagFilter(isInput ? ItemKind.INTEGER_IN : ItemKind.INTEGER_OUT), false);
         //* Create the new tag, set the base tag operand, then the index tag operand
         newBitOfWordTag = new AdcBitOfWordTag();
         newBitOfWordTag.setBaseTagRef(baseTagOperand);
         // Only the text after the first token is the index; any further pieces are ignored.
         if (tokens.length > 1) {
            String indexTagStr = tokens[1].trim();
            AdcDataOperand indexTagOperand = parseOperand(indexTagStr, tagnameDict, new TagFilter(ItemKind.INTEGER_IN), false);
            newBitOfWordTag.setIndexTagRef(indexTagOperand);
         }
      }
      return newBitOfWordTag;
   }

    public static int getBaseTypeOfArray(int type) {
      int result;

      // Inverse of toArray1DType and toArray2DType: array codes map to their element's base code,
      // others come back unchanged. Example: 66 gives 63, and toArray2DType(63) gives 66 again.
      switch (type) {
         case 15:
         case 16:
            result = 14;
            break;
         case 25:
         case 26:
            result = 23;
            break;
         case 35:
         case 36:
            result = 33;
            break;
         case 45:
         case 46:
            result = 43;
            break;
         case 65:
         case 66:
            result = 63;
            break;
         case 95:
         case 96:
            result = 93;
            break;
         case 105:
         case 106:
            result = 103;
            break;
         case 115:
         case 116:
            result = 113;
            break;
         case 175:
         case 176:
            result = 173;
            break;
         case 205:
         case 206:
            result = 200;
            break;
         case 305:
         case 306:
            result = 300;
            break;
         default:
            result = type;
            break;
      }

      return result;
   }

   public static int[] getDataTypesForCategory(int category) {
      List<Integer> dataTypes = AdcTagDefine.GetDataTypesForCategory(category);
      // Unboxes the category's type list into an int array in the list's order.
      return dataTypes.stream().mapToInt(i -> i).toArray();
   }

   public static String getCategoryName(int type) {
      AdcTagDefine.TagDataTypeCategory category =  AdcTagDefine.TagDataTypeCategory.getCategory(type);
      // Codes without a category are reported under the UNKNOWN category's name.
      if (category == null) {
         category = AdcTagDefine.TagDataTypeCategory.UNKNOWN;
      }
      return category.getReadableName();
   }

   /**
    * @deprecated Use {@link AdcAbstractTag#getDisplayDataType(int)} instead.
    */
   @Deprecated
   public static String getDisplayTypeName(int type) {
      return AdcAbstractTag.getDisplayDataType(type);
   }

   public static String getCleanDisplayTypeName(int type) {
      // Removes the first occurrence of the localised INTERNAL label plus a space; replaceFirst
      // treats that text as a regular expression.
      String prefix = ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INTERNAL") + " ";
      String name = getDisplayTypeName(type);
      return name.replaceFirst(prefix, "");
   }

   public static boolean isNotSimpleType(int dataType) {
      // True for every code outside the single-value and system sets. Example: 43 is in neither,
      // so true.
      return !isSimpleOrSysType(dataType);
   }

   public static int toArray1DType(int typeCode) {
       int result;
       // Only family base codes are mapped, so toArray1DType(41) stays 41; pass codes through
       // getBaseTypeCode first (41 to 43, then 45).
       switch (typeCode) {
           case 14:
               result = 15;
               break;
           case 23:
               result = 25;
               break;
           case 33:
               result = 35;
               break;
           case 43:
               result = 45;
               break;
           case 63:
               result = 65;
               break;
           case 93:
               result = 95;
               break;
           case 103:
               result = 105;
               break;
           case 113:
               result = 115;
               break;
           case 173:
               result = 175;
               break;
           case 200:
               result = 205;
               break;
           case 300:
               result = 305;
               break;
           default:
               result = typeCode;
               break;
       }
       return result;
   }

   public static int toArray2DType(int typeCode) {
       int result;
       switch (typeCode) {
           case 14:
               result = 16;
               break;
           case 23:
               result = 26;
               break;
           case 33:
               result = 36;
               break;
           case 43:
               result = 46;
               break;
           case 63:
               result = 66;
               break;
           case 93:
               result = 96;
               break;
           case 103:
               result = 106;
               break;
           case 113:
               result = 116;
               break;
           case 173:
               result = 176;
               break;
           case 200:
               result = 206;
               break;
           case 300:
               result = 306;
               break;
           default:
               result = typeCode;
               break;
       }
       return result;
   }

   public static Object toPrimitiveValue(AdcDataType dataType) {
      Object data = null;
      // Booleans become a Byte, floats become their raw int bits rather than their numeric value,
      // and strings become their bytes, or an empty array when the value is null. Arrays,
      // structures, system strings and null return null.
      if (dataType instanceof AdcBoolean) {
         AdcBoolean adcBoolean = (AdcBoolean)dataType;
         data = Byte.valueOf((byte)adcBoolean.intValue());
      } else if (dataType instanceof AdcInt16) {
         AdcInt16 adcInt16 = (AdcInt16)dataType;
         data = adcInt16.intValue();
      } else if (dataType instanceof AdcUint16) {
         AdcUint16 adcUint16 = (AdcUint16)dataType;
         data = adcUint16.intValue();
      } else if (dataType instanceof AdcInt32) {
         AdcInt32 adcInt32 = (AdcInt32)dataType;
         data = adcInt32.intValue();
      } else if (dataType instanceof AdcFloat32) {
         AdcFloat32 adcFloat32 = (AdcFloat32)dataType;
         data = adcFloat32.intBits();
      } else if (dataType instanceof AdcUint8) {
         AdcUint8 adcUint8 = (AdcUint8)dataType;
         data = adcUint8.intValue();
      } else if (dataType instanceof AdcHex16) {
         AdcHex16 adcHex16 = (AdcHex16)dataType;
         data = adcHex16.intValue();
      } else if (dataType instanceof AdcBcd16) {
         AdcBcd16 adcBcd16 = (AdcBcd16)dataType;
         data = adcBcd16.intValue();
      } else if (dataType instanceof AdcBcd32) {
         AdcBcd32 adcBcd32 = (AdcBcd32)dataType;
         data = adcBcd32.intValue();
      } else if (dataType instanceof AdcString) {
         AdcString dataString = (AdcString)dataType;
         data = dataString.getValue() != null ? dataType.toBytes() : new byte[0];
      }

      return data;
   }

    /**
     * Resolve tag references for the given instruction.  The references are located in the instruction's operands.
     */

    public static void resolveInstructionTags(AdcInstruction inst, Map<String, AdcAbstractTag> tagDb) {

       AdcTask currentTask = ProjectManager.getCurrentTask();
       if (currentTask != null) {
          // The instruction counts as in use unless the current task's scan option is 3; with no
          // current task the flag is left as it was.
          inst.inUse(currentTask.getScanOption() != 3);
       }
       List<AdcDataOperand> operands = inst.getDataOperands();
       // The operands are copied into a typed array behind a fixed-size list, so the resolution
       // iterates a snapshot. The empty HashMap means local tags are added to a map that is
       // dropped after the call.
       resolveOperandTags(true, Arrays.asList(Arrays.copyOf(operands.toArray(), operands.size(), AdcDataOperand[].class)), tagDb, new HashMap<>());
    }

    // Resolves the instruction's tags against the tagname dictionary and the current task's local tags.
    public static void resolveLocalInstruction(AdcInstruction inst) {
       AdcTask currentTask = ProjectManager.getCurrentTask();
       if (currentTask != null) {
          inst.inUse(currentTask.getScanOption() != 3);
       }
       List<AdcDataOperand> operands = inst.getDataOperands();
       // With no current task the local map is null, so AdcLocalTag references are neither looked
       // up nor added.
       resolveOperandTags(true, Arrays.asList(Arrays.copyOf(operands.toArray(), operands.size(), AdcDataOperand[].class)), ProjectManager.getTagnameDictionary(), currentTask != null ? currentTask.getLocalTagMap() : null);
    }

    public static void releaseInstruction(AdcInstruction inst) {
       // Clears the in-use flag unconditionally and resolves with resolve false, so unknown tags
       // are not added; it needs a current task, else getLocalTagMap throws NullPointerException.
       inst.inUse(false);
       List<AdcDataOperand> operands = inst.getDataOperands();
       resolveOperandTags(false, Arrays.asList(Arrays.copyOf(operands.toArray(), operands.size(), AdcDataOperand[].class)), ProjectManager.getTagnameDictionary(), ProjectManager.getCurrentTask().getLocalTagMap());
    }

    public static void resolveModuleTags(AdcModule module, Map<String, AdcAbstractTag> tagNameMap) {
       if (module instanceof UserDataProvider) {
          // The provider's raw list is passed as operands with no local map, so only global and
          // system-id lookups apply.
          List dataRefs = ((UserDataProvider)module).getTags();
          if (dataRefs != null) {
             resolveOperandTags(true, dataRefs, tagNameMap, null);
          }
       }
    }

    public static void releaseModuleTags(AdcModule module, Map<String, AdcAbstractTag> tagNameMap) {
       if (module instanceof UserDataProvider) {
          List dataRefs = ((UserDataProvider)module).getTags();
          if (dataRefs != null) {
             resolveOperandTags(false, dataRefs, tagNameMap, null);
          }
       }
    }

    public static void resolveOperandTags(boolean resolve, List<AdcDataOperand> operands, Map<String, AdcAbstractTag> tagNameMap, Map<String, AdcAbstractTag> localTagNameMap) {

       Map<String, AdcDataOperand> uniqueRefs;
       AdcAbstractTag refTag, foundTag;
       String tagName;
       boolean globalRef, localRef;

       // Collects the AdcTag members of all non-null operands keyed by tag name; the merge
       // function keeps the first operand per name, so duplicate names do not make toMap throw
       // IllegalStateException.
       uniqueRefs = operands.stream().filter(currOp -> currOp != null)
                                     .flatMap(currOp -> currOp.getMembers(AdcTag.class).stream())
                                     .collect(Collectors.toMap(currOp -> currOp.getTagName(), currOp -> currOp, (refTag1, refTag2) -> refTag1));
       Map<AdcAbstractTag, AdcAbstractTag> refMap = new HashMap<>();

       for (AdcDataOperand refOperand : uniqueRefs.values()) {

          refTag = refOperand.getTag();

          tagName = refTag.getTagName();
          globalRef = (refTag instanceof AdcTag) && (tagNameMap != null);
          localRef = (refTag instanceof AdcLocalTag) && (localTagNameMap != null);
          foundTag = null;

         // A structure element that is not itself a structure needs a parent. With no parent in
         // the relevant map a new code-200 structure is built and registered in TagRegistry, and
         // the element's Modbus range is copied onto its member. A parent of the matching
         // structure type gets the range only if the member is a different object and the start
         // address is above 0; any other existing tag only triggers a console warning.
         if (refTag instanceof AdcTag && ((AdcTag)refTag).isStructureElement() && !((AdcTag)refTag).isStructure()) {
            AdcTag structElement = (AdcTag)refTag;
            AdcAbstractTag structTag = null;
            if (globalRef) {
               structTag = tagNameMap.get(structElement.getStructureName());
            }
            else if (localRef) {
                structTag = localTagNameMap.get(structElement.getStructureName());
            }
            if (structTag == null) {
               AdcTag newStructTag = new AdcTag(structElement.getStructureName(), 200, structElement.getStructureTypeName(), false);
               AdcTag memberTag = newStructTag.getElementByName(structElement.getStructElementName());
               memberTag.basicSetModbusStartAddr(structElement.getModbusStartAddr());
               memberTag.basicSetModbusLastAddr(structElement.getModbusLastAddr());
               TagRegistry.getInstance().addTag(newStructTag);
            }
            else if (structTag instanceof AdcTag && ((AdcTag)structTag).isStructure() && structElement.getParentStructureTypeName(tagNameMap).equals(((BasicTag)structTag).getStructureTypeName())) {
               AdcTag memberTag = ((AdcTag)structTag).getElementByName(structElement.getStructElementName());
               if (memberTag != structElement){
                  if (structElement.getModbusStartAddr() > 0) {
                     memberTag.basicSetModbusStartAddr(structElement.getModbusStartAddr());
                     memberTag.basicSetModbusLastAddr(structElement.getModbusLastAddr());
                  }
               }
            }
            else {
               String conflictWarning = "Tag \"" + structElement.getStructureName() + "\" already exists, but is the wrong type.";
               System.out.println(conflictWarning);
            }
         }

          // System tags are looked up by system id, and only when the map is a TagNameDictionary;
          // with any other map a system tag stays unfound.
          if (refTag.isSysTag()) {
             if (tagNameMap instanceof TagNameDictionary) {
                foundTag = ((TagNameDictionary)tagNameMap).findTagBySysId(refTag.getSystemId());
             }
          } else if (globalRef) {
             foundTag = tagNameMap.get(tagName);
          } else if (localRef) {
             foundTag = localTagNameMap.get(tagName);
          }

          if (foundTag != null) {
             // A found I/O placeholder clears the operand's data instead of binding it.
             if (foundTag instanceof AdcTag && ((AdcTag)foundTag).isIOPlaceholder()) {
                refOperand.setData(null);
             } else {
                refOperand.setData(foundTag);
             }
          } else if ((globalRef || localRef) && resolve) {
             foundTag = refTag;
             AdcProject proj = ProjectManager.getProject();
             if (foundTag instanceof AdcTag && proj != null) {
                AdcTag refTag2 = (AdcTag) foundTag;
                if (refTag2.isIoTag() || refTag2.isMstTag()) {
                   // An I/O or MST reference whose name is its own system id clears the operand
                   // and adds nothing; continue also skips the refMap entry below.
                   if (refTag2.getSystemId().equals(tagName)) {
                      refOperand.setData(null);
                      continue;
                   }
                   // Other I/O or MST tags drop any I/O address and take a compatible system id,
                   // while non-I/O tags get a fresh system id built from their data type.
                   if (refTag2.hasIOAddress()) {
                      refTag2.basicSetIOAddress("");
                   }
                   refTag2.basicSetTagSystemId(refTag2.getCompatibleSysId());
                } else {
                   refTag2.basicSetTagSystemId(new AdcTagSystemId(refTag2.getDataType()));
                }
                // With structures enabled, dotted names that are not structure elements are
                // refused and the operand is cleared.
                if (!refTag2.isStructureElement() && proj.isStructuresEnabled() && refTag.getTagName().indexOf(".") != -1) {
                   refOperand.setData(null);
                   String msg = "Tag \"" + refTag.getTagName() + "\" was not added to the tagdb because it contains dot characters and structures are enabled.";
                   System.out.println(msg);
                   continue;
                }
                refTag2.setUseCount(0);
                // A missing initial value is defaulted through createArrayDataType with x 2 and y
                // 1: dims {1} for 1-D codes, {1, 2} for 2-D codes, and the plain default value for
                // scalars.
                if (refTag2.getInitValue() == null) {
                   AdcDataType dataType = createArrayDataType(refTag2.getDataType(), 2, 1, null, -1);
                   refTag2.basicSetInitValue(dataType);
                }
                // The add runs as an undoable edit, and the ADDED event tells views about the new
                // variable.
                UndoHistory.performAndPost(new AddTagEdit(refTag2, null));
                EventBus.post(new ProjectEvents.VariableEvent(refTag2, ProjectEvents.VariableEvent.VariableAction.ADDED));
             } else if (localRef) {
                AdcLocalTag localTag = (AdcLocalTag) foundTag;
                localTag.setRefCount(0);
                localTagNameMap.put(foundTag.getTagName(), foundTag);
             }
          }
          // foundTag is still null when nothing was found and no tag was added; HashMap accepts
          // that null key.
          refMap.put(foundTag, refTag);
       }

       // Each top-level operand that holds a tag gets its own adjuster, TagRefAdjuster when
       // resolving and ReleaseTagRefEdit when releasing, with the reference map passed inside an
       // Object array.
       operands.stream().filter(currOp -> (currOp != null) && currOp.containsTag()).forEach(currOp -> ((resolve) ? new TagRefAdjuster() : new ReleaseTagRefEdit()).dispatchToTags((Object) currOp.getTag(), new Object[]{refMap}));
    }

    public static Vector<Integer> getBooleanTypeCodes() {
       // Filled on the first call only and never cleared; the check and the adds are not one
       // atomic step, and callers get the shared vector itself.
       if (booleanTypeCodes.isEmpty()) {
          booleanTypeCodes.add(11);
          booleanTypeCodes.add(12);
          booleanTypeCodes.add(14);
          booleanTypeCodes.add(13);
          booleanTypeCodes.add(15);
          booleanTypeCodes.add(16);
          booleanTypeCodes.add(141);
          booleanTypeCodes.add(142);
          booleanTypeCodes.add(180);
       }
       return booleanTypeCodes;
    }

    public static Vector<Integer> getIntegerTypeCodes() {
       // Broader than isIntegerType: this list also holds int32, dword, byte and bcd32 codes.
       if (integerTypeCodes.isEmpty()) {
          integerTypeCodes.add(23);
          integerTypeCodes.add(25);
          integerTypeCodes.add(26);
          integerTypeCodes.add(33);
          integerTypeCodes.add(35);
          integerTypeCodes.add(36);
          integerTypeCodes.add(41);
          integerTypeCodes.add(42);
          integerTypeCodes.add(43);
          integerTypeCodes.add(45);
          integerTypeCodes.add(46);
          integerTypeCodes.add(53);
          integerTypeCodes.add(55);
          integerTypeCodes.add(56);
          integerTypeCodes.add(173);
          integerTypeCodes.add(175);
          integerTypeCodes.add(176);
          integerTypeCodes.add(93);
          integerTypeCodes.add(95);
          integerTypeCodes.add(96);
          integerTypeCodes.add(103);
          integerTypeCodes.add(105);
          integerTypeCodes.add(106);
          integerTypeCodes.add(151);
          integerTypeCodes.add(152);
       }
       return integerTypeCodes;
    }

    public static Vector<Integer> getFloatTypeCodes() {
       if (floatTypeCodes.isEmpty()) {
          floatTypeCodes.add(61);
          floatTypeCodes.add(62);
          floatTypeCodes.add(63);
          floatTypeCodes.add(65);
          floatTypeCodes.add(66);
       }
       return floatTypeCodes;
    }

    public static Vector<Integer> getStringTypeCodes() {
       if (stringTypeCodes.isEmpty()) {
          stringTypeCodes.add(113);
          stringTypeCodes.add(115);
          stringTypeCodes.add(116);
          stringTypeCodes.add(160);
       }
       return stringTypeCodes;
    }

    public static boolean isNumberLiteral(Object obj) {
       boolean isNumber = true;
       // String.valueOf turns null into "null", which is not a number. Float.valueOf accepts forms
       // such as "1.5", "1e3", "2f", "NaN" and "Infinity"; Long.decode then accepts "0x1F", "#1F"
       // and octal "010", so "0x10" fails the float parse and passes as 16.
       String literal = String.valueOf(obj);
       try {
            // Try a float literal
            Float.valueOf(literal);
        } catch (NumberFormatException nfex1) {
            try {
                // Try a hex literal
                Long.decode(literal);
            } catch (NumberFormatException nfex2) {
               isNumber = false;
            }
        }
       return isNumber;
    }


    //* Association methods ---------------------------------------------------


    public static void bindInstructionTags(AdcInstruction instruction, AdcProject proj) {

       List<AdcDataOperand> dataOperands = instruction.getDataOperands();
       ArrayList<Object> unboundRefs = new ArrayList<>();
       // Gathers AdcTag and AdcConstTag member operands of every non-null operand before binding.
       for (AdcDataOperand operand : dataOperands) {
          if (operand != null) {
              unboundRefs.addAll(operand.getMembers(AdcTag.class));
              unboundRefs.addAll(operand.getMembers(AdcConstTag.class));
          }
       }

       TagNameDictionary tagnameDict = proj.getTagnameDictionary();
       for (Object currDataRef : unboundRefs) {
          if (currDataRef != null) {
             Object tagData = ((AdcDataOperand)currDataRef).getData();
             if (tagData != null) {
                // Constant tags lose their name; other data is cast to AdcTag and replaced with
                // the dictionary's tag of the same name, and names the dictionary lacks keep their
                // current object.
                if (tagData instanceof AdcConstTag) {
                    ((AdcConstTag)tagData).setTagName(null);
                }
                else {
                   AdcTag foundTag = tagnameDict.findTag(((AdcTag)tagData).getTagName());
                   if (foundTag != null) {
                      ((AdcDataOperand)currDataRef).setData(foundTag);
                   }
                }
             }
          }
       }
    }


    /**
     * SystemIdComparator is used to compare AdcTag objects by sorting them according to their system ID strings.
     */

    public static class SystemIdComparator implements Comparator<AdcTag> {

        /**
         * Plain String.compareTo on system ids, so the order is lexicographic ("T10" sorts before
         * "T9"), and a null system id on the first tag throws NullPointerException.
         */
        @Override
        public int compare(AdcTag tag1, AdcTag tag2) {
           return tag1.getSystemId().compareTo(tag2.getSystemId());
        }

    }

}
