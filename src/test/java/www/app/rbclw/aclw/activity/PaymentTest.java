/*
 * Checks the renewal screen for the selected car and the WeChat and Alipay payment flows as far as
 * the result screen. Before each test the user signs in, car 1 is selected and the screen waits
 * for the expiry field to load from the server. The payment SDK classes hold a static paid flag.
 * Tests set it to choose an outcome, and the tear-down clears it so it cannot carry into the next
 * test. In every case the car's expiry on the server stays unchanged.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yw.ruibin.aclw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.util.PrefStore;
import www.app.rbclw.aclw.wxapi.WXPayEntryActivity;

public class PaymentTest extends PlatformTest {
    private PayActivity pay;

    @Before
    public void openRenewal() {
        signIn();
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(1);
        pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The expiry text appears only after the server answers, so tests start only once it has
        // loaded.
        waitFor(() -> text(pay, R.id.tvExpirdate).length() > 0);
    }

    @After
    public void unpaidAgain() {
        // These flags are static, so clearing them here stops a paid outcome from leaking into
        // later tests.
        WXAPIFactory.setPaidForTest(false);
        PayTask.setPaidForTest(false);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pays with the chosen method and opens the result screen that the billing service leads to. */
    private WXPayEntryActivity pay(int method) {
        // Picks the payment method, then the ll_2 option, then confirms. The result screen is
        // reached through a started intent.
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.ll_2).performClick();
        pay.findViewById(R.id.btn_comfirm).performClick();
        Intent result = waitForStart(pay);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void renewalShowsTheCarsSimAndExpiry() {
        assertEquals("2099-12-31 00:00:00", text(pay, R.id.tvExpirdate));
        assertEquals("13800000001", text(pay, R.id.tvSim));
    }

    @Test
    public void weChatAnswersUnpaidAndThePayButtonComesBack() throws Exception {
        WXPayEntryActivity result = pay(R.id.llCb1);
        assertEquals(result.getString(R.string.pay_fail), text(result, R.id.tv_state));
        assertTrue(pay.payButton.isEnabled());
        // Even a failed payment must leave the server's expiry as it was.
        assertTrue(call("GetDeviceDetail", "DeviceID=1").contains("2099-12-31 00:00:00"));
    }

    @Test
    public void weChatPaidOnlyWhenTheTestSaysSo() throws Exception {
        WXAPIFactory.setPaidForTest(true);
        WXPayEntryActivity result = pay(R.id.llCb1);
        assertEquals(result.getString(R.string.pay_succ), text(result, R.id.tv_state));
        // A successful WeChat payment keeps the pay button disabled, unlike the failure cases
        // where it is enabled again.
        assertFalse(pay.payButton.isEnabled());
        assertTrue(call("GetDeviceDetail", "DeviceID=1").contains("2099-12-31 00:00:00"));
    }

    @Test
    public void alipayAnswersUnpaidAndThePayButtonComesBack() {
        WXPayEntryActivity result = pay(R.id.llCb2);
        assertEquals(result.getString(R.string.pay_fail), text(result, R.id.tv_state));
        assertTrue(pay.payButton.isEnabled());
    }

    @Test
    public void alipayPaidOnlyWhenTheTestSaysSo() {
        PayTask.setPaidForTest(true);
        WXPayEntryActivity result = pay(R.id.llCb2);
        assertFalse(pay.payButton.isEnabled());
        // A paid Alipay result leaves the status text empty on the result screen.
        assertEquals("", text(result, R.id.tv_state));
    }
}
