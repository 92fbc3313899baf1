/*
 * An Activity subclass that adds no behavior of its own.
 */
package com.ixsania.activity;

import android.app.Activity;

public class SelectCityActivity extends Activity {
}
