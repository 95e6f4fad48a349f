package com.zalneno.smw.utils;

import java.io.File;

/**
 * 文件工具: the downloaded apk must be readable by the package installer before it is opened.
 */
public class MNUtils {
	public static void changeApkFileMode(File apkFile) {
		for (File f = apkFile; f != null; f = f.getParentFile()) {
			f.setReadable(true, false);
			if (f.isDirectory()) {
				f.setExecutable(true, false);
			}
		}
	}
}
