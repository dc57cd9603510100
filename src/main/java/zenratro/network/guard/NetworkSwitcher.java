/*
 * Brings the device online on request and can later undo what it switched on. Network.autoOn posts
 * a start message to a main-looper Handler, which records the callback and starts an AutoOnThread
 * only if none is running, so overlapping requests share one attempt. The worker enables Wi-Fi
 * and/or mobile data in an order chosen from their current switches and polls until connected or
 * timed out. It then posts an end message whose status every queued callback receives. autoOff
 * stops the worker, drops pending callbacks and switches off only the radios the worker enabled.
 */
package zenratro.network.guard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class NetworkSwitcher
{
	/**
	 * This returns true as written, so the all-off branch of AutoOnThread.run tries Wi-Fi before
	 * mobile.
	 */
	private boolean isAutoOnAllowed()
	{
		return true;
	}
	
	public interface AutoOnCallback
	{
		void autoOnStart();
		/**
		 * The callback receives only the status flag of the end message. It is true when a
		 * connection already existed or a watched radio came up, and false on error or timeout.
		 */
		void autoOnReault(boolean done);
	}
	
	/**
	 * This is an inner, non-static class, so it needs a NetworkSwitcher instance. The callback
	 * list and autoOnThread are updated by the main-thread handler and by autoOff, while the
	 * changed flags are set on the worker thread.
	 */
	public class Network
	{
		private Object owner;
		
		private List<AutoOnCallback> autoOnCallbacks = new ArrayList<AutoOnCallback>();
		
		// 是否由本对象打开了Wifi、Mobile（autoOff时需关闭）
		private boolean wifiChanged;
		private boolean mobileChanged;
		
		public boolean isWifiChanged()
		{
			return wifiChanged;
		}
		
		public boolean isMobileChanged()
		{
			return mobileChanged;
		}
		
		/**
		 * Clearing a flag means a later autoOff leaves that radio on, for example to keep Wi-Fi
		 * that the worker enabled.
		 */
		public void clearWifiResetFlag()
		{
			if(LibDebug.isLogOn)
				LogUtils.logw(TAG, "clear Wifi ResetFlag");
			
			wifiChanged = false;
		}
		
		public void clearMobileResetFlag()
		{
			if(LibDebug.isLogOn)
				LogUtils.logw(TAG, "clear Mobile ResetFlag");
			
			mobileChanged = false;
		}
		
		/**
		 * autoOff sets this and autoOn clears it. An end message that arrives while it is true is
		 * discarded.
		 */
		private boolean allStopped;

		private AutoOnThread autoOnThread;
		
		/**
		 * These are poll windows in milliseconds for keepChecking. With the one-second sleep,
		 * Wi-Fi gets about 20 checks and mobile about 10.
		 */
		private final int wifiTimeout = 20000;
		private final int mobileTimeout = 10000;
		
		private final int resultMobileOff = 0;
		private final int resultMobileOn = 1;
		
		private final String statusKey = "resultStatus";
		private final String valueKey = "resultValue";
		
		/**
		 * The result codes share values: resultNone equals resultMobileOff (0) and resultWifiOn
		 * equals resultMobileOn (1). As a result, buildResult's cases are told apart only by -1,
		 * 0, 1, 2 and 3.
		 */
		private final int resultError = -1;
		private final int resultNone = resultMobileOff;
		private final int resultWifiOn = resultMobileOn;
		private final int resultWifiConnecting = 2;
		private final int resultMobileConnecting = 3;

		/**
		 * Wraps a result code into an end message (what = 1) that carries a status flag and the
		 * code in its bundle. Only error and none carry status false. For example,
		 * resultWifiConnecting (2) gives status true and value 2.
		 */
		private Message buildResult(int resultCode)
		{			
			Message ret = new Message();
			Bundle bundle;
			
			// what: 1 = AutoOnEnd
			switch(resultCode)
			{
			case resultError:
				ret.what = 1;
				bundle = new Bundle();
				bundle.putBoolean(statusKey, false);
				bundle.putInt(valueKey, resultError);
				break;
			case resultNone:
				ret.what = 1;
				bundle = new Bundle();
				bundle.putBoolean(statusKey, false);
				bundle.putInt(valueKey, resultNone);
				break;
			case resultWifiOn:
				ret.what = 1;
				bundle = new Bundle();
				bundle.putBoolean(statusKey, true);
				bundle.putInt(valueKey, resultWifiOn);
				break;
			case resultWifiConnecting:
				ret.what = 1;
				bundle = new Bundle();
				bundle.putBoolean(statusKey, true);
				bundle.putInt(valueKey, resultWifiConnecting);
				break;
			case resultMobileConnecting:
				ret.what = 1;
				bundle = new Bundle();
				bundle.putBoolean(statusKey, true);
				bundle.putInt(valueKey, resultMobileConnecting);
				break;
			default:
				bundle = new Bundle();
				break;
			}
			
			ret.setData(bundle);
			
			return ret;
		}
		
		private Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 使用Handler处理，保证所有的操作在同一线程【主线程】串行运行
				
				switch(msg.what)
				{
				case 0: // AutoOnStart
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "AutoOnHandler AutoOnStart");
					
					AutoOnRequest request = (AutoOnRequest) msg.obj;
					
					if(request.callback != null)
						request.callback.autoOnStart();
					
					autoOnCallbacks.add(request.callback);
					
					// Only one worker runs at a time. A second autoOn made while it runs just adds
					// its callback to the same pending result.
					if(autoOnThread == null)
					{
						autoOnThread = new AutoOnThread(request.context, this);
						autoOnThread.start();
					}
					
					break;
				case 1: // AutoOnEnd
					autoOnThread = null;
					
					boolean b = msg.getData().getBoolean(statusKey);
					
					if(LibDebug.isLogOn)
					{
						LogUtils.logv(TAG, "AutoOnHandler AutoOnEnd result = " + b);
						LogUtils.logv(TAG, "AutoOnHandler AutoOnEnd allStopped = " + allStopped);
					}
					
					// The queued callbacks are dropped without receiving this result.
					if(allStopped)
					{
						// 已经退出（不将回调结果返回给外界了）
						autoOnCallbacks.clear();
						return;
					}
					
					for(AutoOnCallback call : autoOnCallbacks)
					{
						if(call != null)
						{
							if(LibDebug.isLogOn)
								LogUtils.logv(TAG, "AutoOnHandler AutoOnEnd call.autoOnReault = " + b);
							call.autoOnReault(b);
						}
					}
					
					autoOnCallbacks.clear();
					
					break;
				}
			}
		};
		
		public void setOwner(Object owner)
		{
			this.owner = owner;
		}
		
		public Object getOwner()
		{
			return this.owner;
		}
		
		public void clearOwner()
		{
			this.owner = null;
		}
		
		public boolean isOwner(Object call)
		{
			return this.owner == call;
		}
		
		public void autoOn(Context context, AutoOnCallback callback, Object owner)
		{
			setOwner(owner);
			autoOn(context, callback);
		}
		
		/**
		 * The owner is compared by identity. On a mismatch nothing happens, so the radios stay as
		 * they are.
		 */
		public void autoOff(Context context, Object call)
		{
			if(!isOwner(call))
			{
				if(LibDebug.isLogOn)
					LogUtils.logv(TAG, "autoOff failed: not the owner");
				return;
			}
			
			autoOff(context);
		}
		
		public void autoOn(Context context, AutoOnCallback callback)
		{
			if(LibDebug.isLogOn)
				LogUtils.logv(TAG, "autoOn");
			
			// This is cleared here so that the end message from the worker started by this request
			// gets delivered.
			allStopped = false;
			
			Message msg = handler.obtainMessage(0); // AutoOnStart
			
			AutoOnRequest request = new AutoOnRequest();
			request.context = context.getApplicationContext();
			request.callback = callback;
			msg.obj = request;
			
			handler.sendMessage(msg);
		}
		
		public void autoOff(Context context)
		{
			if(LibDebug.isLogOn)
				LogUtils.logv(TAG, "autoOff");
			
			clearOwner();
			
			allStopped = true;
			
			// Pending callbacks get no result after this point. An end message still in flight is
			// dropped by the allStopped check in the handler.
			autoOnCallbacks.clear();
			
			// 此时autoOnThread可能在运行或已经运行结束（赋值为null）
			if(autoOnThread != null)
			{
				autoOnThread.kill();
				autoOnThread = null;
			}
			
			// Only radios that the worker switched on are turned off. A radio that was already on
			// before autoOn is left alone.
			if(wifiChanged)
			{
				if(LibDebug.isLogOn)
					LogUtils.logv(TAG, "disableWifi");
				NetworkManager.disableWifi(context);
			}
			
			if(mobileChanged)
			{
				if(LibDebug.isLogOn)
					LogUtils.logv(TAG, "disableMobile");
				NetworkManager.disableMobile(context);
			}
			
			wifiChanged = false;
			mobileChanged = false;
		}

		private class AutoOnRequest
		{
			private Context context;
			private AutoOnCallback callback;
		}
		
		/**
		 * Runs the connection attempt off the main thread. Results reach the Network handler only
		 * as Message objects, while chained Runnable tasks run inline on this thread.
		 */
		private class AutoOnThread extends Thread
		{
			private Context context;
			private boolean killed;
			private Handler handler;
			
			private AutoOnThread(Context context, Handler handler)
			{
				this.context = context;
				this.handler = handler;
			}

			private void kill()
			{
				if(LibDebug.isLogOn)
					LogUtils.logw(TAG, "AutoOnThread kill");
				// killed is set before interrupt because an InterruptedException from sleep clears
				// the interrupted status. Without the flag, isStopped would read false after the
				// catch and polling would go on.
				killed = true;
				interrupt();
			}
			
			private boolean isStopped()
			{
				return killed || isInterrupted();
			}
			
			/**
			 * Carries out the next step of a chain. A Runnable such as ConnectMobileTask runs at
			 * once on this thread, and a Message goes to the handler as the end result. Once the
			 * thread is stopped, nothing happens.
			 */
			private void dispatch(Object next)
			{
				if(isStopped())
					return;
				
				if(next instanceof Runnable)
				{
					((Runnable)next).run();
				}
				else if(next instanceof Message)
				{
					if(handler != null)
						handler.sendMessage((Message)next);
				}
			}
			
			private class ConnectMobileTask implements Runnable
			{
				private Object ifSuccess;
				private Object ifFailed;
				
				private ConnectMobileTask(Object ifSuccess, Object ifFailed)
				{
					this.ifSuccess = ifSuccess;
					this.ifFailed = ifFailed;
				}
				
				public void run()
				{
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "tryToConnectTo Mobile run...");
					
					if(isStopped())
						return;
					
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "enableMobile");
					NetworkManager.enableMobile(context);
					
					// The flag is recorded right after the enable call, whether or not that call
					// took effect, so autoOff will switch mobile data off again.
					mobileChanged = true;
					
					keepOnCheckingMobile(this.ifSuccess, this.ifFailed);
				}
			}
			
			private class ConnectWifiTask implements Runnable
			{
				private Object ifSuccess;
				private Object ifFailed;
				
				private ConnectWifiTask(Object ifSuccess, Object ifFailed)
				{
					this.ifSuccess = ifSuccess;
					this.ifFailed = ifFailed;
				}
				
				public void run()
				{
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "tryToConnectTo Wifi run...");
					
					if(isStopped())
						return;
					
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "enableWifi...");
					NetworkManager.enableWifi(context);
					
					wifiChanged = true;
					
					keepOnCheckingWifi(this.ifSuccess, this.ifFailed);
				}
			}
			
			// 未连接时，按Wifi、Mobile的开关状态依次尝试连接，结果通过handler返回
			@Override
			public void run()
			{
				super.run();
				if(LibDebug.isLogOn)
					LogUtils.logv(TAG, "AutoOnThread run...");
				
				if(isStopped())
					return;
				
				// The branch depends on the current switches. With both on, the worker watches
				// whichever radio is already connecting. With one on, it watches that radio and
				// falls back to enabling the other. With both off, it enables Wi-Fi and then
				// mobile. For example, if only Wi-Fi is on and not connecting, mobile is enabled
				// and polled for 10 s, giving value 3 or -1.
				if(!NetworkChecker.isConnected(context))
				{
					if(WifiNetwork.isEnabled(context) && MobileNetwork.isEnabled(context))
					{
						if(NetworkChecker.isWifiConnecting(context))
						{
							if(isStopped())
								return;
							keepOnCheckingWifi(buildResult(resultWifiConnecting), buildResult(resultError));
						}
						else if(NetworkChecker.isMobileConnecting(context))
						{
							if(isStopped())
								return;
							keepOnCheckingMobile(buildResult(resultMobileConnecting), buildResult(resultError));
						}
						else
						{
							// useless
							if(LibDebug.isLogOn)
								LogUtils.logw(TAG, "AutoOnThread both anabled but useless");
							handler.sendMessage(buildResult(resultError));
						}
					}
					else if(WifiNetwork.isEnabled(context))
					{
						if(NetworkChecker.isWifiConnecting(context))
						{
							if(isStopped())
								return;
							ConnectMobileTask task = new ConnectMobileTask(buildResult(resultMobileConnecting), buildResult(resultError));
							keepOnCheckingWifi(buildResult(resultWifiConnecting), task);
						}
						else
						{
							// nowifi
							if(isStopped())
								return;
							new ConnectMobileTask(buildResult(resultMobileConnecting), buildResult(resultError)).run();
						}
					}
					else if(MobileNetwork.isEnabled(context))
					{
						if(NetworkChecker.isMobileConnecting(context))
						{
							if(isStopped())
								return;
							ConnectWifiTask task = new ConnectWifiTask(buildResult(resultWifiConnecting), buildResult(resultError));
							keepOnCheckingMobile(buildResult(resultMobileConnecting), task);
						}
						else
						{
							// nomobile
							if(isStopped())
								return;
							new ConnectWifiTask(buildResult(resultWifiConnecting), buildResult(resultError)).run();
						}
					}
					else
					{
						if(isAutoOnAllowed())
						{
							if(isStopped())
								return;
							ConnectMobileTask task = new ConnectMobileTask(buildResult(resultMobileConnecting), buildResult(resultError));
							// Chain example: Wi-Fi is enabled and polled for up to 20 s, and
							// success sends value 2. On timeout the mobile task runs, enabling
							// mobile and polling 10 s more before sending 3 or -1.
							new ConnectWifiTask(buildResult(resultWifiConnecting), task).run();
						}
						else
						{
							if(isStopped())
								return;
							ConnectWifiTask task = new ConnectWifiTask(buildResult(resultWifiConnecting), buildResult(resultError));
							new ConnectMobileTask(buildResult(resultMobileConnecting), task).run();
						}
					}
				}
				else
				{
					// connected
					if(LibDebug.isLogOn)
						LogUtils.logv(TAG, "AutoOnThread 已有网络连接");
					// Any existing connection, Wi-Fi or mobile, is reported as resultWifiOn, that
					// is, status true and value 1.
					if(handler != null)
						handler.sendMessage(buildResult(resultWifiOn));
				}
			}
			
			private void keepOnCheckingWifi(Object ifSuccess, Object ifFailed)
			{
				if(isStopped())
					return;
				
				if(LibDebug.isLogOn)
					LogUtils.logi(TAG, "keepOnChecking Wifi...");
				keepChecking(1, ifSuccess, ifFailed);
			}
			
			private void keepOnCheckingMobile(Object ifSuccess, Object ifFailed)
			{
				if(isStopped())
					return;
				
				if(LibDebug.isLogOn)
					LogUtils.logi(TAG, "keepOnChecking Mobile...");
				keepChecking(0, ifSuccess, ifFailed);
			}
			
			// type: 1 = Wifi, 0 = Mobile
			private void keepChecking(int type, Object ifSuccess, Object ifFailed)
			{
				int timeout;
				
				if(type == 1)
					timeout = wifiTimeout;
				else
					timeout = mobileTimeout;
				
				boolean completed = false;
				
				Calendar calendar;
				long start = 0;
				long now = 0;
				boolean connected = false;
				
				calendar = Calendar.getInstance();
				start = calendar.getTimeInMillis();
				now = start;
				// Polls once per second until the radio reports connected or the window passes.
				// Elapsed time is measured by wall clock, so a 20000 ms window allows about 20
				// checks.
				while(now - start < timeout)
				{
					if(isStopped())
						return;
					
					if(type == 1)
						connected = NetworkChecker.isWifiConnected(context);
					else
						connected = NetworkChecker.isMobileConnected(context);
					
					if(connected)
					{
						completed = true;
						break;
					}
					
					try
					{
						sleep(1000);
					}
					catch (InterruptedException ex)
					{
						// 继续检查，直到超时或被停止
					}
					
					now = Calendar.getInstance().getTimeInMillis();
				}
				
				if(completed)
					dispatch(ifSuccess);
				else
					dispatch(ifFailed);
			}
		}
	}
	
	public class Wifi
	{
	}
	
	public class Mobile
	{
	}
	
	private final static String TAG = "NetworkSwitcher";
	
	public NetworkSwitcher()
	{
		
	}
}
