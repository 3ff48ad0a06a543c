/*
 * Holds one variable of a linear constraint solver: its type, constant value, indices and the Row
 * objects that reference it. The rows sit in a growable array whose live part is the first
 * rowCount entries. addRow and removeRow maintain that array, while setConstant and updateRows
 * push a change to every listed row and then empty the list. reset returns the variable to its
 * unused state so it can be reused.
 */
package solver;

import androidx.constraintlayout.core.SolverVariable$Type;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean inGoal;
    public float constantValue;
    public int sortIndex;
    public int tableIndex;
    public int referenceCount;
    public boolean isConstant;

    public final float[] coefficients;
    public final float[] tempCoefficients;

    public int totalCount;
    public Row[] rows;
    public int rowCount;
    public SolverVariable$Type type;

    /**
     * sortIndex and tableIndex start at -1, the same values reset restores, and the rows array
     * starts with room for 16.
     */
    public SolverVariable(SolverVariable$Type type){
        this.sortIndex = -1;
        this.tableIndex = -1;
        this.referenceCount = 0;
        this.isConstant = false;
        this.coefficients = new float[9];
        this.tempCoefficients = new float[9];
        this.rows = new Row[16];
        this.rowCount = 0;
        this.totalCount = 0;
        this.type = type;
    }

    /**
     * Scans first, so a row already present is ignored. When the array is full its capacity
     * doubles; for example, the 17th distinct row grows it from 16 to 32.
     */
    public final void addRow(Row row) {
        int i = 0;
        while (true) {
            int count = this.rowCount;
            if (i >= count) {
                if (count >= this.rows.length) {
                    this.rows = Arrays.copyOf(this.rows, this.rows.length * 2);
                }

                Row[] currentRows = this.rows;
                currentRows[count] = row;
                ++this.rowCount;
                return;
            }

            if (this.rows[i] == row) {
                return;
            }

            ++i;
        }
    }

    /**
     * Removes only the first match and keeps the order of the rest; a row that is absent changes
     * nothing.
     */
    public final void removeRow(Row row) {
        int count = this.rowCount;

        for(int i = 0; i < count; ++i) {
            if (this.rows[i] == row) {
                // shift the following rows one place to the left
                while(i < count - 1) {
                    Row[] currentRows = this.rows;
                    int next = i + 1;
                    currentRows[i] = currentRows[next];
                    i = next;
                }

                --this.rowCount;
                return;
            }
        }
    }

    public final void reset() {
        this.type = SolverVariable$Type.UNKNOWN;
        this.referenceCount = 0;
        this.sortIndex = -1;
        this.tableIndex = -1;
        this.constantValue = 0.0F;
        this.isConstant = false;
        int count = this.rowCount;

        // Only the live slots are cleared, dropping the references to the released rows.
        for (int i = 0; i < count; ++i) {
            this.rows[i] = null;
        }

        this.rowCount = 0;
        this.totalCount = 0;
        this.inGoal = false;
        Arrays.fill(this.tempCoefficients, 0.0F);
    }

    /**
     * Orders variables by sortIndex, ascending.
     */
    public final int compareTo(Object s) {
        return this.sortIndex - ((SolverVariable) s).sortIndex;
    }

    public final void setConstant(LinearSolver linearSolver, float value) {
        this.constantValue = value;
        this.isConstant = true;
        int count = this.rowCount;
        // Each listed row is notified through updateFromVariable with this variable, and after all
        // of them are notified the row count drops to 0.
        this.tableIndex = -1;

        for (int i = 0; i < count; ++i) {
            this.rows[i].updateFromVariable(linearSolver, this, false);
        }

        this.rowCount = 0;
    }

    /**
     * Passes the given row to each listed row through updateFromRow, then empties the list in the
     * same way as setConstant.
     */
    public final void updateRows(LinearSolver linearSolver, Row row) {
        int count = this.rowCount;

        for (int i = 0; i < count; ++i) {
            this.rows[i].updateFromRow(linearSolver, row, false);
        }

        this.rowCount = 0;
    }

    public final String toString() {
        return this.sortIndex + "";
    }
}
