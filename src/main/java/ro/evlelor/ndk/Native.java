package ro.evlelor.ndk;

import android.content.Context;
import android.content.SharedPreferences;

import app.dbinit.Globals;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Native {
    public static native String p0();

    public static native String s0(Context ctx);

    public static native String f0(Context ctx, String p_url, int rb, String rbUiMsg);

    public static native int t2(Context ctx, String s);

    public static native String O2(Context ctx, String s);


    public static native String ndkVersion();

    /**
     * Passes the int unchanged to readWriteValue on the logger's instance and returns its long
     * result.
     */
    public static long doRWV(int p) {
        return Globals.log.getInstance().readWriteValue(p);
    }

    // Posts the stored token as the form field "t"
    public static String doPost(String url) {
        Globals.log.logDebug("HTTPS: ", url);

        SharedPreferences sp = Globals.log.getInstance().pref;
        // A missing key yields the empty default, and the null check below also covers a stored
        // null value.
        String token = sp.getString("oj(**yuuzhdf&", "");

        return Native.postFormData(url, "t", token == null ? "" : token);
    }

    public static String readAll(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder out = new StringBuilder();
        // readLine drops line terminators, so lines are joined with no separator: a body of "a\nb"
        // becomes "ab".
        for (String newLine = reader.readLine(); newLine != null; newLine = reader.readLine())
            out.append(newLine);
        return out.toString().trim();
    }

    public static String postFormData(String url, String key, String value) {
        Globals.log.logDebug("doPost HTTPS: ", url);
        InputStream is = null;
        try {
            URL receiver = url.startsWith("http://") || url.startsWith("https://") ? new URL(url) : new URL("https://" + url);
            HttpURLConnection connection = (HttpURLConnection)receiver.openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Edu10-https");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Key and value are joined without URL encoding, so they are sent exactly as given.
            String urlParameters = key + "=" + value;
            Globals.log.logDebug("doPost HTTPS: POST ", key);
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.writeBytes(urlParameters);
            dos.flush();
            // Closing the output stream finishes the request body before the response code and
            // body are read.
            dos.close();

            //Connect
            connection.connect();

            //Response code
            int status = connection.getResponseCode();
            Globals.log.logDebug("doPost HTTPS: The response is: ", status);

            is = connection.getInputStream();
            String res = readAll(is);
            if (res == null) res = "";

            res = res.trim();
            Globals.log.logDebug("doPost HTTPS: res: length: ", Integer.toString(res.length()), "\n[", res, "], \nurl: ", url);
            return res;
        } catch (Exception e) {
            Globals.log.logException("doPost HTTPS ERROR", e);
            return "";
        } finally {
            // Only the response stream is closed here, and a failure to close is just logged.
            if (is != null) try {
                is.close();
            } catch (IOException e1) {
                Globals.log.logException("doPost HTTPS FINAL ERROR", e1);
            }
        }

    }


    public static String doGet(String url) {
        Globals.log.logDebug("doGet HTTPS: ", url);

        InputStream is = null;

        try {
            URL receiver = url.startsWith("http://") || url.startsWith("https://") ? new URL(url) : new URL("https://" + url);

            HttpURLConnection connection = (HttpURLConnection)receiver.openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            // A GET sends no body, so doOutput is left unset, unlike in postFormData.
            connection.setRequestMethod("GET");
            connection.setRequestProperty("USER-AGENT", "Edu10-https");
            connection.setDoInput(true);

            //Connect
            connection.connect();

            //Response code
            int status = connection.getResponseCode();
            Globals.log.logDebug("doGet The response is: ", status);

            is = connection.getInputStream();
            String res = readAll(is);
            if (res == null) res = "";
            res = res.trim();
            Globals.log.logDebug("doGet HTTPS: res: length: ", Integer.toString(res.length()), "\n[", res, "]");
            Globals.log.logDebug("doGet RESPONSE is: [", res, "]");
            return res;

        } catch (Exception e) {
            Globals.log.logException("doGet HTTPS ERROR", e);
            return "";
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e1) {
                Globals.log.logException("doGet HTTPS FINAL ERROR", e1);
            }
        }

    }


    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary("ndkedu10");
    }
}
