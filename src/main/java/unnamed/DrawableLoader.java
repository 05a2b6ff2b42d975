package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches files through the network manager and hands them on by request type: the live channel
 * list (16) is parsed into Channels for the request's ListenerHolder; a download (6) is saved in
 * the app's files under the name in the request's tag; other files are kept in the ad cache under
 * their type and come back as drawables to the DrawableResult in the tag. A drawable asked for
 * with a LoadRequest is read from that cache, or else fetched as a type 18 request carrying it.
 */
public final class DrawableLoader
{
  public Context context;
  public NetworkManager networkManager;
  public NetworkCallback responseCallback;
  DrawableListener listener;

  public DrawableLoader(Context context)
  {
    this.context = context;
    this.responseCallback = new FileDownloadCallback(this);
    this.listener = new DrawableCallback(this);
  }

  /**
   * The task whose placeholder the view shows (as image for target 0, else as background).
   */
  static DrawableLoadTask findTask(ImageView view, int target)
  {
    if (view == null) {
      return null;
    }
    Drawable drawable = target == 0 ? view.getDrawable() : view.getBackground();
    if (drawable instanceof TaskDrawable) {
      return ((TaskDrawable)drawable).getTask();
    }
    return null;
  }

  /**
   * The cached drawable of this type for the key (its URL), or null when it is not cached.
   */
  final Drawable[] loadDrawables(int type, Object key)
  {
    String path = cachePath(type, (String)key);
    if (!new File(path).isFile()) {
      return null;
    }
    Drawable drawable = Drawable.createFromPath(path);
    return drawable == null ? null : new Drawable[] { drawable };
  }

  /**
   * Fetches what the request asks for; the answer comes back to the listener with the request.
   */
  final void postResult(int type, LoadRequest request, DrawableListener listener)
  {
    if (this.networkManager == null) {
      return;
    }
    DrawableResult result = new DrawableResult((byte)0);
    result.value = request;
    result.listener = listener;
    HttpRequest httpRequest = new HttpRequest(type, (String)request.key, this.responseCallback);
    httpRequest.tag = result;
    this.networkManager.addRequest(httpRequest);
  }

  private String cachePath(int type, String url)
  {
    return this.context.getCacheDir().getAbsolutePath() + "/ad/" + type + "/" + url.substring(url.lastIndexOf('/') + 1);
  }

  final void handleFile(HttpRequest request, byte[] data)
  {
    int type = request.type;
    if ((request.tag instanceof DrawableResult) && (((DrawableResult)request.tag).value instanceof LoadRequest)) {
      type = ((LoadRequest)((DrawableResult)request.tag).value).type;
    }
    String path = cachePath(type, request.url);
    Drawable drawable = null;
    if (writeFile(new File(path), data)) {
      drawable = Drawable.createFromPath(path);
    }
    if ((request.tag instanceof DrawableResult) && (drawable != null))
    {
      DrawableResult result = (DrawableResult)request.tag;
      result.drawables = new Drawable[] { drawable };
      if (result.listener != null) {
        result.listener.onDrawablesLoaded(request.type, result.value, result.drawables);
      }
    }
  }

  final void handleDownload(HttpRequest request, byte[] data)
  {
    writeFile(this.context.getFileStreamPath((String)request.tag), data);
  }

  /**
   * Fetches url and saves it in the app's files as name (a download, type 6), on the calling
   * thread: the file is there when this returns.
   */
  public final void download(String url, String name)
  {
    if (this.networkManager == null) {
      return;
    }
    HttpRequest request = new HttpRequest(6, url, this.responseCallback);
    request.tag = name;
    request.run();
  }

  /**
   * Deletes a file a download saved (in the app's files).
   */
  public final boolean deleteFile(String name)
  {
    return this.context.deleteFile(name);
  }

  /**
   * The live list: channel elements with id, name, type, price, cpid, cpname and image
   * attributes. It has no second list.
   */
  final void handleLiveList(HttpRequest request, byte[] data)
  {
    final ArrayList channels = new ArrayList();
    try
    {
      SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data), new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
          if ("channel".equalsIgnoreCase(qName))
          {
            Channel channel = new Channel();
            channel.id = Integer.parseInt(attributes.getValue("id"));
            channel.name = attributes.getValue("name");
            channel.type = Integer.parseInt(attributes.getValue("type"));
            channel.price = Integer.parseInt(attributes.getValue("price"));
            channel.cpId = Integer.parseInt(attributes.getValue("cpid"));
            channel.cpName = attributes.getValue("cpname");
            channel.logoUrl = attributes.getValue("image");
            channels.add(channel);
          }
        }
      });
    }
    catch (Exception e)
    {
      Log.e("DrawableLoader", "bad live list: " + e);
      return;
    }
    if (request.handler instanceof ListenerHolder)
    {
      FileListCallback listener = ((ListenerHolder)request.handler).listener;
      if (listener != null) {
        listener.onListed(channels, null);
      }
    }
  }

  private static boolean writeFile(File file, byte[] data)
  {
    File parent = file.getParentFile();
    if ((parent != null) && (!parent.exists())) {
      parent.mkdirs();
    }
    FileOutputStream output = null;
    try
    {
      output = new FileOutputStream(file);
      output.write(data);
      return true;
    }
    catch (IOException e)
    {
      file.delete();
      return false;
    }
    finally
    {
      if (output != null) {
        try
        {
          output.close();
        }
        catch (IOException e) {}
      }
    }
  }
}
