/*
 * Array-backed version of the logo row adapter that groups exhibitors under sticky headers. Each
 * row reuses ParentRowCursorAdapter.bindViews with name and booth shown, then loads the logo the
 * same way the cursor version does. Header ids and header texts both come from each exhibitor's
 * header text.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorRowHeaderAdapterWithLogo extends QMHeaderRowArrayAdapter {
	private AQuery aq;
	
	public ExhibitorRowHeaderAdapterWithLogo(Context context,
			int rowResourceId, int rowHeaderResourceId,
			ArrayList qList, boolean displayHeader, Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, qList, displayHeader,
				className,lv);
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View view, int position) {
		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		ParentRowCursorAdapter.bindViews(getContext(),ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER,view, exhibitor);
		
		ImageView logoImageView = (ImageView) view
				.findViewById(R.id.exhibitorLogo);
		logoImageView.setImageResource(R.drawable.image_exhibitor_default);
		String imagePath = exhibitor.getString("imageUrl");
		// A null, empty or whitespace-only path keeps the default image set just above.
		if(imagePath != null && !TextUtils.isEmpty(imagePath.trim())){
			logoImageView.setTag(imagePath);
			aq.id(logoImageView).image(imagePath, true,
					true, Globals.CUSTOM.SCREEN_WIDTH/3,
					R.drawable.image_exhibitor_default);
		}
	}

	@Override
	public long getHeaderId(int position) {
		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		// Lower-casing before hashing gives header texts that differ only in case, such as "apex"
		// and "Apex", one shared id and so one header.
		return exhibitor.getHeaderText().toLowerCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		Exhibitor exhibitor = (Exhibitor) qList.get(position);
		// Shown in upper case, so both rows in that example sit under "APEX".
		return exhibitor.getHeaderText().toUpperCase();
	}



}
