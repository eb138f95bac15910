/*
 * Reuses the AndroidX FileProvider unchanged under the app's own class name.
 */
package com.talvobex.tool.provider;

public class FileProvider extends androidx.core.content.FileProvider {
}
