/*
 * Static helpers that manage an Android app's files: they unpack zip archives from assets or disk,
 * copy files, directories and asset folders, delete trees, and build paths under the app's private
 * directory. The one-time setup steps extractZipFromAssets and copyAssetSource write an empty flag
 * file on success, and return EXECUTE_RESULT_HAS_FINISHED when the flag already exists, so
 * repeated calls skip the work. Zip extraction from either source runs through unZipInputStream,
 * and file copies share one buffer sizing rule bounded by MIN_BUFFER_SIZE and MAX_BUFFER_SIZE.
 * Per-user paths depend on shared static state set by createUserRootDirectory, which must run
 * before any getter built on getUserRootDirectory.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Every member is static, and the only mutable state is sUserRootDirectoryPath, which all callers
 * in the process share.
 */
public class FileUtil {

    /**
     * 文件操作返回的结果 成功
     */
    public static final int EXECUTE_RESULT_SUCCESS = 0;
    /**
     * 文件操作返回的结果 失败
     */
    public static final int EXECUTE_RESULT_FAILURE = 1;
    /**
     * 文件操作返回的结果 已经完成，不需要在执行
     */
    public static final int EXECUTE_RESULT_HAS_FINISHED = 2;

    private static final String TAG = "FileUtil";

    /**
     * This name is passed to Context.getDir, so it names the app's private root directory rather
     * than a path on external storage; the other APP_DIRECTORY_* names are subfolders joined under
     * that root or under the per-user root.
     */
    public static final String APP_DIRECTORY_ROOT = "dfh";
    public static final String APP_DIRECTORY_DOWNLOAD = "download";
    public static final String APP_DIRECTORY_ARCHIVES = "archives";
    public static final String APP_DIRECTORY_AUDIO = "audio"; // 语音文件路径
    public static final String APP_DIRECTORY_MODEL = "model"; // 模型数据

    public static final String APP_DIRECTORY_BEHAVIOR = "behavior";

    public static final String FLAG_EXTRA_FILE_NAME = "extra.succeed";
    /**
     * copyAssetSource writes this marker into the target folder after every asset has copied;
     * while it exists, later calls return EXECUTE_RESULT_HAS_FINISHED.
     */
    public static final String FLAG_FILE_NAME = "default.succeed";

    /**
     * These are the ordinals of Constants.ImageType, compared against the photoType or index
     * argument in getImageName to pick a file-name suffix, so they follow the enum's declaration
     * order.
     */
    public final static int INDEX_SMALL = Constants.ImageType.SMALL.ordinal();
    public final static int INDEX_LARGE = Constants.ImageType.LARGE.ordinal();
    public final static int INDEX_DETAIL = Constants.ImageType.DETAIL.ordinal();
    public final static int INDEX_BACKGROUND = Constants.ImageType.BACKGROUND.ordinal();

    /**
     * These suffixes are appended to the mapped name before JPG_IMAGE_EXTENSION; for INDEX_LARGE a
     * mapped name N becomes N-largeicon.jpg.
     */
    private final static String SUFFIX_CATSMALL = "-smallicon";
    private final static String SUFFIX_CATBIG = "-largeicon";
    private final static String SUFFIX_DETAIL = "";
    private final static String SUFFIX_BACKGROUND = "_background";
    private final static String JPG_IMAGE_EXTENSION = ".jpg";

    /**
     * These are the upper and lower bounds for copy buffers: a 1000-byte source gets a 1000-byte
     * buffer, a 10000-byte source gets 4096 bytes, and a source reported as 0 bytes gets 10.
     */
    private static final int MAX_BUFFER_SIZE = 1024 * 4;
    private static final int MIN_BUFFER_SIZE = 10;

    /**
     * Only createUserRootDirectory sets this; until it runs the value is null, and getters that
     * concatenate it produce paths starting with the text null.
     */
    private static String sUserRootDirectoryPath = null;

    /**
     * This is evaluated once when the class loads, so it reflects the external storage location at
     * that moment; getSavedFileDir uses it only when called with a null context.
     */
    private static final String DOWNLOAD_DIR_DEFAULT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/goutong/download";
    /**
     * getSavedFileDir returns this when no external storage is mounted.
     */
    private static final String DOWNLOAD_DIR_DEFAULT_INNER = "/data/data/goutong/download";

    /**
     * Unpacks the asset zip named zipFileName into targetDirectory at most once and returns one of
     * the EXECUTE_RESULT_* codes. The guard flag lives in the model directory rather than in
     * targetDirectory, so a given flag name suppresses extraction whatever target is passed. The
     * flag is created only after the whole archive has extracted, so a failed run is tried again
     * on the next call.
     */
    public static int extractZipFromAssets(Context context, String targetDirectory,
                                           String zipFileName, String flagFileName) {
        Log.d(TAG, "unzip into [" + targetDirectory + "]");
        // An empty or null flag name throws an unchecked exception instead of returning a result
        // code, so callers must always supply one.
        if (TextUtils.isEmpty(flagFileName)) {
            throw new RuntimeException("flag file name null ! ");
        }
        File file = new File(targetDirectory);
        // mkdir creates only the last path element and its result is ignored; if the folder is
        // still missing, writing the first entry throws and the call returns
        // EXECUTE_RESULT_FAILURE.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
        File flagFile = new File(getModelDirectory(context) + flagFileName);
        if (flagFile.exists()) {
            Log.i(TAG, zipFileName + " already has been extracted.");
            return EXECUTE_RESULT_HAS_FINISHED;
        }

        boolean succeed = false;
        InputStream in = null;
        ZipInputStream zin = null;
        try {
            in = context.getAssets().open(zipFileName);
            zin = new ZipInputStream(in);
            succeed = unZipInputStream(targetDirectory, zin);
        } catch (IOException e) {
            e.printStackTrace();
            succeed = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Close ZipInputStream exception:" + ioe);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Close ZipInputStream exception:" + ioe);
                }
            }
        }

        // Failure is the default: success is reported only when extraction succeeded and the flag
        // file could be created, so a missing flag means the next call extracts again.
        int result = EXECUTE_RESULT_FAILURE;
        if (succeed) {
            try {
                flagFile.createNewFile();
                result = EXECUTE_RESULT_SUCCESS;
                Log.i(TAG, zipFileName + " already extract successful.");
            } catch (IOException e) {
                Log.e(TAG, "decompress file exception ", e);
            }
        }

        return result;
    }

    /**
     * Extracts a zip file on disk into descDir and returns false if the archive can't be opened or
     * any entry fails. Unlike extractZipFromAssets it keeps no flag, so each call extracts again
     * and overwrites existing files of the same names.
     */
    public static boolean unZip(String descDir, String zipFilePath) {
        Log.d(TAG, "unzip into [" + descDir + "]");
        Log.d(TAG, "unzip src [" + zipFilePath + "]");
        File file = new File(descDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
        boolean result = true;
        FileInputStream fis = null;
        ZipInputStream zin = null;
        try {
            // Only FileNotFoundException from opening the file is caught here, because read and
            // write errors are caught inside unZipInputStream and turned into false.
            fis = new FileInputStream(zipFilePath);
            zin = new ZipInputStream(fis);
            result = unZipInputStream(descDir, zin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Close ZipInputStream exception:" + ioe);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Close ZipInputStream exception:" + ioe);
                }
            }
        }
        return result;
    }

    /**
     * 解压ZipInputStreame对应的压缩文件
     *
     * @param descDir  解压到的目标路径
     * @param zipInput ZipInputStream对象
     * @return true or false
     */
    private static boolean unZipInputStream(String descDir,
                                            ZipInputStream zipInput) {
        ZipEntry entry;
        int count;
        // One 4 KB buffer is reused for every entry; ZipInputStream.read returns only bytes of the
        // current entry, so each copy loop below stops at the entry boundary.
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        FileOutputStream fos = null;
        try {
            for (entry = zipInput.getNextEntry(); entry != null; entry = zipInput.getNextEntry()) {
                // Entry names are joined to descDir after every ../ is replaced with /, so a name
                // like a/../b.txt becomes a//b.txt, which File normalizes to a/b.txt.
                File file = new File(descDir + File.separator + entry.getName().replace("../", "/"));
                // entries resolving outside the target directory are skipped
                if (!file.getCanonicalPath().startsWith(new File(descDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Directories are created one level at a time, so an archive must list a parent
                // directory before the entries inside it; a file whose parent is missing makes
                // createNewFile throw, and the whole extraction then returns false.
                if (entry.isDirectory()) {
                    Log.d(TAG, "======> extract sub directory: " + entry.getName().replace("../", "/"));
                    file.mkdir();
                } else {
                    Log.d(TAG, "------>extract file: " + entry.getName().replace("../", "/"));
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    while ((count = zipInput.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    // Closing and nulling fos after each entry means the finally block closes only
                    // a stream left open by a failed write.
                    fos.close();
                    fos = null;
                }
            }
            // Entries skipped by the path check still count as success, so true means every kept
            // entry was written.
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.e(TAG, "An error occured while extract zip file ", e);
                }
            }
        }
    }

    /**
     * 复制文件
     *
     * @param sourceFile 源文件
     * @param destFile   目的文件
     * @return boolean true or false
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        // A missing source returns false before any folder or file is created at the destination.
        if (!sourceFile.exists()) {
            Log.w(TAG, "source file is not exists");
            return false;
        }
        Log.d(TAG, "preapare to copy file");
        // Missing parent folders of the destination are created, so destFile may point into a new
        // directory tree.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);

            bufferedInputStream = new BufferedInputStream(fileInputStream);

            fileOutputStream = new FileOutputStream(destFile);

            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            // The length is cast to int only to size the buffer; the read loop runs to end of
            // stream, so the cast does not limit how much is copied.
            int fileSize = (int) sourceFile.length();

            Log.d(TAG, "fileSize : " + fileSize);

            byte[] buffer;
            // An empty file has length 0 and falls through to the 10-byte buffer, so read still
            // gets a non-empty array and the loop ends at once.
            if (fileSize < MAX_BUFFER_SIZE && fileSize != 0) {
                buffer = new byte[fileSize];
            } else if (fileSize >= MAX_BUFFER_SIZE) {
                buffer = new byte[MAX_BUFFER_SIZE];
            } else {
                buffer = new byte[MIN_BUFFER_SIZE];
            }
            Log.d(TAG, "copy file data start");
            int length;
            while ((length = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, length);
            }
            // Flushing before returning true pushes the buffered bytes to the file stream; the
            // streams are closed in finally.
            bufferedOutputStream.flush();
            Log.d(TAG, "the file has been copid successful");
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "An error ocurred when copy file" + e);
        } catch (IOException e) {
            Log.e(TAG, "An error ocurred when copy file" + e);
        } finally {
            // Closing a buffered wrapper also closes the stream it wraps, so the later closes of
            // the raw streams act on streams already closed; each close has its own try.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "An error ocurred when copy file" + e);
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "An error ocurred when copy file" + e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "An error ocurred when copy file" + e);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "An error ocurred when copy file" + e);
                }
            }
        }
        // This is reached only after a caught exception, because the success path returns inside
        // the try.
        return false;
    }

    /**
     * @param sourceDir 源目录
     * @param destDir   目的目录
     * @return boolean true or false
     */
    public static boolean copyDirectory(String sourceDir, String destDir) {
        (new File(destDir)).mkdirs();
        // listFiles returns null when sourceDir is not a readable directory, which counts as
        // failure; an empty directory gives an empty array, and the call returns true after
        // creating destDir.
        File[] file = (new File(sourceDir)).listFiles();

        if (file == null) {
            Log.e(TAG, "copyDirectory file is null");
            return false;
        }
        boolean result = false;
        Log.d(TAG, "copy directory data start");
        // Copying stops at the first failed file or subdirectory and returns false, leaving
        // whatever was already copied in place; an entry that is neither a file nor a directory is
        // skipped.
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                File sourceFile = file[i];
                File targetFile = new File(new File(destDir).getAbsolutePath()
                        + File.separator + file[i].getName());
                Log.d(TAG, "copy file in directory");

                if (!copyFile(sourceFile, targetFile)) {
                    Log.d(TAG, "copy file in directory failure");
                    return false;
                }
            }
            Log.d(TAG, "copy sub directory start");
            if (file[i].isDirectory()) {
                String tempSourceDir = sourceDir + File.separator
                        + file[i].getName();
                String tempDestDir = destDir + File.separator
                        + file[i].getName();
                // The recursion mirrors each subdirectory under destDir, so sourceDir/a/b is
                // copied to destDir/a/b, and mkdirs at the start of the nested call creates that
                // folder.
                if (!copyDirectory(tempSourceDir, tempDestDir)) {
                    result = false;
                    return result;
                }
            }
        }
        result = true;
        return result;
    }

    /**
     * Copies the direct children of an asset folder into toPath at most once, guarded by
     * FLAG_FILE_NAME inside toPath, and returns one of the EXECUTE_RESULT_* codes. toPath should
     * end with a separator, because copyAssetsFile appends file names to it directly while the
     * flag path adds its own separator.
     */
    public static int copyAssetSource(Context context, String assetsFilePath,
                                      String toPath) {
        String flagFilePath = toPath + File.separator + FLAG_FILE_NAME;
        File flagFile = new File(flagFilePath);
        if (new File(flagFilePath).exists()) {
            Log.d(TAG, "the file has been copied yet");
            return EXECUTE_RESULT_HAS_FINISHED;
        }

        AssetManager assetManager = context.getAssets();
        String[] files;
        try {
            files = assetManager.list(assetsFilePath);
        } catch (IOException e) {
            Log.e(TAG, "An error occurred while getting asset file list", e);
            return EXECUTE_RESULT_FAILURE;
        }

        // A null listing counts as success, but no flag is written, so the next call lists the
        // folder again.
        if (files == null) {
            Log.w(TAG, "The files in assets folder " + assetsFilePath
                    + "is null");
            return EXECUTE_RESULT_SUCCESS;
        }

        // The flag is written only when every file copied; without it a later call runs again, and
        // that call skips files already present in toPath.
        boolean result = copyAssetsFile(assetsFilePath, toPath, assetManager,
                files);
        if (result) {
            try {
                flagFile.createNewFile();
                return EXECUTE_RESULT_SUCCESS;
            } catch (IOException e) {
                Log.e(TAG,
                        "create flag file failed while copy assets file finished");
                return EXECUTE_RESULT_FAILURE;
            }
        } else {
            return EXECUTE_RESULT_FAILURE;
        }

    }

    /**
     * Returns the external storage root when it is mounted; otherwise it returns a fixed fallback
     * path, whether or not that path exists.
     */
    public static String getExternalStorageDir() {
        String path;
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = "/mnt/sdcard";
        }
        return path;
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 under a fixed folder on external storage, creating
     * the folder if needed, and returns the file's absolute path. An IOException returns null, but
     * a FileNotFoundException is only printed and the path is still returned, so a non-null result
     * does not prove the file was written.
     */
    public static String saveBitmapAsJpg(String filename, Bitmap image) {
        String rootDir = FileUtil.getExternalStorageDir() + "/good/savePic/";
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BufferedOutputStream fos = null;
        File file = new File(dir, filename); // 文件名+相对路径
        try {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Can't save the bitmap to " + filename);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Can't close the stream for " + filename);
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies each named asset from assetsFilePath to toPath plus its name, skipping names already
     * present there. A failure on one file sets the result to false, but the loop carries on with
     * the rest, so one bad asset does not stop the others.
     */
    private static boolean copyAssetsFile(String assetsFilePath,
                                          String toPath, AssetManager assetManager, String[] files) {

        boolean result = true;
        for (int i = 0; i < files.length; i++) {
            String filename = files[i];
            // No separator is inserted, so toPath must end with one: with toPath /data/x/ and the
            // name a.bin the target is /data/x/a.bin.
            String filePath = toPath + filename;

            if (new File(filePath).exists()) {
                Log.d(TAG, "the file " + filename + " has already existed");
                continue;
            }
            Log.d(TAG, "copy file " + filename + " from assetPath --> "
                    + assetsFilePath + " to " + toPath);
            InputStream in = null;
            BufferedInputStream bufIn = null;
            BufferedOutputStream bufOut = null;
            FileOutputStream fos = null;
            try {
                in = assetManager.open(assetsFilePath + File.separator + filename,
                        AssetManager.ACCESS_BUFFER);
                bufIn = new BufferedInputStream(in);
                // The target folder is created lazily inside the loop, so it appears only once a
                // file actually needs copying.
                File file = new File(toPath);
                if (!file.exists()) {
                    Log.d(TAG, "targetDir is not exists create dir: " + toPath);
                    file.mkdirs();
                }

                fos = new FileOutputStream(toPath + filename);
                bufOut = new BufferedOutputStream(fos);

                // buffer sized to the asset, capped at MAX_BUFFER_SIZE
                byte[] buffer;
                int length = 0;
                // available() on the asset stream serves only as a size estimate for choosing the
                // buffer, with the same 10-byte and 4 KB bounds as copyFile; the read loop copies
                // to end of stream whatever the estimate.
                int fileSize = in.available();
                Log.d(TAG, filename + " size is : " + fileSize);
                if (fileSize < MAX_BUFFER_SIZE && fileSize != 0) {
                    buffer = new byte[fileSize];
                } else if (fileSize >= MAX_BUFFER_SIZE) {
                    buffer = new byte[MAX_BUFFER_SIZE];
                } else {
                    buffer = new byte[MIN_BUFFER_SIZE];
                }
                while ((length = bufIn.read(buffer)) > 0) {
                    bufOut.write(buffer, 0, length);
                }
                bufOut.flush();
                Log.d(TAG, "the file " + filename + "has been copid successful \n");
            } catch (FileNotFoundException e) {
                result = false;
                Log.e(TAG, "An error ocurred when copy file " + filename, e);
            } catch (IOException e) {
                result = false;
                Log.e(TAG, "An error ocurred when copy file" + filename, e);
            } finally {
                // Each stream is closed in its own try so that one failed close doesn't skip the
                // others; closing a buffered wrapper also closes the stream it wraps.
                if (bufIn != null) {
                    try {
                        bufIn.close();
                    } catch (IOException e) {
                        Log.e(TAG, "An error ocurred when copy file " + filename, e);
                    }
                }
                if (bufOut != null) {
                    try {
                        bufOut.close();
                    } catch (IOException e) {

                        Log.e(TAG, "An error ocurred when copy file" + filename, e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                        Log.e(TAG, "An error ocurred when copy file" + filename, e);
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {

                        Log.e(TAG, "An error ocurred when copy file" + filename, e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 删除文件夹或者文件
     *
     * @param path 文件路径
     * @return 删除成功或失败
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        String[] file_list;

        Log.d(TAG, "delete file begin");
        // A path that is not a directory, including one that doesn't exist, goes straight to
        // delete, so a missing path returns false here, whereas deleteFileOrDir returns true for
        // it.
        if (!file.isDirectory()) {
            if (!file.delete()) {
                Log.d(TAG, "deleteFile fail path " + file.getAbsolutePath());
                return false;
            }
        } else if (file.isDirectory()) {
            // list returns null when the directory can't be read, and the call then fails before
            // anything is deleted.
            file_list = file.list();
            if (file_list == null) {
                Log.d(TAG, "deleteFile filelist is null");
                return false;
            }
            // Children are removed one at a time, files directly and directories by recursion; the
            // first failure returns false and leaves the remaining entries and the directory
            // itself in place.
            for (int index = 0; index < file_list.length; index++) {
                File f = new File(path + File.separator + file_list[index]);
                if (!f.isDirectory()) {
                    if (!f.delete()) {
                        Log.d(TAG, "deleteFile fail path " + f.getAbsolutePath());
                        return false;
                    }
                    Log.d(TAG, f.getAbsolutePath() + "delete success");
                } else if (f.isDirectory()) {
                    Log.d(TAG, "delete sub directory begin");
                    String sub_path = path + File.separator + file_list[index];
                    if (!deleteFile(sub_path)) {
                        Log.d(TAG, "deleteFile fail path " + sub_path);
                        return false;
                    }
                }
            }
            // The directory is deleted last because File.delete removes only empty directories.
            if (!file.delete()) {
                Log.d(TAG, "deleteFile fail " + file.getAbsolutePath());
                return false;
            }
        }
        Log.d(TAG, "deleteFile success");
        return true;
    }

    /**
     * Recursively removes a file or a whole directory tree, depth-first. A null argument returns
     * false, while a path that no longer exists counts as already deleted and returns true.
     * listFiles is non-null only for readable directories, so plain files go straight to delete;
     * the first child that can't be removed stops the walk with false.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return true;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                if (!deleteFileOrDir(files[index])) {
                    return false;
                }
            }
        }

        boolean success = file.delete();
        if (success) {
            Log.d(TAG, "Delete file: " + file.toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除一个文件夹下所有文件
     *
     * @param path 文件路径
     * @return 删除成功或失败
     */
    public static boolean deleteAllFileInDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // The directory itself is kept and only its entries are removed, each through
        // deleteFileOrDir, stopping at the first one that fails.
        File[] files = file.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                if (!deleteFileOrDir(files[index])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Deletes only the direct entries of path whose names contain rule as a substring, including
     * whole subdirectories that match; names deeper down are not tested. With the rule tmp, a
     * folder holding a.tmp, tmp_dir and b.txt loses the first two and keeps b.txt. An empty path
     * returns false and a missing one returns true.
     */
    public static boolean deleteAllFileContains(CharSequence rule, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                if (files[index].getName().contains(rule)) {
                    if (!deleteFileOrDir(files[index])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取指定目录下特定后缀的文件带目录名称
     *
     * @param context    application context
     * @param path       file path
     * @param fileSuffix the file suffix that you want
     * @return suffix ends file set
     */
    public static List<String> getFileNames(Context context, String path,
                                            String fileSuffix) {
        File file = new File(path);
        if (TextUtils.isEmpty(fileSuffix)) {
            Log.e(TAG, "the suffix should not be null!");
            return null;
        }
        if (!file.isDirectory()) {
            Log.e(TAG, "the descDir passed is not a directory!");
            return null;
        }
        // Only direct entries are checked, and each match is path plus name with no separator
        // added, so path should end with one. null is returned for an empty suffix, for a path
        // that is not a directory, or for a directory with no entries; a non-empty directory with
        // no matches yields an empty list.
        String[] files = file.list();
        List<String> fileNames = null;
        if (files != null && files.length > 0) {
            fileNames = new ArrayList<String>();
            for (String fileName : files) {
                if (fileName.endsWith(fileSuffix)) {
                    fileNames.add(path + fileName);
                }
            }
        }
        return fileNames;
    }

    /**
     * Returns -1 for an empty path and 0 when the file can't be opened or queried; otherwise the
     * size comes from FileInputStream.available, which for a freshly opened regular file is the
     * number of bytes left to read.
     */
    public static int getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        int fileSize = 0;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            fileSize = fileIn.available();

        } catch (FileNotFoundException e) {

            Log.e(TAG, "an error occurred while getting file size ", e);
        } catch (IOException e) {
            Log.e(TAG, "an error occurred while getting file size ", e);
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    /**
     * Built on getAppRootDirectory, so it doesn't need the user root; the trailing separator lets
     * callers append a file name directly, as extractZipFromAssets does with its flag name. The
     * model folder itself is not created here.
     */
    public static String getModelDirectory(Context context) {
        return getAppRootDirectory(context) + File.separator
                + APP_DIRECTORY_MODEL + File.separator;
    }

    /**
     * The download helpers share the app root and differ in subfolder and trailing separator; only
     * getDownloadFileDirectory1 leaves off the final separator, so its result needs one before a
     * file name.
     */
    public static String getDownloadDirectory(Context context) {
        return getAppRootDirectory(context) + File.separator
                + APP_DIRECTORY_DOWNLOAD + File.separator;
    }

    public static String getDownloadPhotoDirectory(Context context) {
        return getAppRootDirectory(context) + File.separator
                + APP_DIRECTORY_DOWNLOAD + File.separator + "photo"
                + File.separator;
    }

    public static String getDownloadFileDirectory(Context context) {
        return getAppRootDirectory(context) + File.separator
                + APP_DIRECTORY_DOWNLOAD + File.separator + "file"
                + File.separator;
    }

    public static String getDownloadFileDirectory1(Context context) {
        return getAppRootDirectory(context) + File.separator
                + APP_DIRECTORY_DOWNLOAD + File.separator + "file";
    }

    /**
     * Unlike the app-level download folder, this one sits under the per-user root, so it depends
     * on createUserRootDirectory having run.
     */
    public static String getUserDownloadDirectory(Context context) {
        return getUserRootDirectory(context) + File.separator
                + APP_DIRECTORY_DOWNLOAD + File.separator;
    }

    public static String getArchivesDirectory(Context context) {
        return getUserRootDirectory(context) + File.separator
                + APP_DIRECTORY_ARCHIVES + File.separator;
    }

    /**
     * Context.getDir creates the private directory if it's missing, so this root exists after the
     * call; the subfolders built on it are not created by these getters.
     */
    public static String getAppRootDirectory(Context context) {
        return context.getDir(APP_DIRECTORY_ROOT, Context.MODE_PRIVATE)
                .getPath();
    }

    /**
     * Returns the shared static path, which stays null until createUserRootDirectory is called;
     * the latest call to that method decides the root for every later getter.
     */
    public static String getUserRootDirectory(Context context) {
        return sUserRootDirectoryPath;
    }

    /**
     * 获取数据库路径
     *
     * @param context 上下文
     * @param dbName  数据库名称
     * @return 本地数据库绝对路径
     */
    public static String getDatabasePath(Context context, String dbName) {
        // Context.getDatabasePath only builds the path; it doesn't open or create the database.
        return context.getDatabasePath(dbName).getPath();
    }

    /**
     * Sets the shared per-user root to the app root plus userID, creates that folder and returns
     * the path. Calling it with another ID moves every user-based getter to the new folder; no
     * separator follows the ID, so the getters add their own.
     */
    public static String createUserRootDirectory(Context context, String userID) {
        sUserRootDirectoryPath = getAppRootDirectory(context) + File.separator
                + userID;
        File file = new File(sUserRootDirectoryPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sUserRootDirectoryPath;
    }

    /**
     * Like getArchivesDirectory, these per-user subfolders rely on the root set by
     * createUserRootDirectory and return a path ending in a separator without creating the folder.
     */
    public static String getBehaviorDirectory(Context context) {
        return getUserRootDirectory(context) + File.separator
                + APP_DIRECTORY_BEHAVIOR + File.separator;
    }

    public static String getAudioDirectory(Context context) {
        return getUserRootDirectory(context) + File.separator
                + APP_DIRECTORY_AUDIO + File.separator;
    }

    /**
     * Check if the zip file ok
     */
    public static boolean isZipValid(String zipFilePath) {
        // This only checks that the archive opens and its central directory can be read; entry
        // contents are not read, so damaged data inside an entry still yields true.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                    zipFile = null;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Replaces characters that are awkward in file names with letter tokens, and returns null for
     * an empty or null name. Each replacement adds only letters and underscores, so later steps
     * never alter earlier output: a/b?c becomes a_s_b_q_c, and x-y@z becomes x_hp_y_at_z.
     */
    public static String processFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return name.replaceAll("@", "_at_").replaceAll("\\?", "_q_")
                .replaceAll("-", "_hp_").replaceAll("\\\\", "_bs_")
                .replaceAll("/", "_s_").replaceAll("\\*", "_ar_")
                .replaceAll("'", "_sq_").replaceAll("\"", "_dq_");
    }

    /**
     * Reads the asset named emoji as UTF-8 text and returns one list element per line, without
     * line terminators. An IOException yields null, while an empty asset yields an empty list.
     */
    public static List<String> getEmojiFile(Context context) {

        try {
            List<String> reList = new ArrayList<String>();
            InputStream in = context.getResources().getAssets()
                    .open("emoji");
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in,
                        "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    reList.add(line);
                }
            } finally {
                // Closing the asset stream in finally releases it even when a read fails partway.
                in.close();
            }
            return reList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析生成图像名称
     * <p/>
     * {@link Constants.ImageType}
     *
     * @param photoType ImageType ordinal()
     */
    public static String getImageName(String restName, int photoType) {

        // getHeadPhoneName supplies the mapped name; a photoType that matches none of the four
        // indexes leaves formatString null, and null is returned.
        String headRestName = getHeadPhoneName(restName);
        String formatString=null;
        if (headRestName == null) {
            return formatString;
        }
        // With a mapped name N, INDEX_SMALL gives N-smallicon.jpg, INDEX_DETAIL gives N.jpg and
        // INDEX_BACKGROUND gives N_background.jpg.
        if (photoType == INDEX_SMALL) {
            formatString = headRestName + SUFFIX_CATSMALL+ JPG_IMAGE_EXTENSION;
        }else if (photoType == INDEX_LARGE) {
            formatString = headRestName + SUFFIX_CATBIG+ JPG_IMAGE_EXTENSION;
        } else if (photoType == INDEX_DETAIL) {
            formatString =headRestName + JPG_IMAGE_EXTENSION;
        } else if (photoType == INDEX_BACKGROUND) {
            formatString = headRestName + SUFFIX_BACKGROUND + JPG_IMAGE_EXTENSION;
        }
        return formatString;
    }

    /**
     * Maps a digit string to a name: each of the three tables turns every digit into one
     * character, the three mapped strings are joined, the first character and the last two are
     * dropped, and the literal in number_co is put in front. For n digits the joined string has 3n
     * characters, so the result has 3n - 1; a one-digit input gives only the prefix, an empty
     * input makes substring throw, and any non-digit makes getSwapStr index outside the tables.
     */
    public static String getHeadPhoneName(String restName){
        String number_co = "co";
        String sb1[]={"b","3","i","j","m","q","8","u","x","2"};
        String sb2[]={"9","d","g","k","o","0","s","v","4","y"};
        String sb3[]={"a","e","h","l","7","p","t","6","w","z"};
        String str = getSwapStr(restName,sb1)+getSwapStr(restName, sb2)+getSwapStr(restName,sb3);
        str = number_co+str.substring(1,str.length()-2);
        return str;
    }
    /**
     * Uses each character's digit value, its code minus '0', as an index into the ten-entry table,
     * so the output holds exactly one table entry per input character.
     */
    private static String getSwapStr(String org, String number[]){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<org.length();i++){
            sb.append(number[org.charAt(i)- '0']);

        }
        return sb.toString();
    }
    /**
     * 获取本地头像文件路径
     *
     * @param index ImageType ordinal()
     */
    public static String getLocalAvatarPath(Context context, String resName, int index) {
        // Joins the download photo folder with the generated image name; when the index matches no
        // image type, getImageName returns null and the concatenation ends the path with the text
        // null.
        String path = getImageName(resName, index);
        return getDownloadPhotoDirectory(context) + path;
    }

    /**
     * 获取下载文件保存地址的目录
     *
     * @param context 上下文环境
     * @return 下载保存文件的目录
     */
    public static String getSavedFileDir(Context context) {
        // Both external-storage branches yield the same folder: a non-null context reads the
        // storage location at call time, while a null one uses the value captured when the class
        // loaded. Without mounted external storage the fixed internal fallback is returned, and
        // the folder is not created here.
        String fileName = "";
        if (hasSdCard()) {
            if (context != null) {
                fileName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/goutong/download";
            } else {
                fileName = DOWNLOAD_DIR_DEFAULT;
            }
        } else
            fileName = DOWNLOAD_DIR_DEFAULT_INNER;
        return fileName;
    }

    /**
     * The storage state is compared exactly against MEDIA_MOUNTED, so storage mounted read-only
     * counts as absent.
     */
    public static boolean hasSdCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
