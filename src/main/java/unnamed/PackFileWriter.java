/*
 * Rewrites a queued transfer file in place with a 32-byte header in front: the original is moved
 * to a .tmp file and checksummed, the header is written to the original path, the content is
 * copied back behind it and the temporary file is deleted. An empty file is left untouched.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpPackFile;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

public class PackFileWriter extends FileGenerator
{
    private int version;
	private FtpPackFile pack;

	public PackFileWriter( FtpPackFile p, int version)
	{
        pack = p;
        this.version = version;

	}

	@Override
	public Vector<File> generate()
    {
        if (pack != null)
        {
            int size = pack.getSize();
            if (size == 0)
                return null;

            File file = pack.getFile();
            File tempFile = new File(file.getPath() + ".tmp");

            file.renameTo(tempFile);

            FileInputStream  psrc  = null;
            DataOutputStream pdest = null;
            boolean copied = false;

            try
            {
                // Only the low 16 bits of the checksum are kept, and it covers the content alone,
                // not the header.
                int crc16 = FileChecksum.checksum(tempFile) & 0xFFFF;

                pdest = new DataOutputStream(new FileOutputStream( file ));

                // the size includes the 32-byte header
                writeHeader(pdest, crc16, size + 0x20, pack.getPackType());

                psrc = new FileInputStream(tempFile);

                byte[] buf = new byte[4096];
                int n;

                while ((n = psrc.read(buf)) > 0)
                    pdest.write(buf, 0, n);

                copied = true;
            }
            catch (Exception e)
            {
                LegacyLogger.log(e);
                return null;
            }
            finally
            {
                StreamUtils.closeQuietly( psrc  );
                StreamUtils.closeQuietly( pdest );
                if (copied)
                    StreamUtils.delete( tempFile );
                else if (tempFile.exists())
                {
                    file.delete();
                    tempFile.renameTo(file);
                }
            }
        }

        return null;
    }

    /**
     * Writes the 32-byte header: five ints (checksum, total size, pack type, zero, version), the
     * year as two BCD bytes, month and day as one BCD byte each (Calendar months start at 0, hence
     * the +1), then the product version and build ints. Errors are logged and rethrown, so the
     * content copy does not run.
     */
    private void writeHeader( DataOutputStream out, int crc16, int size, int type)
    {
        try
        {
            out.writeInt(crc16);
            out.writeInt(size);
            out.writeInt(type);
            out.writeInt(0);
            out.writeInt(version);
            Calendar cal = Calendar.getInstance();
            out.writeShort(BcdUtils.toBcd(cal.get(Calendar.YEAR)));
            out.write(BcdUtils.toBcd(cal.get(Calendar.MONTH) + 1));
            out.write(BcdUtils.toBcd(cal.get(Calendar.DAY_OF_MONTH)));
            out.writeInt(AppVersion.current().getIntValue());
            out.writeInt(AppVersion.current().getBuildId());
        }
        catch( Exception e)
        {
            LegacyLogger.log(e);
            throw new IllegalStateException(e);
        }
    }

}
