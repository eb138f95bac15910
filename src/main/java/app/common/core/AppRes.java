package app.common.core;

import com.candy.survivalcraftAPI.tool.R;

/**
 * The app's resources that the shared widgets read.
 */
public class AppRes {

    public static class Styleable {
        /**
         * divider colour (0), divider line width (1), divider position (2).
         */
        public static final int[] DividerTextView = R.styleable.DividerTextView;
    }
}
