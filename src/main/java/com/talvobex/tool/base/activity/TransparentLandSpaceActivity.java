/*
 * Empty TransparentActivity subclass, so it behaves exactly as BaseActivity does.
 */
package com.talvobex.tool.base.activity;

public class TransparentLandSpaceActivity extends TransparentActivity {
}
