/*
 * Callback that receives a chosen sticker as a string.
 */
package emoji;

public interface StickerCallback
{
    void onResult(String sticker);
}
