/*
 * An ordered list of key/value pairs, built by chaining put calls and rendered as text joined with
 * '=' and '&'. Because it is a plain ArrayList, insertion order and duplicate keys are kept.
 * HttpUtils walks these lists to set request headers and to build query or body parameters.
 */
package com.fenritor.network.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpParamsList extends ArrayList<HttpParam> {

	private static final long serialVersionUID = 1L;

	/**
	 * When this is non-null, toPostContent URL-encodes its joined output; when it is null, the
	 * joined text is returned as built.
	 */
	private String encodeCharset = null;
	
	public HttpParamsList setEncode(String encode){
		this.encodeCharset  = encode; 
		return this;
	}
	
	public HttpParamsList put(String key, String value){
		add(new HttpParam(key, value));
		return this;
	}
	
	public HttpParamsList put(String key, int value){
		// An int is stored as its decimal text, so put("page", 2) adds the pair page → "2".
		add(new HttpParam(key, "" + value));
		return this;
	}
	
	public static HttpParamsList putQuick(String key, String value){
		return new HttpParamsList().put(key, value);
	}
	
	public static HttpParamsList putQuick(String key, int value){
		return new HttpParamsList().put(key, value);
	}
	
	/**
	 * Joins the pairs in list order, so [a=1, b=2] gives "a=1&b=2" and an empty list gives "".
	 * Keys and values are not escaped here.
	 */
	public String toPostContent(){
		String ret = "";
		int count = 0;
		for(HttpParam p : this){
			String s = p.getKey() + "=" + p.getValue();
			if(count > 0)
				ret += "&" + s;
			else
				ret = s;
			count ++;
		}
		if(encodeCharset != null){
			try {
				ret = URLEncoder.encode(ret, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public String toUrlEncodedString(){
		String ret = toString();
		try {
			ret = URLEncoder.encode(ret, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
