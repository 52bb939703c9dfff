/*
 * Shows a withdrawal confirmation from the string extras "Satoshi" and "Address", then clears the
 * balance. It zeroes the live MainActivity through its static instance and stores "0" under
 * "satoshis" in the default preferences, so MainActivity.instance must already be set when this
 * screen opens.
 */
package com.cydano.bitcoinminerfreeearn;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Cashser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashser);
        Typeface font = Typeface.createFromAsset(getAssets(), "avenir-light.otf");
        TextView headerText = (TextView) findViewById(R.id.txtHeader);
        TextView amountText = (TextView) findViewById(R.id.txtAmount);
        TextView addressText = (TextView) findViewById(R.id.txtAddress);
        headerText.setTypeface(font);
        amountText.setTypeface(font);
        addressText.setTypeface(font);
        // A missing extra is concatenated as the text "null", giving "null Satoshis".
        amountText.setText(getIntent().getStringExtra("Satoshi") + " Satoshis");
        addressText.setText("to " + getIntent().getStringExtra("Address"));

        MainActivity.instance.resetValues();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit();
        editor.putString("satoshis", "0");
        // commit writes synchronously, so the zero is stored before onCreate returns.
        editor.commit();
    }
}
