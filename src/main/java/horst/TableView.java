package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

/**
 * TableView lays out and paints a table, its rows and its captions.
 *
 */
public class TableView extends BlockView {
    class RowSpanColumns
    {
        /**
         * Last row, inclusive, that the spanning cell reaches into.
         */
        int endRow;
        /**
         * Table column indexes the spanning cell covers.
         */
        int[] columns;
    }
    static final int TOP_VALIGN = 0;
    static final int MIDDLE_VALIGN = 1;
    static final int BOTTOM_VALIGN = 2;
    static final int BASELINE_VALIGN = 3;
    /**
     * Modes for computeColumnWidths.
     */
    private static final int PREFWIDTH = 0;
    private static final int MINWIDTH = 1;
    private static final int LAYOUT = 2;
    View [] m_topCaptions;
    View [] m_bottomCaptions;
    boolean [] m_hasSingleCell;
    int [] m_prefColWidths;
    int [] m_minColWidths;
    int [] m_colWidths;
    /**
     * Holds -1 where a column has no absolute width spec.
     */
    int [] m_colSpecWidths;
    int [] m_rowHeightSpecs;
    /**
     * Percent share per column as a fraction in (0, 1], or -1 where none was given.
     */
    float [] m_pctColWidths;
    boolean m_bHavePctColumns;
    boolean m_bPrefMinColsComputed = false;
    Rectangle m_tableBorder;
    /**
     * Fraction from a percentage width attribute, or -1 when it is absent or an absolute width
     * exists.
     */
    float m_pctValue;
    Color m_bgColor;
    int m_nColumns;
    /**
     * Can exceed the number of TableRow children when row spans reach past the last row.
     */
    int m_nRows;
    int m_nDefinedRows;
    int m_cellPadding;
    int m_cellSpacing;
    int m_borderSize;
    /**
     * Holds -1 when no absolute width attribute was found.
     */
    int m_width;
    /**
     * Holds -1 when no height attribute was found.
     */
    int m_height;


    /**
     * Allocates a new <code>TableView</code> object.
     *
     * @param parent      the parent View.
     * @param e           the element this view represents.
     * @param container   the pane that this view is in.
     */
    public TableView(View parent, Element e, HTMLPane container) {
        super(parent,e,container);
    }

    boolean allMinimum(int[] cols)
    {
        // True when no column is above its minimum width. cols must not be longer than
        // m_minColWidths.
        for (int i=0;i<cols.length;i++) {
            if (cols[i] > m_minColWidths[i])
                return false;
        }
        return true;
    }

    boolean allSpecWidths(int[] cols)
    {
        // True when no column with a width spec (not -1) is above both its minimum and its spec.
        // Columns without a spec never make this false.
        for (int i=0;i<cols.length;i++) {
            if ((m_colSpecWidths[i] != -1) && (cols[i] > m_minColWidths[i]) && (cols[i] > m_colSpecWidths[i])) {
                    return false;
            }
        }
        return true;
    }

    /**
     * Checks the TABLE specified width and increase the column widths based on
     *  the difference between the computed column widths and the spec or percent width
     *  values.
     *
     * @param width   the width to use for the table.
     */
    void checkWidthSpecification(int width) {
        // Columns are only ever widened here. Computed widths larger than the specification are
        // left as they are.
        int diff = 0;
        int span = 0;
        if (m_width != -1) {
            span = getColumnSum(m_colWidths);
            // The width attribute is reduced by both borders and by one spacing per gap plus one
            // at each edge. Width 300, border 1, spacing 2 and 3 columns leave 300 - 2 - 8 = 290.
            int specWidth = m_width;
            specWidth -= (2 * m_borderSize);
            specWidth -= (2 * m_cellSpacing + (m_nColumns - 1) * m_cellSpacing);
            if (specWidth > span) {
                diff = specWidth - span;
            }
        }
        else if ((m_pctValue > 0) && (m_pctValue <= 1.0)) {
            // For a percentage width the argument is the target. layout() passes it already scaled
            // by the percentage and reduced by border and spacing.
            span = getColumnSum(m_colWidths);
            int specWidth = width;
            diff = Math.max(0,specWidth-span);
        }
        if (diff > 0) {
            // Redistribute column widths based on specified or percent values.
            int runningTotal = 0;
            int addAmount = 0;
            // Each column grows in proportion to its current width, and the last one takes the
            // rounding remainder, so exactly diff is added. Widths 50, 50 and 100 with diff 90
            // grow by 22, 22 and 46.
            for (int i=0;i<m_colWidths.length;i++) {
                if (i == m_colWidths.length-1) {
                    addAmount = diff - runningTotal;
                }
                else {
                    double pct = (double)m_colWidths[i]/span;
                    addAmount = (int)(pct * diff);
                }
                m_colWidths[i] += addAmount;
                runningTotal += addAmount;
            }
        }
    }

    /**
     * Checks to see if a cell in a specified row and specified column is occupied.  This is important
     *  to see if the row/column combination has to be skipped because of cells that come from previous rows.
     *
     * @param v       the occupied columns.
     * @param row     the row to check.
     * @param col     the column to check.
     * @return boolean true if the row/column combination is occupied, false if not.
     */
    protected boolean columnOccupied(Vector v, int row, int col) {
        // An entry covers its columns from the spanning cell's row through endRow inclusive, so
        // only rows at or before endRow match.
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            RowSpanColumns x = (RowSpanColumns)e.nextElement();
            if (row <= x.endRow) {
                for (int i=0;i<x.columns.length;i++) {
                    if (x.columns[i] == col) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Computes the column widths based on the number of columns and the width available.
     *
     * @param width    the width available to use from within the parent container.
     * @param mode     the computation algorithm mode (PREFWIDTH, MINWIDTH, or LAYOUT).
     * @return an array of column widths.
     */
    int[] computeColumnWidths(int width,int mode) {
        // PREFWIDTH and MINWIDTH run a single pass. In LAYOUT the first pass starts from the
        // preferred widths and is returned if it fits width. Otherwise the second pass starts from
        // the minimum widths, and any width left over is spread across all columns.
        int [] widths = new int[m_nColumns];
        // Two passes are performed.
        for (int pass=0;pass<2;pass++) {
            if (mode == PREFWIDTH) {
                // Use as base values the preferred column widths.
                widths = Utilities.clone(m_prefColWidths);
            }
            else if (mode == MINWIDTH) {
                // Use as base values the minimum column widths.
                widths = Utilities.clone(m_minColWidths);
            }
            else {
                widths = (pass != 0 ? Utilities.clone(m_minColWidths) : Utilities.clone(m_prefColWidths));
            }
            for (int row=0;row<m_children.length;row++) {
                View [] cells = ((TableRow)m_children[row]).m_children;
                // If any of the cells in the row have a span greater than 1, adjust the column widths to make sure
                //   the spans fit.
                for (int cellNum=0;cellNum<cells.length;cellNum++) {
                    TableCell cell = (TableCell)cells[cellNum];
                    // Spanning cells can only widen the columns they cover. A cell whose span
                    // already fits changes nothing.
                    if (cell.m_colSpan > 1) {
                        int startCol = cell.m_startColumn;
                        int endCol = cell.m_endColumn;
                        // Get the computed widths of the columns the cell spans over.
                        int spanWidth = 0;
                        // m_endColumn is inclusive.
                        for (int j=startCol;j<=endCol;j++) {
                            spanWidth += widths[j];
                        }
                        // Determine the preferred or largest minimum widths of the cell.
                        int cellSpan = 0;
                        if (mode == MINWIDTH) {
                            cellSpan = cell.getMinimumSpan(1);
                        }
                        else if (mode == PREFWIDTH) {
                            cellSpan = cell.getPreferredSpan(1);
                        }
                        else { // LAYOUT
                            cellSpan = (pass != 0 ? cell.getMinimumSpan(1) : cell.getPreferredSpan(1));
                        }
                        // Compare the computed cell span against the spanWidth we computed earlier.  If the computed
                        //  column widths are too small, distribute the space.
                        if (cellSpan > spanWidth) {
                            widths = distributeSpace(widths,startCol,endCol,cellSpan-spanWidth);
                        }
                    }
                }
            }
            // If the mode is either PREFWIDTH or MINWIDTH, both of which are computing negotiated widths instead
            //  of layout widths, return the widths now.
            if ((mode == PREFWIDTH) || (mode == MINWIDTH)) {
                return widths;
            }
            else {
                // If the mode is LAYOUT and the widths of the first pass fit into the width passed in,
                //  use them.  Otherwise the second pass starts from the minimum widths, and any width
                //  left over afterwards is distributed among the columns.
                if (pass == 0) {
                    int nsum = getColumnSum(widths);
                    if (nsum <= width) {
                        return widths;
                    }
                }
            }
        }
        // Distribute any remaining width among the columns.
        int diff = width - getColumnSum(widths);
        if (diff > 0) {
            widths = distributeSpace(widths,0,widths.length-1,diff);
        }
        return widths;
    }

    /**
     * Computes the column widths based on the number of columns and the width available.
     *  This algorithm is used to compute widths if the tables are percentage values only.
     *
     * @param width      the width available to use from within the parent container.
     * @return an array of column widths.
     */
    int[] computePercentColumnWidths(int width) {
        // Columns with a share above 0 count toward totalPctCols, and every other column is a
        // non-percent column. Shares 0.25, -1 and 0.5 give totalPctCols 0.75 and nNonPctCols 1.
        float [] pctValues = new float[m_pctColWidths.length];
        float totalPctCols = 0;
        int nNonPctCols = 0;
        for (int i=0;i<pctValues.length;i++) {
            pctValues[i] = m_pctColWidths[i];
            if (pctValues[i] > 0) {
                totalPctCols += pctValues[i];
            }
            else {
                nNonPctCols++;
            }
        }
        // Determine the amount of space to use for the table columns that don't have a percent value
        //  specification.
        float nonPctCols = 1.0f - totalPctCols;
        int [] widths = new int[m_nColumns];
        for (int i=0;i<m_nColumns;i++) {
            // Each column starts at the larger of its absolute spec and its content minimum. A -1
            // spec never wins, because minimums are at least 0.
            widths[i] = Math.max(m_colSpecWidths[i],m_minColWidths[i]);
        }
        // This is the smallest table width at which every percent column still holds its minimum
        // width and the non-percent columns fit into the remaining share.
        int layoutWidth = computeRequiredLayoutWidth(pctValues,totalPctCols,m_minColWidths);
        // If a table width was specified, use it as the available width.
        int availWidth = width;
        // A table width attribute only raises layoutWidth, never lowers it. A content-driven
        // layoutWidth above availWidth is kept.
        if ((m_width != -1) || ((m_pctValue > 0) && (m_pctValue <= 1.0))) {
            if (m_width != -1) {
                availWidth = m_width;
            }
            else {
                availWidth = (int)(m_pctValue * width);
            }
            if (layoutWidth < availWidth) {
                layoutWidth = availWidth;
            }
        }
        // If the layoutWidth is smaller than the availWidth, we need to try the preferred column spans to
        //  get the real layout width.
        if (layoutWidth < availWidth) {
            // Preferred widths are tried only when the minimum-based width leaves room, and the
            // result is capped at availWidth.
            int prefLayoutWidth = computeRequiredLayoutWidth(pctValues,totalPctCols,m_prefColWidths);
            if (prefLayoutWidth <= availWidth) {
                layoutWidth = prefLayoutWidth;
            }
            else {
                layoutWidth = availWidth;
            }
        }
        if (layoutWidth <= width) {
            // Set the layout width to the computed layoutWidth.
            int tabWidth = layoutWidth;
            int totPctSpace = 0;
            // Use the percent specifications to determine the column widths.
            for (int i=0;i<pctValues.length;i++) {
                if (pctValues[i] > 0) {
                    widths[i] = (int)(pctValues[i] * tabWidth);
                    totPctSpace += widths[i];
                }
            }
            // Determine how much space is left over for the non-percent columns.
            int space = Math.max(0,tabWidth-totPctSpace);
            // Rounds continue only while some column is a non-percent column without a spec, or
            // sits below its spec. Within a round every non-percent column gets one pixel in turn.
            while ((nNonPctCols > 0) && (space > 0)) {
                boolean bColsAvailable = false;
                for (int i=0;i<m_nColumns;i++) {
                    if ((!(pctValues[i] > 0) && (m_colSpecWidths[i] == -1)) ||
                            (widths[i] < m_colSpecWidths[i])) {
                        bColsAvailable = true;
                        break;
                    }
                }
                if (!bColsAvailable) {
                    break;
                }
                for (int i=0;i<pctValues.length;i++) {
                    if ((space > 0) && (pctValues[i] <= 0)) {
                        widths[i] += 1;
                        space -= 1;
                    }
                }
            }
            // Shrinking runs in two stages. While some column is above both its spec and its
            // minimum, only such columns lose a pixel per round; after that any column above its
            // minimum does. It stops when the overshoot is gone or every column is at its minimum,
            // so the sum can stay above tabWidth.
            int overshoot = getColumnSum(widths) - tabWidth;
            if (overshoot > 0) {
                boolean bAllMinimum = allMinimum(widths);
                boolean bAllSpecWidths = allSpecWidths(widths);
                while (!bAllMinimum && overshoot > 0) {
                    for (int i = 0; i < widths.length && overshoot > 0; i++) {
                        if (!bAllSpecWidths) {
                            if ((m_colSpecWidths[i] != -1) && (widths[i] > m_colSpecWidths[i]) &&
                                    (widths[i] > m_minColWidths[i])) {
                                widths[i]--;
                                overshoot--;
                            }
                        } else {
                            if (widths[i] > m_minColWidths[i]) {
                                widths[i]--;
                                overshoot--;
                            }
                        }
                    }
                    bAllMinimum = allMinimum(widths);
                    if (!bAllSpecWidths)
                        bAllSpecWidths = allSpecWidths(widths);
                }

            }
            else {
                // We're still under the tabWidth, so add additional space to the percentage columns.
                int extraSpace = Math.abs(overshoot);
                while (extraSpace > 0) {
                    for (int i=0;i<pctValues.length;i++) {
                        if ((extraSpace > 0) && (pctValues[i] > 0)) {
                            widths[i]++;
                            extraSpace -= 1;
                        }
                    }
                }
            }
        }
        else if (layoutWidth > width) {
            // This is the computed widths are larger then the available width to the table.  To handle this,
            //  we'll consult the percentages and see if we can safely set the widths using the percentages.  If not,
            //  we'll have to shrink the column widths to force the widths to fit the available space.
            for (int i=0;i<pctValues.length;i++) {
                if (pctValues[i] > 0) {
                    widths[i] = Math.max(m_minColWidths[i],(int)(pctValues[i] * width));
                }
                else {
                    widths[i] = Math.max(m_colSpecWidths[i],m_minColWidths[i]);
                }
            }
            // Check the sum now.
            int overshoot = getColumnSum(widths) - width;
            // A shortfall goes one pixel per round to each non-percent column.
            if (overshoot < 0) {
                // The sum is smaller than the available width, so simply add the space to the non-percent columns
                int space = Math.abs(overshoot);
                while ((nNonPctCols > 0) && (space > 0)) {
                    for (int i=0;i<pctValues.length;i++) {
                        if ((space > 0) && (pctValues[i] <= 0)) {
                            widths[i]++;
                            space--;
                        }
                    }
                }
            }
            else {
                // This is the same two-stage shrink as above, except that the first stage trims
                // any column above its spec without also requiring it to be above its minimum.
                boolean bAllMinimum = allMinimum(widths);
                boolean bAllSpecWidths = allSpecWidths(widths);
                while ((!bAllMinimum) && (overshoot > 0)) {
                    for (int i = 0; i < widths.length && overshoot > 0; i++) {
                        if (!bAllSpecWidths) {
                            if ((m_colSpecWidths[i] != -1) && (widths[i] > m_colSpecWidths[i])) {
                                widths[i]--;
                                overshoot--;
                            }
                        } else {
                            if (widths[i] > m_minColWidths[i]) {
                                widths[i]--;
                                overshoot--;
                            }
                        }
                    }
                    bAllMinimum = allMinimum(widths);
                    if (!bAllSpecWidths)
                        bAllSpecWidths = allSpecWidths(widths);
                }
            }
        }
        return widths;
    }

    /**
     * Computes the preferred and minimum column widths based on the contents.  This is a two-pass
     *  operation - first we compute the span of each cell's span.  We know that the largest value
     *  associated with the cells in a column must be assigned to the column, however we can't stop there.
     *   We need to deal with the cells that span columns - to do this we make a second pass looking
     *   for cells with colSpans greater than 1.  If we find any, we need to see if the widths in
     *   m_minColWidths cover the minimum span of the cell.  If not, we need to adjust the columns to match
     *   the minimum span for the cell in question.
     */
    void computePrefMinWidths() {
        // Results stay cached until invalidate() clears the flag. m_hasSingleCell, m_prefColWidths
        // and m_minColWidths are only replaced here.
        if (m_bPrefMinColsComputed) {
            return;
        }
        m_bPrefMinColsComputed = true;
        m_hasSingleCell = new boolean[m_nColumns];
        m_prefColWidths = new int[m_nColumns];
        m_minColWidths = new int[m_nColumns];
        // For this first pass, compute the unweighted preferred and min widths of each column and
        //  record whether a column has a cell of its own.
        for (int col=0;col<m_nColumns;col++) {
            boolean bFoundSingleCell = false;
            for (int row=0;row<m_children.length;row++) {
                TableRow rv = (TableRow)m_children[row];
                TableCell cell = rv.getTableColumn(col);
                if (cell != null) {
                    // Keep track of the max of the preferred and minimum column widths.
                    m_prefColWidths[col] = Math.max(m_prefColWidths[col],cell.getPreferredSpan(1));
                    m_minColWidths[col] = Math.max(m_minColWidths[col],cell.getMinimumSpan(1));
                    bFoundSingleCell = true;
                }
            }
            m_hasSingleCell[col] = bFoundSingleCell;
        }
        // In the second pass, a spanning cell whose minimum exceeds the summed minimums of its
        // columns gets the shortfall spread over them, weighted by preferred widths. Only
        // m_minColWidths is widened; preferred widths keep their first-pass values.
        for (int row=0;row<m_children.length;row++) {
            TableRow rv = (TableRow)m_children[row];
            for (int col=0;col<rv.m_children.length;col++) {
                TableCell cell = (TableCell)rv.m_children[col];
                // If the cell spans multiple columns, compute the span and then distribute the surplus.
                if ((cell != null) && (cell.m_colSpan > 1)) {
                    int minSpan = cell.getMinimumSpan(1);
                    cell.getPreferredSpan(1);
                    int currentMinSpan = 0;
                    int currentPrefSpan = 0;
                    int start = cell.m_startColumn;
                    int end = cell.m_endColumn;
                    // The length bound keeps a span past the last column from indexing beyond the
                    // array while summing.
                    for (int i=start;(i<=end) && (i<m_minColWidths.length);i++) {
                        currentMinSpan += m_minColWidths[i];
                        currentPrefSpan += m_prefColWidths[i];
                    }
                    if (currentMinSpan < minSpan) {
                        doWeightedDistribution(m_minColWidths,start,end,minSpan-currentMinSpan);
                    }
                }
            }
        }
    }

    /**
     * Computes the required layout width based on the percentage values associated with the table.
     * @param pctValues        an array of percentage values, one for each column.
     * @param totalPctCols     the total of all they percentage values.
     * @param widths           the widths used to compute the layout width.
     * @return the width needed to lay out the columns.
     */
    int computeRequiredLayoutWidth(float [] pctValues, float totalPctCols,int [] widths) {
        // Each percent column needs width divided by its share: 50 pixels at 0.25 needs a 200
        // pixel table. The non-percent columns together need their summed width divided by the
        // share left over: 120 over 0.4 needs 300. The larger need wins, here 300.
        int requiredWidth = 0;
        int nonPctWidths = 0;
        for (int i=0;i<pctValues.length;i++) {
            if (pctValues[i] > 0) {
                int w = (int)(widths[i] / pctValues[i]);
                requiredWidth = Math.max(w,requiredWidth);
            }
            else {
                nonPctWidths += widths[i];
            }
        }
        float nonPctCols = 1.0f - totalPctCols;
        int nonPctNeeded = 0;
        // If the percent shares use up 100% or more, the non-percent columns add no requirement.
        if (nonPctCols > 0.0f) {
            nonPctNeeded = (int)(nonPctWidths / nonPctCols);
        }
        requiredWidth = Math.max(requiredWidth,nonPctNeeded);
        return requiredWidth;
    }

    /**
     * Performs the distribution of the space according as described in the algorithm for automatic
     *  computation of table column widths.
     */
    int [] distributeSpace(int [] colWidths, int startCol, int endCol,int amount) {
        // Widens columns startCol..endCol inclusive by amount and returns the same array, changed
        // in place.
        int nCols = endCol - startCol + 1;
        int prefSum = 0;
        int colSum = 0;
        boolean bWeighted = true;
        for (int i=startCol;i<=endCol;i++) {
            prefSum += m_prefColWidths[i];
            colSum += colWidths[i];
            if (!m_hasSingleCell[i]) {
                bWeighted = false;
            }
        }
        // Only when the extra space reaches the span's combined preferred width are columns first
        // topped up to their preferred widths. Otherwise the whole amount goes through
        // doEvenDistribution.
        if (colSum + amount >= prefSum) {
            // In this case, we can apportion out the space based on the space needed to fill a column.
            int space = amount;
            int [] differences = new int[nCols];
            for (int i=startCol,j=0;i<=endCol;i++,j++) {
                // Columns without a cell of their own are marked -1 and are not topped up. They
                // only share in the remainder.
                if (m_hasSingleCell[i]) {
                    differences[j] = m_prefColWidths[i] - colWidths[i];
                } else {
                    differences[j] = -1;
                }
            }
            // Pay off the difference between each column's preferred width and
            //  what we have.
            for (int i=startCol,j=0;i<=endCol;i++,j++) {
                if (differences[j] > 0) {
                    colWidths[i] += differences[j];
                    space -= differences[j];
                }
            }
            // The top-ups can use up, or even exceed, amount, so only a positive remainder is
            // spread.
            if (space > 0) {
                // Apportion the remaining space evenly amongst the column needing additional space.
                colWidths = doEvenDistribution(colWidths,startCol,endCol,space);
            }
        }
        else {
            // In this case, there's not enough space to fill a column, so apportion the space evenly.
            colWidths = doEvenDistribution(colWidths,startCol,endCol,amount);
        }
        return colWidths;
    }

    /**
     * Distributes the space among the specified columns, first toward their preferred widths
     *  and then evenly.
     */
    int [] doEvenDistribution(int [] colWidths,int startCol,int endCol, int amount) {
        // Each round first feeds columns still below their preferred width, giving each at most
        // apportion pixels and at most its deficit. Once none is below preferred, the rest is
        // spread evenly and the loop ends. An amount of 0 or less changes nothing.
        int nCols = endCol - startCol + 1;
        while (true) {
            int nDiffs = 0;
            int [] diffs = new int[nCols];
            int i, j;
            for (i=startCol,j=0;i<=endCol;i++,j++) {
                diffs[j] = m_prefColWidths[i] - colWidths[i];
                if (diffs[j] > 0) {
                    nDiffs++;
                }
            }
            if (nDiffs <= 0) {
                // With fewer pixels than columns, the first amount columns get one each: amount 2
                // over 3 columns widens only the first two.
                if (amount < nCols) {
                    for (int k=startCol;k<startCol+amount;k++) {
                        colWidths[k]++;
                    }
                    amount = 0;
                } else {
                    // This is an even split with the remainder on the last column: 10 over 3
                    // columns adds 3, 3 and 4.
                    int origAmount = amount;
                    int apportion = amount / nCols;
                    int runningTotal = 0;
                    int addAmount = 0;
                    for (i = 0, j = startCol; i < nCols; i++, j++) {
                        if (i == nCols - 1) {
                            addAmount = origAmount - runningTotal;
                        } else {
                            addAmount = apportion;
                        }
                        colWidths[j] += addAmount;
                        runningTotal += addAmount;
                        amount -= addAmount;
                    }
                }
            }
            else {
                // apportion never drops below 1, so small amounts still make progress. Amount 9
                // with two columns short by 2 and 20 gives apportion 4: the first gets 2, the
                // second 4, and 3 remain for the next round.
                int apportion = Math.max(1,amount / nDiffs);
                for (i=0,j=startCol;i<nCols && amount > 0;i++,j++) {
                    if (diffs[i] > 0) {
                        if (diffs[i] > apportion) {
                            amount -= apportion;
                            colWidths[j] += apportion;
                        }
                        else {
                            amount -= diffs[i];
                            colWidths[j] += diffs[i];
                        }
                    }
                }

            }
            if (amount <= 0) {
                break;
            }
        }
        return colWidths;
    }

    /**
     * Distributes the space over the specified columns, weighted by each column's share of
     *  the preferred column widths.  The last column receives whatever remains.
     *
     * @param colWidths     the array of column widths to affect.
     * @param startCol      the column to start adjusting.
     * @param endCol        the column to end adjusting.
     * @param amount        the amount of space to distribute across the specified columns.
     * @return boolean true if all of the specified amount was distributed.
     */
    boolean doWeightedDistribution(int [] colWidths,int startCol,int endCol,int amount) {
        // Weights are each column's share of the preferred widths of all columns, not just the
        // spanned ones, so the last spanned column takes what the others leave. Preferred widths
        // 100, 100 and 200 with amount 40 over columns 0..1 give column 0 10 and column 1 30.
        int nCols = endCol - startCol + 1;
        int prefSum = getColumnSum(m_prefColWidths);
        int runningTotal = 0;
        int addAmount = 0;
        for (int i=startCol;i<=endCol;i++) {
            if (i == endCol) {
                addAmount = amount - runningTotal;
            }
            else {
                // When every preferred width is 0 the quotient is NaN and casts to 0, so the last
                // column gets all of amount.
                addAmount = (int)(((double)m_prefColWidths[i]/prefSum) * amount);
            }
            colWidths[i] += addAmount;
            runningTotal += addAmount;
        }
        // Because the last column absorbs the remainder, this is false only when startCol is past
        // endCol and amount is not 0.
        return (runningTotal == amount);
    }

    protected View elementToView(Element e) {
        // The search order is the table itself, then rows, then top captions, then bottom
        // captions; the first non-null result wins.
        if (m_elem == e) {
            return this;
        }
        for (int i=0;i<m_children.length;i++) {
            View v = m_children[i].elementToView(e);
            if (v != null) {
                return v;
            }
        }
        for (int i=0;i<m_topCaptions.length;i++) {
            View v = m_topCaptions[i].elementToView(e);
            if (v != null) {
                return v;
            }
        }
        for (int i=0;i<m_bottomCaptions.length;i++) {
            View v = m_bottomCaptions[i].elementToView(e);
            if (v != null) {
                return v;
            }
        }

        return null;
    }

    /**
     * Returns the sum of the specified column widths.
     * @param cols      the column widths to use for the sum.
     * @return the sum of the specified column widths.
     */
    int getColumnSum(int [] cols) {
        int colSum = 0;
        for (int i=0;i<cols.length;i++) {
            colSum += cols[i];
        }
        return colSum;
    }


    /**
     * Returns the minimum value for the specified axis.
     *
     * @param axis   the axis to compute.
     * @return the minimum value for the axis.
     **/
    public int getMinimumSpan(int axis){
        if (axis == 1) {
            // A value other than -1 in the inherited m_minWidth is returned unchanged.
            if (this.m_minWidth != -1) {
                return this.m_minWidth;
            }
            int m_minWidth = 0;
            // The result is the sum of the minimum column widths plus both borders and the outer
            // cell spacing; spacing between columns is not added. A larger width attribute
            // replaces it.
            computePrefMinWidths();
            // The width argument is not used in MINWIDTH mode.
            int [] colWidths = computeColumnWidths(0,MINWIDTH);
            for (int i=0;i<colWidths.length;i++) {
                m_minWidth += colWidths[i];
            }
            // Add the space required by the table border.
            m_minWidth += (m_borderSize * 2) + (2 * m_cellSpacing);
            // If the m_width is larger than this value, use it instead.
            if ((m_width != -1) && (m_width > m_minWidth)) {
                m_minWidth = m_width;
            }
            return m_minWidth;
        }
        else {
            return 0;
        }
    }

    /**
     * Return the preferred span for this view along the axis specified.
     * For the width axis, the preferred column widths are summed together with the cell spacing
     * and the border.  A specified table width takes over if it is at least the minimum width,
     * otherwise the minimum width is used.  Other axes return 0.
     *
     * @param axis   the axis to compute.
     */
    protected int getPreferredSpan(int axis) {
        if (axis == 1) {
            if (this.m_prefWidth != -1) {
                return this.m_prefWidth;
            }
            int m_prefWidth = 0;
            computePrefMinWidths();
            // The preferred column sum is added to the spacing between and around the columns and
            // to both borders.
            int [] colWidths = computeColumnWidths(0,PREFWIDTH);
            for (int i=0;i<colWidths.length;i++) {
                m_prefWidth += colWidths[i];
            }
            // Add the space required by the cell spacing and the table border.
            m_prefWidth += (m_cellSpacing *(m_nColumns-1));
            m_prefWidth += (m_borderSize * 2) + (m_cellSpacing * 2);
            // If a width was specified, use it or the minimum width instead.
            if ((m_width != -1) && (m_width > 0)) {
                // getMinimumSpan already returns at least m_width, so either branch yields the
                // larger of m_width and the content minimum. With preferred 400 and content
                // minimum 150, width 300 gives 300, 500 gives 500 and 100 gives 150.
                int specWidth = m_width;
                int minWidth = getMinimumSpan(1);
                if ((m_prefWidth > specWidth) && (specWidth >= minWidth)) {
                    m_prefWidth = specWidth;
                }
                else {
                    m_prefWidth = minWidth;
                }
            }
            return m_prefWidth;
        }
        else {
            return 0;
        }
    }

    protected TableRow getRow(int row) {
        // Indexes past the defined rows, such as rows that exist only through row spans, return
        // null.
        if (row < m_children.length) {
            return (TableRow)m_children[row];
        }
        return null;
    }

    /**
     * Passes along a message that cells need to have their heights increased because of
     *  a row heights are increasing because they need to fit their contents.  If a cell in
     *  a preceding row spans down into the specified row, its height is increased as well.
     *
     * @param row     the tableRow whose height has been changed.
     * @param yAmount the amount of the height increase.
     */
    protected void increasePreviousCellHeights(TableRow row, int yAmount) {
        int rowIndex = 0;
        // We need to get the index of the table row with respect to this table.
        for (rowIndex=0;rowIndex<m_children.length;rowIndex++) {
            TableRow rv = (TableRow)m_children[rowIndex];
            if (rv == row) {
                break;
            }
        }
        // For any cells in previous rows that are affected by the last row, adjust their heights.
        for (int i=0;i<=rowIndex-1;i++) {
            TableRow rv = (TableRow)m_children[i];
            for (int j=0;j<rv.m_children.length;j++) {
                TableCell cell = (TableCell)rv.m_children[j];
                // If the cell's row range spans rowIndex, its height must be increased.
                if ((rowIndex >= cell.m_startRow) && (rowIndex <= cell.m_endRow)) {
                    cell.increaseHeight(yAmount);
                }
            }
        }
    }

    /**
     * Increases the height of the specified row and moves all following rows down by the
     *  same amount.
     *
     * @param row        the index of the row to affect.
     * @param increaseY  the amount of the height increase.
     */
    protected void increaseRowHeight(int row,int increaseY) {
        // An index past the defined rows is ignored.
        if (row >= m_children.length) {
            return;
        }
        TableRow rv = (TableRow)m_children[row];
        rv.increaseHeight(increaseY);
        // Following rows move by the same amount so they stay stacked directly below the grown
        // row.
        for (int i=row + 1;i<m_children.length;i++) {
            ((TableRow)m_children[i]).move(0,increaseY,true);
        }
    }

    /**
     * Initializes the view.
     */
    protected void init() {
        // Get the attributes of the TABLE tag and take approriate action.  Set the border,
        //  cell padding, cell spaceing. color, width, height, and align.
        // If the border attribute is not listed, don't show a border.
        String b = (String)m_elem.getAttribute("border");
        // An absent border attribute means no border. A present one is read with 1 as the fallback
        // value.
        if (b == null) {
            m_borderSize = 0;
        }
        else {
            m_borderSize = Utilities.setIntegerProperty(1,"border",m_elem.getAttributes());
        }
        m_bgColor = Utilities.setColorProperty(null,"bgcolor",m_elem.getAttributes());
        m_height = Utilities.setIntegerProperty(-1,"height",m_elem.getAttributes());
        // The percentage form of width is read only when no absolute width was found. Later code
        // accepts percentages only in (0, 1].
        m_width = Utilities.setIntegerProperty(-1,"width",m_elem.getAttributes());
        m_pctValue = -1.0f;
        if (m_width == -1) {
            m_pctValue = Utilities.setPercentageProperty(-1.0f,"width",m_elem.getAttributes());
        }
        m_cellPadding = Utilities.setIntegerProperty(1,"cellpadding", m_elem.getAttributes());
        m_cellSpacing = Utilities.setIntegerProperty(1,"cellspacing",m_elem.getAttributes());
        m_alignment = Utilities.setAlignmentProperty(false,-1,"align",m_elem.getAttributes());
    }

    /**
     * Determines the column indexes and row indexes for each cell in the table.
     *  Since the number of columns depends on the number of row span cells, we'll use a Vector
     *   to keep track of the columns taken by cells from earlier rows.  For each row the column
     *   position starts at 0, and columns that are still occupied by such cells are skipped.
     */
    protected void initCellColumnRowValues() {
        if (m_children == null) {
            return;
        }
        int nRows = m_children.length;
        TableRow currentRow = null;
        // Keeps track of what columns have TableCells that extend beyond 1 row.
        Vector occupiedColumns = new Vector();
        // m_nColumns becomes the widest row, counting the columns skipped for cells spanning down
        // from earlier rows. The last row is counted after the loop.
        m_nColumns = 0;
        m_nRows = nRows;
        int colPos = 0;
        for (int row=0;row<nRows;row++) {
            m_nColumns = Math.max(m_nColumns,colPos);
            colPos = 0;
            // Remove any occupied columns that appear before the current row.
            removeInvalidOccupiedColumns(occupiedColumns,row);
            currentRow = (TableRow)m_children[row];
            int rowExtension = currentRow.getBiggestRowSpan();
            // m_nRows can exceed m_children.length: row 2 with a row extension of 3 raises it to
            // 5.
            m_nRows = Math.max(m_nRows,row+rowExtension);
            for (int cellIndex=0,nRowCells=currentRow.m_children.length;cellIndex<nRowCells;) {
                // An occupied position is skipped without consuming a cell, so each cell lands at
                // the first free column.
                if (columnOccupied(occupiedColumns,row,colPos)) {
                    colPos++;
                    continue;
                }
                TableCell cell = currentRow.getCell(cellIndex);
                cell.setTableColumns(colPos);
                colPos += cell.m_colSpan;
                cell.setTableRows(row);
                // Only cells spanning more than one row reserve columns in later rows.
                if (cell.m_rowSpan > 1) {
                    // Don't add the number of columns up to the biggest,
                    //  just add the cell's.
                    RowSpanColumns item = new RowSpanColumns();
                    item.columns = new int[cell.m_colSpan];
                    int startCol = cell.m_startColumn;
                    for (int j=0;j<item.columns.length;j++) {
                        item.columns[j] = startCol + j;
                    }
                    item.endRow = cell.m_endRow;
                    occupiedColumns.addElement(item);
                }
                cellIndex++;
            }
        }
        m_nColumns = Math.max(m_nColumns,colPos);
    }

    /**
     * Initializes the column properties based on the TH and TD tags WIDTH attributes
     *  that may exist for each column within the table.
     */
    protected void initColumnSpecs() {
        // Get the column specifications based on the number of columns and whether explicit
        //  widths are present in the columns.
        m_colSpecWidths = new int[m_nColumns];
        // -1 marks a column without an absolute spec, and -1.0 one without a percent share.
        for (int i=0;i<m_colSpecWidths.length;i++) {
            m_colSpecWidths[i] = -1;
        }
        m_pctColWidths = new float[m_nColumns];
        for (int i=0;i<m_pctColWidths.length;i++) {
            m_pctColWidths[i] = -1.0f;
        }
        for (int col=0;col<m_nColumns;col++) {
            for (int row=0;row<m_children.length;row++) {
                TableRow rv = (TableRow)m_children[row];
                TableCell cell = rv.getTableColumn(col);
                if (cell != null) {
                    String width = (String)cell.getAttribute("width");
                    if (width != null) {
                        // The '%' must follow at least one character; a value starting with '%' is
                        // handled as an absolute width.
                        int idx = width.indexOf("%");
                        if (idx > 0) {
                            width = width.substring(0,idx);
                            Integer iVal = Utilities.getInteger(width);
                            // Only values 1..100 are kept, stored as a fraction, so "50%" gives
                            // 0.5. A later cell in the same column overwrites an earlier share.
                            if ((iVal != null) && (iVal.intValue() > 0) && (iVal.intValue() <= 100)) {
                                m_pctColWidths[col] = iVal.intValue() / (float)100;
                                m_bHavePctColumns = true;
                            }
                        }
                        else {
                            // An absolute spec takes the largest cell width found in the column.
                            m_colSpecWidths[col] = Math.max(m_colSpecWidths[col],cell.m_width);
                        }
                    }
                }
            }
        }
    }

    /**
     * Initializes the array that keeps track of the row heights based on the
     *  current row row specification.
     *
     */
    protected void initRowSpecs() {
        // Get the row specifications
        m_rowHeightSpecs = new int[m_nRows];
        for (int i=0;i<m_nRows;i++) {
            // Rows that exist only because row spans reach past the last TableRow get -1.
            if (i < m_children.length) {
                TableRow rv = (TableRow)m_children[i];
                m_rowHeightSpecs[i] = rv.getHeightSpec();
            }
            else {
                m_rowHeightSpecs[i] = -1;
            }
        }
    }

    /**
     * This is called when some or all of an element gets changed.
     */
    protected void invalidate() {
        // Clearing the flag makes computePrefMinWidths recompute on the next layout or span query.
        m_bPrefMinColsComputed = false;
        super.invalidate();
    }

    /**
     * This is overridden so we can check whether the table is flowing around an image
     *  by looking to see if its alignment value has been changed.
     */
    protected boolean isFloater() {
        return ((m_alignment == LEFT_ALIGN) || (m_alignment == RIGHT_ALIGN));
    }

    /**
     * Redefines the method isSelfContained to return true in this class.  The method
     *  createLayout first checks whether a View is self-contained to decide where
     *  and how to create a new Layout.
     */
    protected boolean isSelfContained() {
        return true;
    }

    /**
     * Lays the table out within its own container.
     *
     * @param x      the x position of the view.
     * @param y      the y position of the view.
     * @param width  the width of the view.
     * @param info   a LayoutInfo object that represents the position and size of the table within its container.
     * @return the Rectangle object that represents the position and size of the table.
     */
    protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
        m_bounds.setBounds(x,y,0,0);
        int xPos = x + m_insets.left;
        int yPos = y + m_insets.top;
        // The available width excludes the insets and the LayoutInfo left margin, and is clamped
        // at 0.
        width -= (m_insets.left + m_insets.right + info.leftMargin);
        int layoutWidth = Math.max(0,width);
        // If the width attribute was specified, use it now.
        if (m_width != -1) {
            // An absolute width replaces the available width even when it is larger, while a
            // percentage scales it.
            layoutWidth = m_width;
        }
        else if ((m_pctValue > 0) && (m_pctValue <= 1.0)) {
            layoutWidth = (int)(m_pctValue * width);
        }
        // Reduce the layout width based on the border, cell spacing,
        layoutWidth -= (2 * m_borderSize);
        // Columns get what remains after both borders and the cell spacing at each edge and
        // between columns. 500 pixels with border 1, spacing 2 and 4 columns leave 500 - 2 - 10 =
        // 488.
        int cellSpacing = m_cellSpacing;
        layoutWidth -= ((m_nColumns-1) * cellSpacing + (2 * cellSpacing));
        layoutWidth = Math.max(0,layoutWidth);
        // This must run before layoutColumns, which reads the preferred and minimum widths.
        // checkWidthSpecification then widens the result toward any specified width.
        computePrefMinWidths();
        // Compute the layout column widths.
        m_colWidths = layoutColumns(layoutWidth,LAYOUT);
        // Widen the columns to fill a specified table width.
        checkWidthSpecification(layoutWidth);
        // Add the size of the border and position the table accordingly.
        xPos += (m_borderSize + cellSpacing);
        yPos += (m_borderSize + cellSpacing);
        m_bounds = layoutRows(xPos,yPos,layoutWidth,info);
        // Adjust the bounds for the border, cell spacing, and insets.
        m_bounds.x = x;
        m_bounds.y = y;
        m_bounds.width += (2 * m_borderSize) + m_insets.left + m_insets.right;
        m_bounds.height += (2 * m_borderSize) + m_insets.top + m_insets.bottom;
        // Create the table border rectangle.
        m_tableBorder = new Rectangle(m_bounds);
        // The border rectangle is copied before captions are added, so it encloses only the rows.
        // A top caption pushes both the rows and the border down by its height.
        Rectangle r = layoutCaptions(x,y,m_bounds.width,m_topCaptions);
        m_bounds.height += r.height;
        m_bounds.width = Math.max(m_bounds.width,r.width);
        if ((r.height > 0) && (m_children.length > 0)) {
            // Make room for the caption.
            moveRows(r.height,(TableRow)m_children[0]);
        }
        m_tableBorder.y += r.height;
        // Layout the bottom captions.
        r = layoutCaptions(x,m_bounds.y+m_bounds.height,m_bounds.width,m_bottomCaptions);
        m_bounds.height += r.height;
        return m_bounds;
    }

    /**
     * Performs the layout of the caption(s) in the table.
     *
     * @param x           the x position of the caption.
     * @param y           the y position of the caption.
     * @param width       the width to use for the caption portions.
     * @param captions    a chunk from the top or bottom captions.
     * @return a Rectangle object that represents the bounds of all of the caption views collectively.
     */
    Rectangle layoutCaptions(int x, int y,int width, View [] captions) {
        // Captions stack vertically at the given width. The result is as wide as the widest
        // caption and as tall as all of them together, and has zero height when there are none.
        Rectangle bounds = new Rectangle(x,y,0,0);
        int xPos = x;
        int yPos = y;
        for (int i=0;i<captions.length;i++) {
            Rectangle r = captions[i].layout(xPos,yPos,width,new LayoutInfo());
            yPos += r.height;
            bounds.width = Math.max(bounds.width,r.width);
        }
        bounds.height = (yPos - y);
        return bounds;
    }

    /**
     * Computes and returns the layout column widths for the table.  Tables with
     *  percentage column widths use the percentage algorithm, all others the
     *  automatic column width algorithm in LAYOUT mode.
     *
     * @param width      the width of the container to use for initial layout.
     * @param mode       the computation mode (PREFWIDTH,MINWIDTH,LAYOUT).
     * @return an array of column widths, one for each column in the table.
     */
    int[] layoutColumns(int width,int mode) {
        // mode is not consulted: percentage tables use the percentage algorithm, and all others
        // use LAYOUT mode.
        if (m_bHavePctColumns) {
            return computePercentColumnWidths(width);
        } else {
            return computeColumnWidths(width, LAYOUT);
        }
    }

    /**
     * Computes and returns the row heights used in the layout.
     * @param x              the x position of the table within its container.
     * @param y              the y position of the table within its container.
     * @param width          the width of table within its container.
     * @param info           the layout information passed on to the rows.
     * @return the rectangle that bounds the table.
     */
    Rectangle layoutRows(int x,int y,int width,LayoutInfo info) {
        int xPos = x;
        int yPos = y;
        int tableHeight = 0;
        int tableWidth = 0;
        int nValidRows = 0;
        int [] rowHeights = new int[m_nRows];
        for (int h=0;h<m_nRows;h++) {
            rowHeights[h] = 0;
        }
        // Go through and layout the cells individually.
        for (int row=0;row<m_children.length;row++) {
            // The first pass lays out single-row cells. A row of height 0 takes no vertical space
            // and no spacing.
            TableRow rv = (TableRow)m_children[row];
            rv.m_colWidths = m_colWidths;
            Rectangle bounds = rv.layoutSingleRowCells(xPos,yPos,width,info);
            rowHeights[row] = bounds.height;
            if (bounds.height != 0) {
                nValidRows++;
                yPos += bounds.height;
                yPos += m_cellSpacing;
            }
        }
        // Layout the cells that span multiple rows.
        xPos = x;
        // The second pass starts again at the top. Rows may return an updated rowHeights array for
        // cells spanning several rows, and every row, even an empty one, advances by its height
        // plus spacing.
        yPos = y;
        for (int row=0;row<m_children.length;row++) {
            TableRow rv = (TableRow)m_children[row];
            rowHeights = rv.layoutMultiRowCells(xPos,yPos,width,rowHeights,info);
            nValidRows++;
            yPos += rowHeights[row];
            yPos += m_cellSpacing;
        }
        // Check to see if the height of the table is less than the specified height.  If so, increase the rows
        //  one pixel at a time until it fits.
        if (m_height != -1) {
            // Spacing counts only after non-empty rows, matching the bounds computed below.
            int tabHeight = 0;
            for (int row=0;row<rowHeights.length;row++) {
                tabHeight += rowHeights[row];
                if ((rowHeights[row] > 0) && (m_cellSpacing > 0)) {
                    tabHeight += m_cellSpacing;
                }
            }
            int [] diffs = new int[rowHeights.length];
            // Missing height is added one pixel at a time, row by row from the top: 5 pixels over
            // 3 rows grow them by 2, 2 and 1. diffs records each row's share.
            while ((m_height > tabHeight) && (rowHeights.length > 0)) {
                for (int row=0;row<rowHeights.length;row++) {
                    rowHeights[row] += 1;
                    diffs[row] += 1;
                    tabHeight++;
                    if (tabHeight >= m_height) {
                        break;
                    }
                }
            }
          // Increase the heights of the defined rows and move the rows below them down.
            for (int row=0;(row<m_children.length) && (row<diffs.length);row++) {
                // Only defined rows grow; rows past m_children.length keep their share in
                // rowHeights only. Each grown row pushes every row below it down.
                if (diffs[row] > 0) {
                    ((TableRow)m_children[row]).increaseHeight(diffs[row]);
                    if (row+1<m_children.length) {
                        moveRows(diffs[row],(TableRow)m_children[row+1]);
                    }
                }
            }
        }
        // Ok, we should now have an updated list of specific row heights.  Now we call setCellHeights
        //   on each row, starting with the first row.
        for (int row=0;row<m_children.length;row++) {
            // Rows are set in order because each may return an updated rowHeights array for the
            // next one.
            rowHeights = ((TableRow)m_children[row]).setCellHeights(rowHeights,info);
        }
        // Reset the table's bounds.
        m_bounds.setBounds(x,y,0,m_cellSpacing);
        // Height starts with the top cell spacing, then adds each non-empty row and one spacing
        // after it.
        for (int row=0;row<rowHeights.length;row++) {
            m_bounds.height += rowHeights[row];
            if ((rowHeights[row] > 0) && (m_cellSpacing > 0)) {
                m_bounds.height += m_cellSpacing;
            }
        }
        // Compute the cell borders of each row and use the widest row for the table width.
        for (int row=0;row<m_children.length;row++) {
            // Cell borders are computed before each row's bounds are read for the width. The outer
            // spacing on both sides is added after the loop.
            TableRow rv = (TableRow)m_children[row];
            rv.computeCellBorders();
            m_bounds.width = Math.max(m_bounds.width,rv.getBounds().width);
        }
        m_bounds.width += (2 * m_cellSpacing);
        return m_bounds;
    }

    /**
     * Asks the rows and the captions to load their resources.
     */
    protected void loadResources() {
        for (int i=0;i<m_children.length;i++) {
            m_children[i].loadResources();
        }
        for (int i=0;i<m_topCaptions.length;i++) {
            m_topCaptions[i].loadResources();
        }
        for (int i=0;i<m_bottomCaptions.length;i++) {
            m_bottomCaptions[i].loadResources();
        }
    }

    /**
     * Creates view's children based on the specified element.  We need to
     *  create the top and bottom captions as well as the rows.
     *
     * @param factory       the view factory used to create the child views.
     */
    protected void makeChildren(ViewFactory factory) {
        // The children should be all rows, but we're going to be paranoid and
        //  only add the rows that we can.
        int nCount = m_elem.getElementCount();
        // childViews is sized for every child element, but only rows fill it; the filled part is
        // copied into m_children below.
        View [] childViews = new View[nCount];
        int nValidRows = 0;
        Vector topCaptions = new Vector();
        Vector botCaptions = new Vector();
        for (int i=0;i<nCount;i++) {
            Element childElement = m_elem.getElementAt(i);
            if (childElement.getType() == HTMLDefs.TR) {
                childViews[nValidRows++] = new TableRow(this,childElement,m_container);
            }
            // Captions go above the table unless they are aligned to the bottom.
            else if (childElement.getType() == HTMLDefs.CAPTION) {
                boolean bTop = true;
                String align = (String)childElement.getAttribute("align");
                if (align != null) {
                    // Only an align value equal to "bottom", ignoring case, puts a caption below
                    // the table.
                    bTop = !align.equalsIgnoreCase("bottom");
                }
                View capView = new BlockView(this,childElement,m_container);
                capView.m_alignment = CENTER_ALIGN;
                if (bTop) {
                    topCaptions.addElement(capView);
                }
                else {
                    botCaptions.addElement(capView);
                }
            }
        }
        m_topCaptions = new View[topCaptions.size()];
        topCaptions.copyInto(m_topCaptions);
        for (int i=0;i<m_topCaptions.length;i++) {
            m_topCaptions[i].makeChildren(factory);
        }
        m_bottomCaptions = new View[botCaptions.size()];
        botCaptions.copyInto(m_bottomCaptions);
        for (int i=0;i<m_bottomCaptions.length;i++) {
            m_bottomCaptions[i].makeChildren(factory);
        }
        // Now properly create the array of TableRows.
        m_nDefinedRows = nValidRows;
        m_children = new View[nValidRows];
        for (int i=0;i<nValidRows;i++) {
            m_children[i] = childViews[i];
        }
        for (int i = 0; i< m_children.length;i++) {
            View child = m_children[i];
            if (child != null) {
                child.makeChildren(factory);
            }
        }
        // The order matters: initCellColumnRowValues sets m_nColumns and m_nRows, which
        // initColumnSpecs and initRowSpecs size their arrays from.
        initCellColumnRowValues();
        initColumnSpecs();
        initRowSpecs();
        notifyBorderSize();
    }

    /**
     * Returns the view for the position specified.
     *
     * @param pos    the position in the document to map to a view.
     *
     * @return the topmost view that maps to the specified position.
     */
    protected View modelToView(int pos) {
        // A position inside the table's own range, both ends included, maps to the table itself
        // before any row or caption is asked.
        if ((pos >= m_elem.m_p0) && (pos <= m_elem.m_p1)) {
            return this;
        }
        for (int i=0;i<m_children.length;i++) {
            View v = m_children[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }

        for (int i=0;i<m_topCaptions.length;i++) {
            View v = m_topCaptions[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }
        for (int i=0;i<m_bottomCaptions.length;i++) {
            View v = m_bottomCaptions[i].modelToView(pos);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Moves the rows, the bounds and the table border by the specified amounts.
     *
     * @param x               the distance to move the view in the X direction.
     * @param y               the distance to move the view in the Y direction.
     * @param bMoveFloaters   passed on to the rows when they are moved.
     */
    public void move(int x, int y, boolean bMoveFloaters) {
        // Only rows, the bounds and the border rectangle move; captions are not moved here.
        for (int i=0;i<m_children.length;i++) {
            m_children[i].move(x,y,bMoveFloaters);
        }
        m_bounds.x += x;
        m_bounds.y += y;
        m_tableBorder.x += x;
        m_tableBorder.y += y;
    }

    /**
     * Moves the specified TableRow and all rows below it by the specified yValue.
     */
    protected void moveRows(int yAmount,TableRow startRow) {
        // Rows are matched by identity, so nothing moves if startRow is not a child.
        for (int i=0;i<m_children.length;i++) {
            if (startRow != m_children[i]) {
                continue;
            }
            for (int j=i;j<m_children.length;j++) {
                ((TableRow)m_children[j]).move(0,yAmount,true);
            }
            break;
        }
    }

    /**
     * Sets the border size of every cell: 1 if the table has a border, 0 otherwise.
     */
    protected void notifyBorderSize() {
        // Cells get a one pixel border for any positive table border, whatever its size.
        int cellBorderSize = m_borderSize <= 0 ? 0 : 1;
        for (int row=0;row<m_children.length;row++) {
            TableRow rv = (TableRow)m_children[row];
            for (int cell=0;cell<rv.m_children.length;cell++) {
                ((TableCell)rv.m_children[cell]).m_borderSize = cellBorderSize;;
            }
        }
    }

    /**
     * Checks if the view needs to be moved.  Returns the amount it was moved.
     * @param info     the LayoutInfo object that represents the position of the table.
     *
     * @return the amount the table was moved.
     */
    protected int pageBreakAdjust(LayoutInfo info)
    {
        int adjustment = 0;
        for (int row=0;row<m_children.length;row++) {
            int rowAdjustment = m_children[row].pageBreakAdjust(info);
            // Later rows are shifted before their own check, so each row is tested at its moved
            // position. The sum of all adjustments is added to the table height.
            if ((rowAdjustment > 0) && (row != m_children.length - 1)) {
                // All we have to do is take the amount of the adjustment and add it to all rows
                //  to the next page.  We move them by a Y value.
                for (int j=row+1;j<m_children.length;j++) {
                    m_children[j].move(0,rowAdjustment,true);
                }
            }
            adjustment += rowAdjustment;
        }
        m_bounds.height += adjustment;
        return adjustment;
    }

    /**
     * Paint the view.  Paints the captions and the rows, followed by the table border.
     *
     * @param g      the Graphics object to draw to.
     * @param alloc  the clipping region to keep within while drawing.
     */
    public void paint(Graphics g, Shape alloc) {
        Rectangle clip = alloc.getBounds();
        // Nothing is painted when the table lies outside the clip.
        if (!m_bounds.intersects(clip)) {
            return;
        }
        for (int i=0;i<m_topCaptions.length;i++) {
            m_topCaptions[i].paint(g,alloc);
        }
        for (int i=0;i<m_bottomCaptions.length;i++) {
            m_bottomCaptions[i].paint(g,alloc);
        }
        for (int i=0;i<m_children.length;i++) {
            m_children[i].paint(g,alloc);
        }
        // The border is painted last, over the rows and captions.
        paintBorder(g);
    }

    /**
     * Paints the background of the table, which is a Rectangle that completely encompasses
     *  the table bounds, if a background color was specified.
     *
     * @param g    the Graphics object to draw to.
     */
    protected void paintBackground(Graphics g) {
        if ((m_bgColor == null) || (m_bounds==null)) {
            return;
        }
        Color oldColor = g.getColor();
        g.setColor(m_bgColor);
        g.fillRect(m_bounds.x,m_bounds.y,m_bounds.width,m_bounds.height);
        g.setColor(oldColor);
    }

    /**
     * Paints a rectangle around the table of the width specified, if applicable.  We do not need to
     *  paint if there is no border to be drawn or the width of the border is 0.
     *  We draw the rectangle by having the top and left side use the brighter form of 3D shadow color,
     *   and the bottom and right side use the darker form of 3D shadow color.
     *
     * @param g       the Graphics object to draw to.
     */
    protected void paintBorder(Graphics g) {
        Color oldColor = g.getColor();
        int x = m_tableBorder.x + m_insets.left;
        int y = m_tableBorder.y + m_insets.top;
        // One is subtracted because drawLine includes both end points, so the outermost ring lies
        // on the last pixel inside the border rectangle.
        int w = m_tableBorder.width - 1 - (m_insets.left + m_insets.right);
        int h = m_tableBorder.height - 1 - ( m_insets.bottom + m_insets.top);
        g.setColor(Utilities.getBrightBorderColor());
        // Each pass draws one ring one pixel further in, so m_borderSize rings form the border,
        // and a size of 0 draws nothing. Top and left use the bright color, bottom and right the
        // dark one.
        for (int i=0;i<m_borderSize;i++) {
            g.drawLine(x+i,y+i,x+w-i,y+i);
            g.drawLine(x+i,y+i,x+i,y+h-i);
        }
        g.setColor(Utilities.getDarkBorderColor());
        for (int i=0;i<m_borderSize;i++) {
            g.drawLine(x + i,y+h-i,x + w - i,y+h-i);
            g.drawLine(x + w - i,y+i,x + w - i, y + h - i);
        }

        g.setColor(oldColor);
    }

    /**
     * Calls the captions and rows of the table to paint their focus boxes.
     *
     * @param g       the Graphics object to draw to.
     * @param alloc   the clipping region to keep within while drawing.
     */
    protected void paintFocusBox(Graphics g, Shape alloc) {
        Rectangle clip = alloc.getBounds();
        if (m_bounds.intersects(clip)) {
            for (int i=0;i<m_topCaptions.length;i++) {
                m_topCaptions[i].paintFocusBox(g,alloc);
            }
            for (int i=0;i<m_bottomCaptions.length;i++) {
                m_bottomCaptions[i].paintFocusBox(g,alloc);
            }
            for (int i=0;i<m_children.length;i++) {
                m_children[i].paintFocusBox(g,alloc);
            }
        }
    }

    /**
     * Removes the occupied columns that are no longer valid because of the current row being evaluated.
     *
     * @param v     the collection of occupied columns.
     * @param row   the row to check.
     */
    protected void removeInvalidOccupiedColumns(Vector v,int row) {
        Vector temp = new Vector();
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            RowSpanColumns x = (RowSpanColumns)e.nextElement();
            if (row <= x.endRow) {
                temp.addElement(x);
            }
        }
        v = temp;
    }

    /**
     * Returns the element the view represents.
     *
     * @param x   the x position of the mouse.
     * @param y   the y position of the mouse.
     *
     * @return the Element being represented.
     */
    protected ElementViewInfo viewToModel(int x, int y) {
        ElementViewInfo info = null;
        // Rows are searched before captions. A point inside the bounds that no child claims maps
        // to the table element, and a point outside returns null.
        if (m_bounds.contains(x,y)) {
            for (int i=0;i<m_children.length;i++) {
                info = m_children[i].viewToModel(x,y);
                if (info != null) {
                    break;
                }
            }
            if (info == null) {
                for (int i=0;i<m_topCaptions.length;i++) {
                    info = m_topCaptions[i].viewToModel(x,y);
                    if (info != null) {
                        break;
                    }
                }
            }
            if (info == null) {
                for (int i=0;i<m_bottomCaptions.length;i++) {
                    info = m_bottomCaptions[i].viewToModel(x,y);
                    if (info != null) {
                        break;
                    }
                }
            }
            if (info == null) {
                info = new ElementViewInfo(m_elem,this);
            }
        }
        return info;
    }
}
