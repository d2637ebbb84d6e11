/*
 * Tracks one ad batch's parse state and whether every file it lists is on disk. The batch status
 * is derived from each file's numeric status code. checkFilesValid only works once the state has
 * left UN_PARSE. It then walks the files in order and stops at the first entry that is not ready.
 */
package com.ds.batch;

import com.ds.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdBatchState {

    BatchStatus state = BatchStatus.UN_PARSE;

    List<FileEntry> files = new ArrayList<>();

    public boolean checkFilesValid() {
        // An unparsed batch fails before any file is checked. A parsed batch with an empty file
        // list falls through the loop and becomes FILE_READY.
        if (!isParsed()) {
            Logger.log("checkAdvFileValid - batch un parsed: ");
            return false;
        }
        for (FileEntry entry : files) {
            // 文件状态: 1 下载中, 2 已就绪
            if (entry.status != 2) {
                Logger.log("checkAdvFileValid - file not exist: " + entry.path);
                // Status 1 maps to DOWNLOADING. Any other non-2 code, including the default 0,
                // maps to WAIT_DOWNLOAD. The state is set here and stays until another check or
                // mark call changes it.
                state = entry.status == 1 ? BatchStatus.DOWNLOADING : BatchStatus.WAIT_DOWNLOAD;
                return false;
            }
        }
        state = BatchStatus.FILE_READY;
        return true;
    }

    public boolean isDownloading() {
        return state == BatchStatus.DOWNLOADING;
    }

    public boolean isParsed() {
        return state != BatchStatus.UN_PARSE;
    }

    public void markDownloading() {
        state = BatchStatus.DOWNLOADING;
    }

    public void markWaitDownload() {
        state = BatchStatus.WAIT_DOWNLOAD;
    }

    enum BatchStatus {
        UN_PARSE,
        WAIT_DOWNLOAD,
        DOWNLOADING, // 下载中
        FILE_READY // 文件完整
    }

    static class FileEntry {
        long downloadedSize;
        int status = 0;
        String path;//文件路径
        long size;

        public FileEntry(String path, long size, int status) {
            this.path = path;
            this.size = size;
            this.status = status;
        }
    }
}
