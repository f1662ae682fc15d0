/*
 * Builds a single Retrofit client for the server API and hands it out only while the device
 * reports network access. The OkHttp client logs traffic, adds a userId header whenever the
 * preferences hold a user, keeps cookies in memory between calls and applies fixed timeouts.
 * Responses are parsed by Jackson with a date format that accepts timestamps with or without
 * seconds. The base URL is read once, in the constructor, so changing the server host later does
 * not affect an existing instance.
 */
package com.galdevex.android.ajili.net;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.util.MyPreferences;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.net.CookieManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Access to remote server.
 */
@EBean
public class VelisServer {
		
	/**
	 * Filled by the generated subclass in init_, which runs after this class's constructor, so the
	 * constructor cannot use it.
	 */
	@RootContext
	Context context;

	private final VelisApi api ;
	
	public VelisServer() {
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new HttpLoggingInterceptor())
				.addInterceptor(chain -> {
					// The preference is read on every request, so a login or logout takes effect
					// on the next call without rebuilding the client.
					Integer userId = MyPreferences.get().getUserId();
					if (userId == null) {
						// With no stored user, the request goes out unchanged, with no userId
						// header.
						return chain.proceed(chain.request());
					}
					Request.Builder builder = chain.request().newBuilder();
					builder.addHeader("userId", String.valueOf(userId));
					return chain.proceed(builder.build());
				})
				.cookieJar(new JavaNetCookieJar(new CookieManager())) 
				.connectTimeout(30, TimeUnit.SECONDS) 
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(40, TimeUnit.SECONDS)   
				.build();

        String url = getBaseUrl();
		
		ObjectMapper om = new ObjectMapper();           

		// Jackson parses Date fields with this format, so server dates go through the
		// multi-pattern parse defined below.
		om.setDateFormat(getDateFormat());
		
		api = new Retrofit.Builder().client(client)
				.baseUrl(url)
				.addConverterFactory(JacksonConverterFactory.create(om))
				.build()
				.create(VelisApi.class);
	}

	/**
     * Hopefully, the server will return dates in one of the following formats
     */
    public static SimpleDateFormat getDateFormat() {
		// The first pattern, minutes only, is also the one used when formatting dates back out.
		return getDateFormat("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
    }
    
    private static SimpleDateFormat getDateFormat(String... formats) {
    	ArrayList<String> formatsList = Lists.newArrayList(formats);

    	// Lists.transform returns a lazy view, so every loop over it in parse builds fresh
    	// SimpleDateFormat objects instead of reusing shared ones.
    	final List<SimpleDateFormat> jfmtsList =  Lists.transform(Lists.reverse(formatsList), 
    			s->new SimpleDateFormat(s));
		
		SimpleDateFormat format = new SimpleDateFormat(formatsList.get(0)) {
			@Override
			public Date parse(String input) throws ParseException {
				// Patterns are tried in reverse order, so the longer pattern with seconds is tried
				// first. Because parse(String) ignores trailing text, the shorter pattern would
				// otherwise accept input with seconds and drop them.
				for (SimpleDateFormat fmt : jfmtsList) {
					try {
						return fmt.parse(input);
					} catch (ParseException e) {
						// Each failed pattern is logged as a warning, and then the next one is
						// tried.
						Log.w("json", "Falha o fazer o parser da data["+input+"]usando o parser["+fmt.toPattern()+"]");
						//ignore, try next one...
					}
				}
		    	// Reached only after every pattern has failed; the superclass uses the minutes
		    	// pattern, which was already tried, so its ParseException propagates to Jackson.
		    	return super.parse(input);
			}
		};
		
		return format;
	}

	/**
	 * Connectivity is checked on each call, and NoInternetConnection is thrown instead of
	 * returning the client; a request can still fail later on its own.
	 */
	public VelisApi api () throws NoInternetConnection {
		if (AjiliAndroid.isNetworkAvailable() == false) {
		throw new NoInternetConnection();
		}
	    return api;
    }

	public String getBaseUrl() {
		// Every path in VelisApi is resolved relative to this URL, so the trailing slash after
		// mobile must stay.
		return "https://" + ServerConnection.getInstance().getServerHost() + "/mobile/";
	}

}
