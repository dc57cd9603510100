/*
 * Runs the QR scanner for callers and accepts only the categories they pass in the "c" extra. The
 * static scan helpers first ask for camera permission, then start this activity for a result. Each
 * decoded string goes to super.parse first. If that does not handle it, parseQrcode splits the
 * string and each requested category is checked in the caller's order. The first match finishes
 * the activity with RESULT_OK and the Qrcode under "qrcode".
 */
package com.calranix.wallet.core.service.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.calranix.wallet.core.service.MBRAccountant;

import java.util.HashMap;

import zenratro.debug.LibDebug;
import zenratro.permission.PermissionsDo;
import zenratro.qrcode.QrCodeScanActivity;
import zenratro.utils.ResUtils;
import zenratro.view.ToastPro;

public class ScanActivity extends QrCodeScanActivity {
	public static final String QR_BTC_ADDRESS = "BTCADDR";
	public static final String QR_ETH_ADDRESS = "ETHADDR";
	public static final String QR_SAFE_BOX    = "XSSF";

	/**
	 * Read once from the intent in onCreate; its order decides which check runs first for each
	 * scanned code.
	 */
	private String[] categories;
	
	private ToastPro toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no categories the activity shows the "error" string and closes, and toast is never
		// created.
		if(!loadCategories(this)) {
			Toast.makeText(this, ResUtils.getString(this, "error"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		toast = new ToastPro(this);
	}
	
	private boolean loadCategories(Context ctx) {
		try {
			// Null when the extra is absent, which is the case when a scan helper was given no
			// categories.
			categories = getIntent().getStringArrayExtra("c");
			return categories!=null && categories.length>0;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	protected boolean parse(String rawData) {
		// When the base parser handles the string, its true is returned and no category check
		// runs.
		if(super.parse(rawData)) {
			return true;
		}
		
		Qrcode qrcode = parseQrcode(rawData);
		// http, https and ftp links parse to null and return true without a result.
		if(qrcode==null) {
			// pass
			return true;
		}
		
		if(categories==null || categories.length==0) {
			//pass
			return true;
		}
		
		// For each category in turn, the matching check runs; the first success delivers the
		// result and returns false.
		for (int i=0; i<categories.length; i++) {
			if(QR_BTC_ADDRESS.equals(categories[i])) {
				Qrcode tmp_qrcode = checkBitcoinAddress(qrcode);
				if(tmp_qrcode!=null) {
					finishWithResult(tmp_qrcode);
					return false;
				}
			}
			
			if(QR_ETH_ADDRESS.equals(categories[i])) {
				Qrcode tmp_qrcode = checkEthereumAddress(qrcode);
				if(tmp_qrcode!=null) {
					finishWithResult(tmp_qrcode);
					return false;
				}
			}
			
			if(QR_SAFE_BOX.equals(categories[i])) {
				Qrcode tmp_qrcode = checkSafeBox(qrcode);
				if(tmp_qrcode!=null) {
					finishWithResult(tmp_qrcode);
					return false;
				}
			}
		}
		
		return true;
	}
	
	private Qrcode parseQrcode(String rawData) { 
		Qrcode qrcode = new Qrcode();
		qrcode.rawData = rawData;
		// The scheme is the text before the first colon. For example, "XSSF:abc?k=v" gives schema
		// "XSSF" and leaves "abc?k=v"; text with no colon gets an empty schema.
		int s1 = rawData.indexOf(":");
		if(s1!=-1) {
			String schema = rawData.substring(0, s1);
			if("http".equalsIgnoreCase(schema)) {
				return null;
			}
			if("https".equalsIgnoreCase(schema)) {
				return null;
			}
			if("ftp".equalsIgnoreCase(schema)) {
				return null;
			}
			qrcode.schema = schema;
			rawData = rawData.substring(s1+1);
		} else {
			qrcode.schema = "";
		}
		
		// The body is the text before the first "?". Without a "?", paramMap stays null.
		s1 = rawData.indexOf("?");
		if(s1!=-1) {
			qrcode.body = rawData.substring(0,s1);
			try {
				String[] params = rawData.substring(s1+1).split("&");
				qrcode.paramMap = new HashMap();
				for (int i=0; i<params.length; i++) {
					try { //prevent error
						// A pair without "=" throws on k_v[1] and is skipped. For "a=b=c", only
						// "b" is stored under "a".
						String[] k_v = params[i].split("=");
						qrcode.paramMap.put(k_v[0], k_v[1]);
					} catch (Exception e) {
						// ignore
					}
				}
			} catch (Exception e) {
				//ignore
			}
		} else {
			qrcode.body = rawData;
		}
		
		return qrcode;
	}
	
	private Qrcode checkBitcoinAddress(Qrcode qrcode) {
		String address = qrcode.body;
		
		if(address.startsWith("0x")) {
			address = address.replace("0x", "");
		}
		if(address.startsWith("0X")) {
			address = address.replace("0X", "");
		}
		
		boolean result = false;
		// With LibDebug.isLogOn, a mainnet address is refused with the address_of_testnet toast
		// and only testnet addresses pass. Otherwise testnet is refused and only mainnet passes.
		if(LibDebug.isLogOn) {
			result = MBRAccountant.isBitcoinAddressMainNet(address);
			if(result) {
				toast.toastFast(ResUtils.getString(this, "address_of_testnet"), Toast.LENGTH_LONG);
				return null;
			}
			result = MBRAccountant.isBitcoinAddressTestNet(address);
		} else {
			result = MBRAccountant.isBitcoinAddressTestNet(address);
			if(result) {
				toast.toastFast(ResUtils.getString(this, "address_of_testnet"), Toast.LENGTH_LONG);
				return null;
			}
			result = MBRAccountant.isBitcoinAddressMainNet(address);
		}
		if(result) {
			qrcode.body = address;
			qrcode.category = QR_BTC_ADDRESS;
			return qrcode;
		}
		return null; 
	}
	
	private Qrcode checkEthereumAddress(Qrcode qrcode) {
		String address = qrcode.body;
		
		// The prefix is dropped only when the body is 42 characters long, as in "0x" plus 40 hex
		// digits, so isEthereumAddress gets 40 characters. Other lengths are checked unchanged.
		if(address.length()==42) {
			// eth address will add prefix '0x'
			if(address.startsWith("0x")) {
				address = address.replace("0x", "");
			}
			if(address.startsWith("0X")) {
				address = address.replace("0X", "");
			}
		}
		
		if(MBRAccountant.isEthereumAddress(address)) {
			qrcode.body = address;
			qrcode.category = QR_ETH_ADDRESS;
			
			return qrcode;
		}
		
		return null;
	}
	
	private Qrcode checkSafeBox(Qrcode qrcode) {
		// Matched only by an exact, case-sensitive schema of "XSSF"; body and parameters are not
		// examined.
		if(QR_SAFE_BOX.equals(qrcode.schema)) {
			qrcode.category = QR_SAFE_BOX;
			return qrcode;
		}
		return null;
	}
	
	private void finishWithResult(Qrcode qrcode) {
		// The inherited isFinished flag stops a second result from being delivered if another
		// decode arrives before the activity closes.
		if(isFinished) {
			return;
		}
		isFinished = true;
		Intent data = new Intent();
		// Qrcode is Serializable, so it goes into the intent as a serializable extra that the
		// caller reads under "qrcode".
		data.putExtra("qrcode", qrcode);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	public static void scan(Activity activity, int requestCode) {
		// Enables all three categories, checked in BTC, ETH, then safe-box order.
		ScanActivity.scan(activity, requestCode, QR_BTC_ADDRESS, QR_ETH_ADDRESS, QR_SAFE_BOX);
	}
	
	public static void scan(Fragment fragment, int requestCode) {
		ScanActivity.scan(fragment, requestCode, QR_BTC_ADDRESS, QR_ETH_ADDRESS, QR_SAFE_BOX);
	}
	
	public static void scan(Activity activity, int requestCode, String... categories) {
		// The scanner starts only after the camera permission is granted; the denial callback is
		// empty, so on denial nothing starts.
		new PermissionsDo().requestAndDo(activity, new String[]{Manifest.permission.CAMERA}, 
				() -> startScanActivity(activity, categories, requestCode),
				() -> onCameraDeniedActivity());
	}

	private static void onCameraDeniedActivity() {
	}

	private static void startScanActivity(Activity activity, String[] categories, int requestCode) {
		Intent intent = new Intent(activity, ScanActivity.class);
		// Empty categories leave "c" unset, which makes loadCategories fail and the activity close
		// at once.
		if(categories==null || categories.length==0) {
			//pass
		} else {
			intent.putExtra("c", categories);
		}
		
		activity.startActivityForResult(intent, requestCode);
	}

	public static void scan(Fragment fragment, int requestCode, String... categories) {
		// Permission is requested through the fragment's activity, but the scanner starts from the
		// fragment, so the result goes to the fragment's onActivityResult.
		new PermissionsDo().requestAndDo(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, 
				() -> startScanFragment(fragment, categories, requestCode),
				() -> onCameraDeniedFragment());
	}

	private static void onCameraDeniedFragment() {
	}

	private static void startScanFragment(Fragment fragment, String[] categories, int requestCode) {
		Intent intent = new Intent(fragment.getContext(), ScanActivity.class);
		if(categories==null || categories.length==0) {
			//pass
		} else {
			intent.putExtra("c", categories);
		}
		
		fragment.startActivityForResult(intent, requestCode);
	}

}
