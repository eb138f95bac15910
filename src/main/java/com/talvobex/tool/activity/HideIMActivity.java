/*
 * Empty subclass that inherits all of BaseActivity's page behavior unchanged.
 */
package com.talvobex.tool.activity;

import com.talvobex.tool.base.activity.BaseActivity;

public class HideIMActivity extends BaseActivity {
}
