/*
 * Static helpers for reading text from the network and from files, recognising links and finding
 * the country. getHTML and getStringFromFile both read through readAll, which decodes UTF-8 and
 * closes the stream, and both turn any failure into null, so callers must check for null. saveJson
 * writes text back and only logs errors.
 */
package com.examples.floatyoutube.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * The body of a GET request as text, or null when the request fails.
     */
    public static String getHTML(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds to connect and 20 seconds for each read; a server that stalls past either
            // limit throws, and the method then returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                return readAll(connection.getInputStream());
            } finally {
                // disconnect runs after the body is read, whether readAll returned or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's text, or null when it is absent or unreadable.
     */
    public static String getStringFromFile(File file) {
        // A missing file gives null without logging; only read failures are printed.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream, and it may fill less than the buffer,
            // so only n bytes are copied each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, at the end, so a multi-byte UTF-8 character that is split
            // across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void saveJson(File file, String json) {
        try {
            // FileWriter truncates the file first, so each call replaces the whole content.
            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.write(json);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isYoutubeLink(String link) {
        return link != null && (link.contains("youtube.com/watch?v=") || link.contains("youtu.be/"));
    }

    /**
     * The app's own share link, "http://floatshare.example?watch=ID".
     */
    public static boolean isVideoWeeLink(String link) {
        return link != null && link.contains("floatshare.example?watch=");
    }

    public static String convertVideoWeeToYoutube(String link) {
        return "https://www.youtube.com/watch?v=" + link.substring(link.indexOf("watch=") + "watch=".length());
    }

    /**
     * The country of the mobile network, else of the device's locale, as an upper-case ISO code.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getNetworkCountryIso();
        // If the network country is empty, as on a device with no mobile network, the locale's
        // country is used instead.
        if (StringUtils.isEmpty(code)) {
            code = context.getResources().getConfiguration().locale.getCountry();
        }
        // getNetworkCountryIso gives lower case such as "us", so upper-casing makes both sources
        // return the same "US".
        return code.toUpperCase();
    }
}
