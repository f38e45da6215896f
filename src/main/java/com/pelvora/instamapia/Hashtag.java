package com.pelvora.instamapia;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Caption span over a #tag: a tap searches for the word without its leading sign.
 */
public class Hashtag extends ClickableSpan {

	private Context context;

	public Hashtag(Context ctx) {
		context = ctx;
	}

	@Override
	public void onClick(View widget) {
		Spanned text = (Spanned) ((TextView) widget).getText();
		// The + 1 skips the # or @ at the span start: a span over "#beach" searches for "beach".
		String word = text.subSequence(text.getSpanStart(this) + 1, text.getSpanEnd(this)).toString();
		// The word goes out as the query extra that SearchActivity is started with.
		context.startActivity(new Intent(context, SearchActivity.class).putExtra("query", word));
	}
}
