/*
 * Maps list counts onto a ListLoadingView status and returns that same view for the adapter to
 * show.
 */
package zenratro.autolist.core;

import android.view.View;

import zenratro.autolist.view.ListLoadingView;

public final class LoadingViewWorker
{
    private ListLoadingView loadingView;
    public LoadingViewWorker(ListLoadingView loadingView)
    {
        this.loadingView = loadingView;
    }
    public View update(int groupPosition, int shownCount, int totalCount)
    {
        // A negative total means no data has arrived yet; the failed bit picks between the two
        // uninitialized statuses.
        if(totalCount < 0)
        {
            if(loadingView.isFailed())
            {
                loadingView.setStatus(ListLoadingView.Uninitialized_Failed);
            }
            else
            {
                loadingView.setStatus(ListLoadingView.Uninitialized_Loading);
            }
        }
        else if(totalCount == 0)
        {
            loadingView.setStatus(ListLoadingView.Empty);
        }
        else
        {
            if(shownCount < totalCount)
            {
                // Only rows at or past the shown count change status. With 10 shown of 25, group
                // 10 gives 11 > 10 and is updated, while group 9 is left alone. Manual views
                // become failed or idle, and automatic ones get HasData_Loading, which makes
                // setStatus call startLoading.
                if(groupPosition + 1 > shownCount)
                {
                    if(loadingView.isManual())
                    {
                        if(loadingView.isFailed())
                        {
                            loadingView.setStatus(ListLoadingView.HasData_Failed);
                        }
                        else
                        {
                            loadingView.setStatus(ListLoadingView.HasData_Idle);
                        }
                    }
                    else
                    {
                        loadingView.setStatus(ListLoadingView.HasData_Loading);
                    }
                }
            }
            else
            {
                if(groupPosition + 1 > shownCount)
                {
                    loadingView.setStatus(ListLoadingView.HasData_End);
                }
            }
        }
        return loadingView;
    }
}
