/*
 * Runs the app from its launcher against a seeded wallet server and drives scans and merchant
 * payments end to end. scan and pickFromAlbum feed a generated QR picture through a content
 * provider registered under the media store authority, so the scanner decodes real pixels. pay
 * walks through the pre-pay, pay and password steps and hands each activity's result back by hand,
 * because built activities do not receive one another's results. After each payment, balances and
 * pay bills are read back from the server. The merchant-app tests add the local-socket shadows, so
 * that a LocalSocketServer in the test hears the app's success or cancel message.
 */
package com.calranix.unitpay.module.transaction.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.tx.ScanPayRequest;
import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.calranix.unitpay.module.transaction.transfer.TransferActivity;
import com.calranix.unitpay.work.ScanTitleActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.scan.Qrcode;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import zenratro.ipc.socket.LocalSocketListener;
import zenratro.ipc.socket.LocalSocketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning and merchant payments, from the app's start against the server replacement: a QR code
 * picked from the album (decoded by zxing; the camera itself runs on Robolectric's shadow) goes to
 * the transfer form or, for a merchant's payment code, to the order and its payment. Each test
 * runs in a sandbox of its own, as a new process of the app (the instrumentedPackages names).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    /**
     * The payment password set on the wallet, and also typed into the password dialog's keyboard.
     */
    private static final String PASSWORD = "Passw0rd-1";
    /** The "later" button of the updater's dialog (DefaultUpdateUi). */
    private static final int UPDATE_LATER = 10002;
    /**
     * The coin id under which the account's ETH balance is read.
     */
    private static final String ETH = "0002";
    /**
     * The socket name the merchant app listens on, passed to the pre-pay page as the extra n.
     */
    private static final String MERCHANT_SOCKET = "merchant.cafe.pay";
    /** In wei: the order's 0.05 ETH and the default fee, 20 Gwei for 21000 gas. */
    private static final BigDecimal PAID = new BigDecimal("0.05042").movePointRight(18);

    /**
     * Started before each sandbox's single test and stopped after it.
     */
    private static WalletServer server;
    /**
     * Set by launchWithFundedAccount and read by balance, so balance works only after the launch.
     */
    private MBRAccount account;
    /**
     * Set only by the merchant-app tests and null otherwise, which stopMerchantApp checks.
     */
    private LocalSocketServer merchantApp;

    /**
     * Runs once per sandbox, so before each test's app start: a fresh server from the seed, and the
     * app's settings (as PayConfig reads them) pointing at it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stopMerchantApp() {
        // Runs after every test, passed or failed, so the merchant socket never outlives its test.
        if (merchantApp != null) {
            merchantApp.disconnect();
        }
    }

    @Test
    @Config(instrumentedPackages = "process.scanAddress")
    public void aQrImageWithAnEthAddressOpensTheTransferFormFilledWithIt() throws Exception {
        MainActivity main = launchWithFundedAccount();

        // The QR code holds only the address, so the scan result leads to the transfer form.
        scan(main, LocalWalletServer.OTHER_ETH);

        Intent next = waitForStarted(main);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
        SmartInput to = transfer.findViewById(R.id.tx_to);
        // The recipient field must hold the scanned address unchanged.
        assertEquals(LocalWalletServer.OTHER_ETH, to.getEditText().getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "process.scanPay")
    public void aScannedMerchantOrderIsPaidAndTheServerRecordsItsPayBill() throws Exception {
        MainActivity main = launchWithFundedAccount();
        // Read before paying so the drop can be checked against PAID.
        BigDecimal before = balance(ETH);

        // The key names an order in the server's seed, and the app fetches the order's details
        // with it.
        scan(main, "chainLong://prePay?key=CC20190301A");

        Intent next = waitForStarted(main);
        assertEquals(PrePayActivity.class.getName(), next.getComponent().getClassName());
        PrePayActivity prePay = Robolectric.buildActivity(PrePayActivity.class, next).setup().get();
        TextView amount = prePay.findViewById(R.id.prepay_amount);
        // The amount arrives from the server after the page is built, so the test waits for
        // non-empty text.
        waitFor(() -> amount.length() > 0);
        assertEquals("0.05 ETH", amount.getText().toString());
        assertEquals("Corner Coffee", ((TextView) prePay.findViewById(R.id.prepay_merchant_name)).getText().toString());

        PayResultActivity result = pay(prePay);
        assertEquals("0.05 ETH", ((TextView) result.findViewById(R.id.amount_tv)).getText().toString());
        // Inside pay, receiveResult hands PayActivity's result to this page, which then finishes.
        assertTrue(prePay.isFinishing());

        // Worked numbers: 0.05 ETH plus 21000 × 20 Gwei = 0.00042 ETH makes 0.05042 ETH, which is
        // 50420000000000000 wei less than before.
        assertEquals(before.subtract(PAID), balance(ETH));
        // The server lists the payment under the merchant's own order number, which differs from
        // the scanned key.
        MBRTransaction bill = payBill("CC-0001");
        assertNotNull("a pay bill for the merchant's order", bill);
        assertEquals("Corner Coffee", bill.getMerchantName());
    }

    @Test
    @Config(instrumentedPackages = "process.unknownOrder")
    public void anUnknownOrderKeyShowsThatTheOrderCouldNotBeLoaded() throws Exception {
        MainActivity main = launchWithFundedAccount();

        scan(main, "chainLong://prePay?key=NO-SUCH-ORDER");

        // The scanner shows scan_init_toast when it starts, so the wait skips that toast and ends
        // at the next one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(main.getString(R.string.scan_init_toast)));
        assertEquals(main.getString(R.string.scan_pay_order_fail), ShadowToast.getTextOfLatestToast());
        // The failed order must start no page at all.
        assertNull("no order page", shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "process.merchantApp",
            shadows = {LocalSocketShadows.ShadowLocalSocket.class, LocalSocketShadows.ShadowLocalServerSocket.class})
    public void aMerchantAppStartsThePaymentOfItsOrderAndHearsOfItsSuccess() throws Exception {
        launchWithFundedAccount();
        BigDecimal before = balance(ETH);
        // Listening starts before the page does, so the socket named in the intent exists when the
        // app writes to it.
        BlockingQueue<String> answers = listenAsMerchantApp();

        PrePayActivity prePay = startedByMerchantApp("CC20190301A");
        TextView amount = prePay.findViewById(R.id.prepay_amount);
        waitFor(() -> amount.length() > 0);
        assertEquals("0.05 ETH", amount.getText().toString());
        pay(prePay);

        // The app's message reaches the listener on another thread, and the blocking queue carries
        // it to the test thread.
        waitFor(() -> !answers.isEmpty());
        assertEquals("success", answers.poll());
        assertEquals(before.subtract(PAID), balance(ETH));
    }

    @Test
    @Config(instrumentedPackages = "process.merchantAppCancel",
            shadows = {LocalSocketShadows.ShadowLocalSocket.class, LocalSocketShadows.ShadowLocalServerSocket.class})
    public void leavingTheOrderUnpaidTellsTheMerchantAppItWasCancelled() throws Exception {
        launchWithFundedAccount();
        BlockingQueue<String> answers = listenAsMerchantApp();

        // the merchant app hears of each order it starts, not only of the first
        for (int i = 0; i < 2; i++) {
            PrePayActivity prePay = startedByMerchantApp("CC20190301A");
            waitFor(() -> ((TextView) prePay.findViewById(R.id.prepay_amount)).length() > 0);
            // Leaving the page unpaid makes the app send cancel to the merchant socket.
            prePay.onBackPressed();

            waitFor(() -> !answers.isEmpty());
            assertEquals("cancel", answers.poll());
            assertTrue(prePay.isFinishing());
        }
    }

    @Test
    @Config(instrumentedPackages = "process.scanRules")
    public void theScannerRefusesWebLinksAndSplitsAPaymentUriIntoAddressAndParameters() throws Exception {
        // Built without a calling intent, because this test checks only the scanner's own result.
        ScanTitleActivity scanner = Robolectric.buildActivity(ScanTitleActivity.class).setup().get();

        // pictures are decoded in the order they were picked, and the first result taken ends the
        // scanner: the link is not taken
        pickFromAlbum(scanner, "https://pay.example/" + LocalWalletServer.OTHER_ETH);
        Thread.sleep(600); // taps on "Album" closer than half a second apart count once
        pickFromAlbum(scanner, "ethereum:" + LocalWalletServer.OTHER_ETH + "?value=0.5&gas");
        waitFor(scanner::isFinishing);
        // From the payment URI the scanner takes schema ethereum, the address as body, and
        // value=0.5 as the only parameter; gas, which has no value, is left out of paramMap.
        Qrcode code = (Qrcode) shadowOf(scanner).getResultIntent().getSerializableExtra("qrcode");
        assertEquals("ethereum", code.schema);
        assertEquals(LocalWalletServer.OTHER_ETH, code.body);
        assertEquals(Collections.singletonMap("value", "0.5"), code.paramMap);
    }

    /** The merchant app's socket, on which it hears how its payment ended. */
    private BlockingQueue<String> listenAsMerchantApp() {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        merchantApp = new LocalSocketServer(MERCHANT_SOCKET);
        merchantApp.setLocalSocketListener(new LocalSocketListener() {
            @Override
            public void onConnect() {
            }

            @Override
            public void onReceive(String message) {
                answers.add(message);
            }
        });
        merchantApp.connect();
        return answers;
    }

    /**
     * The merchant app starts the pre-pay page with its order (which the platform signed for it,
     * fetched here by the order's key) and the name of its socket.
     */
    private static PrePayActivity startedByMerchantApp(String orderKey) throws Exception {
        ScanPayRequest request = new ScanPayRequest();
        request.setKey(orderKey);
        String order = PayCore.instance().getScanPayInfo(request).getOrderInfo();
        // The intent names the activity explicitly, as another app's intent would, and carries the
        // order under PAY_REQUEST_PARAMS and the socket name under n.
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), PrePayActivity.class.getName());
        intent.putExtra("PAY_REQUEST_PARAMS", order);
        intent.putExtra("n", MERCHANT_SOCKET);
        return Robolectric.buildActivity(PrePayActivity.class, intent).setup().get();
    }

    /**
     * Confirms the order shown on the pre-pay page, enters the password and returns the result
     * page the payment ends on.
     */
    private static PayResultActivity pay(PrePayActivity prePay) throws Exception {
        prePay.findViewById(R.id.prepay_btn).performClick();
        // The pre-pay page starts PayActivity for a result; the test builds it from that intent
        // and later returns its result by hand.
        ShadowActivity.IntentForResult payIntent = shadowOf(prePay).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), payIntent.intent.getComponent().getClassName());
        // Dropping the intents seen so far keeps waitForStarted(payPage) from returning one of
        // them.
        forgetStarted();
        PayActivity payPage = Robolectric.buildActivity(PayActivity.class, payIntent.intent).setup().get();
        ShadowLooper.idleMainLooper();

        payPage.findViewById(R.id.confirmBtn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        // The confirm click must leave a PasswordDialog as the latest dialog.
        assertTrue(passwordDialog instanceof PasswordDialog);
        SafeKeyboardView keyboard = passwordDialog.findViewById(com.dalletra.lib.keyboard.R.id.keyboardView);
        // The password goes in through the safe keyboard's own input and confirm calls.
        keyboard.onInput(PASSWORD);
        keyboard.onConfirm();

        // The first activity started after the password is the result page, and PayActivity has
        // finished by then.
        Intent resultIntent = waitForStarted(payPage);
        assertTrue(payPage.isFinishing());
        // Hands PayActivity's result code and data to the pre-pay page, which Robolectric does not
        // do between separately built activities.
        shadowOf(prePay).receiveResult(payIntent.intent, shadowOf(payPage).getResultCode(), shadowOf(payPage).getResultIntent());
        return Robolectric.buildActivity(PayResultActivity.class, resultIntent).setup().get();
    }

    /**
     * The home tab's scan: the scanner opens, the camera runs on the shadow, and the user picks a
     * picture of the QR code from the album; the scanner's answer goes back to the main screen.
     */
    private static void scan(MainActivity main, String qrText) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission and one back-facing camera at id 0 let the scanner open its camera on
        // the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        main.findViewById(R.id.scanLayout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scanIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanTitleActivity.class.getName(), scanIntent.intent.getComponent().getClassName());
        ScanTitleActivity scanner = Robolectric.buildActivity(ScanTitleActivity.class, scanIntent.intent).setup().get();

        pickFromAlbum(scanner, qrText);
        waitFor(scanner::isFinishing);
        // Drops the album pick and any other intents from the scanner before the main screen
        // reacts to the result.
        forgetStarted();
        // Gives the scanner's result to the main screen as its onActivityResult would receive it.
        shadowOf(main).receiveResult(scanIntent.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The user taps "Album" and picks a picture of a QR code holding the text. */
    private static void pickFromAlbum(ScanTitleActivity scanner, String qrText) throws Exception {
        // The Album button is found by its text anywhere in the window's view tree.
        findText((ViewGroup) scanner.getWindow().getDecorView(), scanner.getString(R.string.scan_album)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with RESULT_OK and the picture's media-store URI, as a gallery would.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inGallery(qrImage(qrText))));
    }

    /** What the gallery answers: the picture's content URI in the media store. */
    private static Uri inGallery(File picture) {
        // Registered again on every call; the provider serves any file in the cache dir by its
        // name.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOfCachedFiles());
        // The file's name becomes the URI's last segment, which query maps back to the file.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture.getName());
    }

    /** A media store whose images are the app's cached files, each named by its URI's last part. */
    public static class MediaStoreOfCachedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given one, or null when none does.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo of the QR code: black modules on white, with a quiet zone. */
    private static File qrImage(String text) throws Exception {
        // QRCodeWriter's 300 by 300 matrix includes the quiet-zone margin, so painting set modules
        // black and the rest white gives a decodable picture.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written into the cache dir so MediaStoreOfCachedFiles finds it by name; createTempFile
        // keeps several pictures' names distinct.
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The seed's funded user imported with the payment password, and the app started from its
     * launcher (declining the optional update the server offers) to the main screen.
     */
    private MainActivity launchWithFundedAccount() throws Exception {
        MBRWallet wallet = MBRWallet.instance();
        // Sets the password only if the wallet has none yet.
        if (!wallet.hasPassword()) {
            wallet.setPassword(PASSWORD, "hint");
        }
        // The seed's funded key, imported under the same password.
        account = wallet.addAccountWithPrivate64("ETH", "funded", LocalWalletServer.USER_KEY, PASSWORD);

        Application app = RuntimeEnvironment.getApplication();
        // The splash is started with the launcher intent, as the device would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = null;
        // Up to 400 rounds with 25 ms sleeps, about 10 s, idling the looper each time. When the
        // update dialog shows, its later button is clicked so the splash goes on to the main
        // screen.
        for (int i = 0; i < 400 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(UPDATE_LATER) != null) {
                dialog.findViewById(UPDATE_LATER).performClick();
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(25);
            }
        }
        // The first activity the splash starts must be MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The test returns only once the scan entry exists on the main screen.
        waitFor(() -> main.findViewById(R.id.scanLayout) != null);
        return main;
    }

    /** The user's balance of the coin at the server. */
    private BigDecimal balance(String coinId) throws Exception {
        // Syncs from the server first, so the amount is the server's current balance.
        MBRWallet.instance().syncAccountBalance(account.getAccountId());
        return MBRWallet.instance().getAccount(account.getAccountId()).getCoinById(coinId).getAmount();
    }

    /** The user's payment of the merchant order, as the server lists it. */
    private static MBRTransaction payBill(String merchantOrderNo) throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        request.setAddressList(Collections.singletonList(LocalWalletServer.USER_ETH));
        request.setPageSize(20);
        // Only the first page of 20 transactions is searched. The first payment carrying the order
        // number is returned, or null if there is none.
        for (MBRTransaction tx : MBRWalletNetwork.instance().queryTxList(request).getList()) {
            if (tx.isPayment() && merchantOrderNo.equals(tx.getMerchantOrderNo())) {
                return tx;
            }
        }
        return null;
    }

    /** Activities started so far (already followed, or not wanted) are not looked at again. */
    private static void forgetStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the application's started-activity queue until it returns null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static Intent waitForStarted(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitFor(Supplier<Boolean> condition) throws Exception {
        // 800 rounds of idling plus a 25 ms sleep each, about 20 s, before failing.
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper();
            // Checked after each idle, so a condition that is already true returns after one idle.
            if (condition.get()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
