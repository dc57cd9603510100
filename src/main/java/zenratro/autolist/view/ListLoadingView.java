/*
 * Row view that shows and drives the loading state of a paged list. The status is a bit field: bit
 * 0 busy, bit 4 failed, bit 8 has data, bit 12 initialized and bit 16 end, and the named constants
 * combine these bits. setStatus, setBusy, setEmpty and setFailed change the bits and then call
 * refreshView, which hands the status to the appearance, picks the click listener and adjusts
 * divider and minimum height. startLoading calls the LoadingTrigger at most once until the busy
 * bit is cleared.
 */
package zenratro.autolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import zenratro.autolist.core.LoadingTrigger;

@SuppressLint("ViewConstructor")
public class ListLoadingView extends RelativeLayout
{
    /**
     * MASK_INITIALIZED is 4096 and MASK_END 65536, so Empty is 69632. Uninitialized_Idle has no
     * case in applyAppearance and is shown through error().
     */
    public static final int
    /* 已完成数据初始化的标志位*/
            MASK_INITIALIZED = 1 << 12,
    /* 怠速；空闲但是没有初始化*/
    //状态0：可用(没数据)
    Uninitialized_Idle = 0,
    /* 加载中；数据没有初始化，进入加载运行中*/
    //状态1：初始化（没数据）
    Uninitialized_Loading = (1 << 0),
    /* 失败；数据没有初始化，结束加载之后判定加载失败*/
    //状态16：数据获取失败(没数据)
    Uninitialized_Failed = (1 << 4) | Uninitialized_Idle,
    /* 有数据有数据显示的时候的状态*/
    //状态4352：可用(有数据)
    HasData_Idle = MASK_INITIALIZED | (1 << 8) | Uninitialized_Idle,
    /* 加载中；数据完成初始化，进入加载运行中*/
            //状态4353：获取中(有数据)
    HasData_Loading = MASK_INITIALIZED | (1 << 8) | Uninitialized_Loading,
    /* 失败；数据完成初始化，结束加载之后判定加载失败*/
    //状态4368：数据获取失败
    HasData_Failed = MASK_INITIALIZED | (1 << 8) | Uninitialized_Failed,
    /*系统加载到底部或者加载到尾页*/
            MASK_END = (1 << 16),
    /* 空 ；完成了数据初始化，但是数据没有项*/
    Empty = MASK_END | MASK_INITIALIZED | Uninitialized_Idle,
    /* 空加载中；完成了数据初始化，但是数据没有项正在加载中*/
    Empty_Loading = MASK_END | MASK_INITIALIZED | Uninitialized_Loading,
    /* 空加载后失败；完成了数据初始化，但是数据没有项正在加载结束后失败*/
    Empty_Failed = MASK_END | MASK_INITIALIZED | Uninitialized_Failed,
    /* 完成了数据初始化，有数据的情况下，数据加载到底部时候的处理 */
            //状态69888：底部空闲（有数据）
    HasData_End = MASK_END | MASK_INITIALIZED | HasData_Idle,
    /* 完成了数据初始化，有数据的底部加载运行中*/
    HasData_End_Loading = MASK_END | MASK_INITIALIZED | HasData_Loading,
    /* 完成了数据初始化，有数据的底部加载运行中后失败*/
    HasData_End_Failed = MASK_END | MASK_INITIALIZED | HasData_Failed;

    /**
     * Starts at 0, the value of Uninitialized_Idle, so a first setStatus(Uninitialized_Idle) is
     * ignored as unchanged.
     */
    private int status;
    //实例化时候的status不属于有效状态，即默认只处理setStatus方法对status赋值的状态
    private LoadingTrigger loadingTrigger;
    private boolean manual = false;
    private View listView;
    private boolean filled;
    private boolean smartDividerEnabled;
    private Drawable divider;
    private int dividerHeight;
    private OnClickListener defaultClickListener;
    private OnClickListener extendClickListener;
    private ListLoadingViewAppearance appearance;

    /**
     * The appearance is initialized last, with this view as parent, so it can add its child views
     * here.
     */
    public ListLoadingView(Context context, LoadingTrigger trigger, ListLoadingViewAppearance appearance)
    {
        super(context);
        bindTrigger(trigger,context);
        this.appearance = appearance;
        this.appearance.init(this);
    }

    /**
     * Enables a minimum height on each refresh; with a 1000 px tall list this is 1000 * 2 * 0.382
     * = 764 px.
     */
    public void fill(ListView listView)
    {
        this.listView = listView;
        this.divider = listView.getDivider();
        this.dividerHeight = listView.getDividerHeight();
        this.filled = listView != null;
    }

    /**
     * Remembers the list's divider height so status changes can set it to 0 and restore it.
     */
    public void smartDivider(ListView listView)
    {
        this.listView = listView;
        this.divider = listView.getDivider();
        this.dividerHeight = listView.getDividerHeight();
        this.smartDividerEnabled = listView != null;
    }
    private void bindTrigger(LoadingTrigger trigger, Context context)
    {
        loadingTrigger = trigger;
        defaultClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoading();
            }
        };
    }

    public void reset()
    {
        // The status changes first; appearance.reset then detaches any custom empty view left from
        // the Empty status.
        setStatus(Uninitialized_Idle);
        appearance.reset();
    }
    public void hide(boolean b)
    {
        if(b)
            setVisibility(GONE);
        else
            setVisibility(VISIBLE);
    }

    /**
     * 设置手动加载模式开关
     * @param manual 手动加载模式
     */
    public void setManu(boolean manual)
    {
        this.manual = manual;
    }

    /**
     * 自定义是否在加载中
     * @param flag 加载中
     */
    public void setBusy(boolean flag)
    {
        // Busy sets bit 0 and clears the failed bit, so HasData_Failed (4368) becomes
        // HasData_Loading (4353); clearing turns 4353 into HasData_Idle. The view refreshes even
        // when no bit changed.
        if(flag)
        {
            status |= 1;
            status &= ~ 16;
        }
        else
        {
            status &= ~ 1;
        }
        refreshView();
    }

    /**
     * 设置列表是否为空
     * @param isExecute 列表是否为空(true = empty)
     */
    public void setEmpty(boolean isExecute)
    {
        // Empty clears the has-data, failed and busy bits, so 69888 becomes Empty (69632). Without
        // the end bit the result has no named status: 4353 becomes 4096 and shows error(). false
        // sets bit 8, turning Empty back into 69888.
        if(isExecute)
        {
            status &= ~ (1 << 8);
            status &= ~ 16;
            status &= ~ 1;
        }
        else
        {
            status |= (1 << 8);
        }
        refreshView();
    }

    /**
     * 设置加载失败
     */
    public void setFailed()
    {
        // Sets failed and clears busy, which lets the next startLoading fire: 4353 becomes 4368,
        // and Uninitialized_Loading (1) becomes Uninitialized_Failed (16).
        status |= 16;
        status &= ~ 1;
        refreshView();
    }

    /**
     * 获取方法
     * @return 返回status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * 设置方法
     * @param status 设置状态
     */
    public void setStatus(int status) {
        // startLoading runs before the assignment, so it checks the old status and fires only if
        // that was not busy and a trigger is set. Its setBusy refresh is then overwritten by the
        // new value and refreshed again. Only these two loading statuses fire the trigger; the End
        // and Empty loading statuses do not.
        if (this.status !=  status)
        {
            if (status == HasData_Loading)
                startLoading();
            if (status == Uninitialized_Loading)
                startLoading();
            this.status = status;
            refreshView();
        }
    }

    /**
     * 触发LoadingTrigger的startLoading（）
     */
    public void startLoading()
    {
        // The busy bit must be cleared through setBusy(false), setFailed or setStatus before
        // another call reaches the trigger.
        if (!isBusy() && loadingTrigger != null) {
            loadingTrigger.startLoading();
            setBusy(true);
        }
    }

    /**
     * 获取是否在运行
     * @return true = 运行中
     */
    public boolean isBusy()
    {
        return (status & 1) > 0;
    }

    /**
     * 获取手动模式flag
     * @return 手动模式flag
     */
    public boolean isManual()
    {
        // A failed view counts as manual even in automatic mode, so it gets a click listener that
        // calls startLoading.
        return manual || isFailed();
    }

    /**
     * 获取失败标志位
     * @return 加载失败
     */
    public boolean isFailed()
    {
        return (status & 16) > 0;
    }

    /**
     * 设置拓展事件，保存在本地，直至下次设置
     * @param event 拓展事件
     */
    public void setExtendEvent(OnClickListener event)
    {
        // Only stored here; it is applied by restoreExtendEvent or by the next refresh in manual
        // mode while not failed.
        extendClickListener = event;
    }

    /**
     * 恢复拓展事件
     */
    public void restoreExtendEvent()
    {
        if(extendClickListener != null)
        {
            setOnClickListener(extendClickListener);
        }
    }
    /**This method is used for updating loading items' status and deciding whether to set a minimum height for this view.
     *
     */
    private void refreshView()
    {
        applyAppearance();
        updateClickListener();
        if (filled && listView != null)
        {
            setMinimumHeight((int) (listView.getHeight() * 2 * 0.382));
        }
    }

    private void showDivider()
    {
        if (smartDividerEnabled && listView instanceof ListView)
        {
            ((ListView) listView).setDividerHeight(dividerHeight);
        }
    }

    private void hideDivider()
    {
        if (smartDividerEnabled && listView instanceof ListView)
        {
            ((ListView) listView).setDividerHeight(0);
        }
    }


    /**
     * Passes the current status to the appearance and shows or hides the list divider.
     */
    private void applyAppearance()
    {
        // HasData statuses show the divider, and Uninitialized and Empty statuses hide it. Any
        // other value, including Uninitialized_Idle and unnamed bit combinations left by setBusy
        // or setEmpty, goes to error() and shows the divider.
        switch (status)
        {
            case Uninitialized_Loading:
                appearance.uninitializedLoading();
                hideDivider();
                break;
            case Uninitialized_Failed:
                appearance.uninitializedFailed();
                hideDivider();
                break;
            case HasData_Idle:
                appearance.hasDataIdle();
                showDivider();
                break;
            case HasData_Loading:
                appearance.hasDataLoading();
                showDivider();
                break;
            case HasData_Failed:
                appearance.hasDataFailed();
                showDivider();
                break;
            case Empty:
                appearance.empty();
                hideDivider();
                break;
            case Empty_Loading:
                appearance.emptyLoading();
                hideDivider();
                break;
            case Empty_Failed:
                appearance.emptyFailed();
                hideDivider();
                break;
            case HasData_End:
                appearance.hasDataEnd();
                showDivider();
                break;
            case HasData_End_Loading:
                appearance.hasDataEndLoading();
                showDivider();
                break;
            case HasData_End_Failed:
                appearance.hasDataEndFailed();
                showDivider();
                break;
            default:
                appearance.error();
                showDivider();
                break;
        }
    }
    private void updateClickListener()
    {
        // When manual and not failed, the extend listener is used if set, otherwise the default
        // one. When failed, the default listener calling startLoading is always used. In automatic
        // mode no listener is set.
        if(isManual())
        {
            if(extendClickListener != null && !isFailed())
                setOnClickListener(extendClickListener);
            else
                setOnClickListener(defaultClickListener);
        }
        else
        {
            setOnClickListener(null);
        }
    }
}
