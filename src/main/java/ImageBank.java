/*
 * Holds one packed archive in memory: loadArchive reads a whole resource into data and parses its
 * header into the parallel sizes and offsets arrays. getEntryBytes then copies out one entry, and
 * getImage decodes that copy as an image. release drops all three arrays. A bounded random int
 * helper and two colour-setting drawing helpers sit alongside.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBank
{
	public byte[] data;
	public GameCanvas game;
	public Random random;

	public ImageBank(GameCanvas game)
	{
        random = new Random();
		this.game = game;
	}

	private byte[] readResourceBytes(String s)
	{
		byte[] retVal = null;
		int offset    = 0;

    	try {
            InputStream is         = getClass().getResourceAsStream(s);
            byte[] tmpBuf          = new byte[4096];
            int br;

    		// Each chunk grows retVal to the running total and is appended at offset-br, so reads
    		// of 4096 then 904 bytes place the second chunk at 4096. A missing resource gives a
    		// null stream, and the caught exception makes the method return null.
    		while((br = is.read(tmpBuf)) > 0) {
                offset += br;

                if(retVal != null) {
                    int lastLen = retVal.length;
                    byte[] lastBuf = new byte[lastLen];
                    System.arraycopy(retVal, 0, lastBuf, 0, lastBuf.length);
                    retVal = new byte[offset];
                    System.arraycopy(lastBuf, 0, retVal, 0, lastBuf.length);
                    System.arraycopy(tmpBuf, 0, retVal, offset-br, br);
                } else {
                    retVal = new byte[br];
                    System.arraycopy(tmpBuf, 0, retVal, 0, retVal.length);
                }
    		}

    		is.close();
    		System.gc();
    	}
        catch (Exception e) {
            return null;
        }

		return retVal;
	}

    public final int randomInt(int min,int max) {
        // The remainder lies in -(range-1)..range-1 and its absolute value in 0..range-1. For min
        // 3 and max 7 that is 0..4, which shifts to 3..7.
        return absValue(random.nextInt()%((max+1)-min))+min;
    }

    private static int absValue(int n) {
        return n<0?-n:n;
    }

	public static void fillRect(Graphics g, int x, int y, int width, int height, int color)
	{
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}

	public static void drawHLine(Graphics g, int x, int y, int length, int color)
	{
		g.setColor(color);
		g.drawLine(x, y, x+length, y);
	}

	public final Image getImage(int index)
	{
		Image img = null;

		try {
			byte[] entryData = getEntryBytes(index);

			try {
				img = Image.createImage(entryData, 0, entryData.length);
			} catch(Exception e) {}

		} catch(Exception e) {}

		return img;
	}

	public final byte[] getEntryBytes(int index)
	{
		byte[] retVal = new byte[sizes[index]];
		System.arraycopy(data, offsets[index], retVal, 0, sizes[index]);

		return retVal;
	}

	public int[] sizes;
	public int[] offsets;

	/**
	 * After the count, entry i's (size, offset) pair starts at 4 + 8*i, and each offset is an
	 * absolute position in data.
	 */
	public final int loadArchive(String filename)
	{
		data = readResourceBytes(filename);

		int count   = readInt(data, 0);

		sizes       = new int[count];
		offsets     = new int[count];

		int offset  = 4;
		for(int i = 0; i < count; i++) {
			sizes[i] = readInt(data, offset);
			offset += 4;

			offsets[i] = readInt(data, offset);
			offset += 4;
		}

		return count;
	}

	public final void release()
	{
		data    = null;
		sizes   = null;
		offsets = null;
	}

	/**
	 * Little-endian: the byte at offset is the least significant.
	 */
	private static int readInt(byte[] data, int offset)
	{
		int retVal = ((data[offset + 3] & 0xFF) << 24);
		retVal += ((data[offset + 2] & 0xFF) << 16);
		retVal += ((data[offset + 1] & 0xFF) << 8);
		retVal += (data[offset] & 0xFF);

		return retVal;
	}
}
