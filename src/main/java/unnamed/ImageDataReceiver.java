/*
 * Takes packets of type 11 and splits each one into a leading image and a trailing text block
 * whose length is written after a '#' near the end. The text is parsed with
 * ServerApi.parseImageList, and the image is decoded into a Bitmap; both go to the activity's
 * controller. Packets that are empty, of another type, malformed or too large to decode change
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galmevel.MediaPlay.VideoActivity;

public final class ImageDataReceiver implements ImageDataListener {
    final VideoActivity activity;

    public ImageDataReceiver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void receivePacket(byte[] data, int packetType) {
        // An empty packet, or any type other than 11, is ignored.
        if (data.length > 0) {
            switch (packetType) {
            case 11:
                // An OutOfMemoryError while decoding, or any Exception while parsing, is caught
                // and swallowed, so a bad packet leaves the display unchanged.
                try {
                    // image bytes are followed by a text block that ends with '#' and an 8-digit length
                    if (data.length > 11) {
                        // Scans backward from the last byte through the last 11 bytes for '#'; for
                        // a 1000-byte packet that covers positions 999 down to 989.
                        int markerPos = data.length - 1;
                        while ((markerPos >= data.length - 11)
                                && (data[markerPos] != '#')) {
                            markerPos--;
                        }

                        // With no '#' in that window, the packet is dropped. If fewer than 8 bytes
                        // follow the marker, the copy below reads past the end, and the exception
                        // is caught.
                        if (markerPos >= data.length - 11) {
                            byte[] countBits = new byte[8];

                            for (int countPos = 1; countPos <= 8; countPos++) {
                                countBits[(countPos - 1)] = data[(markerPos + countPos)];
                            }

                            String countText = new String(countBits,
                                    "UTF-8");

                            // Text that is not a decimal number makes valueOf throw, which drops
                            // the packet.
                            int textLength = Integer.valueOf(countText)
                                    .intValue();

                            // The upper bound leaves at least one leading byte for the image.
                            if ((textLength > 0) && (textLength < data.length)) {
                                // Copies the last textLength bytes. For example, with a
                                // 1000-byte packet and length 100, bytes 900 to 999 are copied.
                                byte[] textBits = new byte[textLength];

                                int dataPos = data.length - 1;
                                for (int textPos = textLength - 1; (textPos >= 0)
                                        && (dataPos >= 0); dataPos--) {
                                    textBits[textPos] = data[dataPos];

                                    textPos--;
                                }

                                // The copy runs to the last byte, so any marker and count digits
                                // inside that tail become part of the parsed text.
                                String textData = new String(textBits,
                                        "UTF-8");

                                ImageInfo info = ServerApi
                                        .parseImageList(textData);

                                // The image is the bytes before the tail, which are bytes 0 to 899
                                // in the 1000-byte example.
                                Bitmap bmp = BitmapFactory.decodeByteArray(data,
                                        0, data.length - textLength);

                                // decodeByteArray returns null for bytes it cannot decode, and
                                // then nothing is shown.
                                if (bmp != null)
                                    VideoActivity.getController(activity).showImage(bmp, info);
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }
        }
    }
}
