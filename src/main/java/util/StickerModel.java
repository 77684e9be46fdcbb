/*
 * Plain data holder pairing a sticker id with a size value.
 */
package util;

public class StickerModel {
    public int stickerId;
    public int size;

    public StickerModel(int stickerId, int size) {
        this.stickerId = stickerId;
        this.size = size;
    }
}
