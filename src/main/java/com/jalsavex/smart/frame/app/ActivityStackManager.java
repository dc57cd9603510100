/*
 * Keeps a static list of weak references to activities, so tracked activities can still be garbage
 * collected. The newest entry is treated as the top. putActivity appends an activity unless it is
 * already present. pullActivity removes a matching entry. closeActivities finishes each live
 * activity and then empties the list. All methods share the same static list.
 */
package com.jalsavex.smart.frame.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理器
 */
public class ActivityStackManager {

	private static List<WeakReference<Activity>> activities = new ArrayList<>();

	/**
	 * 取得top activity
	 */
	public static Activity getTopActivity(){
		synchronized (activities) {
			int count;
			if(activities == null ||  (count = activities.size() ) == 0 ){
				return null;
			}
			// The last element is the top; if that activity was already collected, null is
			// returned even when older entries are alive.
			WeakReference<Activity> ref = activities.get(count - 1);
			if(ref == null) {
				return null;
			}
			return ref.get();
		}
	}

	/**
	 * 放入activity
     */
	public static void putActivity(Activity activity){
		if(activity == null){
			return;
		}
		try{
			// Duplicates are found with equals; entries whose activity was collected are skipped,
			// not removed.
			for(WeakReference<Activity> ref : activities){
				if(ref != null) {
					Activity act = ref.get();
					if(act != null && act.equals(activity)){
						return;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 取出activity
     */
	public static void pullActivity(Activity activity){
		if(activity == null){
			return;
		}
		try{
			for(WeakReference<Activity> ref : activities){
				if(ref == null){
					return;
				}
				Activity gotActivity = ref.get();
				if(gotActivity != null && gotActivity.equals(activity) ){
					// Returning right after the removal ends the loop, so the iterator never
					// advances over the modified list.
					activities.remove(ref);
					ref.clear();
					return;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * 关闭所有已打开的Activity
     */
    public static void closeActivities(){
		try{
			for(WeakReference<Activity> ref : activities){
				if(ref != null){
					Activity activity = ref.get();
					if(activity !=null) {
						activity.finish();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing after the finish calls also drops entries whose activities were already
		// collected.
		activities.clear();
    }

}
