/*
 * Callback a ListLoadingView invokes when it needs the next load.
 */
package zenratro.autolist.core;

public interface LoadingTrigger
{
    void startLoading();
}
