package com.lanvevan.sms;

import android.app.Activity;

/**
 * Target of MainActivity's "register by phone" sheet item; an empty screen.
 */
public class RegisterPage extends Activity {
}
