/*
 * Robolectric tests drive MainActivity through its buttons, popups, started services and
 * activities, and check the balance text against the "satoshis" and "address" default preferences
 * that the activity reads and writes. Tests seed those preferences with launchWith before
 * launching, click views through a helper that then drains the main looper, and read popups from
 * the application's latest PopupWindow. Several tests set a German default locale, whose decimal
 * separator is a comma, while still expecting "600.00"-style text, so they check that balance
 * formatting does not follow the default locale.
 */
package com.cydano.bitcoinminerfreeearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the same default preferences the activity uses, so writes here are seen by the
     * next launch.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MainActivity launch() {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Runs callbacks posted to the main looper so their effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View popup() {
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow popupWindow = shadowOf(app).getLatestPopupWindow();
        // Asserting here makes any test fail at once if the expected popup never appeared.
        assertTrue(popupWindow.isShowing());
        return popupWindow.getContentView();
    }

    private MainActivity launchWith(String satoshis, String address) {
        // commit is synchronous, so onCreate of the launched activity reads these values.
        prefs().edit().putString("satoshis", satoshis).putString("address", address).commit();
        return launch();
    }

    @Test
    public void startShowsSavedBalanceAddressAndReward() {
        MainActivity fresh = launch();
        assertEquals("0", text(fresh, R.id.txtSatoshi));
        assertEquals(View.VISIBLE, fresh.rewardButton.getVisibility());

        // A stored "Sukses" status makes later launches hide the rate-reward button.
        prefs().edit().putString("statusReward", "Sukses").commit();
        MainActivity saved = launchWith("1234.50", "bc1qsaved");
        assertEquals("1234.50", text(saved, R.id.txtSatoshi));
        assertEquals("bc1qsaved", text(saved, R.id.edtWallet));
        assertEquals(View.GONE, saved.rewardButton.getVisibility());
    }

    @Test
    public void miningTicksEverySecondUntilStopped() throws Exception {
        MainActivity activity = launch();
        Application app = RuntimeEnvironment.getApplication();
        click(activity.mainLayout, R.id.btnStart);
        assertEquals("Stop", text(activity, R.id.btnStart));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Userpro.class.getName(), started.getComponent().getClassName());

        // Robolectric only records startService, so the service is built and started here from the
        // captured intent.
        ServiceController<Userpro> service = Robolectric.buildService(Userpro.class, started).create().startCommand(0, 1);
        // Real time must pass more than one second so at least one tick runs before the looper is
        // drained.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        float balance = Float.parseFloat(text(activity, R.id.txtSatoshi));
        float rate = Float.parseFloat(text(activity, R.id.txtkh));
        // After about one tick the balance is still a fraction below 1, and the shown rate must
        // lie between 1.5 and 4.5.
        assertTrue(balance > 0 && balance < 1);
        assertTrue(rate >= 1.5 && rate <= 4.5);
        assertEquals(text(activity, R.id.txtSatoshi), prefs().getString("satoshis", ""));

        click(activity.mainLayout, R.id.btnStart);
        assertEquals("Start", text(activity, R.id.btnStart));
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        // Two readings taken 1.5 seconds apart must match, proving no tick runs after the stop.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = text(activity, R.id.txtSatoshi);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, text(activity, R.id.txtSatoshi));

        activity.watchButton.setEnabled(false);
        Locale.setDefault(Locale.GERMANY);
        // The loop runs 602 times, for tick values 0 through 601, which must be enough to enable
        // the watch button again.
        for (int tick = 0; tick <= 601; tick++) {
            activity.updateMiningStats();
        }
        assertTrue(activity.watchButton.isEnabled());
    }

    @Test
    public void watchingTheVideoAdds500Once() {
        Locale.setDefault(Locale.GERMANY);
        MainActivity activity = launchWith("100", "");
        click(activity.mainLayout, R.id.btnWatch);
        // The stub rewarded video reports a reward as soon as it is shown, so 100 plus 500 gives
        // 600.00.
        assertEquals("600.00", text(activity, R.id.txtSatoshi));
        assertEquals("600.00", prefs().getString("satoshis", ""));
        assertFalse(activity.watchButton.isEnabled());
    }

    @Test
    public void rateRewardOpensStoreAndAdds50000Once() {
        Locale.setDefault(Locale.GERMANY);
        MainActivity activity = launch();
        // The first popup is declined; its "Review Later" button must close it and leave the
        // balance at 0.
        click(activity.mainLayout, R.id.btnReward50);
        View later = popup();
        assertEquals("Review Later", text(later, R.id.btnNo));
        click(later, R.id.btnNo);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("0", text(activity, R.id.txtSatoshi));

        click(activity.mainLayout, R.id.btnReward50);
        View offer = popup();
        assertEquals("Get Reward", text(offer, R.id.btnYes));
        click(offer, R.id.btnYes);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.cydano.bitcoinminerfreeearn", store.getDataString());
        // Accepting opens the store page and adds 50000 to the balance of 0.
        assertEquals("50000.00", text(activity, R.id.txtSatoshi));
        assertEquals("50000.00", prefs().getString("satoshis", ""));
        assertEquals(View.GONE, activity.rewardButton.getVisibility());
        // A fresh launch also hides the button, so the claimed reward has been persisted.
        assertEquals(View.GONE, launch().rewardButton.getVisibility());
    }

    @Test
    public void typedWalletIsSaved() {
        MainActivity activity = launch();
        activity.walletEdit.setText("bc1qtyped");
        // Each text change is saved at once, including clearing the field to an empty string.
        assertEquals("bc1qtyped", prefs().getString("address", null));
        activity.walletEdit.setText("");
        assertEquals("", prefs().getString("address", null));
    }

    @Test
    public void scannedWalletIsSavedAndCancelChangesNothing() {
        MainActivity activity = launchWith("0", "bc1qold");
        click(activity.mainLayout, R.id.btnScanBarcode);
        IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", cancelled.intent.getAction());
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // The expected toast text keeps the double space exactly as the activity produces it.
        assertEquals("You cancelled  the scanning", ShadowToast.getTextOfLatestToast());
        assertEquals("bc1qold", text(activity, R.id.edtWallet));

        click(activity.mainLayout, R.id.btnScanBarcode);
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scan result is read from the "SCAN_RESULT" extra of the returned intent.
        Intent answer = new Intent().putExtra("SCAN_RESULT", "bc1qscanned");
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, answer);
        assertEquals("bc1qscanned", text(activity, R.id.edtWallet));
        assertEquals("bc1qscanned", prefs().getString("address", null));
    }

    @Test
    public void withdrawWithoutWalletAsksForAScan() {
        MainActivity activity = launch();
        // With no saved wallet, withdrawing asks for an address and offers to start a scan.
        click(activity.mainLayout, R.id.btnWithdraw);
        View ask = popup();
        assertEquals("Add Wallet Address to withdraw !!", text(ask, R.id.txtHeaderPopUp));
        click(ask, R.id.btnYes);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
    }

    @Test
    public void withdrawBelowMinimumIsRefused() {
        // 249999.99 is one hundredth below the amount accepted in the next test, so it must be
        // refused.
        MainActivity activity = launchWith("249999.99", "bc1qwallet");
        click(activity.mainLayout, R.id.btnWithdraw);
        View refusal = popup();
        assertTrue(text(refusal, R.id.txtContentPopUp).startsWith("You don't have"));
        assertEquals("OKE", text(refusal, R.id.btnNo));
        // The refusal popup has only its "OKE" button; the Yes button is hidden.
        assertEquals(View.GONE, refusal.findViewById(R.id.btnYes).getVisibility());
    }

    @Test
    public void withdrawStopsMiningAndEmptiesTheBalance() {
        // Exactly 250000.00 is accepted, so the minimum itself passes.
        MainActivity activity = launchWith("250000.00", "bc1qwallet");
        click(activity.mainLayout, R.id.btnWithdraw);
        click(popup(), R.id.btnYes);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Userpro.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent withdrawal = shadowOf(activity).getNextStartedActivity();
        assertEquals(Cashser.class.getName(), withdrawal.getComponent().getClassName());

        Cashser cashser = Robolectric.buildActivity(Cashser.class, withdrawal).setup().get();
        // The amount extra appears as 250000.0, the plain Java float or double string form rather
        // than the two-decimal display form.
        assertEquals("250000.0 Satoshis", text(cashser, R.id.txtAmount));
        assertEquals("to bc1qwallet", text(cashser, R.id.txtAddress));
        // Creating Cashser is what zeroes both the activity's balance text and the stored balance.
        assertEquals("0", text(activity, R.id.txtSatoshi));
        assertEquals("0", prefs().getString("satoshis", null));
    }
}
