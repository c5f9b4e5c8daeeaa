/*
 * Activity subclass with no members; all its behaviour comes from BaseActivity.
 */
package com.nornefen.activity;

import com.nornefen.bases.BaseActivity;

public class FoundActivity extends BaseActivity {
}
