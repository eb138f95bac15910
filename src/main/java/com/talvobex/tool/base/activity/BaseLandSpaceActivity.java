/*
 * Empty BaseActivity subclass; every method, including isLandscape, is inherited unchanged.
 */
package com.talvobex.tool.base.activity;

public class BaseLandSpaceActivity extends BaseActivity {
}
