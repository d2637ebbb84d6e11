/*
 * Static helpers for files on Android: formatting byte counts, copying, reading and writing text,
 * creating and deleting directory trees, and packing and unpacking zip archives. Each method
 * stands alone and shares no state, so they can be called in any order. Most failures are logged
 * and reported through a return value (false, -1 or partial output) rather than thrown; only zip,
 * addToZip and zipPath let an IOException escape. unzip and zip are mirror operations, with zip
 * naming entries by path relative to the source's parent.
 */
package com.ds.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileOperator {
    /**
     * 大小转换工具<br>
     * ①小于1024字节，以字节(B)为单位; ②大于等于1024字节，小于1048576个字节，以千字节(KB)为单位;<br>
     * ③大于等于1048576字节，小于1073741824个字节，以兆字节(MB)为单位; ④大于等于1073741824字节，小于1099511627776个字节，以千兆(GB)为单位;<br>
     * ⑤大于等于1099511627776字节，小于1125899906842624个字节，以T为单位; ⑥大于等于1125899906842624字节，小于1152921504606846976个字节，以P为单位;<br>
     * ⑦大于等于1152921504606846976字节，以E为单位;<br>
     */
    public static String formatSize(long size) {
        // Negative sizes also fall into this branch, so -5 gives "-5 byte".
        if (size < 1024){
            double i = (double) size;
            return formatDecimal(i) + " byte";
        }
        else if (size >= 1024 && size < 1048576) {
            // Each branch divides by the unit at its lower bound, so the value always lands in [1,
            // 1024), except in the EB branch. For example, 1536 becomes 1536 / 1024 = 1.5 and
            // returns "1.5 KB".
            double i = (double) size / 1024L;
            return formatDecimal(i) + " KB";
        }
        else if (size >= 1048576 && size < 1073741824) {
            // For example, 2621440 / 1048576 = 2.5 gives "2.5 MB".
            double i = (double) size / 1048576L;
            return formatDecimal(i) + " MB";
        }
        else if (size >= 1073741824 && size < 1099511627776L) {
            double i = (double) size / 1073741824L;
            return formatDecimal(i) + " GB";
        }
        else if (size >= 1099511627776L && size < 1125899906842624L) {
            double i = (double) size / 1099511627776L;
            return formatDecimal(i) + " TB";
        }
        else if (size >= 1125899906842624L && size < 1152921504606846976L) {
            double i = (double) size / 1125899906842624L;
            return formatDecimal(i) + " PB";
        }
        else if (size >= 1152921504606846976L) {
            // Long.MAX_VALUE is about 8 EB, so this branch yields values below 8.
            double i = (double) size / 1152921504606846976L;
            return formatDecimal(i) + " EB";
        }else{
            return "";
        }
    }
    // 保留两位小数
    public static String formatDecimal(double value) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints "2" and 1.234
        // prints "1.23". It uses DecimalFormat's default half-even rounding.
        DecimalFormat formater = new DecimalFormat("#.##");
        return formater.format(value);
    }

    public static void copyFileToDir(String src, String targetDir) {
        File srcFile = new File(src);
        File targetFile = new File(targetDir);
        // Each precondition failure returns silently, with nothing logged. The source must be an
        // existing regular file and the target an existing directory.
        if (!srcFile.exists()) {
            return;
        }
        if (!srcFile.isFile()) {
            return;
        }
        if (!targetFile.isDirectory()) {
            return;
        }
        String fileName = srcFile.getName();
        // The copy keeps the source's name, and FileOutputStream overwrites any file of that name
        // already in the target directory.
        File destFile = new File(targetFile, fileName);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            byte[] buff = new byte[8192];
            int nSize = 0;
            while ((nSize = fis.read(buff)) != -1) {
                fos.write(buff, 0, nSize);
                // Flushing after every 8 KB chunk means bytes reach the stream even if a later
                // read fails.
                fos.flush();
            }
        } catch (Exception e) {
            Logger.logMessage(src + "文件复制失败：" + e);
        } finally {
            // Both streams are closed in one try, so if closing fis throws, fos is not closed.
            // Close errors are ignored.
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
            }
        }
    }

    @SuppressLint({"NewApi", "NewApi"})
    public static void writeFile(String path, String data, boolean append, boolean readable) {
        File file = new File(path);
        try {
            // createNewFile leaves an existing file in place, and when readable is set the
            // permissions are then opened to all users. The FileWriter below appends when append
            // is set and otherwise replaces its contents.
            file.createNewFile();
            if (readable) {
                // The false ownerOnly argument grants read and write to every user, not just the
                // owner.
                file.setReadable(true, false);
                file.setWritable(true, false);
            }
        } catch (IOException e1) {
            Log.e("FileOperator", "occure exception when create a file, path is " + path, e1);
            // A failed create, for example when the parent directory is missing, ends the call
            // without writing anything.
            return;
        }
        FileWriter fw = null;
        try {
            // FileWriter encodes with the platform default charset.
            fw = new FileWriter(file, append);
            fw.write(data);
            fw.flush();
        } catch (IOException e1) {
            Log.e("FileOperator", "occure exception when create a file, path is " + path, e1);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e("FileOperator", "occure exception when create a file, path is " + path, e);
                }
            }
        }
    }

    private static boolean isBlank(String s) {
        if (s == null)
            return true;

        int l = s.length();
        for (int i = 0; i < l; i++) {
            // Returns true for null, the empty string, or text made only of whitespace such as "
            // \t".
            if (Character.isWhitespace(s.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static void makeDirs(String path) {
        File file = new File(path);
        try {
            // mkdirs also creates missing parents. Its boolean result is ignored, so a failure to
            // create is not reported to the caller.
            file.mkdirs();
        } catch (Exception e) {
            Log.e("FileOperator", "occure exception when make directories , path is " + path, e);
        }
    }

    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        try {
            fr = new FileReader(path);
            int i;
            // Reads one char at a time in the default charset. If an error occurs, the text read
            // up to that point is still returned, and an empty string if the file could not be
            // opened.
            while ((i = fr.read()) != -1)
                sb.append((char) i);
        } catch (Exception e) {
            Logger.logException("occure exception when read file, path is " + path, e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Logger.logException("occure exception when read file, path is " + path, e);
                }
            }
        }
        return sb.toString();
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static void writeText(String path, String text) {
        FileWriter fw = null;
        try {
            // Unlike writeFile, this truncates an existing file and never sets permissions. It
            // also does not create missing parent directories.
            fw = new FileWriter(path);
            fw.write(text);
            fw.flush();
        } catch (Exception e) {
            Log.e("FileOperator", "occure exception when commit '" + text + "' to " + path, e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e("FileOperator", "occure exception when commit '" + text + "' to " + path, e);
                }
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        // A path that does not exist counts as already deleted and returns true.
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] children = file.list();
                // list() returns null on an I/O error. The loop is then skipped and the final
                // delete of a non-empty directory decides the result.
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        if (!deleteRecursively(new File(file, children[i]))) {
                            // Deletion is depth-first and stops at the first child that cannot be
                            // removed, so siblings after it are left in place.
                            return false;
                        }
                    }
                }
            }
            return file.delete();
        } else {
            return true;
        }
    }

    private static File toFileOrNull(String path) {
        // A blank path becomes null, and zip then returns false for it.
        return isBlank(path) ? null : new File(path);
    }

    /**
     * 解压zip文件到目标目录，完成后删除源文件
     *
     * @param sourcePath zip文件路径
     * @param targetPath 解压目标目录
     * @return 成功返回0，失败返回-1
     */
    public static int unzip(String sourcePath, String targetPath) {
        ZipInputStream zis;
        File input = null;
        try {
            input = new File(sourcePath);
            // This early return still passes through finally, but the source does not exist, so
            // nothing is deleted.
            if (!input.exists())
                return -1;
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(input)));
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                Utils2.logDebug("FileOperator", "<<===unzip===>> entry = " + ze);

                byte[] buffer = new byte[4096];
                int count;
                String filename = ze.getName();
                // charset: UTF-8
                String entryPath = new String((targetPath + File.separator + filename).getBytes("UTF-8"), "UTF-8");
                // Entry names are resolved against targetPath as given, so a relative targetPath
                // is relative to the process's working directory.
                File entryFile = new File(entryPath);
                Utils2.logDebug("FileOperator", "<<===unzip===>> entryFile path = " + entryFile.getAbsolutePath());

                // skip entries that would escape the target directory
                String targetRoot = new File(targetPath).getCanonicalPath() + File.separator;
                if (!entryFile.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    // Directory entries only create the directory. Their files arrive as separate
                    // entries.
                    if (!entryFile.exists())
                        entryFile.mkdirs();
                    continue;
                }

                // Parent directories are created here as well, because archives may list a file
                // before, or without, its directory entry.
                File fmd = new File(entryFile.getParent());
                if (!fmd.exists()) {
                    fmd.mkdirs();
                }

                FileOutputStream fout = new FileOutputStream(entryFile);
                BufferedOutputStream bout = new BufferedOutputStream(fout, 4096);

                // read returns -1 at the end of the current entry, not at the end of the archive.
                while ((count = zis.read(buffer, 0, 4096)) != -1) {
                    bout.write(buffer, 0, count);
                }
                bout.flush();
                bout.close();
                zis.closeEntry();
            }
            zis.close();

        } catch (FileNotFoundException e) {
            Logger.logError("<<===unzip===>> FileNotFoundException !!!" + e.getMessage());
            // Each catch deletes the source and the finally block checks again, so the zip file is
            // removed whether extraction succeeds or fails.
            if (input != null && input.exists()) {
                input.delete();
            }
            return -1;
        } catch (UnsupportedEncodingException e) {
            Logger.logError("<<===unzip===>> UnsupportedEncodingException !!!" + e.getMessage());
            if (input != null && input.exists()) {
                input.delete();
            }
            return -1;
        } catch (IOException e) {
            Logger.logError("<<===unzip===>> IOException !!!" + e.getMessage());
            if (input != null && input.exists()) {
                input.delete();
            }
            return -1;
        } finally {
            if (input != null && input.exists()) {
                input.delete();
            }
        }
        Utils2.logDebug("FileOperator", "<<===unzip===>> finished!!!");
        return 0;
    }

    /**
     * @param srcFile  需要打包的文件或文件夹
     * @param dstFile  输出的zip文件路径 如：/mnt/sdcard/compress.zip
     * @param encoding 写入每个条目的注释
     */
    public static boolean zip(File srcFile, File dstFile, String encoding) throws IOException {
        // Null arguments are the only case that returns false. addToZip returns true unless it
        // throws.
        if (srcFile == null || dstFile == null)
            return false;
        ZipOutputStream zos = null;
        try {
            // Any existing dstFile is overwritten. Closing zos in finally writes the archive's
            // central directory, so the archive is complete only once that close has run.
            zos = new ZipOutputStream(new FileOutputStream(dstFile));
            return addToZip(srcFile, "", zos, encoding);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    private static boolean addToZip(File file, String rootPath, ZipOutputStream zos, String encoding) throws IOException {
        // Entry names start from the source's own name. Zipping /sdcard/docs that contains a.txt
        // yields "docs/a.txt", and the root call's empty rootPath adds no leading separator.
        String fileName = rootPath + (isBlank(rootPath) ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            File[] temp_file_list = file.listFiles();
            // Non-empty directories get no entry of their own; their path appears only as a prefix
            // of their children's names.
            if (temp_file_list != null && temp_file_list.length > 0) {
                for (File f : temp_file_list) {
                    if (!addToZip(f, fileName, zos, encoding))
                        return false;
                }
            } else {
                // The trailing "/" marks an empty directory so that unzip recreates it through
                // ze.isDirectory().
                ZipEntry zipEntry = new ZipEntry(fileName + "/");
                // The encoding argument is stored only as the entry's comment and does not affect
                // how names or data are encoded.
                zipEntry.setComment(encoding);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                ZipEntry zipEntry = new ZipEntry(fileName);
                zipEntry.setComment(encoding);
                zos.putNextEntry(zipEntry);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                if (is != null)
                    is.close();
            }
        }
        return true;
    }

    public static boolean zipPath(String sourcePath, String destinationPath) throws IOException {
        // No comment is written into the entries, and a blank path on either side makes the result
        // false.
        return zip(toFileOrNull(sourcePath), toFileOrNull(destinationPath), null);
    }
}
