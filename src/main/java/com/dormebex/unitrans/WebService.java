package com.dormebex.unitrans;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The last response and body are kept in fields that every call overwrites.
 */
public class WebService
{
  private Context            context;
  private DefaultHttpClient  httpClient;
  private HttpContext        localContext;
  private HttpResponse       response = null;
  private HttpGet            httpGet;
  private HttpPost           httpPost;
  private String             ret;
  private String             webServiceUrl;

  
	public WebService(Context context)
	{
	  HttpParams       myParams = new BasicHttpParams();
	  
		// Connect and read timeouts are 60000 ms, or 60 seconds each.
		HttpConnectionParams.setConnectionTimeout (myParams, 60000);
		HttpConnectionParams.setSoTimeout (myParams, 60000);
		
	  httpClient       = new DefaultHttpClient (myParams);
	  localContext     = new BasicHttpContext ();
	  // With an empty base URL, webInvoke's method name must be the full URL.
	  webServiceUrl    = "";
	  
    this.context = context;
	}

	
	/**
	 * Returns the response body, or null after showing a Toast if the request or the body read
	 * fails.
	 */
	public String webInvokeGET(String url)
	{
		httpGet = new HttpGet(url);

    try
    {
			response = httpClient.execute(httpGet);
    }
		catch (Exception e)
		{
		  Toast.makeText (context, "HTTP execute error occured in calling web services.", Toast.LENGTH_LONG).show();
			return null;
		}

		try
		{
			ret = EntityUtils.toString (response.getEntity ());
		}
		catch (IOException e)
		{
		  Toast.makeText (context, "HTTP execute error occured in calling web services.", Toast.LENGTH_LONG).show();
			return null;
		}
    
    return (ret);
	}


	public String webInvoke(String methodName, String data, String contentType)
	{
	  
	  ret               = null;
		
	  // The cookie policy is set on the shared client on every POST.
	  httpClient.getParams ().setParameter (ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		httpPost			= new HttpPost (webServiceUrl + methodName);
		response         = null;
		StringEntity     se = null;
		
		httpPost.setHeader("Accept", contentType);

    // A null content type falls back to form encoding.
    if (contentType != null)
    {
      httpPost.setHeader ("Content-Type", contentType);
      localContext.setAttribute("Content-Type", contentType);
    }
    else
  		httpPost.setHeader ("Content-Type", "application/x-www-form-urlencoded");

		try
		{
		  // The body is sent as UTF-8.
		  se = new StringEntity(data, "UTF-8");
		}
		catch (UnsupportedCharsetException e)
		{
		}
		
		httpPost.setEntity (se);
		
		try
		{
			response = httpClient.execute (httpPost, localContext);
			
			// A null response leaves the result null without showing a Toast.
			if (response != null)
				ret = EntityUtils.toString (response.getEntity ());
		}
		catch (Exception e)
		{
		  Toast.makeText (context, "HTTP execute error occured in calling web services.", Toast.LENGTH_LONG).show();
			return null;
		}
	
	  return (ret);
	}
}
