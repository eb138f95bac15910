/*
 * Empty BaseActivity subclass that overrides neither isLandscape nor any other hook.
 */
package com.talvobex.tool.base.activity;

public class BaseFullScreenLandScapeActivity extends BaseActivity {
}
