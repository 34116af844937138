/*
 * Writes system_perf.txt into a given directory. When the ComSpec variable is set, it runs
 * PowerShell CIM queries and systeminfo.exe for CPU, system and network details. It then samples
 * per-process CPU time over one second, prints Java memory pools, and samples per-thread CPU time.
 * The thread sample spans the one-second sleep and the memory-pool output. Command output is
 * streamed into per-section consumers by runCommand.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Collects detailed system performance information including CPUs, memory, threads, etc.
 * Writes to the system perf report file.
 */
public class SystemPerfReport extends FileWriterThread {

  /**
   * @param ftpTarget the directory to write the report file to.
   */
  public SystemPerfReport(String ftpTarget) {
    // reportFileName is static, so it is already set when the constructor runs.
    reportFile = new File(ftpTarget, reportFileName);
  }
  
  @Override
  public void run() {
    int numProcessors = Runtime.getRuntime().availableProcessors();
    
    try (PrintWriter out = new PrintWriter(reportFile)) {
      // The command interpreter's directory is used to locate powershell.exe and systeminfo.exe;
      // without ComSpec both system sections are skipped.
      String comSpec = System.getenv("ComSpec");
      if (comSpec != null) {
        Path comSpecPath = Path.of(comSpec).getParent();
        Path executable = comSpecPath.resolve("WindowsPowerShell").resolve("v1.0").resolve("powershell.exe");
        // Builds one PowerShell argument, e.g. "CimInstance Win32_Processor | Format-List
        // Name,CurrentClockSpeed,...", whose output is one "Field : value" line per field.
        BiFunction<String, String, String> cpuInfo = (String classname, String fields) -> 
            "CimInstance " + classname + " | Format-List " + fields;
        
        out.println("System Information:");
        Consumer<Stream<String>> consumer;
        
        out.print(String.format("%-27s", "CPU:"));
        // Units pair with non-empty lines in order, after the regex strips everything through the
        // last ": ". For example, "CurrentClockSpeed : 2400" becomes "2400 Mhz".
        Iterator<String> units = Stream.generate(() -> Arrays.asList("", " Mhz", " Cores", " Logical Processors"))
            .flatMap(list -> list.stream()).iterator();
        consumer = lines -> out.println(lines.filter(line -> !line.isEmpty())
            .map(line -> line.replaceAll(".*: ", "") + units.next())
            .collect(Collectors.joining(", ")));
        runCommand(out, consumer, executable, cpuInfo.apply("Win32_Processor", "Name,CurrentClockSpeed,NumberOfCores,NumberOfLogicalProcessors"));

        consumer = lines -> lines.filter(line -> !line.isEmpty())
            .forEach(line -> out.println(line));
        runCommand(out, consumer, comSpecPath.resolve("systeminfo.exe"));
        
        out.println();
        out.println("Network Usage:");
        // The reduce carries the previous line's value as prev. Fields are listed Name,
        // BytesTotalPersec, CurrentBandwidth, so at CurrentBandwidth prev holds the bytes value.
        // For example, 125000 bytes and 1000000000 bandwidth print ": 1,000 / 1,000,000 Kbps
        // (0.10%)".
        consumer = lines -> lines.filter(line -> !line.isEmpty())
            .reduce("", (prev, line) -> {
              // Strips a leading label of word characters and spaces plus ": ", leaving the value.
              String value = line.replaceAll("^[\\w ]*: ", "");
              if (line.startsWith("Name")) {
                out.print(value);
              }
              else if (line.startsWith("CurrentBandwidth")) {
                try {
                  final int bitsPerByte = 8;
                  long bytesInUse = Long.parseLong(prev);
                  long currentBandwidth = Long.parseLong(value);
                  out.println(String.format(": %,d / %,d Kbps (%.2f%%)", 
                      bitsPerByte * bytesInUse / 1000, currentBandwidth / 1000, 100f * (bitsPerByte * bytesInUse) / currentBandwidth));
                }
                catch(Exception e) {
                  ErrorLogger.log(e);
                }
              }
              return value;
            });
        runCommand(out, consumer, executable, cpuInfo.apply("Win32_PerfFormattedData_Tcpip_NetworkInterface", "Name,BytesTotalPersec,CurrentBandwidth"));
        out.println();
      }

      // Track the processes with their CPU time usage.
      Function<ProcessHandle, Long> measureCpuTime = handle -> 
          handle.info().totalCpuDuration().orElse(Duration.ZERO).toMillis();
      // First snapshot of total CPU milliseconds for every live process; a missing duration counts
      // as zero.
      Map<ProcessHandle, Long> cpuMsStart = ProcessHandle.allProcesses()
          .filter(ProcessHandle::isAlive)
          .collect(Collectors.toMap(handle -> handle, measureCpuTime));
      try {
        // One-second sampling window; an interruption is ignored and just shortens the window.
        Thread.sleep(1000);
      }
      catch(InterruptedException ex) {
        // Ignore
      }
      out.println("System processes:");
      Map<ProcessHandle, Long> cpuMsEnd = cpuMsStart.keySet().stream()
          .collect(Collectors.toMap(handle -> handle, measureCpuTime));
      long currentPid = ProcessHandle.current().pid();
      // Percent is delta milliseconds divided by processors and by 10, which is share of total
      // capacity over 1000 ms. For example, 2000 ms on 4 processors gives 50.00%. The current
      // process is marked "> ", and a missing parent prints pid 0.
      cpuMsStart.forEach((handle, cpuMsInit) -> 
         out.println((handle.pid() == currentPid ? "> " : "") +
             String.format("%.2f", (cpuMsEnd.get(handle) - cpuMsInit) / numProcessors / 10f) + "%, " + 
             handle.pid() + ", " +
             (handle.parent().isPresent() ? handle.parent().get().pid() : 0L) + ", " +
             handle.info().command().orElse("") + " " +
             handle.info().arguments().stream()
                 .flatMap(Stream::of)
                 .collect(Collectors.joining(" "))));
      out.println();
      
      // Track the threads with their CPU time usage.
      ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
      // First snapshot of CPU nanoseconds per Java thread, including lock information in the
      // dumps.
      Map<ThreadInfo, Long> threadCpuNsStart = 
          Stream.of(threadMxBean.dumpAllThreads(true, true))
              .collect(Collectors.toMap(info -> info, info -> threadMxBean.getThreadCpuTime(info.getThreadId())));
      try {
        Thread.sleep(1000);
      }
      catch(InterruptedException ex) {
        // Ignore
      }
      // Usage is divided by 1000 to give Kbytes.
      final int bytesPerKb = 1000;
      ManagementFactory.getMemoryPoolMXBeans().stream()
          .peek(memBean -> out.print("Java memory pool " + memBean.getName()))
          .map(MemoryPoolMXBean::getUsage)
          .forEach(usage -> out.println(
              String.format(": %,d Kbytes used, %,d Kbytes committed, %,d Kbytes max", 
                  usage.getUsed() / bytesPerKb, 
                  usage.getCommitted() / bytesPerKb, 
                  usage.getMax() / bytesPerKb)));
      out.println();
      
      out.println("Java threads:");
      final long currentTid = Thread.currentThread().getId();
      // Dividing delta nanoseconds by 1e7 gives percent of one second. For example, 250,000,000 ns
      // gives 25.00%. The current thread is marked "> ", and stack frames follow, each indented by
      // a tab.
      threadCpuNsStart.forEach((info, cpuNsInit) -> 
          Stream.of(info)
              .peek(info2 -> out.println((info.getThreadId() == currentTid ? "> " : "") +
                  String.format("%.2f", (threadMxBean.getThreadCpuTime(info.getThreadId()) - cpuNsInit) / 1e7f) + "%, " +
                  info2.getThreadName() + ", " +
                  "State: " + info2.getThreadState()))
              .forEach(info2 -> Stream.of(info2.getStackTrace())
                  .forEach(e -> out.println("\t" + e.toString()))));
    }
    catch (IOException e) {
      ErrorLogger.log(e);
    }
  }
  
  /** 
   * Executes the specified command in the specified file. 
   * @param out the writer writing the report or otherwise sending the output from the stream.
   * @param c the stream consumer.
   * @param file of the executable file.
   * @param args the command arguments.
   */
  private void runCommand(PrintWriter out, Consumer<Stream<String>> c, Path file, String... args) {
    // A missing or non-executable file runs nothing and writes nothing.
    if (Files.isExecutable(file)) {
      ProcessBuilder pb = new ProcessBuilder(Stream.concat(Stream.of(file.toString()), Stream.of(args))
          .toArray(String[]::new));
      Process p = null;
      try {
        p = pb.start();
        // Output is consumed before waitFor, so the child cannot block on a full output pipe.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
          c.accept(in.lines());
          p.waitFor();
        }
      } catch (IOException | InterruptedException e) {
        ErrorLogger.log(e);
      }
    }
  }

  /** The name of the system perf report file. */
  private static String reportFileName = "system_perf.txt";
  
  /** The report file. */
  private File reportFile = null;
}
