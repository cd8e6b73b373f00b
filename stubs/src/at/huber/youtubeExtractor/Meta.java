// Replacement for the YouTube stream extractor library (not served here): what a stream holds.
package at.huber.youtubeExtractor;

public class Meta {

    private final String ext;
    private final int height;
    private final int audioBitrate;

    Meta(String ext, int height, int audioBitrate) {
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 0 for a stream without sound.
     */
    public int getAudioBitrate() {
        return audioBitrate;
    }
}
