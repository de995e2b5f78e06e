/*
 * Shows a dialog-style screen with a close tip and one button that finishes the activity; the
 * layout and view ids come from u2c9.___4 with constants from __.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.u2c9.uff3f.u2c9;
import com.up.ads.u2c9u2c9.__;

public class UPInterstitialDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(u2c9.___4(this, __.﹏﹏﹎, "ad_activity_dialog"));
        TextView tv_msg = findViewById(u2c9.___4(this, __.﹏﹍ˆ, "ad_dialog_msg"));
        // The text is set from a string resource at runtime, replacing whatever the layout
        // defines.
        tv_msg.setText(getString(u2c9.___4(this, "string", "ad_close_tip")));
        Button closeBtn = findViewById(u2c9.___4(this, __.﹏﹍ˆ, "ad_dialog_ok"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
