/*
 * Drives one screen that shows a stored satoshi balance and a rate readout, with buttons that
 * start or stop the Userpro service, play ads, scan a wallet QR code, grant a one-time review
 * bonus and open a withdrawal dialog. Each change to the balance parses the current text of
 * satoshiText, adds an amount, writes it back with two decimals and commits it to the default
 * SharedPreferences under "satoshis", so that text must always hold a parseable number. Userpro
 * reaches this activity through the static instance field set in onCreate and calls
 * updateMiningStats on the UI thread once per second. Both the text watcher and the scan result
 * handler store the wallet address under "address".
 */
package com.cydano.bitcoinminerfreeearn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Set in onCreate; Userpro reads it when it builds each timer, so a timer sees the most
     * recently created activity.
     */
    static MainActivity instance;
    TextView satoshiText, rateText;
    Button startButton, watchButton, scanButton, rewardButton, withdrawButton;
    EditText walletEdit;
    private PopupWindow popupWindow;
    RelativeLayout mainLayout;
    private AdView adView;
    /**
     * Counts updateMiningStats calls; it rises from 0 to 601, and the next call resets it and
     * re-enables watchButton, so Watch comes back on every 602nd tick, about ten minutes at one
     * tick per second.
     */
    int elapsedTicks = 0;
    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;


    /**
     * Requests a rewarded ad only when none is loaded, so the calls from onCreate and
     * onRewardedVideoAdClosed never start a second load over a ready ad.
     */
    private void loadRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Load an ad into the AdMob banner view.

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // Routes the rewarded ad's callbacks to onRewarded and onRewardedVideoAdClosed below.
        rewardedAd.setRewardedVideoAdListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close so the next Start or Stop tap can show an interstitial; the
        // start button later swaps in a listener that does the same.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The font is loaded once and applied to the labels and to most controls below.
        Typeface font = Typeface.createFromAsset(getAssets(), "avenir-light.otf");
        TextView txtfont1 = (TextView) findViewById(R.id.txtfont1);
        TextView txtfont2 = (TextView) findViewById(R.id.txtfont2);
        TextView txtfont3 = (TextView) findViewById(R.id.txtfont3);
        TextView txtfont4 = (TextView) findViewById(R.id.txtfont4);
        TextView txtfont5 = (TextView) findViewById(R.id.txtfont5);

        txtfont1.setTypeface(font);
        txtfont2.setTypeface(font);
        txtfont3.setTypeface(font);
        txtfont4.setTypeface(font);
        txtfont5.setTypeface(font);

        // Set before any Start tap can start the service, so a timer built after that tap finds
        // this activity.
        instance = this;
        rateText = (TextView) findViewById(R.id.txtkh);
        rateText.setTypeface(font);
        satoshiText = (TextView) findViewById(R.id.txtSatoshi);
        satoshiText.setTypeface(font);
        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setTypeface(font);
        watchButton = (Button) findViewById(R.id.btnWatch);
        scanButton = (Button) findViewById(R.id.btnScanBarcode);
        walletEdit = (EditText) findViewById(R.id.edtWallet);
        walletEdit.setTypeface(font);
        withdrawButton = (Button) findViewById(R.id.btnWithdraw);
        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayMain);
        rewardButton = (Button) findViewById(R.id.btnReward50);
        rewardButton.setTypeface(font);
        loadRewardedAd();
        SharedPreferences sharedPref_ = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String strSatoshi = sharedPref_.getString("satoshis", "");
        String strAddress = sharedPref_.getString("address", "");
        // "statusReward" stays empty until the review bonus is claimed; any stored value hides the
        // reward button on every later launch.
        String strtStatus = sharedPref_.getString("statusReward", "");
        if (strtStatus.matches("")) {
            rewardButton.setVisibility(View.VISIBLE);
        } else {
            rewardButton.setVisibility(View.GONE);
        }

        walletEdit.setText(strAddress);
        // An empty stored balance is shown as "0" so the later Float.parseFloat and
        // Double.parseDouble calls on satoshiText have a number to parse.
        if (strSatoshi.matches("")) {
            satoshiText.setText("0");
        } else {
            satoshiText.setText(strSatoshi);
        }

        // The same intent starts and stops Userpro, from the Start/Stop button and from the
        // withdraw confirmation.
        final Intent serviceIntent = new Intent(this, Userpro.class);

        walletEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit saves the full text; clearing the field stores an empty address, which
                // the withdraw button treats as having no wallet.
                if (walletEdit.length() > 0) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit();
                    editor.putString("address", walletEdit.getText().toString());
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit();
                    editor.putString("address", "");
                    editor.commit();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });
        // Kept for IntentIntegrator so that scan results come back to onActivityResult in this
        // activity.
        final Activity activity = this;

        withdrawButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address, the dialog offers to scan a wallet instead of withdrawing.
                if (walletEdit.getText().toString().matches("")) {
                    LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.cash, null);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // Showing is posted to the main layout so it runs after the current click
                    // handling, once the anchor view can host the popup.
                    findViewById(R.id.relativeLayMain).post(new Runnable() {
                        public void run() {
                            popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                        }
                    });

                    Button btnDismiss = (Button) popupView.findViewById(R.id.btnYes);
                    Button btnDismissBack = (Button) popupView.findViewById(R.id.btnNo);
                    TextView txtTitle = (TextView) popupView.findViewById(R.id.txtContentPopUp);
                    TextView txtHeader = (TextView) popupView.findViewById(R.id.txtHeaderPopUp);
                    txtHeader.setText("Add Wallet Address to withdraw !!");
                    txtTitle.setText("Are you want to add Wallet Address now ?");
                    btnDismiss.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same scan setup as the scan button: QR codes only, camera 0, no beep
                            // and no saved image.
                            IntentIntegrator integrator = new IntentIntegrator(activity);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                            integrator.setPrompt("Scan Wallet");
                            integrator.setCameraId(0);
                            integrator.setBeepEnabled(false);
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                            popupWindow.dismiss();
                        }
                    });
                    btnDismissBack.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                } else {
                    LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.cash, null);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    findViewById(R.id.relativeLayMain).post(new Runnable() {
                        public void run() {
                            popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                        }
                    });

                    Button btnDismiss = (Button) popupView.findViewById(R.id.btnYes);
                    Button btnDismissBack = (Button) popupView.findViewById(R.id.btnNo);
                    TextView txtTitle = (TextView) popupView.findViewById(R.id.txtContentPopUp);

                    // Only a balance of at least 250000 keeps the confirm button; below that the
                    // Yes button is hidden and No becomes the OK button, so 249999.99 shows only
                    // the message.
                    if (Float.parseFloat(satoshiText.getText().toString()) >= 250000) {
                        txtTitle.setText("Are you sure withdraw to \n" + walletEdit.getText().toString() + " ?\nMinimun Cashout 0.0025 BTC (250.000 Satoshis)");
                    } else {
                        txtTitle.setText("You don't have 0.0025 BTC (250.000 Satoshis) to do withdraw");
                        btnDismissBack.setText("OKE");
                        btnDismiss.setVisibility(View.GONE);
                    }

                    btnDismiss.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The balance is passed as a string form of the double, e.g. the text
                            // "250000.50" is sent as "250000.5".
                            double satoshi = Double.parseDouble(satoshiText.getText().toString());
                            popupWindow.dismiss();
                            Intent i = new Intent(getBaseContext(), Cashser.class);
                            i.putExtra("Satoshi", String.valueOf(satoshi));
                            i.putExtra("Address", walletEdit.getText().toString());
                            // The service is stopped before Cashser starts, so the balance no
                            // longer grows while the withdrawal screen is open.
                            stopService(serviceIntent);
                            startActivity(i);
                        }
                    });
                    btnDismissBack.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }

            }
        });

        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setPrompt("Scan Wallet");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();

            }
        });

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label holds the state: "Start" means the service is not running,
                // and any other label takes the stop branch.
                String strStart = startButton.getText().toString();
                if (strStart.matches("Start")) {
                    startService(serviceIntent);
                    startButton.setText("Stop");

                    // An interstitial is shown on both start and stop, but only if one is already
                    // loaded; otherwise the tap goes on without an ad.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                    // Replaces the listener set in onCreate with one that reloads the same way
                    // after each close.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                    });

                } else {
                    stopService(serviceIntent);
                    startButton.setText("Start");
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                    });

                }
            }
        });

        watchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward itself arrives later in onRewarded.
                rewardedAd.show();
            }
        });

        rewardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the bonus popup from the cashpay layout, with its two buttons relabelled
                // for the review offer.
                LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.cashpay, null);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                findViewById(R.id.relativeLayMain).post(new Runnable() {
                    public void run() {
                        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                    }
                });

                Button btnReview = (Button) popupView.findViewById(R.id.btnYes);
                Button btnReviewLater = (Button) popupView.findViewById(R.id.btnNo);
                TextView txtTitle = (TextView) popupView.findViewById(R.id.txtContentPopUp);


                btnReviewLater.setText("Review Later");
                btnReview.setText("Get Reward");


                btnReview.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        Log.d("Package = ", getPackageName());
                        // Opens this package's store page through the market: scheme; if no app
                        // handles that intent, the web store URL is opened instead.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                        // The bonus is granted as soon as the store intent is started; the stored
                        // flag hides the button now and on later launches.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                                .edit();
                        editor.putString("statusReward", "Sukses");
                        editor.commit();
                        rewardButton.setVisibility(View.GONE);
                        // The bonus is 20000 * 2.5 = 50000 satoshis, e.g. 120.00 becomes 50120.00.
                        float rewSatoshi = (float) (Float.parseFloat(satoshiText.getText().toString()) + (20000 * 2.5));
                        satoshiText.setText(String.valueOf(String.format(Locale.US, "%.2f", rewSatoshi)));

                        SharedPreferences.Editor editor_ = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                                .edit();
                        editor_.putString("satoshis", satoshiText.getText().toString());
                        editor_.commit();
                        popupWindow.dismiss();
                    }
                });
                btnReviewLater.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from a scan, and those go
        // to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            String contents = result.getContents();
            // Null contents means the scan ended without reading a code.
            if (contents == null) {
                Toast.makeText(this, "You cancelled  the scanning", Toast.LENGTH_SHORT).show();
            } else {
                // Setting the field's text afterwards also fires the text watcher, which stores
                // the same address again.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit();
                editor.putString("address", contents);
                editor.commit();
                walletEdit.setText(contents);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Watch stays disabled after each ad closes until updateMiningStats re-enables it when its
        // tick counter wraps.
        watchButton.setEnabled(false);
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Each reward adds 500 satoshis, e.g. 1000.00 becomes 1500.00, and disables Watch until
        // the next wrap.
        watchButton.setEnabled(false);
        double satoshi = Double.parseDouble(satoshiText.getText().toString());
        double satoshiAdded = satoshi + 500.0;

        satoshiText.setText(String.valueOf(String.format(Locale.US, "%.2f", satoshiAdded)));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit();
        editor.putString("satoshis", satoshiText.getText().toString());
        editor.commit();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Clears both readouts without touching the stored "satoshis" value, so the next onCreate
     * shows the saved balance again.
     */
    public void resetValues() {
        satoshiText.setText("0");
        rateText.setText("0");
    }

    /**
     * Called once per second on the UI thread from Userpro; it adds a small random amount to the
     * balance, saves it and advances the Watch cooldown.
     */
    public void updateMiningStats() {
        Random random = new Random();

        // Displayed rate; the increment uses its own random factor.
        float rate = 1.5F + 3.0F * random.nextFloat();

        float satoshi = Float.parseFloat(satoshiText.getText().toString());
        // miningFactor lies in [1.5, 4.5) and i in [1, 3.5), so the increment lies in [0.015,
        // 0.1575); e.g. 3.0 * 2.0 / 100 = 0.06 per tick.
        float miningFactor = 1.5F + 3.0F * random.nextFloat();
        float i = 1F + 2.5F * random.nextFloat();
        final float increment = (miningFactor * i) / 100;
        float satKH = satoshi + increment;
        // Locale.US keeps a decimal point in the balance so Float.parseFloat can read it back on
        // the next tick; the rate text is never parsed, so it uses the default locale.
        satoshiText.setText(String.valueOf(String.format(Locale.US, "%.2f", satKH)));
        rateText.setText(String.valueOf(String.format("%.1f", rate)));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit();
        editor.putString("satoshis", satoshiText.getText().toString());
        editor.commit();
        // Runs after the save, so the cooldown advances even if the balance did not change much.
        if (elapsedTicks <= 600) {
            elapsedTicks++;
            Log.d("Time = ", String.valueOf(elapsedTicks));
        } else {
            elapsedTicks = 0;
            Log.d("Time = ", "back to 0");
            watchButton.setEnabled(true);
        }
    }
}
