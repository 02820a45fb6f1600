package com.drabetia.vietnamese;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The unlock screen opened by SharedClass.openInAppDialog. It offers to see ads (unless the
 * "has_ads" extra is false) or to upgrade, and hands the choice back to the caller as the int
 * extra "action": 1 for ads, 2 for upgrade. The "scenario" extra it was opened with is echoed
 * back. Cancel and back return an intent without "action", so callers reading the result never
 * get null data.
 */
public class InAppDialog2 extends ActivityClass2 {
    public static final int ACTION_SEE_ADS = 1;
    public static final int ACTION_UPGRADE = 2;

    private String scenario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_dialog);

        Intent in = getIntent();
        scenario = in.getStringExtra("scenario");
        boolean has_ads = in.getBooleanExtra("has_ads", true);

        // The title goes in the layout's own title view when it is a TextView, otherwise to the
        // window.
        View title = findViewById(R.id.dialog_title);
        if (title instanceof TextView) {
            ((TextView) title).setText(R.string.pro_title);
        } else {
            setTitle(R.string.pro_title);
        }
        findViewById(R.id.dialog_msg).setVisibility(View.GONE);

        ViewGroup vgContent = (ViewGroup) findViewById(R.id.wrapper_content);
        LayoutInflater inflater = getLayoutInflater();

        if (has_ads) {
            Button btn_ads = (Button) inflater.inflate(R.layout.btn, vgContent, false);
            btn_ads.setText(R.string.ads_unlock);
            btn_ads.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    close(RESULT_OK, ACTION_SEE_ADS);
                }
            });
            vgContent.addView(btn_ads);
        }

        // Without a price from the store the button only says to check the price.
        Button btn_price = (Button) inflater.inflate(R.layout.btn, vgContent, false);
        btn_price.setText(R.string.check_price);
        String price = getPrice(in);
        if (!price.equals("")) {
            btn_price.setText(getString(R.string.upgrade_price).replace("%", price));
        }
        btn_price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                close(RESULT_OK, ACTION_UPGRADE);
            }
        });
        vgContent.addView(btn_price);

        Button btn_close = (Button) inflater.inflate(R.layout.btn, vgContent, false);
        btn_close.setText(R.string.cancel);
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                close(RESULT_CANCELED, -1);
            }
        });
        vgContent.addView(btn_close);
    }

    /**
     * The "price" extra as the store formats it; when it is missing or empty, "currency" followed
     * by "price_num"; otherwise "".
     */
    private String getPrice(Intent in) {
        String price = in.getStringExtra("price");
        if (price != null && !price.equals(""))
            return price;
        Bundle extras = in.getExtras();
        if (extras != null && extras.get("price_num") != null && in.getStringExtra("currency") != null) {
            return in.getStringExtra("currency") + " " + extras.get("price_num");
        }
        return "";
    }

    /**
     * An action of -1 is left out of the result.
     */
    private void close(int resultCode, int action) {
        Intent data = new Intent();
        if (action != -1) {
            data.putExtra("action", action);
        }
        if (scenario != null) {
            data.putExtra("scenario", scenario);
        }
        setResult(resultCode, data);
        finish();
        SharedClass.slideOutTransition(this, true);
    }

    @Override
    public void onBackPressed() {
        close(RESULT_CANCELED, -1);
    }
}
