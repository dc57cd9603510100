/*
 * Supplies the title text that MenuAdapter shows on each menu row.
 */
package com.calranix.unitpay.widget.menu;

public interface MenuItem2 {

    String getTitle();
}
