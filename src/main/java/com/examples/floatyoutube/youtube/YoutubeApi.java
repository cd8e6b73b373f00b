/*
 * Loads video lists over HTTP, turns them into Videos objects with Gson, and picks playable stream
 * links. Search and playlist requests run synchronously against in-memory caches keyed by query or
 * playlist id. Each has an async variant that starts a new thread and calls the VideosLoadListener
 * on it. Top charts use a cache file in app storage. Google API requests are wrapped by serverUrl
 * so they go through the configured server, and createGsonWithIdAdapter accepts ids given either
 * as objects or as plain strings.
 */
package com.examples.floatyoutube.youtube;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import at.huber.youtubeExtractor.YtFile;

import com.examples.floatyoutube.search.data.Id;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.search.data.Videos;
import com.examples.floatyoutube.utils.StringUtils;
import com.examples.floatyoutube.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YoutubeApi {
    private static ExecutorService exec = Executors.newCachedThreadPool();
    private static Gson gson = new GsonBuilder().create();
    /**
     * Synchronized because the async methods read and write it from separate threads. Only
     * non-null results are stored, and nothing in this class removes entries.
     */
    private static Map<String, Videos> searchMap = Collections.synchronizedMap(new HashMap<String, Videos>());
    private static Map<String, Videos> playlistCache = Collections.synchronizedMap(new HashMap<String, Videos>());

    public static String serverUrl(String youtubeUrl) {
        String url = null;
        try {
            // The server base comes from the floatyoutube.server system property, and the target
            // URL is URL-encoded into the url parameter. An encoding failure is swallowed and null
            // is returned.
            url = System.getProperty("floatyoutube.server", "http://203.0.113.10") + "?url=" + URLEncoder.encode(youtubeUrl, "UTF-8");
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * A null query returns null without any request. On a cache miss, any network or parse
     * exception is logged and yields null. Failures are not cached, so the next call for the same
     * query tries again.
     */
    public static Videos search(String query) {
        if (query == null) {
            return null;
        }
        Videos videos = null;
        try {
            videos = searchMap.get(query);
            if (videos == null) {
                String url = System.getProperty("floatyoutube.server", "http://203.0.113.10") + "/search?q=" + URLEncoder.encode(query, "UTF-8");
                String json = Utils.getHTML(url);
                videos = gson.fromJson(json, Videos.class);
                if (videos != null) {
                    searchMap.put(query, videos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            videos = null;
        }
        return videos;
    }

    /**
     * Starts a fresh thread on each call, so the listener runs off the UI thread and must post any
     * view changes itself.
     */
    public static void searchAsync(final String query, final VideosLoadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Videos videos = search(query);
                listener.onLoaded(videos);
            }
        });
        thread.start();
    }

    private static void sleep() {
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private static Gson createGsonWithIdAdapter() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Id.class, new JsonDeserializer<Id>() {
            @Override
            public Id deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
                Id id;
                if (json.isJsonObject()) {
                    Gson gson = new Gson();
                    id = gson.fromJson(json, Id.class);
                } else {
                    String value  = json.getAsString();
                    id = new Id();
                    id.setVideoId(value);
                }
                return id;
            }
        });
        return builder.create();
    }

    @NonNull
    private static File topRatedFile(Context context) {
        return new File(context.getFilesDir(), "top_rated");
    }

    public static void topRatedAsync(final Context context, final String countryCode, final VideosLoadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = createGsonWithIdAdapter();
                // Deliver the cached list first; the fresh response only refreshes the cache file
                Videos videos = readVideosFromFile(gson);
                if (videos != null) {
                    listener.onLoaded(videos);
                }

                // The country code is appended unencoded here. The whole URL is then encoded once
                // more as a parameter by serverUrl.
                String url = "https://www.googleapis.com/youtube/v3/videos?order=relevance&fields=nextPageToken%2Citems%28id%2Csnippet%2Ftitle%2Csnippet%2Fthumbnails%2Fdefault%2Furl%2Csnippet%2Fthumbnails%2Fhigh%2Furl%2Csnippet%2Fdescription%29&key=YOUR_API_KEY&maxResults=50&part=snippet&type=video&chart=mostPopular&videoCategoryId=10&videoCategoryId=10&regionCode=" + countryCode;
                String json = Utils.getHTML(serverUrl(url));
                // Only a non-empty response is saved, so an empty or null reply leaves the
                // previous cache file in place.
                if (!StringUtils.isEmpty(json)) {
                    Utils.saveJson(topRatedFile(context), json);
                }
                // The listener is called here only when no cached list was delivered, so each call
                // reports exactly once. Gson returns null for null input, and parse errors are
                // swallowed, so the value passed can be null.
                if (videos == null) {
                    try {
                        videos = gson.fromJson(json, Videos.class);
                    } catch (Exception e) {

                    }
                    listener.onLoaded(videos);
                }
            }

            // A missing or unreadable file, or JSON that fails to parse, yields null, which makes
            // run() wait for the network result instead.
            private Videos readVideosFromFile(Gson gson) {
                Videos videos = null;
                try {
                    String json = Utils.getStringFromFile(topRatedFile(context));
                    videos = gson.fromJson(json, Videos.class);
                } catch (Exception e) {

                }
                return videos;
            }
        });
        thread.start();
    }

    /**
     * Parses with the id adapter, then copies each snippet's resourceId into the entry's id so
     * equality and link building work on the video itself. A null parse result or a missing
     * snippet throws inside the try and ends as null, which is not cached.
     */
    public static Videos playlistItems(final String playlistId) {
        Videos videos = playlistCache.get(playlistId);

        if (videos == null) {
            try {
                String url = "https://www.googleapis.com/youtube/v3/playlistItems?key=YOUR_API_KEY&part=snippet,id&maxResults=50&playlistId=" + playlistId;
                String json = Utils.getHTML(serverUrl(url));
                Gson gson = createGsonWithIdAdapter();
                videos = gson.fromJson(json, Videos.class);
                for (ItemElement e : videos.getItems()) {
                    e.setId(e.getSnippet().getResourceId());
                }
                playlistCache.put(playlistId, videos);
            } catch(Exception e) {
                e.printStackTrace();
                videos = null;
            }
        }
        return videos;
    }

    /**
     * Same threading as searchAsync: a new thread per call, and the listener is invoked on it.
     */
    public static void playlistItemsAsynch(final String playlistId, final VideosLoadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Videos videos = playlistItems(playlistId);
                listener.onLoaded(videos);
            }
        });
        thread.start();
    }

    void fromchannel() {
    }

    @NonNull
    public static String createYoutubeLink(ItemElement currentVideo) {
        return currentVideo == null ? null : currentVideo.getYoutubeUrl() != null ? currentVideo.getYoutubeUrl() : "https://www.youtube.com/watch?v=" + currentVideo.getId().getVideoId();
    }

    /**
     * Among streams that carry audio and use the mp4 extension, keeps the URL with the smallest
     * height. For example, audio-bearing mp4 streams of 720 and 360 give the 360 one. A null
     * array, or no match, gives null.
     */
    public static String findLink(SparseArray<YtFile> ytFiles) {
        if (ytFiles == null) {
            return null;
        }
        String link = null;
        // Starting at Integer.MAX_VALUE means the first matching stream is always taken. Because
        // the check is strict, the earlier of two equal heights is kept.
        int min = Integer.MAX_VALUE;
        for (int i = 0;  i < ytFiles.size(); i++) {
            YtFile ytFile = ytFiles.valueAt(i);
            if (ytFile.getMeta().getAudioBitrate() > 0 && ytFile.getMeta().getExt().equals("mp4")) {
                if (ytFile.getMeta().getHeight() < min) {
                    min = ytFile.getMeta().getHeight();
                    link = ytFile.getUrl();
                }
            }
        }
        return link;
    }
}
