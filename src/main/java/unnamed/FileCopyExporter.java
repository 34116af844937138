/*
 * Finds a named file under the output directory, or under the default directory if none is set,
 * copies it into the output directory when one is given, and lists the located source file as the
 * generated file.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * Copy an existing file to an export project directory.
 */
public class FileCopyExporter extends FileGenerator 
{
    /**
     * Default constructor
     */
    public FileCopyExporter() 
    {
    	super();
    }
    
    /**
     * Constructor
     * @param fileName File name
     * @param outputFile Output file
     */
    public FileCopyExporter(String fileName, File outputFile) 
    {
    	super(fileName, outputFile);
    }
    
    /**
     * Copy the given file.
     *
     */
    @Override
    public Vector generate() 
    {
    	String projectDir = null;
    	if(getOutputFile() != null) {
    		projectDir = getOutputFile().getPath();
    	}
    	else {
    		projectDir = getDefaultDirectory().getPath();
    	}

    	File srcFile = FileLocator.findFile(projectDir, getFileName(), null);

		// A file that cannot be found yields null instead of a list.
		if (srcFile == null || srcFile.exists() == false) 
			return null;
		
		// Without an output file nothing is copied, and the source is only registered.
		if(getOutputFile() != null) 
		{
			File dest = new File(getOutputFile(), getFileName());
			StreamUtils.copy(srcFile.getPath(), dest.getPath());
		}

		// The source path is added, not the copy at dest.
		addGeneratedFile(srcFile);
		
		return getGeneratedFiles();
    }
}
