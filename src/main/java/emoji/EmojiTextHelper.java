/*
 * Renders a string into a TextView with emoji names replaced by inline images. Text containing a
 * span tag is parsed as HTML first. Each match of the loader's pattern is looked up as a drawable
 * and attached over the matched characters as a bottom-aligned ImageSpan at 60% size.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiTextHelper {

	public static final int NONE = 0;

	// Patterns
	private static final Pattern URL_PATTERN = Pattern.compile("<a.*?>.*?</a>");

	public static void setEmojiText(Context context, TextView textView, String text) {
		if (TextUtils.isEmpty(text))
			text = "";

		SpannableString spannableString = text.contains("<span")
				? new SpannableString(Html.fromHtml(text)) : new SpannableString(text);
		// Matching runs on the spannable's own characters, so match offsets still line up with
		// span positions after HTML parsing has removed the tags.
		text = spannableString.toString();

		Matcher matcher = EmojiDrawableLoader.pattern.matcher(text);
		while (matcher.find()) {
			int startTextIndex = matcher.start();
			int endTextIndex = matcher.end();
			String drawableName = text.substring(startTextIndex, endTextIndex);
			Drawable drawable = EmojiDrawableLoader.loadDrawable(context, drawableName);
			// The cast truncates, so a 64-pixel-wide drawable becomes 38 pixels (64 × 0.6 = 38.4);
			// names with no drawable stay as plain text.
			if (drawable != null)
				drawable.setBounds(
						0,
						0,
						(int) (drawable.getIntrinsicWidth() * 0.6F),
						(int) (drawable.getIntrinsicHeight() * 0.6F)
				);
			if (drawable != null)
				spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), startTextIndex, endTextIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (textView instanceof TextView) {
			textView.setText(spannableString);

            if (!TextUtils.isEmpty("")) {
                textView.setTextColor(Color.parseColor(""));
            }
		}
	}

}
