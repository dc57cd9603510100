/*
 * Holds transaction-list search criteria as two maps, filter and category, each from a string key
 * to a list of options. clone copies both maps so that one copy's option flags can change without
 * touching the other's. The maps are public and may be null.
 */
package com.calranix.pay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TxListSearchParams implements Serializable, Cloneable{
    public static final String TYPE_PAYMENT = "0";
    public static final String TYPE_TRANSFER = "1";
    /**
     * Both type codes, payment first and transfer second.
     */
    public static final String[] TYPES = new String[]{TYPE_PAYMENT, TYPE_TRANSFER};
    
    public static final String KEY_TYPE = "types";
    public static final String KEY_ACCOUNT = "accounts";

    /**
     * May be null; clone then leaves the copy's map null as well.
     */
    public HashMap<String,List<TxListSearchOption>> filter;
    public HashMap<String,List<TxListSearchOption>> category;

    /** Deep copy: option lists are copied and each option is cloned. */
    @Override
    public TxListSearchParams clone() throws CloneNotSupportedException {
        // The copy from super.clone still points at this object's maps, so each non-null map is
        // rebuilt below before the copy is returned.
        TxListSearchParams cloned = (TxListSearchParams) super.clone();
        if(this.filter != null){
            cloned.filter = new HashMap<>();
            Iterator<Map.Entry<String, List<TxListSearchOption>>> iterator = this.filter.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, List<TxListSearchOption>> entry = iterator.next();
                List<TxListSearchOption> optionList = entry.getValue();
                // A null or empty list is stored as the same reference, so an empty list stays
                // shared: adding to it through the copy also changes the original.
                if(optionList == null || optionList.isEmpty()){
                    cloned.filter.put(entry.getKey(),optionList);
                } else {
                    List<TxListSearchOption> clonedOptionList = new ArrayList<>();
                    for(TxListSearchOption option:optionList){
                        // Each option is cloned shallowly, so its selected flag is independent but
                        // its data payload is still the original's object.
                        clonedOptionList.add(option.clone());
                    }
                    cloned.filter.put(entry.getKey(),clonedOptionList);
                }
            }
        }

        // Rebuilds category with the same steps used for filter.
        if(this.category != null){
            cloned.category = new HashMap<>();
            Iterator<Map.Entry<String, List<TxListSearchOption>>> iterator = this.category.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, List<TxListSearchOption>> entry = iterator.next();
                List<TxListSearchOption> optionList = entry.getValue();
                if(optionList == null || optionList.isEmpty()){
                    cloned.category.put(entry.getKey(),optionList);
                } else {
                    List<TxListSearchOption> clonedOptionList = new ArrayList<>();
                    for(TxListSearchOption option:optionList){
                        clonedOptionList.add(option.clone());
                    }
                    cloned.category.put(entry.getKey(),clonedOptionList);
                }
            }
        }
        return cloned;
    }
}
