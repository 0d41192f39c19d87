/*
 * Sticker identified by its category key and file name; two items are equal when both strings
 * match.
 */
package emoji;

public final class StickerItem {
	public String categoryKey;
	public String fileName;


	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof StickerItem))
			return false;
		StickerItem slObj = (StickerItem) obj;
		return slObj.categoryKey.equals(categoryKey) && slObj.fileName.equals(fileName);
	}
}
