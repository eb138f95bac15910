package com.talvobex.tool.base.activity;

/**
 * 透明页面
 */
public class TransparentActivity extends BaseActivity {
}
