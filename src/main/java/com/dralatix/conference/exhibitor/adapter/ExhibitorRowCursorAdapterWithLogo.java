/*
 * Adds a logo to the exhibitor row. After the parent fills in name and booth, the logo is reset to
 * a default image and loaded through AQuery when "imageUrl" is not blank.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorRowCursorAdapterWithLogo extends ParentRowCursorAdapter {
	private AQuery aq;
	public ExhibitorRowCursorAdapterWithLogo(Context context, Cursor c, int layout, int showType) {
		super(context, c, layout, showType,true);
		aq = new AQuery(context);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		
		ImageView logoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		// Resetting first means a reused row never shows the previous exhibitor's logo while a new
		// one loads or when there is none.
		logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		Exhibitor exhibitor = new Exhibitor(cursor);
		String imagePath = exhibitor.getString("imageUrl");
		if(imagePath != null && !TextUtils.isEmpty(imagePath.trim())){
			logoImageView.setTag(imagePath);
			// The arguments are memory cache, file cache, target width and fallback image; the
			// width is a third of the screen, so 1080 pixels gives 360.
			aq.id(logoImageView).image(imagePath, true,
					true, Globals.CUSTOM.SCREEN_WIDTH/3,
					R.drawable.image_exhibitor_default);
		}
	}

	@Override
	protected void styleContents() {
	}
}
