/*
 * Empty subclass that adds nothing; all of its behavior is inherited from BaseActivity.
 */
package com.talvobex.tool.base.activity;

public class BaseFullScreenActivity extends BaseActivity {
}
