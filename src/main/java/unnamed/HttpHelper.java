/*
 * Sends HTTP requests and returns response bodies as strings. postForm posts form fields and
 * headers through an Apache HttpClient built once per instance, with TLS registered for https on
 * port 443. sendRequest opens its own HttpURLConnection, adds an OAuth Authorization header signed
 * with the static atoken, and picks GET, DELETE or POST. encodeParams builds the form body,
 * readResponseBody reads a possibly gzipped entity, and sneakyThrow lets IOExceptions leave
 * methods that declare no checked exceptions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpHelper
{
   public HttpClient mClient=null;
   
   /**
    * Static, so every instance signs sendRequest calls with this one token.
    */
   public static OAuthToken atoken;
   /**
    * Created on the first sendRequest from the OAuthConsumer static key and secret, then reused.
    */
   private OAuthSigner oas;
   
   public HttpHelper()
   {
      mClient=createClient();
      HttpParams params = mClient.getParams();
      // postForm requests time out after 60000 ms, both when connecting and while waiting for
      // data.
      HttpConnectionParams.setConnectionTimeout(params, 60000);
      HttpConnectionParams.setSoTimeout(params, 60000);
   }
   
   /**
    * Builds a client whose https scheme on port 443 uses a TLS context with browser-compatible
    * host-name checks. If any step throws, the error is printed and the plain default client is
    * returned.
    */
   private HttpClient createClient()
   {
      HttpClient client = new DefaultHttpClient();
      try
      {
         SSLContext sslContext = SSLContext.getInstance("TLS");
         // default trust managers verify the server's certificate chain
         sslContext.init(null, null, null);
         SSLSocketFactory sslSocketFactory = new SslContextSocketFactory(sslContext);
         sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         ClientConnectionManager clientConnectionManager = client.getConnectionManager();
         SchemeRegistry schemeRegistry = clientConnectionManager.getSchemeRegistry();
         schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
         // The new client shares the connection manager, so the registered scheme carries over,
         // and it shares the params object that the constructor then adds timeouts to.
         client=new DefaultHttpClient(clientConnectionManager,client.getParams());
      }
      catch(NullPointerException ex)
      {
         ex.printStackTrace();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      
      return client;
   }
   
   /**
    * Returns the response body text, or null when apiUrl is null. Params go as a UTF-8 form body
    * and are left out when empty; an IOException escapes unchecked through sneakyThrow.
    */
   public final String postForm(final String apiUrl, 
                         final ArrayList<PostParameter> params, 
                         final ArrayList<PostParameter> headers)
   {
      String resp=null;
      
      if(null!=apiUrl)
      {
         HttpPost post=new HttpPost(apiUrl);
         
         if(null!=headers&&headers.size()>0)
         {
            for(PostParameter param:headers)
            {
               // setHeader replaces an earlier header of the same name, so a repeated name keeps
               // its last value.
               post.setHeader(param.getName(), param.getValue());
            }
         }
         
         if(null!=params&&params.size()>0)
         {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
            for(PostParameter param:params)
               pairs.add(new BasicNameValuePair(param.getName(), param.getValue()));
            try
            {
               post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
            } catch (UnsupportedEncodingException e)
            {
               e.printStackTrace();
            }
         }
         
         HttpResponse response;
         try
         {
            response = mClient.execute(post);
            response.getStatusLine().getStatusCode();
            resp=EntityUtils.toString(response.getEntity());
   		   
         } catch (IOException e)
         {
            throw sneakyThrow(e);
         }
      }
      
      return resp;
   }
   
   /**
    * Returns the body of a 200 response; any other code, and any failure along the way, ends in an
    * HttpException.
    */
   public final String sendRequest(final String apiUrl, final ArrayList<PostParameter> params, final String method)
   throws HttpException
   {
      StringBuilder okRes=new StringBuilder();
      
      try
      {
         if(null!=params)
         {
            for(int i=0;i<params.size();i++)
               ;
         }
         
         URL url=new URL(apiUrl);
         HttpURLConnection con=(HttpURLConnection)url.openConnection();
         
         // 20 s to connect and 2 minutes per read; the Apache client's timeouts do not apply here.
         con.setConnectTimeout(20*1000);
         con.setReadTimeout(2*60*1000);
         con.setDoInput(true);
         
         if(null==oas) oas=new OAuthSigner(OAuthConsumer.consumerKey, OAuthConsumer.consumerSecret);
         String auth=(null!=oas)?oas.sign(method, apiUrl, params, atoken):null;
         con.addRequestProperty("Authorization", auth);
         con.addRequestProperty("Accept-Encoding", "gzip");
         
         // Null params with a method other than "POST" give DELETE for "DELETE" and GET for
         // anything else; non-null params or "POST" always give a form POST. Example: ("PUT",
         // null) is sent as GET, and ("GET", list) as POST.
         if ((null == params) && !"POST".equals(method))
         {
            if("DELETE".equals(method))
               con.setRequestMethod("DELETE");
            else
               con.setRequestMethod("GET");
         }
         else
         {
            con.setRequestMethod("POST");
            
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            
            con.setDoOutput(true);
            
            // A POST with null params sends an empty body with Content-Length 0.
            String postParam=(null!=params)?encodeParams(params):"";
            
            byte[] data=postParam.getBytes("UTF-8"); 
            con.setRequestProperty("Content-Length", Integer.toString(data.length));
            OutputStream oos=con.getOutputStream();
            oos.write(data);
            oos.flush();
            oos.close();
         }

         InputStream is;
         int respCode=con.getResponseCode();
         // On a non-200 code the error stream is read instead, so its text can become the
         // exception message; a null stream leaves the body empty.
         if(HttpURLConnection.HTTP_OK==respCode)
            is=con.getInputStream();
         else
            is=con.getErrorStream();
         
         if(null!=is)
         {
            // A gzip-encoded body is unzipped; any other is read as it is. readLine drops line
            // breaks, so lines are joined directly.
            if("gzip".equals((con.getContentEncoding())))
               is=new GZIPInputStream(is);
            BufferedReader reader=new BufferedReader(new InputStreamReader(is,"UTF-8"));
            String line;  
            while( (line=reader.readLine()) != null)
               okRes.append(line);
            reader.close();
         }
         
         con.disconnect();
         
         if(HttpURLConnection.HTTP_OK!=respCode)
            throw new HttpException(okRes.toString());
         
      } catch (Exception e)
      {
         e.printStackTrace();
         throw new HttpException(e.toString());
      }
      
      return okRes.toString();
   }
   
   /**
    * Reads the whole entity into memory in 512-byte chunks and decodes it as UTF-8. It unzips
    * first when the first Content-Encoding header contains "gzip" in any letter case, for example
    * "GZIP" or "x-gzip". An IOException escapes unchecked.
    */
   public static String readResponseBody(HttpResponse response)
   {
      InputStream is;
      String resp="";
      
      try
      {
         is = response.getEntity().getContent();
         
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         byte [] buf = new byte [512]; 
         
         org.apache.http.Header contentEncoding = response.getFirstHeader("Content-Encoding");  
         if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") >= 0) {  
             is = new GZIPInputStream(is);  
         }
         
         if(null!=is)
         {
            int len; 
            while((len = is.read(buf)) != -1) 
               baos.write(buf, 0, len);   
            is.close();
            
            resp=new String(baos.toByteArray(),"UTF-8");
         }
      } catch (IOException e)
      {
         throw sneakyThrow(e);
      }
      
      return resp;
   }
   
   /**
    * Joins URL-encoded name=value pairs with "&" in list order. For example, (q, "a b") and (n,
    * "1") give "q=a+b&n=1", and an empty list gives an empty string.
    */
   public static String encodeParams(ArrayList<PostParameter> params)
   {
      final StringBuffer sb=new StringBuffer();
      for(int i=0;i<params.size();i++)
      {
         if(i!=0) sb.append("&");
         try
         {
            sb.append(URLEncoder.encode(params.get(i).getName(), "UTF-8")).
               append("=").
               append(URLEncoder.encode(params.get(i).getValue(), "UTF-8")); 
         } catch (UnsupportedEncodingException e)
         {
            e.printStackTrace();
         }
      }
      
      return sb.toString();
   }
   
   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
   
}
