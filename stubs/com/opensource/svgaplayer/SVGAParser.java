/**
 * Stand-in for the animation player's parser: parse reads the stream fully and reports an entity,
 * or an error if reading fails or the stream is empty.
 */
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public SVGAParser(Context context) {
    }

    /**
     * Runs on the caller's thread and takes any non-empty bytes; the library decodes in the
     * background and rejects non-SVGA data.
     */
    public void parse(InputStream stream, String cacheKey, ParseCompletion completion) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            data = null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing left to do with the stream
            }
        }
        if (data == null || data.length == 0) {
            completion.onError();
        } else {
            completion.onComplete(new SVGAVideoEntity(cacheKey, data));
        }
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
