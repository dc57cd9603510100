/*
 * Callbacks a ListLoadingView drives: init once with the view, then one method per named status,
 * with error() for any other value.
 */
package zenratro.autolist.view;

public interface ListLoadingViewAppearance
{
    void init(ListLoadingView parent);
    void reset();
    void uninitializedLoading();
    void uninitializedFailed();
    void hasDataLoading();
    void hasDataFailed();
    void hasDataIdle();
    void hasDataEndLoading();
    void hasDataEndFailed();
    void hasDataEnd();
    void emptyLoading();
    void emptyFailed();
    void empty();
    void error();
    void removeEmptyView();
}
