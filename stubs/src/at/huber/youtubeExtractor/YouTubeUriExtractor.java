// Replacement for the YouTube stream extractor library (not served here): asks the YouTube side
// (the setting floatyoutube.youtube, by default https://www.youtube.com) for the streams of the
// video in a watch?v= or youtu.be/ link, off the main thread, and hands them, keyed by format tag,
// to onUrisAvailable on the main thread; null streams when the link or the answer holds none.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.examples.floatyoutube.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeUriExtractor {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:watch\\?v=|youtu\\.be/)([\\w-]+)");

    public YouTubeUriExtractor(Context context) {
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    public void execute(final String youtubeLink) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Matcher matcher = VIDEO_ID.matcher(youtubeLink == null ? "" : youtubeLink);
                final String videoId = matcher.find() ? matcher.group(1) : null;
                String title = null;
                SparseArray<YtFile> files = null;
                try {
                    JsonObject info = JsonParser.parseString(Utils.getHTML(System.getProperty("floatyoutube.youtube", "https://www.youtube.com")
                            + "/get_video_info?video_id=" + URLEncoder.encode(videoId, "UTF-8"))).getAsJsonObject();
                    title = info.get("title").getAsString();
                    files = new SparseArray<>();
                    for (JsonElement e : info.getAsJsonArray("formats")) {
                        JsonObject f = e.getAsJsonObject();
                        files.put(f.get("itag").getAsInt(), new YtFile(new Meta(f.get("ext").getAsString(),
                                f.get("height").getAsInt(), f.get("audioBitrate").getAsInt()), f.get("url").getAsString()));
                    }
                } catch (Exception e) {
                    files = null;
                }
                final String videoTitle = title;
                final SparseArray<YtFile> ytFiles = files;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onUrisAvailable(videoId, videoTitle, ytFiles);
                    }
                });
            }
        }).start();
    }
}
