/*
 * Runs a GET for the first execute() argument on a background thread, parses the body as a JSON
 * object and hands the result, the URL and an error code to the listener on the UI thread.
 * HttpRequest sets m_nErrorCode and onPostExecute reads it once the background work completes: 0
 * for success, 1 for a bad URL, 2 for an I/O failure, 3 for a body that is not JSON.
 */
package com.zalretro.xiaoxiang.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpTask extends AsyncTask<String,Integer,JSONObject> {

    private HttpUtility.OnReceivedListener m_l = null;
    private int m_nErrorCode;
    private String m_strUrl;

    public AsyncHttpTask(HttpUtility.OnReceivedListener mnl) {
        m_l = mnl;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // Only the first argument is used; calling execute() with none throws
        // ArrayIndexOutOfBoundsException.
        m_strUrl = strings[0];
        return HttpRequest(m_strUrl);
    }

    @Override
    protected void onPostExecute(JSONObject jo) {
        // With a null listener the result is dropped; jo is null whenever HttpRequest did not
        // parse a body.
        if (m_l != null) {
            m_l.OnReceived(m_nErrorCode, m_strUrl, jo);
        }
    }

    private JSONObject HttpRequest(String Url) {
        try {
            HttpParams parameters = new BasicHttpParams();
            // Waits up to 5 s for a pooled connection, 5 s to connect and 4 s of silence between
            // reads.
            long timeoutConnection = 5000;
            ConnManagerParams.setTimeout(parameters, timeoutConnection);
            HttpConnectionParams.setConnectionTimeout(parameters, 5000);
            HttpConnectionParams.setSoTimeout(parameters, 4000);
            HttpClient client = new DefaultHttpClient(parameters);
            HttpGet request = new HttpGet(Url);
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(entity.getContent(), Charset.forName("UTF-8")));
                    StringBuilder strBuilder = new StringBuilder();
                    String strLine;
                    // readLine drops line breaks, so lines are joined without separators; JSON
                    // needs none between tokens.
                    while ((strLine = reader.readLine()) != null) {
                        strBuilder.append(strLine);
                    }
                    JSONObject jsonObj = new JSONObject(strBuilder.toString());
                    m_nErrorCode = 0;    //----------------正确返回结果
                    return jsonObj;
                }
            }
        } catch (MalformedURLException e) {
            m_nErrorCode = 1;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // HttpGet refuses a URL that is no valid URI: malformed as well.
            m_nErrorCode = 1;
            e.printStackTrace();
        } catch (IOException e) {
            // Connect and read timeouts land here too, as they are IOExceptions.
            m_nErrorCode = 2;
            e.printStackTrace();
        } catch (JSONException e) {
            // The body arrived but did not parse as a JSON object.
            m_nErrorCode = 3;
            e.printStackTrace();
        }
        return null;
    }
}
