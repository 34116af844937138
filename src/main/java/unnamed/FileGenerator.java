/*
 * Provides the shared base for generators that write one project-derived file. A subclass
 * implements generate(), writes into the directory from getOutputFile() or, when that is null,
 * getDefaultDirectory(), registers each written file with addGeneratedFile() and returns
 * getGeneratedFiles(). The helper methods turn strings and tags into the fixed-width byte fields
 * and numeric ids used in binary output. The generated-file list belongs to each instance and
 * grows with every registration, while the default directory is one static value shared by all
 * generators.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;

import java.io.File;
import java.util.Vector;

/**
 * <p>Title: FileGenerator</p>
 *
 * <p>Description: Base class for simple file generators that use the project
 * data to produce a file.</p>
 *
 */
public abstract class FileGenerator {

  /**
   * Protected field to store reference to tag data, if needed.
   */
  protected Vector<AdcAbstractTag> tags;

  /**
   * Shared by every generator and filled on first use by getDefaultDirectory(). Once set it is
   * never recomputed, so a later change of the work directory is not seen.
   */
  private static File defaultDirectory = null;

  /**
   * Despite its name, the subclasses shown treat this as the directory the file is written into,
   * and combine it with fileName.
   */
  File outputFile = null;
  String category;
  String fileName = null;
  /**
   * Never cleared here, so calling generate() twice on one instance lists the file twice.
   * getGeneratedFiles() hands out this same vector, so callers see it and can change it.
   */
  Vector<File> generatedFiles = new Vector<>();
  String message = null;

  /**
   * Empty constructor.
   */
  public FileGenerator() {
  }

  /**
   * Constructor.
   * @param fileName String
   * @param outputFile File
   */
  public FileGenerator(String fileName, File outputFile) {
    setFileName(fileName);
    setOutputFile(outputFile);
  }

  /**
   * Constructor.
   * @param fileName String
   * @param outputFile File
   * @param category String
   */
  public FileGenerator(String fileName, File outputFile, String category) {
    this(fileName, outputFile);
    this.category = category;
  }

  /**
   * Output file location accessor.
   * @return File
   */
  public File getOutputFile() {
    return outputFile;
  }

  /**
   * Category accessor.
   * @return String
   */
  public String getCategory() {
    return category;
  }

  /**
   * File name accessor.
   * @return String
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Generated file accessor.
   * @return Vector<File>
   */
  public Vector<File> getGeneratedFiles() {
    return generatedFiles;
  }

  /**
   * Message accessor.
   * @return String
   */
  public String getMessage() {
    return message;
  }

  /**
   * Output file location mutator.
   * @param outputFile File
   */
  public void setOutputFile(File outputFile) {
    this.outputFile = outputFile;
  }

  /**
   * File name mutator.
   * @param fileName String
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Message mutator.
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * The method that actually generates the file.
   * @return Vector<File>
   */
  public abstract Vector<File> generate();

  /**
   * Method to add generated file. Called by generate().
   * @param file File
   */
  public void addGeneratedFile(File file) {
    // The field starts as an empty vector, so this check only skips the add when other code in the
    // package has set the field to null.
    if (getGeneratedFiles() != null)
      getGeneratedFiles().add(file);
  }

  /**
   * Default directory accessor.
   * @return File
   */
  public static File getDefaultDirectory() {
    // Built on first use from the system work directory and reused by every later call.
    if (defaultDirectory == null) {
      String dirName = AdcSystem.getWorkDirectory();
      defaultDirectory = new File(dirName);
    }
    return defaultDirectory;
  }

  /**
   * Utility method for converting strings into fixed length byte buffers.
   * @param str The string
   * @param chars The fixed character length
   * @return byte[]
   */
  public byte[] toPaddedBytes(String str, int chars) {
    // The result is always exactly chars bytes, encoded with the platform default charset: shorter
    // strings are zero-padded and longer ones are cut off. For example, "AB" with chars 4 gives
    // 'A','B',0,0, and "ABCDE" with chars 3 gives 'A','B','C'.
    byte[] bytes = new byte[chars];
    byte[] strBytes = str.getBytes();
    int len = strBytes.length;
    if (len > chars)
      len = chars;
    System.arraycopy(strBytes, 0, bytes, 0, len);
    return bytes;
  }

  /**
   * Method to generate the 64 byte tag names expected by the target.
   * @param tag AdcAbstractTag
   * @return byte[]
   */
  protected byte[] tagNameBytes(AdcAbstractTag tag) {
    // The result is always 64 bytes, zero-filled. A null tag, or a tag that is neither an AdcTag
    // nor an AdcArrayTag, yields 64 zero bytes.
    byte[] tagstr = new byte[64];
    StringBuffer buf = new StringBuffer();
    if (tag != null) {
      if (tag instanceof AdcTag)
        buf.append(((AdcTag)tag).getTagName());
      else if (tag instanceof AdcArrayTag) {
        AdcArrayTag aTag = (AdcArrayTag)tag;
        // An array tag is named after its base tag plus one bracketed group per index present, row
        // first and then column. A constant index shows its value and a tag index shows a question
        // mark: base T with constant row 3 and a tag column gives T(3)(?). An index of any other
        // kind adds nothing.
        buf = buf.append(((AdcTag)aTag.getArrayTagRef().getData()).getTagName());
        int rCnt = 0;
        AdcDataOperand rRef = aTag.getRowTagRef();
        if (rRef != null) {
          AdcAbstractTag rTag = (AdcAbstractTag)rRef.getData();
          if (rTag instanceof AdcTag) {
            buf.append("(?)");
          }
          else if (rTag instanceof AdcConstTag) {
            rCnt = ((AdcConstTag)rTag).getIntValue();
            buf.append("(" + rCnt + ")");
          }
        }
        int cCnt = 0;
        AdcDataOperand cRef = aTag.getColTagRef();
        if (cRef != null) {
          AdcAbstractTag cTag = (AdcAbstractTag)cRef.getData();
          if (cTag instanceof AdcTag) {
            buf.append("(?)");
          }
          else if (cTag instanceof AdcConstTag) {
            cCnt = ((AdcConstTag)cTag).getIntValue();
            buf.append("(" + cCnt + ")");
          }
        }
      }
      // Encoded with the platform default charset and cut at 64 bytes, so a long name loses its
      // tail instead of overflowing the field.
      byte[] strBytes = buf.toString().getBytes();
      int len = strBytes.length;
      if (len > 64)
        len = 64;
      System.arraycopy(strBytes, 0, tagstr, 0, len);
    }
    return tagstr;
  }

  /**
   * Method to get the system id of a tag; for array tags with constant
   * indexes the id of the indexed element.
   * @param tag AdcAbstractTag
   * @return long
   */
  protected long tagSystemId(AdcAbstractTag tag) {
    // Returns 0 for a null tag or for a tag type other than AdcTag or AdcArrayTag.
    long id = 0;
    if (tag != null) {
      if (tag instanceof AdcTag)
        id = ((AdcTag)tag).getTagSystemId().getLongValue();
      else if (tag instanceof AdcArrayTag) {
        AdcArrayTag aTag = (AdcArrayTag)tag;
        AdcTag  baseTag = (AdcTag)aTag.getArrayTagRef().getData();
        int rCnt = 0;
        AdcDataOperand rRef = aTag.getRowTagRef();
        if (rRef != null) {
          AdcAbstractTag rTag = (AdcAbstractTag)rRef.getData();
          if (rTag instanceof AdcConstTag)
            rCnt = ((AdcConstTag)rTag).getIntValue();
        }
        int cCnt = 0;
        AdcDataOperand cRef = aTag.getColTagRef();
        if (cRef != null) {
          AdcAbstractTag cTag = (AdcAbstractTag)cRef.getData();
          if (cTag instanceof AdcConstTag)
            cCnt = ((AdcConstTag)cTag).getIntValue();
        }
        // The base tag's id and the index pair are passed column first and row second, the reverse
        // of the order used in the name. An index that is absent or given by a variable tag counts
        // as 0, so T(?) resolves to the same id as T(0).
        id = SramAddress.elementId(baseTag.getTagSystemId().getLongValue(),
                                           new int[] {cCnt, rCnt});
      }
    }
    return id;
  }

  /**
   * Indicates whether tags have been defined for this project.
   * @return boolean
   */
  protected boolean hasTags() {
    // Returns true as soon as one non-null entry is found. A null, empty or all-null list gives
    // false.
    if (tags != null) {
      // Skip over any null references
      for (AdcAbstractTag tag : tags) {
        if (tag != null)
          return true;
      }
    }
    return false;
  }

}
