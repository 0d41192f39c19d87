package refresh;

/**
 * A pull-to-refresh header view, told by its list how the pull goes: prepared with the drag
 * distance, moved, released, refreshing, complete and reset.
 */
public interface RefreshHeader {
    void onPrepare(boolean headerHeight, int totalDrag, int refreshHeight);

    void onReset();

    void onComplete();

    void onRefresh();

    void onMove(boolean pullStart, boolean refreshStart, int ratio);

    void onRelease();
}
