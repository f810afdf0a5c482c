package com.fenritor.network.util;

import com.fenritor.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

/**
 * The <tt>IOUtil</tt> class offers some methods to handle inputStream and so on.
 * 
 */
public class IOUtil {

    /**
     * Closes the InputStream handle <b>silently</b>. Some exception may occurs, but it will be suppressed.
     * 
     * @param inputstream inputstream
     * @param outputStream outputStream
     */
    public static void closeStreamSilently(InputStream inputstream, OutputStream outputStream) {
        // Each stream is closed in its own try, so a failure closing the input still lets the
        // output be closed; either argument may be null.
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
     * Closes the Reader handle <b>silently</b>. Some exception may occurs, but it will be suppressed.
     * 
     * @param reader reader
     */
    public static void closeStreamSilently(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * A null socket is ignored and any exception from close is swallowed, so callers cannot tell
     * whether the close succeeded.
     */
    public static void closeSocketSilently(Socket socket) {
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the UTF8 encoded string from inputStream.
     * 
     * @param inputStream the Inputstream
     * @param shouldClose If true, the inputStream will be closed.
     * @return Returns the UTF8 encoded String that read from inputStream (Line separator have been ignored). If no string could read as specified, a null will be
     *         returned.
     */
    public static String readStringWithOutLine(InputStream inputStream, boolean shouldClose) {
        if (inputStream == null) {
            return null;
        }

        BufferedReader in = null;
        InputStreamReader inputStreamReader = null;

        // Line terminators are dropped, so "a\nb" comes back as "ab"; an empty stream gives ""
        // rather than null.
        try {
            // inputStreamReader will be closed when in is closed.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            in = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            while ((str = in.readLine()) != null)
                stringBuilder.append(str);
            return stringBuilder.toString();
        } catch (Exception e) {
            // Any read or decoding failure yields null, so null means both a null stream and a
            // failed read.
            Log.e("IOUtil", "ReadString exception: " + e.getMessage());
            return null;
        } finally {
            // When shouldClose is false the stream stays open for the caller, and the wrappers are
            // left unclosed so that closing them does not close it too.
            if (shouldClose) {
                // The underlying stream is closed first; closing the reader and buffer afterwards
                // is then a no-op that any exception from would be swallowed.
                closeStreamSilently(inputStream, null);
                closeStreamSilently(inputStreamReader);
                closeStreamSilently(in);
            }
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

}
