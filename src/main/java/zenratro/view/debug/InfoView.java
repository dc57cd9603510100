/*
 * Pull-to-refresh debug panel that lists device, telephony, app and android.os.Build values, one
 * line per row. A ListView inside this layout is fed by InfoAdapter, which loads rows in pages of
 * five from a fixed set of 53 indexed lines. buildInfoLine maps each index to a labelled string.
 * Pulling down resets the adapter, and the spinner stops when the adapter reports that a load is
 * complete. Location is requested once when the view is built, before any row is loaded.
 */
package zenratro.view.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zenratro.autolist.adapter.api.AutoListAdapter;
import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;
import zenratro.autolist.viewfactory.ViewFactory;
import zenratro.info.SystemInfo;
import zenratro.uiutils.DimenUtils;
import zenratro.utils.Object2Json;
import zenratro.utils.StringUtils;
import zenratro.utils.VersionUtils;
import zenratro.utils.clazz.ReflectUtils;

/** func: debug mode, lists device and build info **/

public class InfoView extends SwipeRefreshLayout {
	private InfoAdapter adapter;
	private ListView listView;
	private List<String> dataList;
	/**
	 * Single view id shared by InfoViewFactory, which stamps it on each row's TextView, and by the
	 * adapter constructor.
	 */
	private static final int[] viewIds = new int[] { 1 };

	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public InfoView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		listView = new ListView(context);

		dataList = new ArrayList<String>();
		adapter = new InfoAdapter(context, dataList);
		listView.setAdapter(adapter);
		addView(listView);

		// Pulling down clears loaded rows through adapter.reset(); setRefreshing(false) in the
		// load-complete callback then hides the spinner.
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				adapter.reset();
			}
		});
		adapter.setOnLoadCompleteListener(new AdapterAutoAgent.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(ListData data) {
				setRefreshing(false);
			}
		});
		SystemInfo.reqestLocation(context);
	}

	private class InfoViewFactory implements ViewFactory {
		@Override
		public View createView(Context context) {
			TextView tv = new TextView(context);
			// 4 dp of horizontal padding, converted to pixels for the device density.
			int pd = DimenUtils.applyDP(context, 4);
			tv.setPadding(pd, 0, pd, 0);
			tv.setId(viewIds[0]);
			return tv;
		}
	}

	private class InfoAdapter extends AutoListAdapter {

		public InfoAdapter(Context context, List<?> data) {
			super(context, data, new InfoViewFactory(), viewIds);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void bindData(int position, Object object, View[] map) {
			// Rows hold plain strings, so each item is set directly as the TextView's text.
			TextView tv = (TextView) map[1];
			tv.setText((String) object);
		}

		/**
		 * Every page reports a total of 53, the same count that buildPage caps at and the number
		 * of indexes buildInfoLine handles (0 to 52); change all three together.
		 */
		@Override
		protected ListData loadingLongTime(int page, int pageSize,
				Object extralData) {
			ListData listData = new ListData();
			listData.data = buildPage(mContext, page);
			listData.total = 53;
			return listData;
		}

		private List<String> buildPage(Context context, int page) {
			List<String> pageList = new ArrayList<String>();
			// Page p covers indexes 5p to 5p+4, cut at 53: page 0 gives 0-4, page 10 gives only
			// 50-52, and page 11 or later gives an empty list.
			int iFrom = page * 5;
			int iTo = (page + 1) * 5;
			final int total = 53;
			// Both bounds are checked so the last page stops at index 52 instead of asking for
			// rows that have no case.
			for (int i = iFrom; i < iTo && i < total; i++) {
				String info = buildInfoLine(context, i);
				pageList.add(info);
			}
			return pageList;
		}

		/**
		 * NewApi lint is suppressed because newer Build fields are guarded by VersionUtils checks
		 * rather than direct SDK_INT comparisons; an index outside 0 to 52 returns null.
		 */
		@SuppressLint("NewApi")
		private String buildInfoLine(Context context, int index) {
			String rtString = null;
			switch (index) {
			case 0:
				rtString = "IMEI: " + SystemInfo.getIMEI(context);
				break;
			case 1:
				rtString = "AndroidId: " + SystemInfo.getAndroidId(context);
				break;
			case 2:
				rtString = "IMSI: " + SystemInfo.getIMSI(context);
				break;
			case 3:
				rtString = "AndroidVersion: "
						+ SystemInfo.getAndroidVersion();
				break;
			case 4:
				rtString = "AndroidVersionInt: "
						+ SystemInfo.getAndroidVersionInt();
				break;
			case 5:
				int density = SystemInfo.getDensityDpi(context);
				String dpiName = null;
				// Reflects over DisplayMetrics static int fields prefixed DENSITY_ whose value
				// equals the device density; several names can share a value, e.g. 160 matches
				// DENSITY_MEDIUM and DENSITY_DEFAULT, so names containing DEFAULT or DEVICE are
				// skipped and the first other one is kept.
				List<String> dpiNames = ReflectUtils
						.getStaticIntegerFieldNameByValue(DisplayMetrics.class,
								density, "DENSITY_", false);
				// A null list from the reflection helper leaves dpiName null.
				if (dpiNames != null) {
					for (int i = 0; i < dpiNames.size(); i++) {
						String item = dpiNames.get(i);
						if (item != null && !item.contains("DEFAULT")
								&& !item.contains("DEVICE")) {
							dpiName = item;
							break;
						}
					}
				}
				// With no matching name, dpiName stays null, giving e.g. "dpi: null(250)".
				rtString = "dpi: " + dpiName + "(" + density + ")";
				break;
			case 6:
				rtString = "cid: " + SystemInfo.getCid(context);
				break;
			case 7:
				rtString = "lac: " + SystemInfo.getLac(context);
				break;
			case 8:
				rtString = "mcc: " + SystemInfo.getMcc(context);
				break;
			case 9:
				rtString = "mac: " + SystemInfo.getMac(context);
				break;
			case 10:
				rtString = "package: " + SystemInfo.getPackageName(context);
				break;
			case 11:
				rtString = "PhoneModel: " + SystemInfo.getPhoneModel();
				break;
			case 12:
				rtString = "PhoneNumber: "
						+ SystemInfo.getPhoneNumber(mContext);
				break;
			case 13:
				rtString = "pid: " + SystemInfo.getPid();
				break;
			case 14:
				rtString = "resolution: " + SystemInfo.getScreenWidth(context)
						+ "x" + SystemInfo.getScreenHeight(context);
				break;
			case 15:
				rtString = "SimSerial: "
						+ SystemInfo.getSimSerialNumber(context);
				break;
			case 16:
				// Prints SystemInfo's manufacturer next to Build.MANUFACTURER, joined by a dash.
				rtString = "Manufacturer: " + SystemInfo.getManufacturer() + "-"
						+ Build.MANUFACTURER;
				break;
			case 17:
				// Max memory is passed through StringUtils.formatBytes for a readable size.
				rtString = "MaxMemery: " + StringUtils.formatBytes(context,
						SystemInfo.getMaxMemery());
				break;
			case 18:
				rtString = "StatusBarHeight: "
						+ SystemInfo.getStatusBarHeight(context) + "pix";
				break;
			case 19:
				rtString = "VersionCode: " + SystemInfo.getVersionCode(context);
				break;
			case 20:
				rtString = "VersionName: " + SystemInfo.getVersionName(context);
				break;
			case 21:
				rtString = "location: "
						+ SystemInfo.getLastKnownLongitude(context) + ","
						+ SystemInfo.getLastKnownLatitude(context);
				break;
			case 22:
				// Empty row separating the app and device values from the android.os.Build block.
				rtString = "";
				break;

			// android.os.Build
			case 23:
				rtString = "Build.ID: " + android.os.Build.ID;
				break;
			case 24:
				rtString = "Build.MODEL: " + android.os.Build.MODEL;
				break;
			case 25:
				rtString = "Build.DEVICE: " + android.os.Build.DEVICE;
				break;
			case 26:
				rtString = "Build.PRODUCT: " + android.os.Build.PRODUCT;
				break;
			case 27:
				rtString = "Build.BOARD: " + android.os.Build.BOARD;
				break;
			case 28:
				rtString = "Build.BOOTLOADER: " + android.os.Build.BOOTLOADER;
				break;
			case 29:
				rtString = "Build.BRAND: " + android.os.Build.BRAND;
				break;
			case 30:
				rtString = "Build.CPU_ABI: " + android.os.Build.CPU_ABI;
				break;
			case 31:
				rtString = "Build.CPU_ABI2: " + android.os.Build.CPU_ABI2;
				break;
			case 32:
				rtString = "Build.DISPLAY: " + android.os.Build.DISPLAY;
				break;
			case 33:
				rtString = "Build.FINGERPRINT: "
						+ android.os.Build.FINGERPRINT;
				break;
			case 34:
				rtString = "Build.HARDWARE: " + android.os.Build.HARDWARE;
				break;
			case 35:
				rtString = "Build.HOST: " + android.os.Build.HOST;
				break;
			case 36:
				rtString = "Build.RADIO: " + android.os.Build.RADIO;
				break;
			case 37:
				rtString = "Build.TAGS: " + android.os.Build.TAGS;
				break;
			case 38:
				rtString = "Build.TIME: " + android.os.Build.TIME;
				break;
			case 39:
				rtString = "Build.TYPE: " + android.os.Build.TYPE;
				break;
			case 40:
				// Fixed text, not read from Build.
				rtString = "Build.UNKNOWN: unknown";
				break;
			case 41:
				rtString = "Build.USER: " + android.os.Build.USER;
				break;
			case 42:
				// Fields added in later releases are read only when VersionUtils reports that
				// release; otherwise the row shows the label with an empty value.
				if (VersionUtils.hasGingerbread()) {
					rtString = "Build.SERIAL: " + android.os.Build.SERIAL;
				} else {
					rtString = "Build.SERIAL: ";
				}
				break;
			case 43:
				// SUPPORTED_ABIS is an array, so it is rendered as JSON through Object2Json.
				if (VersionUtils.hasLollipop()) {
					rtString = "Build.SUPPORTED_ABIS: "
							+ Object2Json.toJson(android.os.Build.SUPPORTED_ABIS,
									true);
				} else {
					rtString = "Build.SUPPORTED_ABIS: ";
				}
				break;

			// android.os.Build.get()
			case 44:
				if (VersionUtils.hasIceCreamSandwich()) {
					rtString = "Build.getRadioVersion: " + Build.getRadioVersion();
				} else {
					rtString = "Build.getRadioVersion: ";
				}
				break;
			case 45:
				rtString = "Build.VERSION.CODENAME: " + Build.VERSION.CODENAME;
				break;
			case 46:
				// BASE_OS, PREVIEW_SDK_INT and SECURITY_PATCH use the same Marshmallow check, with
				// an empty value below it.
				if (VersionUtils.hasMarshmallow()) {
					rtString = "Build.VERSION.BASE_OS: " + Build.VERSION.BASE_OS;
				} else {
					rtString = "Build.VERSION.BASE_OS: ";
				}
				break;
			case 47:
				rtString = "Build.VERSION.CODENAME: " + Build.VERSION.CODENAME;
				break;
			case 48:
				rtString = "Build.VERSION.INCREMENTAL: "
						+ Build.VERSION.INCREMENTAL;
				break;
			case 49:
				if (VersionUtils.hasMarshmallow()) {
					rtString = "Build.VERSION.PREVIEW_SDK_INT: "
							+ Build.VERSION.PREVIEW_SDK_INT;
				} else {
					rtString = "Build.VERSION.PREVIEW_SDK_INT: ";
				}
				break;
			case 50:
				rtString = "Build.VERSION.SDK: " + Build.VERSION.SDK;
				break;
			case 51:
				rtString = "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT;
				break;
			case 52:
				if (VersionUtils.hasMarshmallow()) {
					rtString = "Build.VERSION.SECURITY_PATCH: "
							+ Build.VERSION.SECURITY_PATCH;
				} else {
					rtString = "Build.VERSION.SECURITY_PATCH: ";
				}
				break;
			}
			return rtString;
		}
	}
}
