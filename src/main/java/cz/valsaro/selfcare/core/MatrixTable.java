/*
 * Wraps a string grid whose rows each start with a header cell, so that rows can be found by
 * header and walked column by column. The constructor sorts the rows once. Five fixed headers go
 * to index fields and every other header goes into a map, which findRow turns into a RowCursor.
 * The cursor shares the table with its owner. It reads its own row plus the visibility and ID rows
 * at the same column, so those rows must be at least as long as any row walked.
 */
package cz.valsaro.selfcare.core;

import java.util.HashMap;

public final class MatrixTable {
  public int labelColumn;
  public int unitsColumn;
  public String[][] table;
  private int dphColumn;
  int visibilityColumn;
  int idColumn;
  private HashMap<String, Integer> rowIndex;

  /**
   * Every row needs a non-null first cell, or the header check throws. A repeated header keeps the
   * last row that has it, and a fixed header that never appears leaves its field at row 0.
   */
  public MatrixTable(String[][] paramArrayOfString) {
    this.table = paramArrayOfString;
    this.rowIndex = new HashMap();
    int j = paramArrayOfString.length;
    for (int i = 0;i < j;i++) {
      String str = paramArrayOfString[i][0];
      // rows with a known header get their own index field, all others are looked up by header
      int kind = -1;
      // The hash switch narrows the header and equals confirms it; any other text leaves kind at
      // -1 and falls to the map.
      switch (str.hashCode()) {
        case 73174740:
          if (str.equals("Label")) {
            kind = 0;
          }
          break;
        case -360169678:
          if (str.equals("Visibility")) {
            kind = 1;
          }
          break;
        case 81880911:
          if (str.equals("Units")) {
            kind = 2;
          }
          break;
        case 2331:
          if (str.equals("ID")) {
            kind = 3;
          }
          break;
        case 67900:
          if (str.equals("DPH")) {
            kind = 4;
          }
          break;
      }
      switch (kind) {
        default:
          this.rowIndex.put(str, i);
          break;
        case 0:
          this.labelColumn = i;
          break;
        case 1:
          this.visibilityColumn = i;
          break;
        case 2:
          this.unitsColumn = i;
          break;
        case 3:
          this.idColumn = i;
          break;
        case 4:
          this.dphColumn = i;
          break;
      }
    }
  }

  /**
   * Returns null for an unknown header and also for the five fixed headers, since those rows never
   * enter the map.
   */
  public final RowCursor findRow(String paramString) {
    Integer row = this.rowIndex.get(paramString);
    if (row == null) {
      return null;
    }
    return new RowCursor(this, row);
  }

  public static final class RowCursor {
    public static String idHeader = "ID";
    public static String tariffNameHeader = "Jm\u00e9no tarifu";
    public static String descriptionHeader = "Popis";
    public static String monthlyFeeHeader = "M\u011bs\u00ed\u010dn\u00ed poplatek";
    private int row;
    /**
     * Column 0 is the header cell, so moveNext must be called before the first read reaches data.
     */
    public int column = 0;
    public MatrixTable owner;

    public RowCursor(MatrixTable parent, int row) {
      this.owner = parent;
      this.row = row;
    }

    public final boolean isVisible() {
      return ("X".equals(this.owner.table[this.owner.visibilityColumn][this.column]));
    }

    public final String getValue() {
      return this.owner.table[this.row][this.column];
    }

    public final String getId() {
      return this.owner.table[this.owner.idColumn][this.column];
    }

    /**
     * For a row of three cells, the column goes to 1 and 2 returning true, then to 3 returning
     * false; after false the column is past the end and reads would throw.
     */
    public final boolean moveNext() {
      this.column++;
      if (this.column >= this.owner.table[this.row].length) {
        return false;
      }
      return true;
    }
  }
}
