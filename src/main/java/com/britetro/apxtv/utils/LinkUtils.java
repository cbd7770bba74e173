/*
 * Builds stream URLs and API query parameters, putting the credentials held in AppUtils into paths
 * and maps. Helpers that return maps start from buildAuthParams and add an action plus an id.
 * buildQuery turns such a map into an encoded query string.
 */
package com.britetro.apxtv.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LinkUtils {


  public static String buildLiveStreamUrl(String extension, String id) {
    // The username and password are escaped with Uri.encode, so a slash or space in them cannot
    // break the path segments.
    return "http://stream-server.example:80/" + extension + "/" + Uri.encode(AppUtils.username) + "/" + Uri.encode(AppUtils.password) + "/" + id;
  }

  public static String buildTimeshiftUrl(String id, String start, String duration) {
    // Path order is duration, then start, then the id with ".m3u8" appended.
    return "http://stream-server.example:80/timeshift/" + Uri.encode(AppUtils.username) + "/" + Uri.encode(AppUtils.password) + "/" + duration + "/" + start + "/" + id + ".m3u8";
  }

  /**
   * Joins URL-encoded key=value pairs with "&". Order follows map iteration, which is unspecified
   * for a HashMap. For example {action=get_vod_info} gives "action=get_vod_info". A null key or
   * value throws on toString.
   */
  public static String buildQuery(Map<?,?> map) {
    StringBuilder builder = new StringBuilder();
    for(Map.Entry<?,?> entry : map.entrySet()) {
      if (builder.length() > 0) {
        builder.append("&");
      }
      builder.append(String.format("%s=%s", urlEncode(entry.getKey().toString()), urlEncode(entry.getValue().toString())));
    }
    return builder.toString();
  }

  static String urlEncode(String string) {
    try {
      return URLEncoder.encode(string, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so in practice this is never reached.
      throw new UnsupportedOperationException(e);
    }
  }

  public static Map<String, String> buildAuthParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("username", AppUtils.username);
    map.put("password", AppUtils.password);
    return map;
  }

  public static Map<String, String> buildActionParams(String action) {
    Map<String,String> map = buildAuthParams();
    // The action is added after the credentials. A key that is already present would be
    // overwritten, but none is here.
    map.put("action", action);
    return map;
  }

  public static String buildSeriesInfoUrl(String id) {
    Map<String,String> map = buildAuthParams();
    map.put("action", "get_series_info");
    map.put("series_id", id);
    return "http://stream-server.example:80/player_api.php?" + buildQuery(map);
  }

  public static Map<String,String> buildShortEpgParams(String id) {
    Map<String,String> map = buildAuthParams();
    map.put("action", "get_short_epg");
    map.put("stream_id", id);
    return map;
  }

  public static Map<String,String> buildVodInfoParams(String id) {
    Map<String,String> map = buildAuthParams();
    map.put("action", "get_vod_info");
    map.put("vod_id", id);
    return map;
  }
}
