/*
 * Paging list adapter that adds a footer row after the rows or groups of its AdapterAgent base and
 * loads more data in a LoadListDataTask as rendering nears the end. getViewInternal decides,
 * position by position, whether to return a data view from the base or the ListLoadingView footer,
 * and it switches the footer to its loading status inside the preload window. Loaded pages come
 * back through onLoadResult, which appends them or inserts them at the head through subclass
 * hooks, tracks the page count, the last item and the total, and marks the end. The groupMode flag
 * is set by the most recent getView or getGroupView call, and it decides whether flat counts or
 * group counts are used throughout.
 */
package zenratro.autolist.consign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zenratro.autolist.api.ListData;
import zenratro.autolist.core.LoadingTrigger;
import zenratro.autolist.core.LoadingViewWorker;
import zenratro.autolist.view.BasicListLoadingViewAppearance;
import zenratro.autolist.view.ListLoadingView;
import zenratro.autolist.view.ListLoadingViewAppearance;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.task.AsyncTask;

public abstract class AdapterAutoAgent extends AdapterAgent implements LoadingTrigger
{
  private static final boolean debugLogEnabled;
  /**
   * Extra code accepted by setLoadingViewVisibility. Its value of 16 differs from View.VISIBLE,
   * INVISIBLE and GONE, so it turns on end hiding instead of changing the footer row.
   */
  public static final int HIDE_END = 16;
  
  protected Context mContext;
  private ListLoadingViewAppearance appearance;
  private ListLoadingView loadingView;
  private LoadingViewWorker loadingWorker;
  /**
   * Number of rows before the last loaded one that trigger loading. Zero or less disables
   * preloading, and setManu(true) sets it to -1.
   */
  private int preloadCount = 5;
  /**
   * Expected total of rows or groups, -1 until a result arrives. markEnd overwrites it with the
   * loaded count, so the preload check real < mTotal stops passing.
   */
  protected int mTotal = -1;
  
  /**
   * Last element of the most recently loaded page, handed to the next load as its anchor.
   */
  private Object lastObject;
  private LoadListDataTask loadTask;
  private LoadListDataTask headLoadTask;
  /**
   * Set by getView and getGroupView. The counts used for preloading, for the next load's last
   * position and for markEnd follow the mode of the most recent render.
   */
  private boolean groupMode;
  
  /**
   * Number of pages appended, passed as the start position to loadingLongTime. After three appends
   * the next load receives 3, and a reset-delay load restarts the count at 1.
   */
  private int loadedCount = 0;
  
  /**
   * Number of pages inserted at the head, passed to loadingLongTimeAtHead.
   */
  private int insertedHeadCount = 0;
  private boolean loadFailed = false;
  /**
   * Either 0 or 1: the number of footer rows added to the base counts and view type counts.
   */
  private int footerCount = 1;
  
  private OnPreExecuteListener preExecuteListener;
  /**
   * Guarded by pauseLock. While it is true, loads block in Do before calling the loading hooks.
   */
  protected boolean mPauseWork = false;
  private final Object pauseLock = new Object();
  /**
   * One-shot flag. The next load starts from position 0 with no last object, and its result
   * replaces the current data instead of being appended; onLoadResult clears the flag.
   */
  private boolean resetDelayMode = false;
  private OnLoadCompleteListener loadCompleteListener;
  private boolean loadOnce = false;
  /**
   * When set, reaching the end removes the footer row instead of only showing the end status.
   */
  private boolean endHiding = false;

  static
  {
	  debugLogEnabled=LibDebug.isLogOn&&false;
  }
  
  public AdapterAutoAgent(Context context, ListLoadingViewAppearance appearance)
  {
    this.mContext = context;
    this.appearance = appearance;
    loadingView = new ListLoadingView(context, this, appearance);
    loadingWorker = new LoadingViewWorker(loadingView);
  }
  
  public AdapterAutoAgent(Context context)
  {
    this(context, new BasicListLoadingViewAppearance());
  }
  
  @Override
  public int getCount()
  {
    // The footer row sits at index getCountReal(), after all data rows, and it disappears from the
    // count when footerCount is 0.
    return super.getCount() + footerCount;
  }
  
  public int getCountReal()
  {
    return super.getCount();
  }
  
  @Override
  public int getViewTypeCount()
  {
    return super.getViewTypeCount() + footerCount;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    if (position == super.getCount())
    {
      // The footer gets the type one past the base types; for example, with 2 base types the
      // footer is type 2.
      return getViewTypeCount() - footerCount;
    }
    else
    {
      return super.getItemViewType(position);
    }
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    groupMode = false;
    return getViewInternal(position, false, convertView, parent);
  }
  
  @Override
  public int getGroupCount()
  {
    return super.getGroupCount() + footerCount;
  }
  
  public int getGroupCountReal()
  {
    return super.getGroupCount();
  }
  
  @Override
  public int getGroupTypeCount()
  {
    return super.getGroupTypeCount() + footerCount;
  }
  
  @Override
  public int getGroupType(int groupPosition)
  {
    if (groupPosition == super.getGroupCount())
    {
      // The group footer uses the same scheme, one type past the base group types.
      return getGroupTypeCount() - footerCount;
    }
    else
    {
      return super.getGroupType(groupPosition);
    }
  }
  
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    groupMode = true;
    return getViewInternal(groupPosition, isExpanded, convertView, parent);
  }
  
  private int getActualCount()
  {
    return groupMode ? getGroupCountReal() : getCountReal();
  }
  
  private View getViewInternal(int position, boolean isExpanded, View convertView, ViewGroup parent)
  {
    int real = getActualCount();
    // 是否需要开始加载
    if (mTotal > 0 && real < mTotal && preloadCount > 0 && !loadingView.isManual())
    {
      // Preload window example: with real = 20 and preloadCount = 5, positions 15 to 19 give
      // toLoadPosition 16 to 20, which meets both bounds, so the footer is set to loading.
      // Position 14 gives 15 + 5 = 20, which is not above 20, and the footer at position 20 fails
      // toLoadPosition <= real.
      int toLoadPosition = position + 1;
      if (toLoadPosition <= real && toLoadPosition + preloadCount > real)
      {
        loadingView.setStatus(ListLoadingView.HasData_Loading);
      }
    }
    
    // 是否为正常列表
    boolean isNormalData = groupMode ? (getGroupType(position) != getGroupTypeCount() - footerCount) : (getItemViewType(position) != getViewTypeCount() - footerCount);
    // A row counts as data unless its type equals the footer type. With footerCount 0 that type is
    // one past every base type, so every row counts as data.
    if (isNormalData)
    {
      // convertView类型不匹配，将其置为null
      if (convertView instanceof ListLoadingView)
      {
        if (debugLogEnabled)
        {
          LogUtils.loge("AutoListAdapter", "普通：" + position + ":convertView类型不匹配");
        }
        // A footer view cannot serve as a data row, so it is dropped and the base builds a fresh
        // view.
        convertView = null;
      }
      else
      {
        if (debugLogEnabled)
        {
          if (convertView == null)
          {
            LogUtils.logi("AutoListAdapter", "普通：" + position + ":convertView is null");
          }
          else
          {
            LogUtils.logv("AutoListAdapter", "普通：" + position + ":convertView类型一致");
          }
        }
      }
      // 返回普通数据的view
      return groupMode ? super.getGroupView(position, isExpanded, convertView, parent) : super.getView(position, convertView, parent);
    }
    else
    {
      if (!(convertView instanceof ListLoadingView))
      {
        if (debugLogEnabled)
        {
          LogUtils.loge("AutoListAdapter", "结束：" + position + ":convertView类型不匹配");
        }
      }
      else
      {
        if (debugLogEnabled)
        {
          if (convertView == null)
          {
            LogUtils.logi("AutoListAdapter", "结束：" + position + ":convertView is null");
          }
          else
          {
            LogUtils.logv("AutoListAdapter", "结束：" + position + ":convertView类型一致");
          }
        }
      }
      // The footer branch never reuses convertView. The worker supplies the footer view from the
      // position, the real count and the total.
      return loadingWorker.update(position, real, mTotal);
    }
  }
  
  public void enablePreloading(int preloadCount)
  {
    this.preloadCount = preloadCount;
    // A positive count also leaves manual mode. Zero or a negative count only disables preloading
    // and keeps the manual setting.
    if (preloadCount > 0)
    {
      loadingView.setManu(false);
    }
  }
  
  public void enablePreloading()
  {
    this.preloadCount = 5;
    loadingView.setManu(false);
  }
  
  public void setManu(boolean manu)
  {
    // Manual mode disables preloading by setting the count to -1. Leaving manual mode restores the
    // default window of 5.
    if (manu)
    {
      loadingView.setManu(true);
      enablePreloading(-1);
    }
    else
    {
      loadingView.setManu(false);
      enablePreloading();
    }
  }
  
  public void setTotal(int total)
  {
    this.mTotal = total;
  }
  
  private int getLoadedCount()
  {
    return loadedCount;
  }
  
  private int getInsertedHeadCount()
  {
    return insertedHeadCount;
  }
  
  @Override
  public void startLoading()
  {
    // Does nothing while a load is in flight; the slot is cleared in onPostExecute, onCancelled or
    // endTask. The last position is the index of the last real row or group, or -1 when the list
    // is empty.
    if (loadTask == null)
    {
      loadTask = new LoadListDataTask();
      loadTask.setLastPosition(groupMode ? getGroupCountReal() - 1 : getCountReal() - 1);
      loadTask.setLastObject(getLastObject());
      // 多线程并行
      loadTask.executeOnExecutor(AsyncTask.MULTI_THREAD_EXECUTOR);
    }
  }
  
  public void startHeadLoadListDataTask()
  {
    // A finished head task is dropped so a new one can start, while an unfinished one blocks a new
    // head load. Head loads use execute() and take the first row or group as their anchor.
    if (headLoadTask != null)
    {
      if (headLoadTask.getStatus() == AsyncTask.Status.FINISHED)
      {
        headLoadTask = null;
      }
    }
    if (headLoadTask == null)
    {
      headLoadTask = new LoadListDataTask();
      headLoadTask.setInsertAtHead(true);
      headLoadTask.setFirstObject(groupMode ? getGroup(0) : getItem(0));
      headLoadTask.execute();
    }
  } 
  
  public void endTask()
  {
    if (loadTask != null)
    {
      // Marking the task as exited makes onPostExecute discard its result. Because loadTask is
      // cleared here, the task's own callbacks no longer match the slot, so the busy state is
      // cleared here instead.
      loadTask.setExit(true);
      loadTask.cancel(true);
      loadTask = null;
      loadingView.setBusy(false);
    }
  }
  
  protected void setPauseWork(boolean isPause)
  {
    // Resuming wakes every load waiting in Do. Pausing affects only loads that have not yet passed
    // the wait.
    synchronized (pauseLock)
    {
      mPauseWork = isPause;
      if (!mPauseWork)
      {
        pauseLock.notifyAll();
      }
    }
  }
  
  public void onLoadResult(ListData listData)
  {
    onLoadResult(listData, false);
  }
  
  /**
   * 默认appendData， 如果insertDataAtHead，则onLoadResult(listData, true)
   */
  public void onLoadResult(ListData listData, boolean insertDataAtHead)
  {
    // A null result means the load failed. A failed head load is ignored; otherwise the footer
    // shows the failure when canShowFailure allows it, and a toast appears when it does not.
    if (listData == null)
    {
      // 向前加载失败时不做任何反应
      if (!isSimulation(null) && !insertDataAtHead)
      {
        if (canShowFailure(insertDataAtHead))
        {
          loadingView.setFailed();
        }
        else
        {
          Toast.makeText(mContext, "刷新失败！", Toast.LENGTH_SHORT).show();
        }
      }
    }
    else
    {
      // A total of zero or less means there is no data at all. In reset-delay mode the old rows
      // are released first, so the empty status replaces them.
      if (listData.total <= 0)
      {
        if (!isSimulation(new ArrayList<Object>()))
        {
          if (isResetDelayMode())
          {
            releaseListData();
          }
          setTotal(listData.total);
          loadingView.setStatus(ListLoadingView.Empty);
          notifyDataSetChanged();
        }
      }
      else
      {
        if (listData.data != null)
        {
          // If a subclass returns true from isSimulation, all handling of this result is skipped,
          // but the listener still runs and reset-delay mode is still cleared.
          if (!isSimulation(listData.data))
          {
            if (listData.data.size() <= 0)
            {
              // An empty page ends the list. The total is rewritten to Integer.MIN_VALUE, and the
              // load-complete listener sees that value.
              listData.total = Integer.MIN_VALUE;
              markEnd();
            }
            else
            {
              // 拼数据
              if (insertDataAtHead)
              {
                insertDataAtHead(listData);
                insertedHeadCount++;
              }
              else
              {
                if (isResetDelayMode())
                {
                  // The first page of a reset-delay load replaces the old data, so the page count
                  // restarts at 1 and the next load asks from position 1.
                  releaseListData();
                  loadedCount = 1;
                }
                else
                {
                  loadedCount++;
                }
                appendData(listData);
              }
              if (listData.data.size() > 0)
              {
                setLastObject(listData.data.get(listData.data.size() - 1));
              }
              loadingView.setEmpty(false);
              // A total of Integer.MIN_VALUE marks the final page, and loadOnce ends the list
              // after any page.
              if (loadOnce || listData.total == Integer.MIN_VALUE)
              {
                markEnd();
              }
              else
              {
                setTotal(listData.total);
                hideEndIfReached();
                notifyDataSetChanged();
              }
            }
          }
        }
        else if (listData.total == Integer.MIN_VALUE)
        {
          // A result without a data list only ends the list or updates the total.
          markEnd();
        }
        else
        {
          setTotal(listData.total);
          hideEndIfReached();
          notifyDataSetChanged();
        }
      }
    }
    if (loadCompleteListener != null)
    {
      loadCompleteListener.onLoadComplete(listData);
    }
    // Clearing the flag here makes reset-delay mode last for exactly one result, including a
    // failed one.
    if (isResetDelayMode())
    {
      setResetDelayMode(false);
    }
  }
  
  /**
   * Decides whether the failure and busy states go to the footer. Head loads never use the footer.
   * In reset-delay mode the footer is left alone while it shows the empty or end status; in every
   * other case it is used.
   */
  private boolean canShowFailure(boolean insertDataAtHead)
  {
    if (loadFailed)
    {
      return true;
    }
    if (insertDataAtHead)
    {
      return false;
    }
    if (isResetDelayMode())
    {
      int status = loadingView.getStatus();
      return status != ListLoadingView.Empty && status != ListLoadingView.HasData_End;
    }
    return true;
  }
  
  private void markEnd()
  {
    // Setting the total to the loaded count stops further preloading, because real < mTotal no
    // longer holds. With endHiding on, the footer row is removed as well.
    setTotal(getActualCount());
    loadingView.setStatus(ListLoadingView.HasData_End);
    if (endHiding)
    {
      setLoadingViewVisibility(View.GONE);
      notifyDataSetChanged();
    }
  }
  
  /**
   * Only hides the footer row, for example when real is 40 and the total is 40; it does not set
   * the end status.
   */
  private void hideEndIfReached()
  {
    int real = getActualCount();
    if (real >= mTotal)
    {
      if (endHiding)
      {
        if (LibDebug.isLogOn)
        {
          LogUtils.logv("AutoListAdapter", "getViewEx(position, isExpanded, convertView, parent), real >= mTotal, isEndHiding == true");
        }
        setLoadingViewVisibility(View.GONE);
      }
    }
  }
  
  public void setOnPreExecuteListener(OnPreExecuteListener listener)
  {
    this.preExecuteListener = listener;
  }
  
  public void setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener)
  {
    this.loadCompleteListener = loadCompleteListener;
  }
  
  private boolean isResetDelayMode()
  {
    return resetDelayMode;
  }
  
  public void setResetDelayMode(boolean resetDelayMode)
  {
    this.resetDelayMode = resetDelayMode;
  }
  
  public void release()
  {
    // Cancels the running load and clears the data, page count, total, last object and footer
    // state. With endHiding on, the footer row comes back so a new list shows it again. Observers
    // are not notified here; reset does that.
    endTask();
    releaseListData();
    loadedCount = 0;
    setTotal(-1);
    loadingView.reset();
    setLastObject(null);
    if (endHiding)
    {
      footerCount = 1;
    }
  }
  
  public void reset()
  {
    release();
    notifyDataSetChanged();
  }
  
  public void resetDelay()
  {
    // Keeps the current rows on screen while reloading from the start. They are released only when
    // the first result arrives in onLoadResult.
    endTask();
    setResetDelayMode(true);
    startLoading();
  }
  
  private Object getLastObject()
  {
    // In reset-delay mode no anchor is passed, which matches the restart from position 0.
    if (isResetDelayMode())
    {
      return null;
    }
    else
    {
      return lastObject;
    }
  }
  
  private void setLastObject(Object lastObject)
  {
    this.lastObject = lastObject;
  }
  
  public void setLoadingViewVisibility(int Visible)
  {
    // GONE drops the footer row from the counts, while INVISIBLE keeps the row and hides the
    // footer view. Unrecognised values restore the row.
    switch (Visible)
    {
    case View.GONE:
      // 隐藏尾部，不显示任何内容，component fully collapses 即完全隐藏
      footerCount = 0;
      break;
    case View.VISIBLE:
      // 默认显示尾部
      footerCount = 1;
      break;
    case View.INVISIBLE:
      // component still maintains the same size and shape使之隐藏了，大小位置还保留着
      loadingView.hide(true);
      break;
    case HIDE_END:
      // 加载完成后，将底部隐藏
      endHiding = true;
      break;
    default:
      footerCount = 1;
      break;
    }
  }
  
  public void fill(ListView listView)
  {
    loadingView.fill(listView);
  }
  
  public void smartDivider(ListView listView)
  {
    loadingView.smartDivider(listView);
  }
  
  public void setLoadOnce(boolean loadOnce)
  {
    this.loadOnce = loadOnce;
    // Also turns on end hiding, so markEnd removes the footer once the first page arrives.
    setLoadingViewVisibility(HIDE_END);
  }
  
  public void setExtendEvent(View.OnClickListener l)
  {
    loadingView.setExtendEvent(l);
  }
  
  public ListLoadingViewAppearance getAppearance()
  {
    return appearance;
  }
  
  public void setLoadingText(String loading)
  {
    // This and the other text and view setters below apply only to a
    // BasicListLoadingViewAppearance; any other appearance ignores them.
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setLoadingText(loading);
    }
  }
  
  public void setFailedText(String failed)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setFailedText(failed);
    }
  }
  
  public void setIdleText(String idle)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setIdleText(idle);
    }
  }
  
  public void setEmptyText(String empty)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setEmptyText(empty);
    }
  }
  
  public void setEndText(String end)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setEndText(end);
    }
  }
  
  public void setEmptyView(int layoutResId)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setEmptyView(layoutResId);
    }
  }
  
  public void setEmptyView(View empty)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setEmptyView(empty);
    }
  }
  
  public void setLoadingTextColor(int color)
  {
    if (appearance instanceof BasicListLoadingViewAppearance)
    {
      ((BasicListLoadingViewAppearance) appearance).setTextColor(color);
    }
  }
  
  /**
   * Receives each non-empty page that is not inserted at the head.
   */
  public abstract void appendData(ListData listData);
  
  /**
   * 如果需要往头部插入数据(startHeadLoadListDataTask)，则override
   */
  public void insertDataAtHead(ListData listData)
  {
  }
  
  /**
   * Called from the task's Do with the page count (0 in reset-delay mode), the index of the last
   * loaded row or group, and the last loaded item. Returning null reports a failure, a total of
   * zero or less means an empty list, and a total of Integer.MIN_VALUE marks the last page.
   */
  protected abstract ListData loadingLongTime(int startPosition, int lastPosition, Object lastObject);
  
  /**
   * @return 如果startHeadLoadListTask，则override并实现它
   */
  protected ListData loadingLongTimeAtHead(int startPositionAtHead, Object firstObject)
  {
    // Returning the default null makes head loads do nothing.
    return null;
  }
  
  /**
   * Must drop all loaded rows. It is called by release and when a reset-delay result arrives.
   */
  protected abstract void releaseListData();
  
  protected boolean isSimulation(List<?> data)
  {
    // Returning true makes onLoadResult skip handling the result.
    return false;
  }
  
  /**
   * A single load, which appends by default or inserts at the head. It holds the anchors captured
   * when it was started.
   */
  public class LoadListDataTask extends AsyncTask<Void, Void, ListData>
  {
    private int mLastPosition_task;
    private Object mLastObject_task;
    private Object mFirstObject_task;
    private boolean isExited;
    private boolean insertAtHead =false;
    
    protected void setExit(boolean isExit)
    {
      this.isExited = isExit;
    }
    
    public void setLastPosition(int lastPosition)
    {
      this.mLastPosition_task = lastPosition;
    }
    
    public void setLastObject(Object object)
    {
      this.mLastObject_task = object;
    }
    
    public void setFirstObject(Object object)
    {
      this.mFirstObject_task = object;
    }

    @Override
    protected void onPreExecute()
    {
      if (preExecuteListener != null)
      {
        preExecuteListener.onPreExecute();
      }
      if (canShowFailure(insertAtHead))
      {
        loadingView.setBusy(true);
      }
    }
    
    private boolean insertAtHead()
    {
      return insertAtHead;
    }
    public void setInsertAtHead(boolean insertAtHead)
    {
      this.insertAtHead = insertAtHead;
    }

    @Override
    protected ListData Do(Void... params)
    {
      synchronized (pauseLock)
      {
        // The loop rechecks the pause flag and the cancellation state after every wake-up, so a
        // cancelled task stops waiting.
        while (mPauseWork && !isCancelled())
        {
          try
          {
            pauseLock.wait();
          }
          catch (InterruptedException e)
          {
          }
        }
      }
      // Cancelled or exited tasks skip the load after the wait.
      if (isCancelled() || isExited)
      {
        return null;
      }
      if(insertAtHead())
      {
        return loadingLongTimeAtHead(getInsertedHeadCount(), mFirstObject_task);
      }
      // Reads the adapter's current reset-delay flag when it runs, not when the task was created.
      if (isResetDelayMode())
      {
        return loadingLongTime(0, mLastPosition_task, mLastObject_task);
      }
      else
      {
        return loadingLongTime(getLoadedCount(), mLastPosition_task, mLastObject_task);
      }
    }

    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      // Only the current task clears the slot. A task already ended by endTask leaves the slot and
      // the busy state alone.
      if (loadTask == this)
      {
        loadTask = null;
        if (canShowFailure(insertAtHead))
        {
          loadingView.setBusy(false);
        }
      }
    }
    
    @Override
    protected void onPostExecute(ListData result)
    {
      // Clears its slot first, so the next startLoading or head load can run. Results of cancelled
      // or exited tasks are then dropped.
      if (loadTask == this)
      {
        loadTask = null;
        if (canShowFailure(insertAtHead))
        {
          loadingView.setBusy(false);
        }
      }
      if(headLoadTask == this)
      {
        headLoadTask = null;
        if(canShowFailure(insertAtHead))
        {
          loadingView.setBusy(false);
        }
      }
      if (isCancelled() || isExited)
      {
        return;
      }
      onLoadResult(result, insertAtHead);
    }
    
    
  }
  
  public interface OnPreExecuteListener
  {
    public void onPreExecute();
  }
  
  public interface OnLoadCompleteListener
  {
    /**
     * Receives every result, including null and the rewritten total.
     */
    public void onLoadComplete(ListData listData);
  }
}
