/*
 * Adds no methods to BaseView and serves only as a separate view type.
 */
package archive.state;

import app.mvp.view.BaseView;

public interface ArchiveLoadView extends BaseView {
}
