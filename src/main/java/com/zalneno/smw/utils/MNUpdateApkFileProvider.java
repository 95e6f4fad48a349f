/*
 * Empty subclass of the support FileProvider that inherits all behaviour unchanged.
 */
package com.zalneno.smw.utils;

import android.support.v4.content.FileProvider;

public class MNUpdateApkFileProvider extends FileProvider {
}
