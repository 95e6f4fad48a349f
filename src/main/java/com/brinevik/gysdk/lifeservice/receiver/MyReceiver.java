package com.brinevik.gysdk.lifeservice.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.bangcle.andJni.JniLib1494237034;

public class MyReceiver extends BroadcastReceiver {

    String smsBody = "";
    Intent lastIntent = null;
    private Activity activity;
    private SmsCallback callback;

    public MyReceiver(Activity activity){
        this.activity = activity;

    }

    public void setCallback(SmsCallback callback) {
        this.callback = callback;
    }

    /**
     * 解析同一个信息通过广播返回数组的过程
     */
    public final SmsMessage[] parseMessages(Intent intent) {
        // The broadcast carries the message as raw PDUs under "pdus"; if that extra is missing,
        // pdus is null and reading its length throws NullPointerException.
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pdusMessages = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
            pdusMessages[i] = (byte[]) pdus[i];
        }
        byte[][] pdus2 = new byte[pdusMessages.length][];
        int msgCount = pdus2.length;
        SmsMessage[] msg = new SmsMessage[msgCount];
        for (int i = 0; i < msgCount; i++) {
            pdus2[i] = pdusMessages[i];
            // Each PDU decodes to one SmsMessage, so a long message split into parts gives one
            // array element per part.
            msg[i] = SmsMessage.createFromPdu(pdus2[i]);
        }
        return msg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JniLib1494237034.cV(new Object[]{this, context, intent, 414});
    }

}
