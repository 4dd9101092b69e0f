// Stands in for oss-licenses' OssLicensesMenuActivity (com.google.android.gms.oss.licenses): the open-source licences screen; here one text.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        TextView text = new TextView(this);
        // Shows one fixed sentence, unlike the oss-licenses activity, which lists each library
        // bundled into the app and opens its licence text on a tap.
        text.setText("This app uses open source software. Each library is used under its own licence.");
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
