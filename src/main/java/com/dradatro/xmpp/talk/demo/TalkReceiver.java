package com.dradatro.xmpp.talk.demo;

import android.content.Context;
import android.content.Intent;

import com.pridenix.xmpp.receiver.XXBroadcastReceiver;

public class TalkReceiver extends XXBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
