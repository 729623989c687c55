/*
 * Wraps one Apache DefaultHttpClient, with 60-second connect and read timeouts, to run GET and
 * POST calls and return their response bodies as strings. The request, response and result live in
 * instance fields shared by both methods, so an instance handles one call at a time. POST targets
 * are webServiceUrl plus methodName; the constructor sets webServiceUrl to empty, so methodName
 * serves as the whole URL. On failure, each method shows a Toast through the stored Context and
 * returns null.
 */
package com.dormebex.unitrans;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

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
	  
		// 60000 ms is 60 seconds for connecting and the same again for each socket read.
		HttpConnectionParams.setConnectionTimeout (myParams, 60000);
		HttpConnectionParams.setSoTimeout (myParams, 60000);
		
	  httpClient       = new DefaultHttpClient (myParams);
	  // Reused by every POST, so attributes set on it persist from one call to the next.
	  localContext     = new BasicHttpContext ();
	  webServiceUrl    = "";
	  
    this.context = context;
	}

	
	/**
	 * Returns the response body, or null after showing a Toast if the request or the body read
	 * fails. The request and the body's download run on a thread of their own, as the platform
	 * refuses network calls on the UI thread; the caller waits for them.
	 */
	public String webInvokeGET(String url)
	{
		httpGet = new HttpGet(url);
		FutureTask<HttpResponse> request = new FutureTask<HttpResponse> (new Callable<HttpResponse> ()
		{
		  public HttpResponse call () throws IOException
		  {
		    HttpResponse reply = httpClient.execute (httpGet);
		    reply.setEntity (new BufferedHttpEntity (reply.getEntity ()));
		    return reply;
		  }
		});
		new Thread (request).start ();

    try
    {
			// get() blocks until the worker finishes; an IOException thrown in call() arrives
			// wrapped in an ExecutionException and is caught below.
			response = request.get ();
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
	  
	  // Cleared so that a null response returns null rather than the previous call's body.
	  ret               = null;
		
	  // Set on the shared client parameters, so the cookie policy also holds for later GET calls.
	  httpClient.getParams ().setParameter (ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		httpPost			= new HttpPost (webServiceUrl + methodName);
		response         = null;
		StringEntity     se = null;
		
		httpPost.setHeader("Accept", contentType);

    if (contentType != null)
    {
      httpPost.setHeader ("Content-Type", contentType);
      // Stays in the shared context after this call, even for later calls that pass a null content
      // type.
      localContext.setAttribute("Content-Type", contentType);
    }
    else
  		httpPost.setHeader ("Content-Type", "application/x-www-form-urlencoded");

		try
		{
		  // If this throws the caught exception, se stays null and the request goes out with a
		  // null entity.
		  se = new StringEntity(data, "UTF-8");
		}
		catch (UnsupportedCharsetException e)
		{
		}
		
		httpPost.setEntity (se);
		
		try
		{
			// Unlike webInvokeGET, this runs on the calling thread and blocks it until the body
			// has been read.
			response = httpClient.execute (httpPost, localContext);
			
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
