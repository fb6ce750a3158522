/*
 * Lays out and paints one row of an HTML table. makeChildren turns each TD or TH child element
 * into a TableCell and gives it a starting column equal to the running sum of earlier col spans.
 * Layout runs in two passes. layoutSingleRowCells places the cells spanning at most one row.
 * layoutMultiRowCells places cells spanning two or more rows and grows the table's row heights
 * until the spanned rows cover them. setCellHeights then stretches each cell to its rows and
 * applies vertical alignment. computeCellBorders copies the cell bounds for painting bevelled
 * borders. init must run first, because almost every method reads the parent table through
 * m_tableView.
 */
package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

public class TableRow extends View
{
    /**
     * Width of each table column, indexed by column number; it must hold an entry for every column
     * up to the highest m_endColumn of any cell in the row.
     */
    int[] m_colWidths;
    /**
     * One border rectangle per child cell, in child order, rebuilt by computeCellBorders; it stays
     * null until then, and move and paintCellBorders check for that.
     */
    CellBorder[] m_cellBorders;
    /**
     * Background from the row's bgcolor attribute, falling back to the table's background color.
     */
    Color m_bgColor;
    /**
     * Vertical alignment from the valign attribute, defaulting to TableView.MIDDLE_VALIGN.
     */
    int m_valign;
    /**
     * Cached preferred width; getPreferredSpan returns it as-is whenever it is not -1.
     */
    int m_prefWidth = -1;
    int m_prefHeight = -1;
    /**
     * Cached minimum width; -1 means not computed yet, so getMinimumSpan sums the children on its
     * first call only.
     */
    int m_minWidth = -1;
    int m_minHeight = -1;
    /**
     * Parent table, set by init; supplies cell spacing, border size, row count and row heights to
     * every layout method.
     */
    TableView m_tableView;

    //---------------------------------------------
    static class CellBorder extends Rectangle
    {
        boolean bPaint; // true if contains at least one displayable child

        /**
         * Row whose cell this border frames.
         */
        private final TableRow owner;

        CellBorder(TableRow owner)
        {
            this.owner = owner;
        }
    }

    //---------------------------------------------
    public TableRow(View parent, Element e, HTMLPane container)
    {
        super(parent, e, container);
    }

    //---------------------------------------------
    protected void computeCellBorders()
    {
        // Rebuilds every border from the cells' current bounds; the border is a separate
        // rectangle, so move must shift it along with the cell.
        m_cellBorders = new CellBorder[m_children.length];
        int cellSpacing = m_tableView.m_cellSpacing; 
                
        for (int i = 0; i < m_children.length; i++)
        {
            CellBorder r = new CellBorder(this);
            TableCell cell = (TableCell)m_children[i];
            Rectangle bounds = cell.getBounds();
            r.setBounds(bounds);
            m_cellBorders[i] = r;
            // A border is painted only if the cell holds at least one displayable child view, so
            // empty cells draw no bevel.
            m_cellBorders[i].bPaint = false;
            View[] children = cell.m_children;
            
            for (int h = 0; h < children.length; h++)
            {
                if (children[h].isDisplayableView())
                {
                    m_cellBorders[i].bPaint = true;
                    break;
                }
            }
        }
    }

    //---------------------------------------------
    protected int getBiggestRowSpan()
    {
        // Starts at 1, so a row whose cells all have a row span of 1 or less, or a row with no
        // cells, reports 1; spans 1, 3, 2 give 3.
        int result = 1;
        
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            result = Math.max(result, cell.m_rowSpan);
        }
        return result;
    }
    
    //---------------------------------------------
    protected TableCell getCell(int i)
    {
        // Returns null when the row has no children or i is past the last cell.
        if (m_children != null && i < m_children.length)
            return (TableCell)m_children[i];
        return null;
    }
    
    //---------------------------------------------
    protected int getHeightSpec()
    {
        // -1 means no cell gives an explicit height; otherwise the largest non-negative m_height
        // wins, e.g. 20, -1, 35 gives 35.
        int heightSpec = -1;
        
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell.m_height >= 0)
                heightSpec = Math.max(heightSpec, cell.m_height);
        }
        return heightSpec;
    }
    
    //---------------------------------------------
    protected int getMinimumSpan(int axis)
    {
        // Axis 1 is measured here as width: the sum of the cells' minimum widths plus one spacing
        // per gap between cells, e.g. 40+50+60 with spacing 2 gives 154; the result is cached in
        // m_minWidth.
        if (axis == 1)
        {
            if (m_minWidth != -1)
                return m_minWidth;
                
            int span = 0;
            for (int i = 0; i < m_children.length; i++)
                span += m_children[i].getMinimumSpan(1);
                
            span += (m_children.length - 1)*m_tableView.m_cellSpacing;
            m_minWidth = span;
            return m_minWidth;
        }
        return 0;
    }

    //---------------------------------------------
    protected int getPreferredSpan(int axis)
    {
        // Preferred width is the sum of the cells' preferred widths plus one spacing per gap
        // between cells, e.g. 100+120 with spacing 3 gives 223.
        if (axis == 1)
        {
            if (this.m_prefWidth != -1)
                return this.m_prefWidth;

            // This local hides the field of the same name, so the sum is built and returned here
            // without touching the cache field.
            int m_prefWidth = 0;
            for (int i = 0; i < m_children.length; i++)
                m_prefWidth += m_children[i].getPreferredSpan(1);
                
            m_prefWidth += (m_children.length - 1)*m_tableView.m_cellSpacing;
            return m_prefWidth;                
        }
        return 0;
    }

    //---------------------------------------------
    protected TableCell getTableColumn(int col)
    {
        // Scans the cells in column order. It returns a cell only if the cell starts at col and
        // covers just that column. It returns null as soon as col falls inside or before a wider
        // cell. With cells covering columns 0-1, 2 and 3: col 2 yields the second cell, and col 1
        // yields null because the first cell ends at 1.
        TableCell tableCell = null;
        
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell != null)
            {
                if (cell.m_startColumn == col)
                {
                    if (cell.m_endColumn == cell.m_startColumn)
                        tableCell = cell;
                    return tableCell;
                }
                else if (cell.m_endColumn >= col)
                    return tableCell;
            }
        }
        return tableCell;
    }

    //---------------------------------------------
    protected Rectangle increaseHeight(int increaseY)
    {
        // Only cells spanning exactly one row are grown. The row height becomes the tallest of
        // them, so multi-row cells never set this row's height.
        int rowHeight = 0;

        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell.m_rowSpan == 1)
            {
                cell.increaseHeight(increaseY);
                rowHeight = Math.max(rowHeight, cell.getBounds().height);
            }
        }
        m_bounds.height = rowHeight; 
        return m_bounds;
    }

    //---------------------------------------------
    protected void init()
    {
        // The parent must be a TableView, or this cast fails.
        m_tableView = (TableView)m_parent;
        m_bgColor = Utilities.setColorProperty(m_tableView.m_bgColor, "bgcolor", m_elem.getAttributes());
        m_alignment = Utilities.setAlignmentProperty(false, LEFT_ALIGN, "align", m_elem.getAttributes());
        m_valign = Utilities.setAlignmentProperty(true, TableView.MIDDLE_VALIGN, "valign", m_elem.getAttributes());
    }
    
    //---------------------------------------------
    protected int[] layoutMultiRowCells(int x, int y, int width, int[] rowHeights, 
        LayoutInfo info)
    {
        // Lays out only cells with a row span of 2 or more, after the single-row pass. The
        // rowHeights array is indexed by table row and grown in place, and it must cover each
        // cell's m_endRow.
        int cellSpacing = m_tableView.m_cellSpacing;
        int xPos = x;
        int rowHeight = 0;
        
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell.m_rowSpan >= 2)
            {
                int colspan = cell.m_colSpan;
                int startCol = cell.m_startColumn;
                int endCol = cell.m_endColumn;
                
                // x offset is the widths plus spacing of all earlier columns; with widths {50, 80,
                // 60}, spacing 2 and startCol 2 the cell starts at x+134.
                xPos = x;
                for (int j = 0; j < startCol; j++) // add x space of previous columns
                    xPos += m_colWidths[j] + cellSpacing;
                    
                // Width covers the spanned columns plus the gaps between them; columns 1-2 above
                // give 80+60+2 = 142.
                int layoutWidth = 0;
                for (int j = startCol; j <= endCol; j++)
                    layoutWidth += m_colWidths[j];
                    
                if (colspan > 1)
                    layoutWidth += (colspan - 1)*cellSpacing;
                
                // Unlike single-row cells, spanning cells inherit the caller's pagination
                // settings.
                LayoutInfo subInfo = new LayoutInfo();
                subInfo.bPaginate = info.bPaginate;
                subInfo.pageBreak = info.pageBreak;
                Rectangle bounds = cell.layout(xPos, y, layoutWidth, subInfo);
                
                // compare row spanned by cell to row heights           
                int startRow = cell.m_startRow;
                int endRow = cell.m_endRow;
                // Height currently available to the cell is the sum of the spanned row heights
                // plus the spacing between them.
                int span = 0;
                for (int j = startRow; j <= endRow; j++)
                    span += rowHeights[j];
                                    
                if (cell.m_rowSpan > 1)
                {
                    int nDefinedRows = m_tableView.m_nDefinedRows;
                    // When the cell starts before the last defined row and reaches it or beyond,
                    // only gaps between defined rows count; with 4 defined rows, startRow 1 and
                    // endRow 5 that is 3 rows and 2 gaps, otherwise rowspan-1 gaps are added.
                    if (startRow < nDefinedRows - 1 && endRow >= nDefinedRows - 1)
                    {
                        int nValidRowsSpanned = nDefinedRows - startRow;
                        if (nValidRowsSpanned > 0 && cellSpacing > 0)
                            span += (nValidRowsSpanned - 1)*cellSpacing;
                    }
                    else if (cellSpacing > 0)
                        span += (cell.m_rowSpan - 1)*cellSpacing;
                }
                    
                // If the cell is taller than its rows, the deficit is handed out one pixel at a
                // time, round-robin over the spanned rows. Each pixel is added both to the table's
                // row and to the local array.
                if (span < bounds.height)
                {
                    int diff = bounds.height - span;
                                        
                    boolean bCheckSpecs = true;
                    int heightSpecs[] = m_tableView.m_rowHeightSpecs;
                    
                    while (diff > 0)
                    {
                        for (int j = startRow; j <= endRow; j++)
                        {
                            if (diff > 0)
                            {
                                // While spec checking is on, a row may grow only if it has no
                                // height spec (negative) or its positive spec is still above its
                                // current height; a spec of 0 blocks growth.
                                if (!bCheckSpecs ||
                                        heightSpecs[j] < 0 ||
                                            (heightSpecs[j] > 0 && heightSpecs[j] > rowHeights[j]))
                                {
                                    m_tableView.increaseRowHeight(j, 1);
                                    rowHeights[j]++;
                                    diff--;
                                }
                            }
                        }
                        // After each pass, spec checking stays on only if some spanned row can
                        // still grow within its spec. Otherwise later passes grow every spanned
                        // row. Example: diff 5, row 2 with spec 30 at 29 and row 3 unspecified:
                        // row 2 gets 1 pixel and row 3 gets 4.
                        bCheckSpecs = false;
                        for (int j = startRow; j <= endRow; j++)
                        {
                            if (diff > 0)    
                            {
                                if (heightSpecs[j] < 0 || (heightSpecs[j] > 0 && heightSpecs[j] > rowHeights[j]))
                                {
                                    bCheckSpecs = true;
                                    break;
                                }
                            }                            
                        }                            
                    }
                }
            }
        }
                
        // The row's own height comes from its index among the table's children; if this row is not
        // found, the height stays 0.
        int h = 0;
        View[] vws = m_tableView.m_children;
        for (int i = 0; i < vws.length; i++)
        {
            TableRow r = (TableRow)vws[i];
            if (r == this)
            {
                h = rowHeights[i];
                break;
            }
        }

        m_bounds.height = h;
        // Row width is every column width plus the spacing between columns, e.g. {50, 80, 60} with
        // spacing 2 gives 194.
        int w = 0;
        for (int i = 0; i < m_colWidths.length; i++)
        {
            w += m_colWidths[i];
            if (i != m_colWidths.length - 1)
                w += cellSpacing;
        }
        m_bounds.width = w;
        
        // The same array that was passed in, now grown in place.
        return rowHeights;
    }

    //---------------------------------------------
    protected Rectangle layoutSingleRowCells(int x, int y, int width,
        LayoutInfo info)
    {
        // build a rectangle for the row
        m_bounds = new Rectangle(x, y, 0, 0);
        // Lays out cells with a row span of 1 or less, always without pagination. The row bounds
        // it builds are replaced again at the end.
        int cellSpacing = m_tableView.m_cellSpacing;
        int xPos = x;
        int rowWidth = 0;
        int rowHeight = 0;
        int nColumns = m_tableView.m_nColumns;
                
        // do single rows first
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell.m_rowSpan <= 1)
            {
                int colspan = cell.m_colSpan;
                int startCol = cell.m_startColumn;
                int endCol = cell.m_endColumn;
                xPos = x;
                for (int j = 0; j < startCol; j++) // add xPos space of previous column items
                    xPos += m_colWidths[j] + cellSpacing;
                    
                int layoutWidth = 0;
                for (int j = startCol; j <= endCol; j++)
                    layoutWidth += m_colWidths[j];
                    
                if (colspan > 1)
                    layoutWidth += (colspan - 1)*cellSpacing;
                
                LayoutInfo subInfo = new LayoutInfo();
                subInfo.bPaginate = false;
                Rectangle bounds = cell.layout(xPos, y, layoutWidth, subInfo);
                // Row width adds the laid-out widths of the cells, plus one spacing after each
                // cell that does not end in the table's last column.
                rowWidth += bounds.width; 
                    
                if (endCol != nColumns - 1)
                    rowWidth += cellSpacing;
                
                int maxWidth = Math.max(layoutWidth, bounds.width);
                
                // Cells with row span 0 are laid out but do not count toward the row height.
                if (cell.m_rowSpan == 1)
                    rowHeight = Math.max(rowHeight, bounds.height);
            }
        }

        // The caller receives the new bounds object, which also replaces m_bounds.
        m_bounds = new Rectangle(x, y, rowWidth, rowHeight);
        return m_bounds;    
    }

    //---------------------------------------------
    protected void makeChildren(ViewFactory factory)
    {
        // Only TD and TH children become cells; other child elements are skipped. Starting columns
        // follow the running span total, e.g. col spans 2, 1, 3 give starting columns 0, 2, 3.
        Element elem = m_elem;
        int nCount = elem.getElementCount();
        Vector temp = new Vector();
        int tableColumn = 0;
        
        for (int i = 0; i < nCount; i++)
        {
            Element childElement = elem.getElementAt(i);
            int type = childElement.getType();
            if (type == HTMLDefs.TD || type == HTMLDefs.TH)
            {
                TableCell cell = new TableCell(this, m_tableView, childElement, m_container);
                cell.setTableColumns(tableColumn);
                tableColumn += cell.m_colSpan;
                temp.addElement(cell);
            }
        }
        // Child views of the cells are built only after all cells of the row exist.
        m_children = new View[temp.size()];
        temp.copyInto(m_children);
        for (int i = 0; i < m_children.length; i++)
            m_children[i].makeChildren(factory);
    }

    //---------------------------------------------
    protected View modelToView(int pos)
    {
        // The row itself is returned whenever pos lies within its element's inclusive range; cells
        // are searched only otherwise, and the first non-null match wins.
        if (pos >= m_elem.m_p0 && pos <= m_elem.m_p1)
            return this;
        for (int i = 0; i < m_children.length; i++)
        {
            View v = m_children[i].modelToView(pos);
            if (v != null)
                return v;
        }
        return null;
    }

    //---------------------------------------------
    protected void move(int x, int y, boolean bMoveFloaters)
    {
        // Cells move themselves; the border rectangles are separate copies and must be shifted
        // here as well.
        for (int i = 0; i < m_children.length; i++)
            m_children[i].move(x, y, bMoveFloaters);
            
        if (m_cellBorders != null)
        {
            for (int i = 0; i < m_cellBorders.length; i++)
            {
                m_cellBorders[i].x += x; 
                m_cellBorders[i].y += y; 
            }
        }
        m_bounds.x += x;
        m_bounds.y += y;
    }
    
    //---------------------------------------------
    protected boolean occupies(int row, int col)
    {
        // True if any cell of this row covers the grid position, including positions reached
        // through a cell's row or column span.
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (cell.occupies(row, col))
                return true;
        }
        return false;
    }

    //---------------------------------------------
    protected int pageBreakAdjust(LayoutInfo info)
    {
        // Each cell first adjusts itself for the page break, then every cell is stretched to the
        // tallest so the row stays level. Borders are rebuilt from the new bounds. The result is
        // the height change, e.g. 40 to 55 returns 15.
        Rectangle origBounds = new Rectangle(m_bounds);
        int maxCellHeight = 0;
        
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            cell.pageBreakAdjust(info);
            
            maxCellHeight = Math.max(maxCellHeight, cell.m_cellBounds.height);
        }
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            if (maxCellHeight > cell.m_cellBounds.height)
                cell.increaseHeight(maxCellHeight - cell.m_cellBounds.height);
        }
        m_bounds.height = maxCellHeight;
        computeCellBorders();
        return m_bounds.height - origBounds.height;
    }
    
    //---------------------------------------------
    public void paint(Graphics g, Shape alloc)
    {
        // Borders are painted after the cells so they lie on top of the cell contents.
        for (int i = 0; i < m_children.length; i++)
            m_children[i].paint(g, alloc);

        paintCellBorders(g);
    }
    
    //---------------------------------------------
    protected void paintCellBorders(Graphics g)
    {
        // Nothing is drawn until computeCellBorders has run, or when the table's border size is
        // zero or less.
        if (m_cellBorders == null ||
            m_tableView.m_borderSize <= 0)
                return;
        Color oldColor = g.getColor();
        
        for (int i = 0; i < m_cellBorders.length; i++)
        {
            CellBorder r = m_cellBorders[i];
            if (r == null || !r.bPaint)
                continue;
            
            // Dark top and left edges with bright bottom and right edges give each cell a sunken
            // bevel.
            g.setColor(Utilities.getDarkBorderColor());
            
            // top line from left to just before right border
            g.drawLine(r.x, r.y, r.x+r.width-1, r.y);    
            
            // left from top to just before bottom
            g.drawLine(r.x, r.y, r.x, r.y+r.height-1);
            
            g.setColor(Utilities.getBrightBorderColor());
            
            // bottom from left to just before right
            g.drawLine(r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
            
            // right from bottom to just before top
            g.drawLine(r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
        }
        // Restores the caller's color so the shared Graphics state is left as it was found.
        g.setColor(oldColor);
    }
    
    //---------------------------------------------
    protected void paintFocusBox(Graphics g, Shape alloc)
    {
        // The row draws no focus box itself; each cell draws its own.
        for (int i = 0; i < m_children.length; i++)
            m_children[i].paintFocusBox(g, alloc);
    }
    
    //---------------------------------------------
    protected int[] setCellHeights(int[] rowHeights, LayoutInfo info)
    {
        // Cells are only ever grown, never shrunk. A multi-row cell is grown to its rows' total
        // plus spacing, using the same gap rule as layoutMultiRowCells. A single-row cell is grown
        // to its own row's height.
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            int cellHeight = cell.getBounds().height;
            int rowspan = cell.m_rowSpan;
            
            if (rowspan > 1)
            {
                int targetHeight = 0;
		        for (int j = cell.m_startRow; j <= cell.m_endRow; j++)
		            targetHeight += rowHeights[j];
                    
                int cellSpacing = m_tableView.m_cellSpacing; 
                                            
                int startRow = cell.m_startRow;
                int endRow = cell.m_endRow;
                int nDefinedRows = m_tableView.m_nDefinedRows;
                if (startRow < nDefinedRows - 1 && endRow >= nDefinedRows - 1)
                {
                    int nValidRowsSpanned = nDefinedRows - startRow;
                    if (nValidRowsSpanned > 0 && cellSpacing > 0)
                        targetHeight += (nValidRowsSpanned - 1)*cellSpacing;
                }
                else if (cellSpacing > 0)
                    targetHeight += (cell.m_rowSpan - 1)*cellSpacing;
                
                if (targetHeight > cellHeight)
                    cell.increaseHeight(targetHeight - cellHeight); 
            }
            else
            {
                int rowHeight = rowHeights[cell.m_startRow];
                if (rowHeight > cellHeight)
                    cell.increaseHeight(rowHeight - cellHeight); 
            }
        }
        
        // Second pass: vertical alignment may push a cell down for paging. The returned amount is
        // spread round-robin over the cell's rows, e.g. 5 over rows 3-4 gives 3 and 2. Each row
        // keeps the largest amount any cell gave it.
        int[] rowHeightAdjustments = new int[rowHeights.length];

        int maxCellHeight = 0;
        for (int i = 0; i < m_children.length; i++)
        {
            TableCell cell = (TableCell)m_children[i];
            int pagingAdjustment = cell.doCellVerticalAlignment(info);
            maxCellHeight = Math.max(maxCellHeight, cell.getBounds().height);
            
            if (pagingAdjustment > 0)
            {
                // each row keeps the biggest paging adjustment of any cell in it
                m_tableView.increasePreviousCellHeights(this, pagingAdjustment);
                // Sized for the whole table, but only the cell's own rows receive values.
                int[] rowHeightValues = new int[rowHeights.length];
                int space = pagingAdjustment;
                while (space > 0)
                {
                    for (int j = cell.m_startRow; j <= cell.m_endRow && space > 0; 
                        j++, space--)
                    {
                        rowHeightValues[j]++;
                    }
                }                                            
                for (int j = cell.m_startRow; j <= cell.m_endRow; j++)
                    rowHeightAdjustments[j] = Math.max(rowHeightAdjustments[j], 
                        rowHeightValues[j]);
            }
        }
        // Each adjusted row grows, and the following row is passed to moveRows with that amount;
        // when getRow returns null, nothing is moved.
        for (int row = 0; row < rowHeightAdjustments.length; row++)
        {
            if (rowHeightAdjustments[row] > 0)
            {
                rowHeights[row] += rowHeightAdjustments[row];
                TableRow rv = m_tableView.getRow(row + 1);
                if (rv != null)
                    m_tableView.moveRows(rowHeightAdjustments[row], rv);
            }
        }
        return rowHeights;
    }

    //---------------------------------------------
    protected ElementViewInfo viewToModel(int x, int y)
    {
        // The first cell containing the point that yields a non-null result wins; null if no cell
        // does.
        ElementViewInfo info = null;
        
        for (int i = 0; i < m_children.length; i++)
        {
            if (m_children[i].contains(x, y))
            {
                info = m_children[i].viewToModel(x, y);
                if (info != null)
                    break;
            }
        }
        return info;
    }
    //---------------------------------------------
}
