/*
 * Draws text with a bitmap font whose glyphs sit in one atlas image, and serves encoded strings
 * from numbered page files. load reads glyph metrics, the character map and the atlas, and
 * loadPages reads each page's offset table and byte pool; both must run before drawing. In a
 * string, a non-negative byte is a glyph index, -1 a word break and -2 a line break. encodeText
 * builds such strings from plain text, and getGlyphData fetches them from a page. wrapLines turns
 * a string's byte range into line bounds, and drawMenuItems draws a scrolling window of those
 * lines, returning the first visible line for the next call.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileFont
{
    private static Image fontImage;
    /**
     * Per glyph index, the left edge of that glyph inside the atlas, read as an unsigned byte
     * (glyphYOffsets holds the top).
     */
    private static byte[] glyphXOffsets;
    private static byte[] glyphYOffsets;
    /**
     * Per glyph pixel advance; its length is the glyph count, and indexes at or past it fall back
     * to defaultAdvance.
     */
    private static byte[] glyphAdvances;
    private static byte lineHeight;
    private static byte defaultAdvance;
    private static byte letterSpacing;
    /**
     * Character list with one line per glyph index; encodeText maps a character to the number of
     * the line holding it.
     */
    private static String charMap;
    /**
     * Per page, the byte pool of all encoded strings; glyphOffsets[page][n] and [n+1] bound string
     * n, so the offset table has one more entry than there are strings.
     */
    private static byte[][] glyphPages;
    private static short[][] glyphOffsets;
    // Shift per alignment code: 0 = left, 1 = centre, 2 = right
    public static final int[] alignShifts = 
    {
        31, 1, 0
    };
    /**
     * Page used by drawGlyph, wrapCurrentPage and drawMenu; valid values run from 0 to
     * pageCount()-1.
     */
    public static int currentPage = 0;
        
    public static final void load(String s)
    {
      try {
        // The .def layout is an unsigned byte with the glyph count, three byte arrays of that
        // length (atlas x, atlas y, advance), then line height, default advance and letter spacing
        // as single bytes.
        DataInputStream datainputstream = openResource(s + ".def");
        int i = datainputstream.readUnsignedByte();
        glyphXOffsets = readBytes(datainputstream, i);
        glyphYOffsets = readBytes(datainputstream, i);
        glyphAdvances = readBytes(datainputstream, i);
        lineHeight = datainputstream.readByte();
        defaultAdvance = datainputstream.readByte();
        letterSpacing = datainputstream.readByte();
        letterSpacing = 0;
        datainputstream.close();
        loadCharMap(s + ".map");
        fontImage = Image.createImage("/" + s + ".png");
      } catch(Exception exception) {
        exception.printStackTrace();
      }
    }

    private static final void loadCharMap(String s) {
      DataInputStream datainputstream = openResource(s);
      charMap = "";
      try {
        // The first two bytes come before the character data and are passed over.
        datainputstream.skip(2L);
        boolean flag = true;
        // Read little-endian UTF-16 characters until the stream ends
        while (flag) {
          try {
            byte low = datainputstream.readByte();
            byte high = datainputstream.readByte();
            char c = (char) ((0xff & high) << 8 | (0xff & low));
            charMap = charMap + c;
          } catch (Exception eof) {
            // readByte throws at the end of the stream, which is what ends the loop; an odd
            // trailing byte is dropped.
            flag = false;
          }
        } 
        try {
          datainputstream.close();
        } catch (Exception ignored) {
          return;
        }
      } catch(Exception exception) {
        exception.printStackTrace();
      }
    }

    private static DataInputStream openResource(String s) {
      return new DataInputStream(Mid.ins.getClass().getResourceAsStream("/" + s));
    }

    private static byte[] readBytes(DataInputStream datainputstream, int i) throws Exception {
      byte bytes[] = new byte[i];
      datainputstream.readFully(bytes);
      return bytes;
    }

    private static short[] readShorts(DataInputStream datainputstream, int i) throws Exception {
      short values[] = new short[i];
      for (int j = 0; j < i; j++)
        values[j] = datainputstream.readShort();

      return values;
    }
    
    public static final void drawGlyph(Graphics g, int textRef, int x, int y, int anchor) 
    {
        // -1 is the empty reference and draws nothing.
        if(textRef != -1)
        {
            byte glyphs[] = getGlyphData(textRef, currentPage);
            drawEncodedString(g, glyphs, x, y, anchor);
        }
    }

    private static void drawEncodedString(Graphics graphics, byte text[], int x, int y, int anchor) 
    {
        drawEncodedRange(graphics, text, 0, text.length, x, y, anchor);
    }

    private static void drawEncodedRange(Graphics graphics, byte text[], int start, int end, int x, int y, int anchor) 
    {
        try 
        {
            // The low two bits of the anchor pick horizontal alignment and the bits above pick
            // vertical, each indexing alignShifts; centred text 40 pixels wide moves x left by 20.
            if((anchor & 3) != 0) 
            {
                x += alignOffset(anchor & 3, encodedWidth(text, start, end));
            }
            if(anchor >>> 2 != 0)
            {
                y += alignOffset(anchor >>> 2, lineHeight);
            }
            for(int i = start; i < end; i++)
            {
                // Masking turns codes -1 and -2 into 255 and 254, which normally lie past the
                // glyph count, so they draw nothing and advance by defaultAdvance.
                int glyph = 0xff & text[i];
                x += letterSpacing + drawChar(graphics, glyph, x, y, 0);
            }
        } catch(Exception exception) 
        {
            exception.printStackTrace();
        }
        
        // drawChar leaves the clip on the last glyph's box, so the full-screen clip is restored
        // for whatever draws next.
        graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }
    
    public static final void loadPages(String s) 
    {
        int i = 0;
        int k;
        // Count the available pages by probing for "/t0", "/t1", ...
        do
        {
            boolean flag = BaseCanvas.resourceExists("/t" + i);
            i++;
            if (flag) continue;
            i--;
            break;
        } while(true);
        glyphOffsets = new short[i][];
        glyphPages = new byte[i][];
        for(int j = 0; j < i; j++) 
        {
            try 
            {
                // Each page file holds an unsigned 16-bit entry count, that many 16-bit offsets,
                // an unsigned 16-bit byte count and the bytes; a page that fails to read keeps
                // null arrays.
                DataInputStream datainputstream = openResource(s + j);
                k = datainputstream.readUnsignedShort();
                glyphOffsets[j] = readShorts(datainputstream, k);
                k = datainputstream.readUnsignedShort();
                glyphPages[j] = readBytes(datainputstream, k);
                datainputstream.close();
            }
            catch(Exception exception) 
            {
                exception.printStackTrace();
            }
        }
    }

    public static final int drawChar(Graphics g, int glyph, int x, int y, int anchor) 
    {
        int width = charWidth(glyph);
        // Glyph indexes outside the font draw nothing but still return defaultAdvance, which is
        // how spaces and breaks take up width.
        if(glyph < glyphAdvances.length)
        {
            int height = lineHeight;
            x += alignOffset(anchor & 3, width);
            y += alignOffset(anchor >>> 2, height);
            // Clipping to the glyph's box keeps neighbouring atlas glyphs from showing.
            g.setClip(x, y, width, height);
            // Shifting the whole image back by the glyph's stored position puts that glyph at the
            // pen position.
            int imageX = x - (0xff & glyphXOffsets[glyph]);
            int imageY = y - (0xff & glyphYOffsets[glyph]);
            g.drawImage(fontImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        }
        return width;
    }
    
    private static int charWidth(int i)
    {
        i &= 0xff;
        if(i >= glyphAdvances.length)
        {
            return defaultAdvance;
        } 
        else
        {
            return glyphAdvances[i];
        }
    }
    
    private static int encodedWidth(byte text[], int i, int j)
    {
        // Sums each glyph's advance plus letterSpacing, then removes the one trailing spacing;
        // advances 5, 6 and 7 with spacing 1 give 20, and an empty range gives 0.
        int k = 0;
        if(i < j)
        {
            int l = letterSpacing;
            for(int i1 = i; i1 < j; i1++)
            {
                k += charWidth(text[i1]) + l;
            }
            
            k -= l;
        }
        return k;
    } 
    
    private static int getLineHeight()
    {
        return lineHeight;
    }
    
    private static int alignOffset(int i, int j)
    {
        // Returns minus the part of size j the alignment removes: j>>>31 is 0 for any non-negative
        // size (left), j>>>1 is half (centre) and j>>>0 all of it (right).
        return -(j >>> alignShifts[i]);
    }
    
    public static final byte[] getGlyphData(int textRef, int page) 
    {
        // References from -4 to -9 fall through to this single word-break byte.
        byte glyphs[] = new byte[] { -1 };
        if(textRef >= 0)
        {
            glyphs = copyRange(glyphPages[page], getGlyphOffset(textRef, page), getGlyphLength(textRef, page));
        } 
        else
        {
            switch (textRef)
            {
                // Builds label string 11, a -1 space, then string 15 or 16 depending on whether
                // the setting is on; -3 does the same with label 12.
                case -2:
                    byte[] soundLabel = copyRange(glyphPages[page], getGlyphOffset(11, page), getGlyphLength(11, page));
                    byte[] soundSetting = getGlyphData(GameSettings.soundEnabled ? 15 : 16, page);
                    glyphs = concatWithMarker(soundLabel, soundSetting, (byte)-1);
                    break;
                case -3:
                    byte[] vibrationLabel = copyRange(glyphPages[page], getGlyphOffset(12, page), getGlyphLength(12, page));
                    byte[] vibrationSetting = getGlyphData(GameSettings.vibrationEnabled ? 15 : 16, page);
                    glyphs = concatWithMarker(vibrationLabel, vibrationSetting, (byte)-1);
                    break;
                default:
                    // Values of -10 and below select the first glyph of page (-textRef - 10)
                    if (textRef <= -10)
                    {
                        // The page argument is replaced, so -12 returns string 0 of page 2
                        // whatever page was passed.
                        page = -textRef - 10;
                        glyphs = copyRange(glyphPages[page], getGlyphOffset(0, page), getGlyphLength(0, page));
                    }
                    break;
            }
        }
        return glyphs;
    }
    
    private static int getGlyphOffset(int i, int j)
    {
        // Masking reads the stored signed short as unsigned, so offsets up to 65535 address the
        // pool.
        return glyphOffsets[j][i] & 0xFFFF;
    }
    
    private static int getGlyphLength(int i, int j)
    {
        // String i runs to where string i+1 begins, so the last valid i is one less than the table
        // length.
        return getGlyphOffset(i + 1, j) - getGlyphOffset(i, j);
    }
    
    private static byte[] copyRange(byte source[], int i, int j)
    {
        byte copy[] = new byte[j];
        System.arraycopy(source, i, copy, 0, copy.length);
        return copy;
    }
    
    public static final byte[] concatWithMarker(byte[] first, byte[] second, byte marker)
    {
        byte[] result = new byte[first.length + second.length + 1];
        System.arraycopy(first, 0, result, 0, first.length);
        result[first.length] = marker;
        System.arraycopy(second, 0, result, first.length + 1, second.length);
        return result;
    }
    
    public static short[] wrapCurrentPage(int i, int j)
    {
        return wrapLines(glyphPages[currentPage], glyphOffsets[currentPage][i], glyphOffsets[currentPage][i + 1], j);
    }

    public static short[] wrapLines(byte[] encodedStrings, int startIndex, int endIndex, int maxLineWidth)
    {
        // Each new wrap resets the shared scroll position.
        BaseCanvas.scrollOffset = 0;
        if(encodedStrings == null || maxLineWidth == 0)
        {
            return null;
        }
        // Each position adds at most two line starts, and the end two more.
        int[] lineStarts = new int[2 * (endIndex - startIndex) + 2];
        int i = startIndex;
        int j = startIndex;
        int k = startIndex;
        int l = 0;
        do
        {
            if(k >= endIndex)
            {
                break;
            }
            // A -2 line break always ends the current line; if the text since i is already too
            // wide, it is first split after the last word break j, giving two line starts.
            if(encodedStrings[k] == -2)
            {
                if(encodedWidth(encodedStrings, i, k) >= maxLineWidth)
                {
                    lineStarts[l++] = i;
                    lineStarts[l++] = j + 1;
                } 
                else
                {
                    lineStarts[l++] = i;
                }
                i = k + 1;
                j = k + 1;
            } 
            else if(encodedStrings[k] == -1)
            {
                // At a -1 word break, if the text from i up to here reaches the width, the line
                // ends at the previous break j and the next line starts just after it; j then
                // moves to this break.
                if(encodedWidth(encodedStrings, i, k) >= maxLineWidth)
                {
                    lineStarts[l++] = i;
                    i = j + 1;
                } 
                j = k;
            }
            k++;
        } while(true);
        // The text after the last break is closed the same way as at a -2.
        if(encodedWidth(encodedStrings, i, k) >= maxLineWidth)
        {
            lineStarts[l++] = i;
            lineStarts[l++] = j + 1;
        } 
        else
        {
            lineStarts[l++] = i;
        }
        // The extra slot holds endIndex so that line n always spans texts[n] to texts[n+1].
        short[] texts = new short[l + 1];
        for(byte n = 0; n < l; n++)
        {
            texts[n] = (short) lineStarts[n];
        }
        texts[l] = (short) endIndex;
        return texts;
    }
    
    public static int drawMenu(Graphics g, short[] ai, int i, int[] dim, int j)
    {
        return drawMenuItems(g, glyphPages[currentPage], ai, i, dim, j);
    }

    public static int drawMenuItems(Graphics g, byte[] text, short[] ai, int k, int[] dim, int l)
    {
        if(ai == null || text == null)
        {
            return k;
        }

        // dim is used as left, top, right, bottom; i1 is how many whole lines fit in its height.
        int i1 = (dim[3] - dim[1]) / getLineHeight();
        
        //Scroll menu
        
        int j1 = (dim[3] - dim[1]) - Math.min(i1, ai.length - 1) * getLineHeight();
        // j1 is half the height left after the rows actually drawn (at most ai.length-1 lines),
        // the top margin that centres the block; only centred mode uses it.
        j1 /= 2;
        // Key states are read on every call, so each call while a key is held moves one line; the
        // caller keeps the returned k and passes it back.
        if(BaseCanvas.keyStates[BaseCanvas.UP])
        {
            if (k > 0) k--;
            if(k < 0)
            {
                k = 0;
            }
        }
        else if(BaseCanvas.keyStates[BaseCanvas.DOWN])
        {
            if(ai.length > i1)
            {
                if(k < (ai.length - 1 - i1)) 
                {
                    k++;
                }
                if(i1 > ai.length)
                {
                    k = 0;
                    i1 = (ai.length - 1) - i1;
                }
            }
        }

        
        if(k < 0)
        {
            k = 0;
        }
        
        int y;
        int x;
        
        for(int i2 = k; i2 < k + i1; i2++)
        {
            // ai has one more entry than there are lines, so this skips rows past the last line
            // when fewer lines than rows exist.
            if(i2 + 1 < ai.length)
            {
                x = ((dim[2] + dim[0]) / 2);
                y = j1 + dim[1] + (getLineHeight() * (i2 - k));
                
                // Alignment codes: 0 = left, 2 = right, anything else is centred
                if(l == 0)
                {
                    // Left and right modes start at the top edge without the centring margin;
                    // right mode pairs x = right - 3 with anchor 2, so text ends at that x.
                    x = (dim[0] + 2);
                    y = (dim[1]) + getLineHeight() * (i2 - k);
                }
                else if(l == 2)
                {
                    x = (dim[2] - 3);  
                    y = (dim[1]) + getLineHeight() * (i2 - k);
                }
                else
                {
                    l = 1;
                }
                
                drawEncodedRange(g, text, ai[i2], ai[i2 + 1], x, y, l);
            }
        }

        return k;
    }  
    
    public static final byte[] encodeText(String s) 
    {
        // One byte per character, so the result always has the string's length.
        byte encoded[] = new byte[s.length()];
        try 
        {
            outer: for (int i = 0; i < s.length(); i++) 
            {
                byte lineIndex = 0;
                if (s.charAt(i) == ' ') 
                {
                    encoded[i] = -1;
                } 
                else if (s.charAt(i) == '\n')
                {
                    encoded[i] = -2;
                }
                else if ((int)s.charAt(i) == 13)
                {
                    encoded[i] = -1;
                }
                else 
                {
                    // The glyph index is the line of the character map that holds the character
                    for (int j = 0; j < charMap.length(); j++) 
                    {
                        if (charMap.charAt(j) == '\n') 
                        {
                            lineIndex++;
                        }
                        if (charMap.charAt(j) == s.charAt(i)) 
                        {
                            encoded[i] = lineIndex;
                            continue outer;
                        }
                        // Each non-matching map character sets -1, so a character missing from a
                        // non-empty map ends as a word break.
                        encoded[i] = -1;
                    }
                    continue;
                }
            }
        } catch(Exception exception) 
        {
            exception.printStackTrace();
        }
        return encoded;
    }
    
    public static int pageCount()
    {
        // Valid only after loadPages; it counts the pages found there.
        return glyphOffsets.length;
    }
}
