// Replacement for the YouTube stream extractor library (not served here): one stream of a video.
package at.huber.youtubeExtractor;

public class YtFile {

    private final Meta meta;
    private final String url;

    YtFile(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getUrl() {
        return url;
    }
}
