// Stand-in for the JPush SDK's CellCallback (not served here): told when CellScanner's cells are ready.
package cn.jiguang.cell;

public interface CellCallback {
    void onCellsReady();
}
