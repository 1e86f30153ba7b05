/*
 * Measures and draws byte strings in a bitmap font, reading inline control codes. Codes 1 and 2
 * span six bytes, 7 changes alignment, 9 is a tab, 10 a newline, 11 a break with its own gap, 12 a
 * font switch, 31 extra spacing and 32 a space. The measuring methods feed alignPosition, which
 * turns widths and heights into a pen offset inside the style's clip. drawText walks the bytes,
 * moving the pen and drawing glyphs. draw fills the background, draws up to findEndOfLine and
 * restores the font that code 12 may change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
  public Font2 font;
  
  private Rect bounds;
  
  Paint style;
  
  boolean dirty;

  /**
   * wordSpacing is added to every space in drawText, and firstSpaceWidth only to the first space
   * since the last line break. The measuring methods add neither.
   */
  int wordSpacing;

  int firstSpaceWidth;

  public TextRenderer(Rect rect) {
    this.bounds = new Rect();
    this.style = new Paint();
    this.bounds.copyFrom(rect);
    // Must follow the bounds copy, because the default style clips to those bounds.
    setStyle(null);
    this.font = Font2.getInstance();
    this.dirty = false;
  }

  public final void copyStyle(Paint paint) {
    paint.copyFrom(this.style);
  }

  public final void setStyle(Paint paint) {
    if (paint != null) {
      this.style.copyFrom(paint);
    } else {
      this.style.letterSpacing = 1;
      this.style.spaceMultiplier = 4;
      this.style.lineSpacing = 1;
      this.style.padding = 2;
      this.style.backgroundColor = 0;
      this.style.flags = 0;
      this.style.extraSpace = -1;
      this.style.fontIndex = 0;
      this.style.clip.copyFrom(this.bounds);
    }
    this.dirty = true;
  }

  public final int getLineHeight() {
    return this.font.getMetric((byte) this.style.fontIndex);
  }

  public final int getLineHeight(byte face) {
    return this.font.getMetric(face);
  }

  /**
   * Returns the index of the first zero byte or the array length. It stops early at a code 1 or 2
   * whose fifth following byte is not 61, or at a code 7, 11, 12 or 31 whose second following byte
   * is not 61. For example, 7, x, 61, A, 0 returns 4.
   */
  public static int findEndOfLine(byte[] bArr) {
    int i = 0;
    while (i < bArr.length && bArr[i] != 0) {
      switch (bArr[i] & 255) {
        case 1:
        case 2:
          if ((bArr[i + 5] & 255) == 61) {
            i += 6;
            break;
          } else {
            return i;
          }
        case 7:
        case 11:
        case 12:
        case 31:
          if ((bArr[i + 2] & 255) == 61) {
            i += 3;
            break;
          } else {
            return i;
          }
        default:
          i++;
          break;
      }
    }
    return i;
  }

  /**
   * i is the face index. Stops at code 10, 11 or 7. Glyph widths are summed with letterSpacing
   * between glyphs, so three glyphs 5 wide with letterSpacing 1 give 15 + 2 = 17. Spaces and tabs
   * add width but no gap.
   */
  public final int measureWidth(byte[] bArr, int i) {
    FontFace face = this.font.getFace(i);
    int length = bArr.length;
    if (face == null || length <= 0) {
      return 0;
    }
    int i2 = 0;
    int i3 = 0;
    for (int i4 = 0; i4 < length && (bArr[i4] & 255) != 10 && (bArr[i4] & 255) != 11 && (bArr[i4] & 255) != 7; i4++) {
      switch (bArr[i4] & 255) {
        case 1:
        case 2:
          i4 += 5;
          break;
        case 9:
          i3 += this.style.spaceMultiplier * face.charWidth((byte) 32);
          break;
        case 12:
          face = this.font.getFace(bArr[i4 + 1] & 255);
          i4 += 2;
          break;
        case 13:
          break;
        case 31:
          // Only a positive byte counts, so values above 127, which are negative as Java bytes,
          // add nothing.
          if (bArr[i4 + 1] > 0) {
            i3 += bArr[i4 + 1] - this.style.letterSpacing;
          }
          i4 += 2;
          break;
        case 32:
          i3 += face.charWidth((byte) 32);
          break;
        default:
          i3 += face.charWidth(bArr[i4]);
          i2++;
          break;
      }
    }
    return (i2 > 0 ? (i2 - 1) * this.style.letterSpacing : 0) + i3;
  }

  /**
   * Uses the same rules as measureWidth over i2 bytes from i, starting in the style's font.
   */
  public final int measureWidthRange(byte[] bArr, int i, int i2) {
    FontFace face;
    if ((face = this.font.getFace(this.style.fontIndex)) == null || i2 <= 0) {
      return 0;
    }
    int i3 = i2 + i;
    int i4 = 0;
    int i5 = 0;
    for (int i6 = i; i6 < i3 && (bArr[i6] & 255) != 10 && (bArr[i6] & 255) != 11 && (bArr[i6] & 255) != 7; i6++) {
      switch (bArr[i6] & 255) {
        case 1:
        case 2:
          i6 += 5;
          break;
        case 9:
          i5 += this.style.spaceMultiplier * face.charWidth((byte) 32);
          break;
        case 12:
          face = this.font.getFace(bArr[i6 + 1] & 255);
          i6 += 2;
          break;
        case 13:
          break;
        case 31:
          if (bArr[i6 + 1] > 0) {
            i5 += bArr[i6 + 1] - this.style.letterSpacing;
          }
          i6 += 2;
          break;
        case 32:
          i5 += face.charWidth((byte) 32);
          break;
        default:
          i5 += face.charWidth(bArr[i6]);
          i4++;
          break;
      }
    }
    return i5 + (i4 > 0 ? (i4 - 1) * this.style.letterSpacing : 0);
  }

  /**
   * Each code 10 adds the tallest height on its line plus lineSpacing, and code 11 adds its next
   * byte instead. The last line's height closes the sum, so two lines of a 10-high font with
   * lineSpacing 1 give 21.
   */
  private int measureLineHeight(byte[] bArr, int i, int i2) {
    FontFace face;
    if ((face = this.font.getFace(this.style.fontIndex)) == null || i2 <= 0) {
      return 0;
    }
    int i3 = i2 + i;
    int i4 = 0;
    int i5 = 0;
    short s = face.height;
    while (i < i3) {
      switch (bArr[i] & 255) {
        case 1:
        case 2:
          i += 5;
          break;
        case 7:
          i += 2;
          break;
        case 10:
          i4 += s + this.style.lineSpacing;
          s = face.height;
          break;
        case 11:
          s = face.height;
          i5 += bArr[i + 1] & 255;
          i += 2;
          break;
        case 12:
          face = this.font.getFace(bArr[i + 1] & 255);
          s = s > face.height ? s : face.height;
          i += 2;
          break;
      }
      i++;
    }
    return i5 + i4 + s;
  }


  /**
   * Flag 2 centres vertically and 4 aligns to the bottom. For x, 8 keeps the left edge, 32 centres
   * and 16 aligns right. With a clip 100 wide and text 40 wide, flag 32 gives x = 30.
   */
  private void alignPosition(Point point, byte[] bArr, int i, int i2, int i3) {
    point.x = 0.0F;
    point.y = 0.0F;
    if (i3 <= 0) return;
    if ((i3 & 2) > 0) {
      point.y = (this.style.clip.height - measureLineHeight(bArr, i, i2)) >> 1;
    } else if ((i3 & 4) > 0) {
      point.y = this.style.clip.height - measureLineHeight(bArr, i, i2);
    }
    if ((i3 & 8) != 0) return;
    if ((i3 & 32) != 0) {
      point.x = (this.style.clip.width - measureWidthRange(bArr, i, i2)) >> 1;
    } else if ((i3 & 16) != 0) {
      point.x = this.style.clip.width - measureWidthRange(bArr, i, i2);
    }
  }

  final void drawText(Graphics graphics, int i, int i2, byte[] bArr, int i3, int i4, int i5) {
    FontFace fontFace;
    if ((fontFace = this.font.getFace(this.style.fontIndex)) == null) return;
    Point point = new Point();
    int i6 = 0;
    int i7 = 0;
    Rect rect = new Rect();
    // Flag 256 fills a box behind each glyph, space and tab in the current graphics colour.
    int i8 = (i5 & 256) != 0 ? 1 : 0;
    int i9 = i + this.style.clip.x;
    int i10 = i2 + this.style.clip.y;
    short s = fontFace.height;
    alignPosition(point, bArr, i3, i4, i5);
    // Clears the vertical flags, so later realignment at line breaks recomputes only x.
    i5 &= -8;
    point.x += i9;
    point.y += i10;
    int i11 = i3 + i4;
    for (int i12 = i3; i12 < i11; i12++) {
      // The clip is reset for each byte because drawing a glyph narrows it with clipRect.
      graphics.setClip(this.style.clip.x, this.style.clip.y, this.style.clip.width, this.style.clip.height);
      switch (bArr[i12] & 255) {
        case 1:
          i12 += 5;
          break;
        case 2:
          i12 += 5;
          break;
        case 7:
          int i13 = 0;
          switch (bArr[i12 + 1] & 255) {
            case 67:
            case 99:
              i13 = 32;
              break;
            case 76:
            case 108:
              i13 = 8;
              break;
            case 82:
            case 114:
              i13 = 16;
              break;
          }
          i12 += 2;
          if (i13 != 0) {
            // Swaps the horizontal flags 8, 16 and 32 for the new one and realigns the text after
            // the code, keeping y.
            i5 = (i5 & -57) | i13;
            int i14 = (int) point.y;
            alignPosition(point, bArr, i12 + 1, (i11 - i12) - 1, i5);
            point.y = i14;
            point.x += i9;
            i6 = 0;
            i7 = 0;
            break;
          } else {
            break;
          }
        case 9:
          int a = this.style.spaceMultiplier * fontFace.charWidth((byte) 32);
          if (i8 != 0) {
            // The first box on a line extends padding to both sides, and later boxes reach back by
            // letterSpacing to meet the previous one.
            rect.x = ((int) point.x) - (i6 > 0 ? this.style.letterSpacing : this.style.padding);
            rect.y = ((int) point.y) - 1;
            rect.width = a + (i6 > 0 ? this.style.padding + this.style.letterSpacing : this.style.padding << 1);
            rect.height = s + 2;
            graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
          }
          point.x += a;
          break;
        case 10:
          int i15 = (int) point.y;
          // The next line is realigned from the text after the newline, and y moves down by
          // lineSpacing plus the tallest height on this line.
          alignPosition(point, bArr, i12 + 1, (i11 - i12) - 1, i5);
          point.y = i15;
          point.x += i9;
          point.y += this.style.lineSpacing + s;
          i6 = 0;
          i7 = 0;
          s = fontFace.height;
          break;
        case 11:
          int i16 = (int) point.y;
          // Moves y down by the next byte instead, and realigns from the text after the three code
          // bytes.
          alignPosition(point, bArr, i12 + 3, (i11 - i12) - 3, i5);
          point.y = i16;
          point.x += i9;
          point.y += bArr[i12 + 1] & 255;
          i6 = 0;
          i7 = 0;
          s = fontFace.height;
          i12 += 2;
          break;
        case 12:
          // Writes the face into the style, which draw restores afterwards. The line height grows
          // to the taller face.
          this.style.fontIndex = bArr[i12 + 1] & 255;
          fontFace = this.font.getFace(this.style.fontIndex);
          s = s > fontFace.height ? s : fontFace.height;
          i12 += 2;
          break;
        case 13:
          break;
        case 31:
          if (bArr[i12 + 1] > 0) {
            point.x += bArr[i12 + 1] - this.style.letterSpacing;
          }
          i12 += 2;
          break;
        case 32:
          int a2 = fontFace.charWidth((byte) 32) + this.wordSpacing + (i7 > 0 ? 0 : this.firstSpaceWidth);
          if (i8 != 0) {
            rect.x = ((int) point.x) - (i6 > 0 ? this.style.letterSpacing : this.style.padding);
            rect.y = ((int) point.y) - 1;
            rect.width = a2 + (i6 > 0 ? this.style.padding + this.style.letterSpacing : this.style.padding << 1);
            rect.height = s + 2;
            graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
          }
          point.x += a2;
          i7++;
          break;
        default:
          if (i8 != 0) {
            rect.x = ((int) point.x) - (i6 > 0 ? this.style.letterSpacing : this.style.padding);
            rect.y = ((int) point.y) - 1;
            rect.width = fontFace.charWidth(bArr[i12]) + (i6 > 0 ? this.style.padding + this.style.letterSpacing : this.style.padding << 1);
            rect.height = s + 2;
            graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
            i6++;
          }
          byte gm = bArr[i12];
          int i17 = (int) point.x;
          int i18 = (int) point.y;
          FontFace fontFace2 = fontFace;
          byte b = gm;
          Graphics g = graphics;
          // Clips to the glyph's cell and draws the whole font image shifted by the glyph's
          // origin, then advances by its width plus letterSpacing.
          GlyphInfo glyphInfo = fontFace2.glyphs[fontFace2.charIndex[b & 255]];
          g.clipRect(i17, i18, glyphInfo.width, fontFace2.height);
          g.drawImage(fontFace2.image, i17 - glyphInfo.originX, i18 - glyphInfo.originY, Graphics.LEFT | Graphics.TOP);
          point.x += fontFace.charWidth(bArr[i12]) + this.style.letterSpacing;
          break;
      }
    }
  }

  public final void draw(int i, int i2, byte[] bArr, int i3) {
    Graphics graphics = Globals.graphics;
    int i4 = this.style.fontIndex;
    // Fills only with flag 256 and a nonzero top byte in backgroundColor.
    if (((i3 & 256) != 0) && (this.style.backgroundColor & -16777216) != 0) {
      graphics.setColor(this.style.backgroundColor);
      graphics.fillRect(this.style.clip.x, this.style.clip.y, this.style.clip.width, this.style.clip.height);
    }
    drawText(graphics, i, i2, bArr, 0, findEndOfLine(bArr), i3);
    this.style.fontIndex = i4;
  }
}
