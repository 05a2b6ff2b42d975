package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) into its frames, each a full-size bitmap of the animation at that
 * frame: a frame that covers part of the image is drawn over the one before, without its
 * transparent pixels and after the previous frame's disposal (kept, cleared to the background,
 * or restored). Each frame keeps its delay in milliseconds.
 * getImage is the first frame; next moves on to the following frame (after the last, the first)
 * and returns it; getDelay is the delay of the frame last returned. A stream that is not a GIF
 * gives no frames: getImage and next return null and the delay is 0.
 */
public final class GifDecoder
{
  private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
  private final ArrayList<Integer> delays = new ArrayList<Integer>();
  private int current;

  private byte[] data;
  private int pos;

  public void read(InputStream in)
  {
    frames.clear();
    delays.clear();
    current = 0;
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1)
        bytes.write(buffer, 0, read);
      data = bytes.toByteArray();
      pos = 0;
      decode();
    }
    catch (IOException e)
    {
    }
    catch (RuntimeException e)
    {
      // a truncated or broken stream keeps the frames decoded before the fault
    }
    finally
    {
      data = null;
      try
      {
        in.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  public Bitmap getImage()
  {
    return frames.isEmpty() ? null : frames.get(0);
  }

  public Bitmap next()
  {
    if (frames.isEmpty())
      return null;
    current = (current + 1) % frames.size();
    return frames.get(current);
  }

  public int getDelay()
  {
    return frames.isEmpty() ? 0 : delays.get(current).intValue();
  }

  private void decode()
  {
    String signature = new String(data, 0, 6);
    if (!signature.equals("GIF87a") && !signature.equals("GIF89a"))
      return;
    pos = 6;
    int width = readShort();
    int height = readShort();
    int packed = readByte();
    int backgroundIndex = readByte();
    readByte(); // pixel aspect ratio
    int[] globalColors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : null;

    int[] canvas = new int[width * height];
    int[] saved = null;
    // graphic control of the next image
    int delay = 0;
    int disposal = 0;
    boolean transparency = false;
    int transparentIndex = 0;
    // disposal of the frame drawn last, over its area
    int lastDisposal = 0;
    int lastX = 0, lastY = 0, lastW = 0, lastH = 0;
    int lastBackground = 0;

    while (pos < data.length)
    {
      int block = readByte();
      if (block == 0x21)
      {
        int label = readByte();
        if (label == 0xF9)
        {
          readByte(); // block size, 4
          int control = readByte();
          disposal = (control >> 2) & 7;
          transparency = (control & 1) != 0;
          delay = readShort() * 10;
          transparentIndex = readByte();
        }
        skipBlocks();
      }
      else if (block == 0x2C)
      {
        int x = readShort();
        int y = readShort();
        int w = readShort();
        int h = readShort();
        int imagePacked = readByte();
        boolean interlaced = (imagePacked & 0x40) != 0;
        int[] colors = (imagePacked & 0x80) != 0 ? readColors(2 << (imagePacked & 7)) : globalColors;
        if (colors == null)
          return;
        byte[] pixels = decodeLzw(readByte(), w * h);

        // the previous frame's disposal
        if (lastDisposal == 2)
          fill(canvas, width, height, lastX, lastY, lastW, lastH, lastBackground);
        else if (lastDisposal == 3 && saved != null)
          System.arraycopy(saved, 0, canvas, 0, canvas.length);
        if (disposal == 3)
          saved = canvas.clone();

        int pass = 0, step = 8, row = 0;
        for (int i = 0; i < h; i++)
        {
          int line = i;
          if (interlaced)
          {
            while (row >= h && pass < 3)
            {
              pass++;
              row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
              step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
            }
            line = row;
            row += step;
          }
          int cy = y + line;
          if (cy >= height)
            continue;
          for (int j = 0; j < w; j++)
          {
            int cx = x + j;
            if (cx >= width)
              break;
            int index = pixels[i * w + j] & 0xFF;
            if (transparency && index == transparentIndex)
              continue;
            canvas[cy * width + cx] = index < colors.length ? colors[index] : 0;
          }
        }
        frames.add(Bitmap.createBitmap(canvas.clone(), width, height, Bitmap.Config.ARGB_8888));
        delays.add(Integer.valueOf(delay));

        lastDisposal = disposal;
        lastX = x;
        lastY = y;
        lastW = w;
        lastH = h;
        lastBackground = transparency || globalColors == null || backgroundIndex >= globalColors.length
            ? 0 : globalColors[backgroundIndex];
        delay = 0;
        disposal = 0;
        transparency = false;
      }
      else
      {
        // 0x3B ends the stream; anything else is not GIF
        return;
      }
    }
  }

  private static void fill(int[] canvas, int width, int height, int x, int y, int w, int h, int color)
  {
    for (int cy = y; cy < y + h && cy < height; cy++)
      for (int cx = x; cx < x + w && cx < width; cx++)
        canvas[cy * width + cx] = color;
  }

  /** The image's LZW data (its sub-blocks) decoded into npix colour indexes. */
  private byte[] decodeLzw(int minCodeSize, int npix)
  {
    ByteArrayOutputStream blocks = new ByteArrayOutputStream();
    int size;
    while ((size = readByte()) > 0)
    {
      blocks.write(data, pos, size);
      pos += size;
    }
    byte[] codes = blocks.toByteArray();
    byte[] pixels = new byte[npix];

    int clear = 1 << minCodeSize;
    int end = clear + 1;
    int codeSize = minCodeSize + 1;
    int codeMask = (1 << codeSize) - 1;
    int available = clear + 2;
    int oldCode = -1;
    int first = 0;
    short[] prefix = new short[4096];
    byte[] suffix = new byte[4096];
    byte[] stack = new byte[4097];
    for (int code = 0; code < clear; code++)
      suffix[code] = (byte) code;

    int datum = 0, bits = 0, top = 0, in = 0, out = 0;
    while (out < npix)
    {
      if (top == 0)
      {
        while (bits < codeSize && in < codes.length)
        {
          datum |= (codes[in++] & 0xFF) << bits;
          bits += 8;
        }
        if (bits < codeSize)
          break;
        int code = datum & codeMask;
        datum >>= codeSize;
        bits -= codeSize;
        if (code == clear)
        {
          codeSize = minCodeSize + 1;
          codeMask = (1 << codeSize) - 1;
          available = clear + 2;
          oldCode = -1;
          continue;
        }
        if (code == end || code > available)
          break;
        if (oldCode == -1)
        {
          stack[top++] = suffix[code];
          oldCode = code;
          first = code;
          continue;
        }
        int inCode = code;
        if (code == available)
        {
          stack[top++] = (byte) first;
          code = oldCode;
        }
        while (code > clear)
        {
          stack[top++] = suffix[code];
          code = prefix[code];
        }
        first = suffix[code] & 0xFF;
        stack[top++] = (byte) first;
        if (available < 4096)
        {
          prefix[available] = (short) oldCode;
          suffix[available] = (byte) first;
          available++;
          if ((available & codeMask) == 0 && available < 4096)
          {
            codeSize++;
            codeMask += available;
          }
        }
        oldCode = inCode;
      }
      top--;
      pixels[out++] = stack[top];
    }
    return pixels;
  }

  private int[] readColors(int count)
  {
    int[] colors = new int[count];
    for (int i = 0; i < count; i++)
    {
      int r = readByte();
      int g = readByte();
      int b = readByte();
      colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    return colors;
  }

  private void skipBlocks()
  {
    int size;
    while ((size = readByte()) > 0)
      pos += size;
  }

  private int readByte()
  {
    return data[pos++] & 0xFF;
  }

  private int readShort()
  {
    return readByte() | (readByte() << 8);
  }
}
