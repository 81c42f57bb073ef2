/*
 * Base cursor adapter for exhibitor rows that holds the name-and-booth binding and the search
 * filtering. Rows bind through the static bindViews, which the array adapter also calls, so both
 * list kinds look the same. Filtering either defers to a set FilterQueryProvider or picks an
 * Exhibitor query by search type and reports the match count.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {
	
	public ParentRowCursorAdapter(Context context, Cursor c, int layout,int showType,boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
		setShowType(showType);
	}
	
	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		Exhibitor exhibitor = new Exhibitor(cursor);
		bindViews(context, getShowType(),view, exhibitor);
	}
	
	@Override
	protected void styleContents() {
	}
	
	/**
	 * The view must hold exhibitorTitleTextView and boothNumberTextView. A NullPointerException
	 * thrown while binding is caught and shown as a debug message instead of ending the bind with
	 * an error.
	 */
	public static void bindViews(Context context, int showType, View view, Exhibitor exhibitor){
		TextView titleTV = (TextView) view
				.findViewById(R.id.exhibitorTitleTextView);
		TextView boothTV = (TextView) view
				.findViewById(R.id.boothNumberTextView);
		try {
			switch (showType) {
			case SHOW_NAME_WITH_BOOTH_NUMBER:
				TextUtility.setText(titleTV, exhibitor.getString("company"));
				String boothNumber = exhibitor.getString("boothNumber");
				// A null or empty booth number hides the booth line; otherwise it reads, for
				// example, "Booth number: 12".
				if(TextUtils.isEmpty(boothNumber)){
					TextUtility.setTextVisibility(boothTV, View.GONE);
				}else{
					TextUtility.setTextVisibility(boothTV, View.VISIBLE);
					TextUtility.setText(boothTV,
						"Booth number: " + exhibitor.getString("boothNumber"));
				}
				break;
			case SHOW_NAME:
			// SHOW_NAME and any unknown show type both hide the booth line.
			default:
				TextUtility.setText(titleTV, exhibitor.getString("company"));
				boothTV.setVisibility(View.GONE);
			}
			
			// The title is bold and two units above the default size, so a default of 14 gives 16.
			TextUtility.setTextStyle(titleTV, QMDefaultStyleSheet.getDefaultTextSize()+2.0f,
					QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
			TextUtility.setTextStyle(boothTV, QMDefaultStyleSheet.getDefaultTextSize(),
					QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		} catch (NullPointerException npe) {
			ActivityUtility.showDebugMessage(context, npe.getMessage());
		}
	}
	
	public static final int SHOW_NAME = 0;
	public static final int SHOW_NAME_WITH_BOOTH_NUMBER = 1;
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor =null;
		// A set FilterQueryProvider replaces the built-in queries entirely, and that path sends no
		// count message.
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		}
		else{
			
			// search types: 0 name, 1 country, 2 location, 3 booth number, 10 name on map, 11 booth on map
			switch(getSearchType()){
			case 0:
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
			case 1:
				cursor = Exhibitor.getExhibitorsFilterByCountry(constraint.toString());
				break;
			case 2:
				cursor = Exhibitor.getExhibitorsFilterByLocation(constraint.toString());
				break;
			case 3:
				cursor = Exhibitor.getExhibitorsFilterByNumberBooth(constraint.toString());
				break;
			case 10:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByName(constraint.toString(), Map.getActiveMap());
				break;
			case 11:
				cursor = Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber(constraint.toString());
				break;
			default:
				// An unknown search type falls back to filtering by name.
				cursor = Exhibitor.getExhibitorsFilterByName(constraint.toString());
				break;
			}
			// Sends the match count, for example 3, to the handler before the cursor is returned.
			sendMessageHandle(cursor.getCount());
		}
		return cursor;
		
	}
	
	@Override
	public long getHeaderId(int position) {
		// Reads the exhibitor at that cursor position. The header id uses the same lower-case hash
		// as the array adapter, so case variants share one header.
		Exhibitor exhibitor  = new Exhibitor(getCursor(), position);
		return exhibitor.getHeaderText().toLowerCase().hashCode();
	}
	@Override
	protected String getHeaderViewText(int position) {
		Exhibitor exhibitor  = new Exhibitor(getCursor(), position);
		return exhibitor.getHeaderText().toUpperCase();
	}

	
}
