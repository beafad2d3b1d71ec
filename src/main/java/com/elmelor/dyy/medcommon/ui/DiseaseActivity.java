package com.elmelor.dyy.medcommon.ui;

import android.app.Activity;

/**
 * Started by TipsActivity (extra "common_list"); nothing else of it is used.
 */
public class DiseaseActivity extends Activity
{
}
