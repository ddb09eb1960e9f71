/*
 * Subclass of AndroidX FileProvider adding no behaviour; its own class name lets it be registered
 * as a separate provider.
 */
package com.lt.plugin;

import androidx.core.content.FileProvider;

public class YMFileProvider extends FileProvider {
}
