/*
 * Calls only the superclass onCreate and sets no content view, so it shows nothing of its own.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 消息通知页
 * 
 * */
public class NotifyMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
