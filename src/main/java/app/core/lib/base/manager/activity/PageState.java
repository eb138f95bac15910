package app.core.lib.base.manager.activity;

/**
 * Where a page is in its life: IDE until its first resume, then RESUME or PAUSE.
 */
public enum PageState {
    IDE,
    RESUME,
    PAUSE
}
