/*
 * Generates the full set of project transfer files into one output directory, registers each under
 * a file-type key and puts a header on the queued ones. generate runs one generator per type
 * through addFileEntry, which stores the first file produced in files (the transfer list returned
 * in the TransferResult) and, when asked, in fileEntries (files to be packed). Several generators
 * are handed these maps or this builder, so the order of calls matters. A failed generator sets
 * status to 1 and keeps the first failure message, but the remaining files are still generated.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FtpPackFile;
import com.renlalio.common.model.ftp.FtpPackInfo;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;

public class ProjectFileBuilder
{
	/**
	 * For each file type, the generator classes it applies to; nameFor gives the type name only to
	 * those classes and null to any other.
	 */
	public static final FileSpec[ ] FILE_TYPES = new FileSpec[ ] {
                                        new FileSpec("INIT", ServicesFileWriter.class ),
                                        new FileSpec("SIT" , ConfigFileExporter.class ),
                                        new FileSpec("COMM", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("ID"  , ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("SSID", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("CDM" , ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("MOD" , ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("SYDAT",ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("FORC", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("SRAM", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("MDBS", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("BYTE", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("ACCT", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("STOP", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("SCAN", ServicesFileWriter.class ),
                                        new FileSpec("PROJ", ServicesFileWriter.class ),
                                        new FileSpec("DLOG", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("SYRW", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("MAIL", ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("ALARM",ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class ),
                                        new FileSpec("HMI",  ServicesFileWriter.class, FtpTableExportTask.class, ConfigFileExporter.class )
                                      };

	static class FileSpec
	{
		public FileSpec(String fileName, Class<?> ... fileClasses)
		{
			this.name = fileName;
		    classes.addAll(Arrays.asList( fileClasses));
		}

		public String nameFor( Class<?> fileClass)
		{
			return classes.contains( fileClass ) ? name : null;
		}

		String name;
		Set<Class<?>> classes = new HashSet < Class<?> >( );
	}

    /**
     * Copies the project's Modbus exception option and system-error log file name into the CPU
     * module; with the logging option off the name is set to null, clearing any earlier one.
     * Nothing changes when the PLC has no CPU module.
     */
    private static void applyCpuOptions(AdcPlc plc, AdcProject project)
    {
        AdcCpuModule cpuModule = plc.getCpuModule();
        if (cpuModule != null)
        {
            cpuModule.setExceptionOption(project.getModbusAddrOption().getExceptionOption());
            AdcPlcLoggerData loggerData = project.getLoggerData();
            String fileName = null;
            if (loggerData.getSysErrFileOption())
                fileName = loggerData.getSysErrFilename();

            cpuModule.setSysErrFilename(fileName);
        }
    }

    /**
     * Read once when the class loads; it decides whether the table, user data and provisioning
     * files are built at the end of generate.
     */
    private static final boolean loadPackOption = Config.getBoolean("core/conf/AdcPlcComm",
			"LOAD_PACK_OPTION");
    /**
     * Declared as HashMap but built as LinkedHashMap, so the transfer list keeps the order in
     * which types were first added; a repeated type key replaces the file but keeps its place.
     */
    private HashMap<String, FtpFileItem> files = new LinkedHashMap<String, FtpFileItem>();
    private HashMap<String, FtpPackFile> fileEntries = new HashMap<String, FtpPackFile>();

    private int startOffset;
    private int endOffset;
    private int rtMemStart, rtMemEnd;
    private int status = 0;

    private String message;

	public void setRtMemEnd(int rtMemEnd) {
		this.rtMemEnd = rtMemEnd;
	}
	public void setRtMemStart(int rtMemStart) {
		this.rtMemStart = rtMemStart;
	}
	public int getRtMemSize() {
        return rtMemEnd - rtMemStart;
    }
    public int getPersistSize() {
        return endOffset - startOffset;
    }
    public String getMessage(){ return message; }

    public SystemResult
           generate(int scanTaskMode, AdcProjectLink checkResults, AdcProject project,
    				int pmemSize, int rtMemSize, int ramParms,
    				boolean deltaDwnld, CompileContext recs, File outputDir)
    {
        // Set first because getPersistSize is read below for the system info file.
        startOffset = recs.getPersistStart();
        endOffset = recs.getPersistEnd();

        if (outputDir == null)
            outputDir = new File(project.getTempXferDirName());

        HashMap symbolTagIdMap = new HashMap<>();

        AdcPlc plc = project.getPlcConfig();
        applyCpuOptions(plc, project);
        AdcCpuModule cpuModule = plc.getCpuModule();
        if (cpuModule == null)
        {
            status = 1;
            if (message == null)
                message = "The PLC has no CPU module.";
            return new SystemResult(status, files);
        }

        int extImageId = cpuModule.getImageId();

        addFile(new CommDataFileWriter("comm.cfg", outputDir, project, plc), "COMM");
        addFile(new CompileTableExportTask("ssid_tbl.cfg", outputDir,  plc, recs, symbolTagIdMap), "SSID");
        addFile(new TagDataFileWriter("sys_id.dat", outputDir, project.getTags(), plc), "SYDAT");
        addFile(new ForceFileWriter("force.dat", outputDir, recs, ramParms), "FORC");
        addFile(new CompileResultExportTask("sram_tbl.cfg", outputDir, project, recs), "SRAM");
        addFile(new ModbusAddressFileWriter("modbus.cfg", outputDir, project), "MDBS");
        addFile(new FileCopyExporter("bytecode.dat", outputDir), "BYTE");
        addFile(new ModuleConfigExporter("modules.cfg", outputDir, project, plc, recs), "MOD");

        Function gFileSize = new Function<Object, Integer>()
        {
			@Override
			public Integer apply(Object o)
			{
				return ((FtpPackFile)o).getSize();
			}
        };

        if (FeatureRegistry.Feature.MAIL.isEnabled())
        {
            addGeneratedFile( "mail.cfg", outputDir,
                     recs.getMailConfig(), "MAIL",
                     new FtpPackInfo("MAIL", 250, -268435327, ctx->((CompileContext)ctx).getMailConfigInfo(), gFileSize));
        }

        // The random part is below 2^23, so it fills bits 0 to 22; the major version goes into
        // bits 28 and up and the low four bits of the minor version into bits 24 to 27 (<< binds
        // tighter than &, & tighter than |). Example: major 2, minor 3 and random 0x1234 give
        // 0x23001234.
        int provisionVersion = (int)(Math.random() * 8388607);

        provisionVersion |= AppVersion.current().getMajorId() << 28 | AppVersion.current().getMinorId() << 24 & 0xf000000;

        if(FeatureRegistry.Feature.PROVISION.isEnabled())
        {
        	addGeneratedFile( "hmi.cfg", outputDir,
                              recs.getHmiConfig( provisionVersion), "HMI",
                              new FtpPackInfo("HMI", 251, -268435327, ctx->((CompileContext)ctx).getHmiConfigInfo(), gFileSize));
        }

        // Created after the earlier entries, so it receives fileEntries with them already queued;
        // it is the only generator here handed this builder.
        addFile(new BinaryConfigWriter("pmem_map.bin", outputDir, recs, rtMemSize,
        							  		 ramParms, fileEntries, symbolTagIdMap, project, this), "ID");
        addFile(new HwConfigFileWriter("cdm.cfg", outputDir, project, plc, recs), "CDM");
        addFile(new ProjectFileGenerator("account.dat", outputDir, project), "ACCT");
        addFile(new AoStopModeExporter("terminal.dat", outputDir, project, plc, recs), "STOP");
        // The scan library is listed for transfer but never linked or queued for packing; with a
        // nonzero scan mode it gets no file name.
        addFileEntry(new ScanLibExportTask(scanTaskMode == 0 ? "temp.lib" : null, scanTaskMode, outputDir, checkResults, project, ramParms), "SCAN", null, false, false);
        addFile(new LoggerConfigFileWriter("datalog.cfg", outputDir, project), "DLOG");

        if (FeatureRegistry.Feature.ALARMS.isEnabled())
        	addFile(new AlarmLogExporter("alarms.cfg", outputDir, project), "ALARM");
        // getRtMemSize reads whatever the rt-memory setters last stored, so only calls made before
        // this line count.
        addFile(new ProjectHeaderExportTask("SystemInfo.dat", outputDir, project, plc, recs.getCodeSize(), getPersistSize(), getRtMemSize()), "SYRW");

        // Created after every file type above, so it receives the transfer list with all of them
        // in it.
        addFile(new ServicesFileWriter("project.ini", outputDir, files), "INIT");

        // The project save is linked only for a full download. When it produces a second file,
        // that file is listed as TAGS and queued for packing as well.
        Vector<File> exported = addFileEntry(new ProjectSaveFileWriter(scanTaskMode, outputDir, project, pmemSize, deltaDwnld, "project.csv"), "PROJ", null, false, !deltaDwnld);
        if (exported != null && exported.size() > 1)
        {
            File tRef = exported.get(1);
            files.put("TAGS", new FtpFileItem(tRef, null, false));
            fileEntries.put(tRef.getName(), new FtpPackFile(tRef, null));
        }

        // Every queued file gets its header here, with the CPU image id as version; files added
        // after this loop are not packed by it.
        for(FtpPackFile pf: fileEntries.values())
        	new PackFileWriter(pf, extImageId).generate();

        if (loadPackOption)
        {
            addFileEntry(new FtpTableExportTask("sit.cfg", outputDir, files), "SIT", null, false, true);

        	String sUserDatFileName = scanTaskMode == 0 ? "temp.dat" : "user.dat";

        	Vector<File> dat = addFileEntry(new ConfigFileExporter( sUserDatFileName, outputDir, files), "TEMP", null, false, false);
            if (dat != null)
            {
                File datFile = dat.firstElement();

                // The user data file is packed on its own because it is made after the packing
                // loop.
                new PackFileWriter(new FtpPackFile(datFile, null), extImageId).generate();

                File traceOutDir = FileGenerator.getDefaultDirectory();
                // A copy goes to the default directory when tracing is on and the file was written
                // somewhere else.
                boolean needToCopy = AdcSystem.isTraceEnabled() && !datFile.getParentFile().equals(traceOutDir);

                if (needToCopy)
                	StreamUtils.copyToDirectory(datFile, traceOutDir);

                // The provisioning archive and HmiConfig.json are produced only when the feature
                // is on and the CPU's scan library supports HMI.
                if( FeatureRegistry.Feature.PROVISION.isEnabled() && cpuModule.getScanLib().supportsHMI())
                {
                    File f1 = new File(outputDir, "prohmi.proj");
                    ProvisionFiles.createArchive(AdcSystem.getProvisionSource(), f1.getPath(), null);

                    FtpFileItem fi = new FtpFileItem(f1, "provision_files", false);
                    files.put(fi.getFileName(), fi);

                    addFileEntry(new ProvisionFileWriter("HmiConfig.json", outputDir, plc, provisionVersion), "HmiConfig.json", null, false, false);
                }
            }
        }

        // status stays 0 only when every call through addFileEntry produced at least one file.
        return new SystemResult(status, files);
    }

    /**
     * Wraps fixed bytes in an anonymous generator that writes them to its output directory, or to
     * the default directory when none is set; such files are both listed and queued for packing
     * with their FtpPackInfo.
     */
    private void addGeneratedFile( String name, File dir, byte []content, String fileType,
    						       FtpPackInfo fEntry )
    {
        addFileEntry(new FileGenerator(name, dir) {
                    @Override
                    public Vector<File> generate()
                    {
                       File pdir = getOutputFile();
                       String fname = getFileName();
                       File file = new File(pdir == null ? FileGenerator.getDefaultDirectory()
                                                         : pdir, fname);

                       try (
                    		FileOutputStream fos = new FileOutputStream( file );
                            DataOutputStream dos = new DataOutputStream( fos  );
                           )
                       {
                    	 fos.write(content);

                    	 addGeneratedFile( file );

                         return getGeneratedFiles();
                       } catch (Exception e)
                       {
                           // Returning null below makes addFileEntry set status to 1 and adopt
                           // this message if none is held yet.
                           setMessage("Cannot generate '" + fname + "': " + e.getMessage());

                           LegacyLogger.log(e);
                       }
                       return null;
                    }
               }, fileType, fEntry, true, true );
    }

    private Vector<File> addFile(FileGenerator fileGenerator, String fileType)
    {
        return addFileEntry(fileGenerator, fileType, null, true, true);
    }

    /**
     * Runs the generator and registers only the first file it returns. linkFile is stored on the
     * transfer entry; addEntry also queues the file for packing under the generator's file name,
     * replacing an earlier entry of that name. A null or empty result returns null.
     */
    private Vector<File> addFileEntry(FileGenerator fileGenerator, String fileType, FtpPackInfo fEntry, boolean addEntry, boolean linkFile)
    {
        Vector<File> generated = fileGenerator.generate();
        if ((generated != null) && (!generated.isEmpty()))
        {
            File dir = generated.firstElement();
            files.put(fileType, new FtpFileItem(dir, fileGenerator.getCategory(), linkFile));
            if (addEntry)
                fileEntries.put(fileGenerator.getFileName(), new FtpPackFile(dir, fEntry));
        }
        else
        {
            status = 1;
            // Keeps the first failure message; later failures still set status but leave the
            // message alone.
            if (message == null)
                message = fileGenerator.getMessage();
            return null;
        }
        return generated;
    }
}
