/*
 * Transfers files to and from a PLC and creates directories on it through a series of request
 * tasks. Each step builds a task, calls its run on the current thread, then blocks in await until
 * the task's handleReply stores a result, and usually reply data, here and signals. Uploads send
 * PUT_FILE to obtain a handle, then numbered chunks; downloads send GET_FILE for a handle, then
 * request chunks until an empty one arrives. Every step reads the result and data left by the
 * latest reply, so steps must run one after another.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.core.comm.OperationMessageQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;

public class PlcFileTransfer extends TaskBase {
	/**
	 * Read once, when the class loads, and shared by every transfer. It sizes the upload read
	 * buffer and is sent to the PLC in GET_FILE requests.
	 */
	private static int chunkSize = Config.getInt("core/conf/AdcPlcComm", "FTP_CHUNK_SIZE", 1024);
	private Object comm2 = null;
	private AdcModuleKey moduleKey = null;

	public PlcFileTransfer(Object comm2) {
		super();
		setComm(OperationMessageQueue.getInstance());
		this.comm2 = comm2;
	}

	/**
	 * Sets the module key sent with each request.
	 */
	public void setModuleKey(AdcModuleKey moduleKey) {
		this.moduleKey = moduleKey;
	}

	/**
	 * Create a directory on the PLC.
	 *
	 * @param dirPath the relative path of the directory under "C:"
	 * @return int a status code
	 */
	public int createDirectory(String dirPath) {
		return runCreateDirectory(dirPath);
	}

	/**
	 * Uploads a file to the PLC.
	 *
	 * @param remoteFileName the file name to assign to the file on the PLC
	 * @param localFile the source file name
	 * @return int a status code
	 */
	public int putFile(String remoteFileName, File localFile) {
		int status = runPutFile(remoteFileName, localFile);
		if (status == 0) {
			Vector replyData = (Vector) getData();
			// The PUT_FILE reply carries the handle at index 0. Any nonzero status skips the chunk
			// phase and is returned as is.
			int handle = ((Integer) replyData.get(0)).intValue();
			status = sendFileChunks(localFile, handle);
		}
		return status;
	}

	/**
	 * @param fileName Name of a file on the PLC
	 * @param localFile The file to save the PLC file data to. (Will be created if it doesn't exist.)
	 * @return int a status code
	 */
	public int getFile(String fileName, File localFile) {
		int status = runGetFile(fileName, localFile);
		if (status == 0) {
			Vector replyData = (Vector) getData();
			int handle = ((Integer) replyData.get(0)).intValue();
			status = receiveFileChunks(localFile, handle);
		}
		return status;
	}

	/**
	 * Start the transfer thread.
	 */
	@Override
	public void startThread() {
		getThread().start();
	}

	@Override
	public void run() {
		// Nothing to do; each transfer step runs its request directly.
	}

	/**
	 * Create a directory path in the C: partition.
	 */
	private int runCreateDirectory(String dirPath) {
		CreateDirectoryTask task = new CreateDirectoryTask(this, getComm(), comm2, moduleKey, dirPath);
		task.run();
		await();
		return getResult();
	}

	/**
	 * Ask to upload a file to the PLC.
	 */
	private int runPutFile(String remoteFileName, File localFile) {
		PutFileTask task = new PutFileTask(this, getComm(), comm2, moduleKey, remoteFileName, localFile);
		task.run();
		await();
		return getResult();
	}

	/**
	 * Send the file contents to the PLC as chunks, numbered from 1. The chunk size comes from
	 * FTP_CHUNK_SIZE in core/conf/AdcPlcComm (1024 by default).
	 */
	private int sendFileChunks(File localFile, int handle) {
		int chunkNumber = 0;
		int bytesRead = 0;
		boolean eof = false;
		byte[] chunkData = null;
		byte[] bytes = null;
		int status = 0;
		try (FileInputStream in = new FileInputStream(localFile)) {
			bytes = new byte[chunkSize];
			chunkData = new byte[0];
			// With the default 1024, a 2500-byte file goes out as chunks 1, 2 and 3 of 1024, 1024
			// and 452 bytes, then chunk 4 with 0 bytes marks the end. An empty file sends only
			// that empty chunk 1. Any nonzero status stops the loop.
			while (status == 0 && !eof) {
				// Read in a chunk of data
				bytesRead = in.read(bytes, 0, chunkSize);
				if (bytesRead > 0) {
					// Copy a chunk of file data.
					chunkData = new byte[bytesRead];
					System.arraycopy(bytes, 0, chunkData, 0, bytesRead);
				} else {
					// File is exhausted.
					eof = true;
					bytesRead = 0;
					chunkData = new byte[0];
				}
				++chunkNumber;
				// Send the chunk
				status = checkChunkReply(handle, chunkNumber, bytesRead, chunkData);
			}
		} catch (FileNotFoundException err) {
			// A missing local file gives 802; any other failure is logged and gives 1.
			status = 802;
		} catch (Exception err) {
			ErrorLogger.log(err);
			status = 1;
		}
		return status;
	}

	/**
	 * Check the reply to sending a chunk of data.
	 */
	private int checkChunkReply(int handle, int chunkNumber, int bytesRead, byte[] chunkData) {
		int status = 0;
		runSendChunk(handle, chunkNumber, bytesRead, chunkData);
		status = getResult();
		// Only check the reply data for other statuses.
		if (status != 10
				&& status != 1 && status != 903) {
			if (status != 8) {
				Vector replyData = (Vector) getData();
				if (((Integer) replyData.get(1)).intValue() != handle) {
					status = 805;
				} else if (((Integer) replyData.get(2)).intValue() != chunkNumber) {
					status = 806;
				} else if (status == 0 && ((Integer) replyData.get(3)).intValue() == bytesRead) {
					addProgress(bytesRead);
					status = 0;
				} else if (status == 0) {
					status = 1;
				}
			}
		}
		return status;
	}

	/**
	 * Send a chunk of the file contents.
	 */
	private void runSendChunk(int handle, int chunkNumber, int bytesRead, byte[] chunkData) {
		// When the dispatcher's thread has stopped, no request is sent and result 903 is set
		// instead, so await is not called.
		if (getComm().isThreadStopped()) {
			setResult(903);
		} else {
			SendChunkTask task =
					new SendChunkTask(this, getComm(), comm2, moduleKey, handle, chunkNumber, bytesRead, chunkData);
			task.run();
			await();
		}
	}

	private int runGetFile(String fileName, File localFile) {
		GetFileTask task = new GetFileTask(this, getComm(), comm2, moduleKey, fileName, chunkSize);
		task.run();
		await();
		return getResult();
	}

	/**
	 * @param handle to the file on the PLC to read
	 */
	private int receiveFileChunks(File localFile, int handle) {
		int chunkNumber = 1;
		byte[] chunkData = { 0 };
		int status = 0;
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so a download always starts from an
			// empty file.
			localFile.createNewFile();
			out = new FileOutputStream(localFile);
			while (true) {
				runReceiveChunk(handle, chunkNumber);
				if (getResult() != 0) {
					status = 1;
					break;
				}
				Vector result = (Vector) getData();
				// Each chunk reply holds the handle, chunk number, byte count and, when the count
				// is positive, the bytes at index 3.
				int rHandle = ((Integer) result.get(0)).intValue();
				int rChunkNumber = ((Integer) result.get(1)).intValue();
				int bytesRead = ((Integer) result.get(2)).intValue();
				chunkData = new byte[0];
				if (bytesRead > 0) {
					chunkData = (byte[]) result.get(3);
				}
				// For our handle, a reply of chunk number 0 with no bytes ends the download with
				// 802.
				if (rHandle == handle && rChunkNumber == 0 && bytesRead == 0) {
					status = 802;
					break;
				}
				if (rHandle != handle) {
					// Reply for another handle: ask for the same chunk again.
					continue;
				}
				// Chunks must arrive in order starting at 1; asking for 3 and getting 2 gives 806.
				if (rChunkNumber != chunkNumber) {
					status = 806;
					break;
				}
				if (bytesRead > 0) {
					out.write(chunkData, 0, bytesRead);
					++chunkNumber;
					continue;
				}
				// An empty chunk ends the file.
				status = 0;
				break;
			}
		} catch (FileNotFoundException err) {
			status = 802;
		} catch (Exception err) {
			ErrorLogger.log(err);
			status = 1;
		}
		// The stream is closed after both catches, so it is released on every path. A close
		// failure is only logged and does not change the status.
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
		return status;
	}

	private void runReceiveChunk(int handle, int chunkNumber) {
		ReceiveChunkTask task = new ReceiveChunkTask(this, getComm(), comm2, moduleKey, handle, chunkNumber);
		task.run();
		await();
	}

}
