/*
 * Stand-in for the NFCard reader (com.sinpo.xnfc): NFCard, the activity that reads a contactless
 * card's serial number (DFHPlugin "GET_CARD_SN"). It waits for a card through NFC foreground
 * dispatch and answers the page's callback, kept by DFHPlugin under the intent extra
 * "CallbackContext", with the card's id as upper-case hex; "nfc_notfound" / "nfc_disabled" go to
 * the error callback when the device has no NFC or it is off. Closing it answers nothing.
 */
package com.sinpo.xnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zalneno.smw.plugin.DFHPlugin;

import org.apache.cordova.CallbackContext;

public class NFCard extends Activity {

    private NfcAdapter adapter;
    private PendingIntent pendingIntent;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("请将卡片贴近手机背面");
        setContentView(hint);

        key = getIntent().getStringExtra(DFHPlugin.CALLBACK_KEY);
        adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            answerError("nfc_notfound");
            return;
        }
        if (!adapter.isEnabled()) {
            answerError("nfc_disabled");
            return;
        }
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && pendingIntent != null) {
            adapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && pendingIntent != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        CallbackContext cc = DFHPlugin.retriveCallback(key);
        if (cc != null) {
            cc.success(toHex(tag.getId()));
        }
        finish();
    }

    private void answerError(String reason) {
        CallbackContext cc = DFHPlugin.retriveCallback(key);
        if (cc != null) {
            cc.error(reason);
        }
        finish();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
