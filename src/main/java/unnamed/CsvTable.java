/*
 * Loads a whole delimited text resource into memory and hands out its cells as zero-terminated
 * byte arrays. accept clears any earlier table and counts the fields on the first line. It then
 * rewinds and reads line by line, field by field, until the stream's length is used up. Empty
 * cells are stored as null, and quoted cells are unquoted as they are copied. A failure clears the
 * table, and getCell then returns null.
 */
package unnamed;

/**
 * Tab-separated table whose lines end in CR plus one more byte: fieldsPerLine fields per line,
 * lineCount lines read; cells is indexed [field][line].
 */
public final class CsvTable extends ResourceStream {
  private Line[][] cells;
  private int fieldsPerLine;
  private int lineCount;

  public CsvTable() {
    this.cells = null;
    this.fieldsPerLine = 0;
    this.lineCount = 0;
  }

  /**
   * Returns false when a zero byte comes before the first CR, when not all bytes are available
   * from the start, or when a zero byte cuts a cell short.
   */
  public final boolean accept(Object param) {
    clear();
    seek(0, 0);
    // the first line gives the number of fields per line
    int i = 0;
    int fieldCount;
    while (true) {
      byte f = readByte();
      if (f == 0) {
        fieldCount = 0;
        break;
      }
      if (f == 9 || f == 13) {
        i++;
      }
      // For example, a first line of a, tab, b, CR counts the tab and the CR, giving 2 fields.
      if (f == 13) {
        fieldCount = i;
        break;
      }
    }
    this.fieldsPerLine = fieldCount;
    boolean z;
    if (this.fieldsPerLine == 0) {
      z = false;
    } else {
      this.lineCount = 0;
      this.cells = new Line[this.fieldsPerLine][];
      seek(0, 0);
      if (available() == getLength()) {
        int i4 = getLength();
        int i5 = 0;
        int[] iArr = new int[1];
        while (i4 > 0) {
          this.lineCount++;
          for (int i6 = 0; i6 < this.fieldsPerLine; i6++) {
            // i5 is the number of lines allocated per field. When lineCount passes it, each
            // field's array grows by 100 with the old cells copied over, and i5 is raised after
            // the line.
            if (this.lineCount > i5) {
              // grow the row by another 100 cells
              if (this.cells[i6] == null) {
                this.cells[i6] = new Line[i5 + 100];
              } else {
                Line[] newRowCells = new Line[i5 + 100];
                System.arraycopy(this.cells[i6], 0, newRowCells, 0, i5);
                this.cells[i6] = newRowCells;
              }
            }
            Line[] rowCells = this.cells[i6];
            int colIndex = this.lineCount - 1;
            Line cell;

            int strPos = 0;
            boolean hasQuotes = false;
            while (true) {
              byte b = readByte();

              if (b == 0) {
                iArr[0] = 0;
                cell = null;
                break;
              }
              strPos++;
              if (b == '"') {
                hasQuotes = true;
                continue;
              }

              int skipTerminator; // how many chars end the cell
              // A CR ends the line, and the byte after it is skipped and counted as well, so
              // strPos covers both terminator bytes.
              if (b == '\r') {
                strPos++;
                seek(2, 1);
                skipTerminator = 2;
              } else if (b == '\t') {
                skipTerminator = 1;
              } else {
                continue;
              }

              iArr[0] = strPos;

              if (strPos - skipTerminator == 0) {
                cell = null;
              } else {
                // Steps back to the start of the cell to copy it. The + 1 below leaves room for
                // the terminating zero.
                seek(2, -strPos);
                cell = new Line();
                cell.data = new byte[strPos - skipTerminator + 1];

                // For example, the bytes "a""b" become a"b. The array was sized for the quoted
                // length, so it can run past the zero.
                if (hasQuotes) {
                  byte lastB = 0;
                  cell.length = 0;
                  for (int strPos2 = 0; strPos2 < strPos - skipTerminator; strPos2++) {
                    byte b2 = readByte();
                    // a single quote is dropped, a doubled quote keeps one
                    if (b2 == '"' && lastB != '"') {
                      lastB = b2;
                    } else {
                      cell.data[cell.length++] = b2;
                      lastB = 0;
                    }
                  }
                } else {
                  cell.length = strPos - skipTerminator;
                  // just copy the whole cell
                  read2(cell.data, cell.length);
                }
                cell.data[cell.length] = 0; // terminating zero
                seek(2, skipTerminator);
              }
              break;
            } // while
            rowCells[colIndex] = cell;

            if (iArr[0] == 0) {
              clear();
              super.close();
              return false;
            }
            // strPos includes the terminator bytes, so i4 counts down by every byte consumed.
            i4 -= iArr[0];
          } // for row

          if (this.lineCount > i5) {
            i5 += 100;
          }
        } // data

        close();
        z = true;
      } else {
        z = false;
      }
    }
    super.close();
    return z;
  }

  private void clear() {
    if (this.cells != null) {
      for (int i = 0; i < this.fieldsPerLine; i++) {
        if (this.cells[i] != null) {
          for (int i2 = 0; i2 < this.lineCount; i2++) {
            if (this.cells[i][i2] != null) {
              this.cells[i][i2].dispose();
            }
            this.cells[i][i2] = null;
          }
          this.cells[i] = null;
        }
      }
      this.cells = null;
    }
    this.fieldsPerLine = 0;
    this.lineCount = 0;
  }

  /**
   * i selects the field and i2 the line. The array is zero-terminated and may be longer than its
   * text.
   */
  public final Object getCell(int i, int i2) {
    if (this.cells == null || this.cells[i] == null || this.cells[i][i2] == null) {
      return null;
    }
    return this.cells[i][i2].data;
  }
}
