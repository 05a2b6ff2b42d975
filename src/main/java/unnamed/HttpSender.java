package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends HTTP requests. Instances stand for the network being available to the API calls; the
 * sending itself is static.
 */
public class HttpSender
{
  private static final String TAG = "NetworkManager";

  /**
   * Runs the request on the calling thread. statusCode is -1 and body null when no answer came.
   * A request that has a callback also reports the result there.
   */
  public static NetworkResponse execute(HttpRequest request)
  {
    NetworkResponse response = send(request, null);
    if (request.callback != null) {
      request.callback.onResponse(request, response.body, response.statusCode);
    }
    return response;
  }

  /**
   * Sends the JSON body (none when get is set or body is null) and returns the answer as text,
   * or null when the status is not 200 or nothing came back.
   */
  public static String sendRequest(HttpRequest request, JSONObject body, boolean get)
  {
    byte[] data = null;
    try
    {
      if ((!get) && (body != null)) {
        data = body.toString().getBytes("UTF-8");
      }
      NetworkResponse response = send(request, data);
      if ((response.statusCode == HttpURLConnection.HTTP_OK) && (response.body != null)) {
        return new String(response.body, "UTF-8");
      }
    }
    catch (IOException e)
    {
      Log.e(TAG, "sendRequest: " + e);
    }
    return null;
  }

  private static NetworkResponse send(HttpRequest request, byte[] data)
  {
    NetworkResponse response = new NetworkResponse();
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(request.url.trim()).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setRequestMethod(request.method == 2 ? "POST" : "GET");
      if (data != null)
      {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream output = connection.getOutputStream();
        output.write(data);
        output.close();
      }
      response.statusCode = connection.getResponseCode();
      InputStream input = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
      if (input != null)
      {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = input.read(chunk)) != -1) {
          buffer.write(chunk, 0, read);
        }
        input.close();
        response.body = buffer.toByteArray();
      }
    }
    catch (IOException e)
    {
      Log.e(TAG, "request " + request.url + " failed: " + e);
    }
    catch (IllegalArgumentException e)
    {
      Log.e(TAG, "bad request url " + request.url);
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return response;
  }
}
