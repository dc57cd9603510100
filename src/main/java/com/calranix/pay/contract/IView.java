/*
 * The base view type that every view in these contracts extends; it adds nothing to ISmartView.
 */
package com.calranix.pay.contract;

import com.jalsavex.smart.basic.base.ISmartView;

public interface IView extends ISmartView {
}
