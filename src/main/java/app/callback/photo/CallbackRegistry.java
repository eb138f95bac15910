package app.callback.photo;

import com.talvobex.tool.base.bean.community.PhotoBean;

import app.callback.listener.ListenerDispatcher;

/**
 * Hands the photos chosen in the picker to the screens waiting for them, such as the upload form.
 */
public class CallbackRegistry extends ListenerDispatcher<CallbackRegistry.Listener> {

    public static final CallbackRegistry instance = new CallbackRegistry();

    public static CallbackRegistry getInstance() {
        return instance;
    }

    /**
     * Gives the chosen photos to every listener.
     */
    public void notifyPhotosSelected(final PhotoBean... photos) {
        dispatch(listeners, new ListenerAction<Listener>() {
            @Override
            public void invoke(Listener listener) {
                listener.setPhotos(photos);
            }
        });
    }

    public interface Listener {
        /**
         * Receives the photos chosen in the picker.
         */
        void setPhotos(PhotoBean... photos);
    }
}
