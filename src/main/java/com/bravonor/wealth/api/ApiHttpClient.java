/*
 * Static helper that turns a relative path into an absolute URL and hands it, with an HTTP method,
 * a callback and optional parameter maps, to one shared NetConnection. There are two URL
 * templates, API_URL built on HOST and API_URL1 built on HOST1, and each has a %s slot that the
 * relative path fills. The get, post and post2 methods use API_URL, while post1 and post3 use
 * API_URL1. The connection and API_URL are static and can be replaced, so a change applies to
 * every later request from any caller.
 */
package com.bravonor.wealth.api;

import android.content.Context;
import android.util.Log;

import com.bravonor.wealth.api.util.HttpMethod;
import com.bravonor.wealth.api.util.NetConnection;
import com.bravonor.wealth.interfaces.Callback;

import java.util.Map;

public class ApiHttpClient {

	public final static String HOST = String.format("http://%s", "www.app-host.example");
	public final static String HOST1 = String.format("http://%s", "");
	
	/**
	 * Format template whose %s is filled by getAbsoluteApiUrl. It is public and mutable through
	 * setApiUrl.
	 */
	public static String API_URL = HOST + "/%s";
	public static String API_URL1 = HOST1 + "/%s";


	/**
	 * Single connection shared by every request method here. setConnection replaces it for all
	 * later calls.
	 */
	public static NetConnection connection = new NetConnection();


	public static void cancelAll(Context context) {

	}

	public static NetConnection getHttpClient() {
		return connection;
	}

	public static void setConnection(NetConnection connection) {
		ApiHttpClient.connection = connection;
	}
	
	public static void clearUserCookies(Context context) {
		
	}

	
	
	public static void get(String url, Callback<String> callBack) {
		connection.startConnection(getAbsoluteApiUrl(url), HttpMethod.GET, callBack, null, null);
		log("GET " + url);
	}
	
	/**
	 * The map is appended after "&" only in the log text, through its toString. The request gets
	 * the map in the fourth argument of startConnection.
	 */
	public static void get(String urlPostfix, Map<String, String> params, Callback<String> callBack) {
		connection.startConnection(getAbsoluteApiUrl(urlPostfix), HttpMethod.GET, callBack, params ,null);
		log("GET " + urlPostfix + "&" + params);
	}
	public static void getDirect(String url, Callback<String> callBack) {
		connection.startConnection(getAbsoluteApiUrl(url), HttpMethod.POST, callBack, null, null);
		log("GET " + url);
	}

	public static void post(String url, Map<String, String> params,
			Callback<String> callBack) {
		Log.i("test","---------"+getAbsoluteApiUrl(url)+":"+HttpMethod.POST+":"+url+":"+params+":"+callBack);
		connection.startConnection(getAbsoluteApiUrl(url), HttpMethod.POST,
				callBack, params, null);
	}
	
	public static void post1(String url, Map<String, String> params,
			Callback<String> callBack) {
		Log.i("test", "---------" + getAbsoluteApiUrl1(url) + ":" + HttpMethod.POST + ":" + url + ":" + params + ":" + callBack);
		connection.startConnection(getAbsoluteApiUrl1(url), HttpMethod.POST, callBack, params, null);
	}
	public static void post3(String url, Map<String, String> params,
			Callback<String> callBack) {
		Log.i("test", "---------" + getAbsoluteApiUrl1(url) + ":" + HttpMethod.POST + ":" + url + ":" + params + ":" + callBack);
		connection.startConnection3(getAbsoluteApiUrl1(url), HttpMethod.POST,
				callBack, params);

	}
	public static void post2(String url, Callback<String> callBack) {
		Log.i("test","---------"+getAbsoluteApiUrl(url)+":"+HttpMethod.GET+":"+url+":"+callBack);
		connection.startConnection2(getAbsoluteApiUrl(url), HttpMethod.GET,
				callBack, null);
	}

	/**
	 * Unlike the other overloads, url is passed without going through a template, so the caller
	 * must give the full address. params fills the fourth argument of startConnection and param
	 * fills the fifth.
	 */
	public static void get(String url, Map<String, String> params, Callback<String> callBack,  Map<String, String> param) {
		Log.i("test","---------"+url+":"+params+":"+callBack+":"+param);

		connection.startConnection(url, HttpMethod.GET, callBack, params, param);
	}
	public static String getAbsoluteApiUrl(String relativeUrl) {

		String url = String.format(API_URL, relativeUrl);
		Log.d("BASE_CLIENT", "request:" + url);
		return url;
	}
	public static String getAbsoluteApiUrl1(String relativeUrl) {
		String url = String.format(API_URL1, relativeUrl);
		Log.d("BASE_CLIENT", "request:" + url);
		return url;
	}



	public static String getApiUrl() {
		return API_URL;
	}

	/**
	 * The replacement should keep exactly one %s. Without it, String.format ignores the extra
	 * argument and every relative path is dropped from the result.
	 */
	public static void setApiUrl(String API_URL) {
		ApiHttpClient.API_URL = API_URL;
	}

	public static void log(String log) {
		Log.i("Test", log);
	}
}
