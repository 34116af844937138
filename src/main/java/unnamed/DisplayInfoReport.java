/*
 * Collects display, JVM, file-system and system-property details into an in-memory buffer, then
 * writes it to a file in a single writeFile call at the end of run.
 */
package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Writes information regarding display devices, the JVM and the file system roots,
 * and the system properties to a file.
 */
public class DisplayInfoReport extends FileWriterThread {

  /**
   * Destination file; set once in the constructor and used only by writeFile.
   */
  private String outputPath = null;
  
  /**
   * Constructor for an object that, when started, writes the display information to a file.
   * 
   * @param path the file path for storing system information.
   */
  public DisplayInfoReport(String path) {
    outputPath = path;
  }
  
  /**
   * Called when this thread is started. Collects the information and writes it to the output file.
   */
  @Override
  public void run() {
    // Buffering in a StringWriter means the file is written in one step, after all queries finish.
    StringWriter stringWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(stringWriter);
    
    writer.println("Display Information");
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    writer.println("Screen Resolution: " + toolkit.getScreenResolution());
    writer.println("Screen Size: " + toolkit.getScreenSize());
    writer.println("Color Model: " + toolkit.getColorModel());
    writer.println();
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] screenDevices = env.getScreenDevices();
    // Devices are numbered from 1 in the output.
    for (int i = 0; i < screenDevices.length; i++) {
      writer.println("Screen Device #" + (i + 1) + ": " + screenDevices[i]);
    }
    writer.println("Default Screen: " + env.getDefaultScreenDevice());
    writer.println();

    writer.println("System Information");
    writer.println("Available processors (cores): " + Runtime.getRuntime().availableProcessors());
    writer.println("Free memory available to the JVM (bytes): " + Runtime.getRuntime().freeMemory());
    long maxMemory = Runtime.getRuntime().maxMemory();
    // maxMemory returns Long.MAX_VALUE when the JVM has no limit, which is printed as text instead
    // of the number.
    writer.println("Maximum memory the JVM will attempt to use (bytes): "
        + (maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory));
    writer.println("Total memory in use by the JVM (bytes): " + Runtime.getRuntime().totalMemory());
    // Each root reports total, free and usable space in bytes.
    for (File root : File.listRoots()) {
      writer.println("File system root: " + root.getAbsolutePath());
      writer.println("Total space (bytes): " + root.getTotalSpace());
      writer.println("Free space (bytes): " + root.getFreeSpace());
      writer.println("Usable space (bytes): " + root.getUsableSpace());
    }
    writer.println();

    writer.println("System Properties");
    Properties props = System.getProperties();
    // Keys containing "license" in any letter case are left out of the property list.
    props.keySet().stream()
        .filter(k -> !k.toString().toLowerCase().contains("license"))
        .forEach(k -> writer.println(k + ": " + props.get(k)));

    // Write the collected information to the output file.
    writeFile(stringWriter.toString(), outputPath);
  }
}
