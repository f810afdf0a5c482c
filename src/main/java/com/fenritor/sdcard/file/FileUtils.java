package com.fenritor.sdcard.file;

import android.text.TextUtils;

import com.fenritor.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * A name holding any of these, including path separators and control characters, is rejected
     * by isFileName.
     */
    private final static String[] ILLEGAL_CHARACTERS = { "/", "\n", "\r", "\t", "\0", "\f", "`", "?", "*", "\\", "<", ">", "|", "\"", ":" };

    public static boolean isFileName(String filename) {
        if (filename == null)
            return false;
        // The name is trimmed first, so leading or trailing spaces are accepted and a blank name
        // is rejected.
        filename = filename.trim();
        if (TextUtils.isEmpty(filename))
            return false;
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.length() == 0)
                    return false;
                for (String ILLEGAL_CHARACTER : ILLEGAL_CHARACTERS) {
                    if (filename.contains(ILLEGAL_CHARACTER))
                        return false;
                }
                return true;
            }
        }.accept(null, filename);
    }

    /**
     * Sums file lengths recursively; a missing folder, a plain file or an unreadable folder
     * (listFiles returns null) contributes 0.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File f2 : children) {
                    size += f2.isFile() ? f2.length() : getFolderSize(f2);
                }
            }
        }
        return size;
    }

    /**
     * Takes the text after the last "/", so a path ending in "/" gives an empty name and returns
     * false; a null file throws.
     */
    public static boolean isSpecialFolder(File _file) {
        String absPath = _file.getAbsolutePath();
        String folderName = absPath.substring(absPath.lastIndexOf("/") + 1, absPath.length());
        if (folderName.startsWith("."))
            return true;
        else
            return false;
    }

    /**
     * Checks if the file with the file path is valid or not.
     * 
     * @param filePath File path
     * @return True if the file is valid, otherwise false.
     */
    public static boolean checkFilePathIsValid(String filePath) {

        File file;
        if (null == filePath || filePath.equals(""))
            return false;

        try {
            file = new File(filePath);
            // Only existence is checked, so a directory path also counts as valid.
            if (file.exists())
                return true;
            else
                return false;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return false;
        }
    }
    
    /**
     * Checks if the file with the file path is valid or not.
     * 
     * @param filePath File path
     * @return True if the file is valid, otherwise false.
     */
    public static boolean checkFileIsValid(String filePath) {
        if (null == filePath || filePath.equals(""))
            return false;
        // An existing but empty file is reported as invalid because its length is 0.
        if (false == FileUtils.checkFilePathIsValid(filePath))
            return false;
        else
            return new File(filePath).length() != 0 ? true : false;
    }

    /**
     * Creates new file with file path
     * 
     * @param filename name of file
     * @param isOverwrite
     *            <ul>
     *            <li>True: allows overwriting a file</li>
     *            <li>False: new a file with file path /filePath/filename_ + (counting)</li>
     *            </ul>
     * @return New file
     */
    public static File createFile(String filename, boolean isOverwrite) {

        File file = new File(filename);
        if (file.exists()) {
            if (!isOverwrite) {
                // Suffixes start at 1 and increase until a free name is found, e.g. "a.txt"
                // becomes "a_1.txt", then "a_2.txt"; nothing is created on disk.
                int counting = 0;
                String shortFileName;
                String extension = "";
                String extensionTmp = getFileExtension(file.getName());
                if (!TextUtils.isEmpty(extensionTmp)) {
                    extension = "." + extensionTmp;
                }
                shortFileName = getFileName(file, false);
                File folder;
                folder = file.getParentFile();
                do {
                    counting++;
                    file = new File(folder, shortFileName + "_" + counting + extension);
                } while (file.exists());

            }
        }
        return file;
    }

    /**
     * Creates a new file path with format: folderpath/filename_currentdate.extension
     * 
     * @param filePath File pathname
     * @param extension Extension of file
     * @return New file path
     */
    public static String createFilePath(String filePath, String extension) {
        if ((null == filePath) || filePath.equals(""))
            return null;
        // Splitting on "/" only, so a name after a backslash is not separated from its folder.
        String[] arrayString = filePath.split("/");
        if ((arrayString == null) || (arrayString.length <= 0))
            return null;
        String name = arrayString[arrayString.length - 1];
        int indexLastDot = name.lastIndexOf('.');
        String dateString = convertDateToString(new Date(), "yyyyMMddHHmmss");
        // Without an extension, the date is appended to the whole path
        if (indexLastDot < 0)
            return filePath + "_" + dateString;

        File file = new File(filePath);
        // getParent is null for a bare name like "x.log", which gives "null/x_<date>.log".
        String parentFilePath = file.getParent();
        // check input extension is null
        if (extension == null) {
            // A null extension keeps the original one; a non-null one replaces it and should not
            // include the dot.
            extension = name.substring(indexLastDot + 1, name.length());
        }
        filePath = parentFilePath + "/" + name.substring(0, indexLastDot) + "_" + dateString + "." + extension;
        Log.d("KST", "auto create new path=" + filePath);
        return filePath;
    }

    /**
     * Returns the string value converted from the date time format.
     * 
     * @param date The date that will be converted
     * @param dateFormat The date time format to convert
     * @return The string value of the date.
     */
    public static String convertDateToString(Date date, String dateFormat) {
        if (date == null)
            return "";
        // An invalid pattern throws here, outside the try, rather than yielding "".
        SimpleDateFormat datetimeFormatter = new SimpleDateFormat(dateFormat);
        String result;
        try {
            result = datetimeFormatter.format(date);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getFileExtension(String filePath) {
        if (null == filePath || filePath.equals(""))
            return null;
        return getFileExtension(new File(filePath));
    }

    /**
     * Returns the file extension of the file.
     * 
     * @param file Pathname of file
     * @return The file extension
     */
    public static String getFileExtension(File file) {
        if (file == null || file.isDirectory())
            return null;
        return getFileExtensionByFileName(file.getName());
    }

    public static String getFileExtensionByFileName(String filename) {
        if (null == filename || filename.equals(""))
            return null;
        if (!filename.contains("."))
            return null;
        // Returns the text after the last dot, so "a.tar.gz" gives "gz" and "name." gives "".
        return filename.substring(filename.lastIndexOf('.') + 1, filename.length());
    }

    public static String getFileName(File file, boolean isContainExtension) {
        if (isContainExtension)
            return file.getName();

        String filename = file.getName();
        int indexLastDot = filename.lastIndexOf(".");

        // Return the whole name if could not find the last dot
        if (indexLastDot < 0)
            return filename;
        else
            return filename.substring(0, indexLastDot);
    }

    /**
     * Returns the string value file size of the file.
     * 
     * @param filePath The path of file
     * @return The string value file size of the file
     */
    public static String createFileSize(String filePath) {
        if (null == filePath || filePath.equals(""))
            return null;
        File file = new File(filePath);
        if (!file.exists())
            return null;
        return createFileSize(file);
    }

    /**
     * Returns the string value file size of the file.
     * 
     * @param file File object
     * @return the string value file size of the file
     */
    public static String createFileSize(File file) {
        if (null == file)
            return null;
        if (!file.exists())
            return null;
        return createFileSize(file.length());
    }

    /**
     * Creates the string value file size of the file.
     * 
     * @param size File size
     * @return The string value file size of the file
     */
    public static String createFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        // Below 1024 whole bytes are shown, e.g. 512 gives "512B"; 1536 gives "1.5KB"; 3145728
        // gives "3.0MB".
        return (size < 1024) ? size + "B"
                : (size < 1024 * 1024) ? decimalFormat.format((float) size / 1024) + "KB"
                        : decimalFormat.format((float) size / 1024 / 1024) + "MB";
    }

    public static String getFolderPath(String strPath) {
        if (null == strPath || strPath.equals(""))
            return "";

        // A path with no "/" gives lastIndexOf -1, which makes substring throw.
        return strPath.substring(0, strPath.lastIndexOf("/")); // Returns the folder path
    }

    /**
     * Closes the InputStream, OutputStream handle <b>silently</b>. Some exception may occurs, but it will be suppressed.
     * 
     * @param inputstream inputstream
     * @param outputStream outputStream
     */
    public static void closeStreamSilently(InputStream inputstream, OutputStream outputStream) {
        if (inputstream != null) {
            try {
                inputstream.close();
            } catch (Exception e) {

            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Checks and make the folders if they have not existed, input param file path
     * 
     * @param path
     * @return true, if making successful otherwise return false
     */
    public static boolean makeFoldersFromFilePath(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        // Only the parent folder is created, never the file itself; an existing path returns true
        // even if it is a directory.
        if (!file.exists())
            return makeFoldersFromFolderPath(file.getParent());
        else
            return true;
    }

    /**
     * Checks and make the folders if they have not existed, input param folder path
     * 
     * @param path
     * @return true, if making successful otherwise return false
     */
    public static boolean makeFoldersFromFolderPath(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        if (file.exists())
            return true;
        else
            return file.mkdirs();
    }

    /**
     * Write all contents of InputStream (input) to a new created file in full path
     * 
     * @param input is the InputStream which is has already opened
     * @param fullPath is the parameter to create a new file
     * @return file path if file is saved successfully, otherwise return null
     */
    public static String writeFile(InputStream input, String fullPath) {

        File recFile = null;
        OutputStream output = null;

        try {
            // Folders must exist before FileOutputStream opens the file, or opening fails.
            if (false == FileUtils.makeFoldersFromFilePath(fullPath)) {
                Log.w("FileUtils","saving file is error, making folders is fails");
                return null;
            }

            recFile = new File(fullPath);
            output = new FileOutputStream(recFile);
            int count;
            byte buffer[] = new byte[8192];
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                // Flushing after every chunk adds a write per 8 KB.
                output.flush();
            }
            output.flush();
            output.close();
            Log.d("FileUtil", "New file created!");
            return recFile.getAbsolutePath();

        } catch (Exception e) {
            Log.printStackTrace(e);
            if (null != recFile) {
                // A partly written file is deleted on failure, so callers never get a truncated
                // file's path.
                recFile.delete();
            }
            return null;
        } finally {
            // The input is always closed here, even on success, so callers must not reuse it.
            FileUtils.closeStreamSilently(input, output);
        }
    }
    
    /**
     * 
     * @param input
     * @param folderPath A separator is appended if it is missing
     * @param filename
     * @param extension
     * @return
     */
    public static String writeFile(InputStream input, String folderPath, String filename, String extension) {
        try {
            File recFile = FileUtils.buildFile(folderPath, filename, extension);
            return FileUtils.writeFile(input, recFile.getAbsolutePath());
        } catch (Exception e) {
            Log.printStackTrace(e);
            return null;
        }
    }
    
    public static String writeFile(String content, String fullPath) {

        File recFile = null;
        OutputStream output = null;

        try {
            if (false == FileUtils.makeFoldersFromFilePath(fullPath)) {
                Log.w("FileUtils","saving file is error, making folders is fails");
                return null;
            }

            recFile = new File(fullPath);
            output = new FileOutputStream(recFile);
            // getBytes uses the platform default charset, the same one readStringWithLine decodes
            // with.
            byte[] buffer = content.getBytes();
            output.write(buffer, 0, buffer.length);
            output.flush();
            output.close();
            Log.d("FileUtil", "New file created!");
            return recFile.getAbsolutePath();

        } catch (Exception e) {
            Log.printStackTrace(e);
            if (null != recFile) {
                recFile.delete();
            }
            return null;
        } finally {
            FileUtils.closeStreamSilently(null, output);
        }
    }
    
    public static String readStringFromFile(String fullPath) {
        try {
            // The stream is closed by readStringWithLine; a missing file yields null.
            return readStringWithLine(new FileInputStream(fullPath), true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the string from inputStream using the platform default charset.
     * 
     * @param inputStream the Inputstream
     * @param shouldClose If true, the inputStream will be closed.
     * @return Returns the String that read from inputStream (Line separators are kept). If no string could read as specified, a null will be
     *         returned.
     */
    public static String readStringWithLine(InputStream inputStream, boolean shouldClose) {
        if (inputStream == null) {
            return null;
        }

        try {
            // The bytes are decoded once, whole, with the default charset, so no multi-byte
            // character is split between two reads.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, count);
            }
            return content.toString();
        } catch (Exception e) {
            Log.e("IOUtil", "ReadString exception: " + e.getMessage());
            return null;
        } finally {
            if (shouldClose) {
                closeStreamSilently(inputStream, null);
            }
        }
    }
    
    /**
     * 
     * @param folderPath A separator is appended if it is missing
     * @param filename
     * @param extension
     * @return
     */
    public static File buildFile(String folderPath, String filename, String extension) {
        
        // Compared against the last separator position, so "dir" becomes "dir/" while "dir/" is
        // unchanged; an empty folderPath becomes the separator itself.
        if (folderPath.lastIndexOf(File.separator) != folderPath.length() - 1) {
            folderPath += File.separator;
        }
        // The extension is appended as given, so it must carry its own leading dot.
        File file = new File(folderPath + filename + extension);
        return file;
    }
    
    /**
     * Deletes a folder and all folder's files that they exist.
     */
    public static void deleteFolder(String destPath) {
        if (destPath == null)
            return;
        File delFolder = new File(destPath);
        File[] files = delFolder.listFiles();
        if (files != null) {
            for (int j = 0; j < files.length; j++) {
                try {
                    // Subfolders are emptied first because a directory must be empty before delete
                    // succeeds.
                    if (files[j].isDirectory())
                        FileUtils.deleteFolder(files[j].getAbsolutePath());
                    files[j].delete();
                } catch (Exception e) {
                }
            }
        }
        // Failures are ignored, so the folder may remain if any entry could not be removed.
        delFolder.delete();
    }

    /**
     * Deletes all files in the folder.
     */
    public static void deleteFilesInFolder(String destPath) {
        if (destPath == null)
            return;
        File delFolder = new File(destPath);
        File[] files = delFolder.listFiles();
        if (files == null)
            return;
        for (int j = 0; j < files.length; j++) {
            try {
                // Subfolders and their contents are left in place; only direct files are deleted.
                if (!files[j].isDirectory())
                    files[j].delete();
            } catch (Exception e) {
            }
        }
    }

}
