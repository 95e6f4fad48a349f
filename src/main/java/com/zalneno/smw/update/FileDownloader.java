/*
 * Downloads one file over HTTP in parallel byte ranges, writing each range straight into its own
 * place in a file sized in advance. The constructor reads the size and either loads or resets the
 * progress for each thread. download() then starts one DownloadThread for each unfinished block
 * and checks them every half second, restarting failed ones and reporting the running total. The
 * workers share the data map, the downloadSize counter and the exited flag, and they store their
 * progress through the synchronized update(). download() removes the log only after every block
 * completes.
 */
package com.zalneno.smw.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalneno.smw.utils.DBUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 多线程断点下载器。文件按线程数分块，每个线程用Range请求下载自己的一块，
 * 已下载长度记录在DBUtil的file_down_log表中，中断后再次下载同一地址时从记录处继续。
 * 文件保存为saveDir/smw.apk，UpdateUtil下载完成后安装该文件。
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    /** UpdateUtil installs this file from the save directory. */
    public static final String DEFAULT_FILE_NAME = "smw.apk";

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final DBUtil dbUtil;
    private final String downloadUrl;
    private final File saveFile;
    private int fileSize = 0;
    /**
     * Bytes per thread, rounded up so the blocks cover the whole file; only the last block can be
     * shorter.
     */
    private int block;
    /**
     * Slot i holds the worker for block i, or null when that block needs no work.
     */
    private DownloadThread[] threads;
    /** thread id (1-based) → bytes already downloaded by that thread */
    private final Map<Integer, Integer> data = new HashMap<Integer, Integer>();
    /**
     * Total bytes written across all blocks, starting from the logged lengths on resume; workers
     * add to it only through append().
     */
    private volatile int downloadSize = 0;
    private volatile boolean exited = false;

    /**
     * Connects once to learn the file size, so it must be created off the main thread.
     *
     * @param downloadUrl 下载地址
     * @param saveDir     保存目录
     * @param threadNum   下载线程数
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
        this.dbUtil = new DBUtil(context.getApplicationContext());
        this.downloadUrl = downloadUrl;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // A thread count below 1 is treated as 1, so the block division below never divides by
        // zero.
        this.threads = new DownloadThread[threadNum < 1 ? 1 : threadNum];

        HttpURLConnection conn = openConnection(downloadUrl);
        try {
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server no response: " + conn.getResponseCode());
            }
            // getContentLength() returns -1 when the server sends no length, which the check below
            // rejects.
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                throw new IOException("Unkown file size ");
            }
        } finally {
            conn.disconnect();
        }
        saveFile = new File(saveDir, DEFAULT_FILE_NAME);

        // 读取上次未完成的下载记录；线程数不同时重新下载
        Map<Integer, Integer> logdata = getData(downloadUrl);
        // Saved rows are reused only when there is one per thread, because block boundaries depend
        // on the thread count.
        if (logdata.size() == threads.length) {
            data.putAll(logdata);
            for (Integer len : logdata.values()) {
                downloadSize += len;
            }
        } else {
            deleteData(downloadUrl);
            for (int i = 0; i < threads.length; i++) {
                data.put(i + 1, 0);
            }
        }
        // Ceiling division: a 10-byte file over 3 threads gives block 4 and ranges 0-3, 4-7 and
        // 8-9.
        block = (fileSize % threads.length) == 0 ? fileSize / threads.length : fileSize / threads.length + 1;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Downloads until every block is done or clearThreads is called, reporting the total size
     * after every chunk. Returns the number of bytes downloaded.
     */
    public int download(DownloadProgressListener listener) throws Exception {
        // The file gets its full length first so that each worker can seek to its own offset and
        // write on its own.
        RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
        try {
            if (randOut.length() != fileSize) {
                randOut.setLength(fileSize);
            }
        } finally {
            randOut.close();
        }
        if (data.size() != threads.length) {
            data.clear();
            for (int i = 0; i < threads.length; i++) {
                data.put(i + 1, 0);
            }
            downloadSize = 0;
        }
        for (int i = 0; i < threads.length; i++) {
            int downLength = data.get(i + 1);
            // For the last block this is whatever remains of the file; with 5 bytes and 4 threads,
            // block is 2 and i=3 gives 5-6 = -1, so that slot gets no thread.
            int blockLength = Math.min(block, fileSize - block * i);
            if (downLength < blockLength && downloadSize < fileSize) {
                // The worker resumes at block start plus the bytes it already has and stops at the
                // block's last byte, inclusive, as HTTP Range expects.
                threads[i] = new DownloadThread(i + 1, block * i + downLength, block * i + blockLength - 1, downLength);
                threads[i].setPriority(7);
                threads[i].start();
            } else {
                threads[i] = null;
            }
        }
        // updateData() only changes existing rows, so this writes one row per thread for the
        // address, replacing older ones.
        saveData(downloadUrl, data);

        boolean notFinish = true;
        // Loops until every started worker reports finish or clearThreads() sets exited; null
        // slots count as done.
        while (notFinish && !exited) {
            Thread.sleep(500);
            notFinish = false;
            for (int i = 0; i < threads.length; i++) {
                DownloadThread thread = threads[i];
                if (thread != null && !thread.isFinish()) {
                    notFinish = true;
                    // -1 is how a worker signals failure; its replacement starts from the length
                    // last recorded in data, so bytes already written are not fetched again.
                    if (thread.getDownLength() == -1) {
                        // 该线程下载失败，从已下载处重新开始
                        int downLength = data.get(i + 1);
                        int blockLength = Math.min(block, fileSize - block * i);
                        threads[i] = new DownloadThread(i + 1, block * i + downLength, block * i + blockLength - 1, downLength);
                        threads[i].setPriority(7);
                        threads[i].start();
                    }
                }
            }
            if (listener != null) {
                listener.onDownloadSize(downloadSize);
            }
        }
        // notFinish is false only when the loop ended because every block completed, not because
        // of exited.
        if (!notFinish) {
            deleteData(downloadUrl);
        }
        return downloadSize;
    }

    /**
     * Stops every download thread; the progress kept so far stays in the log for a later
     * download of the same address.
     */
    public void clearThreads() {
        // Set before interrupting, so the polling loop stops restarting workers and a worker that
        // stops early does not mark itself failed.
        exited = true;
        if (threads == null) {
            return;
        }
        for (DownloadThread thread : threads) {
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    private synchronized void append(int size) {
        downloadSize += size;
    }

    /**
     * Updates the map and the table under one lock so the two keep the same value for each thread.
     */
    private synchronized void update(int threadId, int pos) {
        data.put(threadId, pos);
        updateData(downloadUrl, threadId, pos);
    }

    /**
     * For file "a.apk", returns "a.apk" when it does not exist yet, else the first free of
     * "a(1).apk", "a(2).apk", ...; the returned file is created empty.
     */
    public static File createSimilarFile(File file) throws IOException {
        File dir = file.getParentFile();
        String name = file.getName();
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".cfg" becomes ".cfg(1)".
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        File result = file;
        int index = 1;
        while (result.exists()) {
            result = new File(dir, base + "(" + index + ")" + ext);
            index++;
        }
        result.createNewFile();
        return result;
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // identity asks the server not to compress, so Content-Length and Range offsets count the
        // same bytes that end up in the file.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Connection", "Keep-Alive");
        return conn;
    }

    // ---------------- 下载记录 file_down_log ----------------

    private Map<Integer, Integer> getData(String path) {
        // An address with no rows gives an empty map, which the constructor treats as a fresh
        // download.
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        SQLiteDatabase db = dbUtil.openReadDB();
        Cursor cursor = db.rawQuery("select thread_id, down_length from file_down_log where down_path=?",
                new String[]{path});
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getInt(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void saveData(String path, Map<Integer, Integer> map) {
        SQLiteDatabase db = dbUtil.openWriteDB();
        // The delete and the inserts share one transaction; if any step throws, endTransaction()
        // rolls it all back because setTransactionSuccessful() was never reached.
        db.beginTransaction();
        try {
            db.delete("file_down_log", "down_path=?", new String[]{path});
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("down_path", path);
                values.put("thread_id", entry.getKey());
                values.put("down_length", entry.getValue());
                db.insert("file_down_log", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void updateData(String path, int threadId, int pos) {
        SQLiteDatabase db = dbUtil.openWriteDB();
        ContentValues values = new ContentValues();
        values.put("down_length", pos);
        db.update("file_down_log", values, "down_path=? and thread_id=?",
                new String[]{path, String.valueOf(threadId)});
    }

    private void deleteData(String path) {
        SQLiteDatabase db = dbUtil.openWriteDB();
        db.delete("file_down_log", "down_path=?", new String[]{path});
    }

    /**
     * Downloads bytes startPos..endPos of the file into the same range of the saved file.
     */
    private class DownloadThread extends Thread {
        private final int threadId;
        private final int startPos;
        private final int endPos;
        private int downLength;
        private volatile boolean finish = false;

        DownloadThread(int threadId, int startPos, int endPos, int downLength) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.downLength = downLength;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile threadfile = null;
            try {
                conn = openConnection(downloadUrl);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                InputStream inStream = conn.getInputStream();
                // A 200 reply holds the whole file from byte 0, which only matches a range
                // starting at 0; the read cap below stops it after this block. Any other start
                // needs 206.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && startPos > 0) {
                    // 服务器不支持断点续传
                    throw new IOException("range not supported: " + conn.getResponseCode());
                }
                byte[] buffer = new byte[1024];
                int offset;
                // "rwd" writes each chunk's content to storage synchronously, before update()
                // records the progress for it.
                threadfile = new RandomAccessFile(saveFile, "rwd");
                threadfile.seek(startPos);
                // Bytes still due for this block; each read is capped by it, so a worker never
                // writes into the next block even when the server sends more.
                int remain = endPos - startPos + 1;
                while (!exited && remain > 0 && (offset = inStream.read(buffer, 0, Math.min(buffer.length, remain))) != -1) {
                    threadfile.write(buffer, 0, offset);
                    remain -= offset;
                    downLength += offset;
                    // downLength counts from the block start, which is how download() rebuilds
                    // startPos as block * i + downLength.
                    update(threadId, downLength);
                    append(offset);
                }
                inStream.close();
                // A stream that ends early leaves remain above 0; unless exited caused the stop,
                // -1 asks the polling loop to restart this block.
                finish = remain <= 0;
                if (!finish && !exited) {
                    downLength = -1;
                }
                Log.i(TAG, "Thread " + threadId + " download finish: " + finish);
            } catch (Exception e) {
                Log.e(TAG, "Thread " + threadId + ":" + e);
                // Any error, including a missing range reply, marks the worker failed while finish
                // stays false.
                downLength = -1;
            } finally {
                if (threadfile != null) {
                    try {
                        threadfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        boolean isFinish() {
            return finish;
        }

        int getDownLength() {
            return downLength;
        }
    }
}
