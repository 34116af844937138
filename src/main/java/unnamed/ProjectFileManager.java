/*
 * Reads and writes a project's data files (program.tag, .uds, .hmi, .alm, .for, .dat) by building
 * their paths and handing each one to a new DataViewFileIo. It also merges a shared system tag
 * file into the tag lists of older projects and upgrades legacy tag types. Load methods resolve
 * folders through ProjectArchiveManager.getTempProjectDir(project, false), while save methods
 * pass true, so the two can point at different places. Saving tags, force data or
 * logger data deletes the old file first and then writes. Integer results use 0 for success and 1,
 * or the writer's own status, for failure.
 */
package unnamed;

import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcInt16;
import com.renlalio.common.model.tag.AdcSysString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.AdcUint16;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import com.renlalio.common.model.ftp.FileScope;

public class ProjectFileManager {

    /**
     * Set once when the class loads and shared by every instance; readSystemTags is the only
     * reader.
     */
    private static final String systemTagFile;

    static {
        // The file name is appended to getSystemDataPath with no separator added in between.
        systemTagFile = AdcSystem.getSystemDataPath() + "SystemTag.txt";
    }

    /**
     * Only warns: the tags are not changed or rejected. A single dialog appears no matter how many
     * names fail HexFormat.isAscii(name, false), and an empty collection shows nothing.
     */
    public static void checkTagNameCharacters(Collection<? extends AdcAbstractTag> tags) {
        boolean hasAppMismatch = tags.stream()
                .anyMatch(t -> !HexFormat.isAscii(t.getTagName(), false));
        if (hasAppMismatch) {
            JOptionPane.showMessageDialog(
                    SwingUiHelper.activeWindow(),
                    "Some tag names are found to have non-ASCII characters which are not supported.\n"
                            + "Please check the tag DB and correct the tag names before editing the project or\n"
                            + "exporting the tags.",
                    "Illegal Characters",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Maps a system id prefix to a fixed data type and a matching initial value. For example, an
     * id beginning "SWR-" gets data type 151 and an AdcInt16 of 0. Returns null when id or tagName
     * is null or no prefix matches, and callers treat null as "skip this line".
     */
    private AdcTag createSystemTag(String id, String tagName, String comment) {
        if (id == null || tagName == null) {
            return null;
        } else {
            // Only the name is trimmed; the id and the comment are used exactly as passed in.
            tagName = tagName.trim();
        }
        AdcTag tag = null;
        // Each prefix is an enum constant name plus "-". Without the dash, an id starting "SBRW-"
        // would also match the shorter "SBR" test and be read as SBR.
        if (id.startsWith(AdcTagDefine.TagDataType.SBR.name() + "-")) {
            tag = new AdcTag(tagName, 141, new AdcTagSystemId(id),
                    new AdcBoolean(Boolean.FALSE), comment);
        } else if (id.startsWith(AdcTagDefine.TagDataType.SBRW.name() + "-")) {
            tag = new AdcTag(tagName, 142, new AdcTagSystemId(id),
                    new AdcBoolean(Boolean.FALSE), comment);
        } else if (id.startsWith(AdcTagDefine.TagDataType.SWR.name() + "-")) {
            tag = new AdcTag(tagName, 151, new AdcTagSystemId(id),
                    new AdcInt16((short) 0), comment);
        } else if (id.startsWith(AdcTagDefine.TagDataType.SWRW.name() + "-")) {
            tag = new AdcTag(tagName, 152, new AdcTagSystemId(id),
                    new AdcInt16((short) 0), comment);
        } else if (id.startsWith(AdcTagDefine.TagDataType.SSTR.name() + "-")) {
            tag = new AdcTag(tagName, 160, new AdcTagSystemId(id),
                    new AdcSysString(50), comment);
        }
        return tag;
    }

    /**
     * Passing null skips the merge step, so every parsed system tag is returned as a new entry.
     */
    public Vector<AdcTag> loadSystemTags() {
        return this.readSystemTags(null);
    }

    // Each line holds comma-separated key=value items; tags already present in selectTag
    // only get their name and comment updated instead of being added again.
    public Vector<AdcTag> readSystemTags(SortedSet<AdcTag> selectTag) {
        Vector<AdcTag> tags = new Vector<>();
        try {
            final char SEPARATOR_CHAR = ',';
            final String SYSTEM_ID = "SystemID=";
            final String USER_TAGNAME = "UserTagName=";
            final String TAG_COMMENT = "TagComment=";
            AdcTag tag;
            // Any exception thrown while opening or reading ends the loop, and the tags gathered so
            // far are still returned.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(ResourceLoader.openStream(systemTagFile)))) {
            String line;
            while ((line = br.readLine()) != null) {
                // These are reset for each line, so a key missing from one line never inherits its
                // value from the line before.
                String behSysId = null;
                String tagName = null;
                int cPos = 0;
                String comment = null;
                String item = "";
                line = line.trim();
                int len = line.length();
                // Trimming happens first, so a comment marker preceded by spaces is still skipped.
                if (line.startsWith("#")) {
                    continue;
                }
                // Splits on every comma, so a value cannot contain a comma. For example,
                // "SystemID=SWR-A, UserTagName=Pump, TagComment=main" gives id "SWR-A", name
                // "Pump" and comment "main". Unknown keys are ignored, and a repeated key keeps
                // its last value. A blank line never enters the loop and yields no tag.
                while (cPos < len) {
                    int nPos = line.indexOf(SEPARATOR_CHAR, cPos);
                    if (nPos != -1) {
                        item = line.substring(cPos, nPos).trim();
                        cPos = nPos + 1;
                    } else {
                        item = line.substring(cPos).trim();
                        cPos = len;
                    }
                    if (item.startsWith(SYSTEM_ID)) {
                        behSysId = item.substring(SYSTEM_ID.length());
                    } else if (item.startsWith(USER_TAGNAME)) {
                        tagName = item.substring(USER_TAGNAME.length());
                    } else if (item.startsWith(TAG_COMMENT)) {
                        comment = item.substring(TAG_COMMENT.length());
                    }
                }
                tag = this.createSystemTag(behSysId, tagName, comment);
                if (tag != null) {
                    // Matching goes through the comparator of the set the caller supplies.
                    // loadProjectTags orders that set by system id, so a match means a project tag
                    // with the same system id already exists.
                    if (selectTag != null && selectTag.contains(tag)) {
                        // tailSet(tag).first() returns the stored element that compares equal to
                        // the parsed tag. That element is the project's own object, so renaming it
                        // changes the tag already in the list rather than a copy.
                        AdcTag curTag = selectTag.tailSet(tag).first();
                        curTag.basicSetTagName(tag.getTagName());
                        curTag.basicSetComment(tag.getComment());
                    } else {
                        tags.add(tag);
                    }
                }
            }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return tags;
    }

    public AdcTagList loadProjectTags(AdcProject project) {
        // A missing program.tag is not an error: the project simply starts with an empty tag list.
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, false);
        File tagFile = new File(projPathFile, "program.tag");
        if (!tagFile.isFile()) {
            return new AdcTagList();
        }

        AdcTagList tagList = this.readTagList(tagFile.getPath());

        Vector<AdcTag> tags = new Vector<>();
        // Every entry in the list is cast to AdcTag, so the file must hold only AdcTag objects or
        // a ClassCastException escapes.
        SortedSet<AdcTag> set = new TreeSet<>(new TagUtils.SystemIdComparator());
        for (AdcAbstractTag tag : tagList.getTags()) {
            tags.add((AdcTag) tag);
            set.add((AdcTag) tag);
        }

        // Only projects older than SYSTEM_TAG_DB_VERSION get the system file merged in. Newer
        // projects are expected to carry their system tags in program.tag already.
        if (project.getVersionId().compareTo(AppVersion.SYSTEM_TAG_DB_VERSION) < 0) {
            tags.addAll(this.readSystemTags(set));
            // Replaces the list's contents with the merged vector, which holds the file's tags
            // first and then the appended system tags.
            tagList.setTags(tags);
        }

        checkTagNameCharacters(tags);

        return tagList;
    }

    public UDSDefinitions loadUdsDefinitions(AdcProject project) {
        // Returns null both when the UDS feature is off and when the read yields nothing, so
        // callers cannot tell these two cases apart.
        if (FeatureRegistry.Feature.UDS.isEnabled()) {
            File projPathFile = ProjectArchiveManager.getTempProjectDir(project, false);
            File udsFile = new File(projPathFile, "program.uds");
            Object obj = this.readUdsFile(udsFile.getPath());
            UDSDefinitions uds;
            if (obj != null) {
                uds = (UDSDefinitions) obj;
                // checkNames runs only on definitions that were read successfully.
                uds.checkNames();
            } else {
                uds = null;
            }
            return uds;
        }
        return null;
    }

    public AdcTagList loadTagsFromArchive(String archPath) {
        // Both files are extracted into a fresh temp folder, so the archive is read without
        // touching any project directory.
        File tempDir = FileHelper.createTempDirectory();
        String tempPath = tempDir.getPath();

        String projMetaFilename = "program.pld";
        File projMetaFile = new File(tempPath, projMetaFilename);
        String tagFilename = "program.tag";
        File projTagFile = new File(tempPath, tagFilename);
        // The metadata is required as well as the tag file, because the tag read below runs under
        // the project version taken from its PROJ_VER property.
        if (ProvisionFiles.extract(archPath, FileScope.PROJECT, tempPath, projMetaFilename, null) != 0 || !projMetaFile.isFile()) {
            FileHelper.delete(tempPath);
            return new AdcTagList();
        }
        if (ProvisionFiles.extract(archPath, FileScope.PROJECT, tempPath, tagFilename, null) != 0 || !projTagFile.isFile()) {
            FileHelper.delete(tempPath);
            return new AdcTagList();
        }

        Properties metaProps = new Properties();
        try (FileInputStream fins = new FileInputStream(projMetaFile)) {
            metaProps.loadFromXML(fins);
            // The archive's version is set globally while readTagList runs and reset to null
            // afterwards. If the metadata fails to parse, the error is logged and reading goes on
            // with whatever version was set before.
            AdcVersionId versionId = AdcVersionId.valueOf(metaProps.getProperty("PROJ_VER"));
            AdcSystem.setProjectVersion(versionId);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        AdcTagList tags = SafeRunner.call(() -> this.readTagList(projTagFile.getPath()));

        // These two cleanup steps run on the path that reaches the tag read.
        AdcSystem.setProjectVersion(null);
        FileHelper.delete(tempPath);

        return tags;
    }

    public int saveProjectTags(AdcProject project) {
        // The delete result is ignored, so a failed delete does not stop the write. The method
        // returns only the write status.
        this.clearTagFile(project);

        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.tag";
        String path = projPathFile.getPath() + File.separator + filename;
        return this.writeTags(project.getTags(), path);
    }

    public int saveUdsDefinitions(AdcProject project) {
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        File udsFile = new File(projPathFile, "program.uds");
        UDSDefinitions uds = project.getTagnameDictionary().getUDSDefinitions();
        DataViewFileIo dvio = new DataViewFileIo();
        // The final false is passed straight through to writeUds.
        return dvio.writeUds(uds, udsFile.getPath(), false);
    }

    public int saveHmiData(AdcProject project) {
        // Images are copied first. The HMI file is written only when that copy returns 0;
        // otherwise the 1 from the copy is returned and no HMI file is written.
        int status = this.copyProjectImages(project);
        File projPath = ProjectArchiveManager.getTempProjectDir(project, true);
        File hmiFile = new File(projPath, "program.hmi");

        boolean success = status == 0;
        if (success) {
            status = this.writeHmiFile(hmiFile.getPath());
        }

        return status;
    }

    public int copyProjectImages(AdcProject project) {
        int status = 0;
        // Copies the runtime "images" folder and the sibling "../editor_images" folder into the
        // save folder. If the first copy throws, the second is skipped, and any exception becomes
        // status 1.
        try {
            File projPath = ProjectArchiveManager.getTempProjectDir(project, true);

            File sysImgsDir = new File(AdcSystem.getRuntimeDirectory(), "images");
            File projImgsDir = new File(projPath, "images");
            FileHelper.copyDirectory(sysImgsDir, projImgsDir);

            sysImgsDir = new File(AdcSystem.getRuntimeDirectory(), ".." + File.separator + "editor_images");
            projImgsDir = new File(projPath, "editor_images");
            FileHelper.copyDirectory(sysImgsDir, projImgsDir);
        } catch (Exception ex) {
            status = 1;
        }

        return status;
    }

    public int saveAlarmData(AdcProject project) {
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        return this.writeAlarmFile(new File(projPathFile, "program.alm").getPath());
    }

    /**
     * Takes a raw folder path rather than a project, unlike the other load methods.
     */
    public HMIDataManager loadHmiProject(String projPath) {
        File projPathFile = new File(projPath);
        File hmiFile = new File(projPathFile, "program.hmi");
        HMIDataManager hmiDataMgr = this.readHmiFile(hmiFile.getPath());

        // The image folders are replaced only when the HMI data loads. Each child of the runtime
        // folder is deleted, but the folder itself is kept, and then the project's images are
        // copied in. Afterwards the runtime folder holds what came from the project, not a mix
        // with images from the previous project.
        if (hmiDataMgr != null) {
            File sysImgsDir = new File(AdcSystem.getRuntimeDirectory(), "images");
            if (sysImgsDir.isDirectory()) {
                Stream.of(sysImgsDir.listFiles()).forEach(f -> FileHelper.delete(f));
            }
            File projImgsDir = new File(projPathFile, "images");
            FileHelper.copyDirectory(projImgsDir, sysImgsDir);

            sysImgsDir = new File(AdcSystem.getRuntimeDirectory(), ".." + File.separator + "editor_images");
            if (sysImgsDir.isDirectory()) {
                Stream.of(sysImgsDir.listFiles()).forEach(f -> FileHelper.delete(f));
            }
            projImgsDir = new File(projPathFile, "editor_images");
            FileHelper.copyDirectory(projImgsDir, sysImgsDir);
        }

        return hmiDataMgr;
    }

    public AlarmDataManager loadAlarmData(AdcProject project) {
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, false);
        return this.readAlarmFile(new File(projPathFile, "program.alm").getPath());
    }

    /**
     * Any nonzero delete result becomes 1, so callers only ever see 0 or 1.
     */
    public int clearTagFile(AdcProject project) {
        int status = 0;

        int del_result = this.removeTagFile(project);
        if (del_result != 0) {
            status = 1;
        }

        return status;
    }

    public Vector<AdcForceTagEntry> loadForceData(AdcProject project) {
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, false);
        File forceFile = new File(projPathFile, "program.for");
        // A missing force file gives null here, whereas a missing tag file gives an empty list.
        if (!forceFile.isFile()) {
            return null;
        }

        Vector<AdcForceTagEntry> entries = this.readForceEntries(forceFile.getPath());
        // The file refers to the project's tags: each entry takes the project's tag of its name.
        for (AdcForceTagEntry entry : entries == null ? new Vector<AdcForceTagEntry>() : entries) {
            AdcAbstractTag tag = project.getTagnameDictionary().findTag(entry.getForceTag().getTagName());
            if (tag != null) {
                entry.setForceTag(tag);
            }
        }
        return entries;
    }

    public int saveForceData(AdcProject project) {
        this.clearForceFile(project);

        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.for";
        String path = projPathFile.getPath() + File.separator + filename;
        return this.writeForceEntries(project.getForceData(), path);
    }

    /**
     * Deletes program.for in the save folder, which may differ from the folder loadForceData
     * reads.
     */
    public int clearForceFile(AdcProject project) {
        int status = 0;

        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.for";
        String path = projPathFile.getPath() + File.separator + filename;

        int del_result = this.deleteFile(path);
        if (del_result != 0) {
            status = 1;
        }

        return status;
    }

    public AdcPlcLoggerData loadLoggerData(AdcProject project) {
        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, false);
        File loggerFile = new File(projPathFile, "program.dat");
        // Like the force data, a missing logger file gives null rather than an empty object.
        if (!loggerFile.isFile()) {
            return null;
        }

        return this.readLoggerData(loggerFile.getPath());
    }

    public int saveLoggerData(AdcProject project) {
        this.clearLoggerFile(project);

        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.dat";
        String path = projPathFile.getPath() + File.separator + filename;
        return this.writeLoggerData(project.getLoggerData(), path);
    }

    public int clearLoggerFile(AdcProject project) {
        int status = 0;

        File projPathFile = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.dat";
        String path = projPathFile.getPath() + File.separator + filename;

        int del_result = this.deleteLoggerFile(path);
        if (del_result != 0) {
            status = 1;
        }

        return status;
    }

    /**
     * Only the csvFile format is handled; any other format gives null. A tagImportOpt of 0 is
     * passed to importTags as true and any other value as false.
     */
    public AdcTagList importCsvTags(AdcProject project, String filePath, ProjectArchiveManager.ImportFormat fmt, int tagImportOpt) {
        AdcTagList result = null;

        if (fmt == ProjectArchiveManager.ImportFormat.csvFile) {
            CsvTagIo importer = new CsvTagIo(project, fmt);
            result = importer.importTags(filePath, tagImportOpt == 0);
        }

        return result;
    }

    public AdcTagList importCsvLog(AdcProject project, String filePath,
                                          ProjectArchiveManager.ImportFormat fmt, int scan, boolean noWrtTagCommt, String rcd_sep,
                                          Character field_sep, boolean trim_spc) {
        AdcTagList result = null;

        // Both conditions must hold: scan must equal 100 or 101, and the format must be csvFile.
        // Otherwise null is returned before any importer is built.
        if (!((scan == 100 || scan == 101) && fmt == ProjectArchiveManager.ImportFormat.csvFile)) {
            return null;
        }

        CsvLogImporter importer = new CsvLogImporter(fmt, scan, noWrtTagCommt, rcd_sep, field_sep, trim_spc);
        result = importer.importLog(project, filePath);

        return result;
    }

    public int exportCsvTags(AdcProject project, String filePath, ProjectArchiveManager.ImportFormat fmt, int tagImportOpt) {
        // Export accepts the basic and extended CSV formats, while import accepts only csvFile.
        // Any other format returns 1 without touching the file.
        if (fmt != ProjectArchiveManager.ImportFormat.csvFileBasic && fmt != ProjectArchiveManager.ImportFormat.csvFileExtended) {
            return 1;
        }

        CsvTagIo exporter = new CsvTagIo(project, fmt);
        return exporter.exportTags(filePath, tagImportOpt == 0, false);
    }

    private AdcPlcLoggerData readLoggerData(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readLoggerData(fullPath);
    }

    private int writeLoggerData(AdcPlcLoggerData loggerData, String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.writeLoggerData(loggerData, fullPath);
    }

    private int deleteLoggerFile(String path) {
        int status = 0;

        int del_result = FileHelper.delete(path);
        if (del_result != 0) {
            status = 1;
        }

        return status;
    }

    private AdcTagList readTagList(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readTagList(fullPath);
    }

    private Object readUdsFile(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readUds(fullPath);
    }

    private HMIDataManager readHmiFile(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readHmi(fullPath);
    }

    private AlarmDataManager readAlarmFile(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readAlarms(fullPath);
    }

    private Vector<AdcForceTagEntry> readForceEntries(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.readForceEntries(fullPath);
    }

    /**
     * Copies the vector into a new AdcTagList so the project's own tag container is never handed
     * to the writer.
     */
    private int writeTags(Vector<AdcTag> tags, String fullPath) {
        AdcTagList tagList = new AdcTagList();
        for (AdcTag item : tags) {
            tagList.addTag(item);
        }
        return this.writeTagList(tagList, fullPath);
    }

    private int writeTagList(AdcTagList tagList, String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.writeTagList(tagList, fullPath);
    }

    public int writeHmiFile(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.writeHmi(fullPath);
    }

    public int writeAlarmFile(String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.writeAlarms(fullPath);
    }

    private int writeForceEntries(Vector<AdcForceTagEntry> forceData, String fullPath) {
        DataViewFileIo dvio = new DataViewFileIo();
        return dvio.writeForceEntries(forceData, fullPath);
    }

    /**
     * Builds the same program.tag path in the save folder that saveProjectTags writes to.
     */
    private int removeTagFile(AdcProject project) {
        File stagdir = ProjectArchiveManager.getTempProjectDir(project, true);
        String filename = "program.tag";
        String tagPath = stagdir.getPath() + File.separator + filename;
        return this.deleteFile(tagPath);
    }

    private int deleteFile(String fullPath) {
        int status = 0;

        int del_result = FileHelper.delete(fullPath);
        if (del_result != 0) {
            status = 1;
        }

        return status;
    }

    // Older projects: data types 7x become 3x with a 16-bit unsigned init value,
    // and tags whose system id depends on the data type get a rebuilt id.
    public static void upgradeTagTypes(Vector<AdcTag> tags, AdcProject project) {
        // Projects at or past TAG_TYPE_UPGRADE_VERSION return early, so running this more than
        // once on an upgraded project changes nothing.
        AdcVersionId curVer = project.getVersionId();
        TagNameDictionary tagDict = project.getTagnameDictionary();
        if (curVer.compareTo(AppVersion.TAG_TYPE_UPGRADE_VERSION) >= 0) {
            return;
        }

        // Loops over a copy of the vector, so changes the dictionary makes to the caller's vector
        // cannot affect this iteration.
        ArrayList<AdcTag> outTags = new ArrayList<>(tags);
        for (AdcTag tag : outTags) {
            int dtype = tag.getDataType();
            // Types 70 to 79 are moved to the 30s while keeping the last digit. For example, 73
            // gives 73 / 10 = 7, which matches, and the new type is 30 + 73 % 10 = 33.
            if (dtype / 10 == 7) {
                // The tag is removed before its type and id change and added back afterwards, so
                // the dictionary entry is rebuilt from the updated tag.
                tagDict.removeTag(tag);
                dtype = 30 + dtype % 10;
                tag.setDataType(dtype);
                AdcDataType initVal = tag.getInitValue();
                // The old value is carried over through intValue into an AdcUint16, and a missing
                // initial value stays null.
                tag.setInitValue(initVal != null ? new AdcUint16(initVal.intValue()) : null);
                AdcTagSystemId newSysId = new AdcTagSystemId(dtype);
                tag.setTagSystemId(newSysId);
                tagDict.addTag(tag);
            } else if (TagUtils.isSysType(dtype)) {
                tagDict.removeTag(tag);
                AdcTagSystemId curSysId = tag.getTagSystemId();
                // Keeps the tag's existing number but rebuilds the id together with the data type.
                AdcTagSystemId newSysId = new AdcTagSystemId(dtype, curSysId.getNumber());
                tag.setTagSystemId(newSysId);
                tagDict.addTag(tag);
            }
        }
    }

    public static Set<AdcTag> collectLegacySwrTags(AdcProject project) {
        AdcVersionId hostVer = AppVersion.getCpuFirmwareVersion();
        // A TreeSet with no comparator, so AdcTag's natural ordering decides order and removes
        // duplicates.
        Set<AdcTag> retTags = new TreeSet<>();

        if (hostVer.compareTo(new AdcVersionId(0, 0, 0, 0)) <= 0) {
            return retTags;
        } else if (hostVer.compareTo(AppVersion.SWR_TAG_LIMIT_VERSION) < 0) {
            List<String> classicDrivers = Arrays.asList("SWR-001528", "SWR-001529");
            for (AdcTag tag : project.getTags()) {
                if (classicDrivers.contains(tag.getSystemId())) {
                    retTags.add(tag);
                }
            }
        }

        return retTags;
    }

}
