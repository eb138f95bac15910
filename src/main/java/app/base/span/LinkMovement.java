package app.base.span;

import android.text.method.LinkMovementMethod;

/**
 * Movement method that lets a TextView deliver taps to its LinkSpans; one shared instance.
 */
public class LinkMovement extends LinkMovementMethod {

    public static LinkMovement instance;

    public static LinkMovement getInstance() {
        if(instance == null)
            instance = new LinkMovement();
        return instance;
    }
}
