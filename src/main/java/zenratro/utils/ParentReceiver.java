/*
 * Fans one broadcast out to every BroadcastReceiver in a static list. The children are shared by
 * all instances and are registered through addChild and removeChild rather than with the system.
 */
package zenratro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class ParentReceiver extends BroadcastReceiver {

	protected static List<BroadcastReceiver> mChildren = new ArrayList<BroadcastReceiver> ();

	@Override
	public void onReceive (Context context, Intent intent) {
		if (LibDebug.isLogOn) {
			LogUtils.log("ParentReceiver", "onReceive(context, intent)", "...");
		}
		onChildrenReceive (context, intent);
	}

	public static void onChildrenReceive (Context context, Intent intent) {
		if (LibDebug.isLogOn) {
			LogUtils.log("ParentReceiver", "onChildrenReceive(context, intent)", "");
		}

		synchronized (mChildren) {
			// Iterating over a copy lets a child call addChild or removeChild from its onReceive
			// on the same thread, since the lock is reentrant, without disturbing this loop.
			for (BroadcastReceiver child : new ArrayList<BroadcastReceiver> (mChildren)) {
				child.onReceive (context, intent);
			}
		}
	}

	public static void addChild (BroadcastReceiver child) {
		synchronized (mChildren) {
			mChildren.add (child);
		}
	}

	public static void removeChild (BroadcastReceiver child) {
		synchronized (mChildren) {
			mChildren.remove (child);
		}
	}
}
