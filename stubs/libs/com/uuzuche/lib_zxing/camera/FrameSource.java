package com.uuzuche.lib_zxing.camera;

/**
 * Stand-in for the phone's camera, a device that is not rebuilt here: it holds the latest preview
 * frame, a grey image of width x height bytes, one per pixel, row by row (the Y plane of a camera's
 * NV21 preview), which a test or a caller sets with setFrame; the scan screen takes it.
 */
public class FrameSource {
    private static Frame frame;

    public static synchronized void setFrame(byte[] luminance, int width, int height) {
        frame = new Frame(luminance, width, height);
    }

    /**
     * Returns the frame set last and forgets it; null while none is waiting.
     */
    public static synchronized Frame takeFrame() {
        Frame taken = frame;
        frame = null;
        return taken;
    }

    public static class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }
}
