/*
 * A generic view that receives a whole list of items through setList.
 */
package com.calranix.pay.contract;

import java.util.List;

public interface IListView<T> extends IView {
    void setList(List<T> list);
}
