package zenratro.autolist.api;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据封装
 */
public class ListData implements Serializable {

    /** 结束标志 */
    public final static int END = Integer.MIN_VALUE;

    /**数据长度*/
    public int total = Integer.MAX_VALUE - 1;

    /**数据列表*/
    public List<?> data = null;

    /**子列表数组*/
    public List<? extends List<?>> childData = null;
    
    /** 附加的数据 */
	public Object extraData;
}
