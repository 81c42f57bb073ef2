/*
 * Tabbed attendee details screen that picks its layout from the "AttendeeDetails" entry in the
 * global detail component table and falls back to the plain details screen when that entry is
 * absent. The attendee is built from the long "ID" intent extra before the parent's onCreate runs.
 * setTabs and setListAdpaters run last, with the tab count.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

import java.util.Hashtable;

public class AttendeeTabDetailsActivity extends
        ParentTabDetailsActivity implements
        TabHost.OnTabChangeListener {
    
    protected int numberOfTabs = 0;
    protected QMDetailComponent detailComp;
    
    public void onCreate(Bundle savedInstanceState) {

        long attendee_id = getIntent().getExtras().getLong("ID");
        // Assigned before super.onCreate, so mAttendee is already set while the parent's onCreate
        // runs.
        mAttendee = new Attendee(attendee_id);

        super.onCreate(savedInstanceState);
        Hashtable<String, QMDetailComponent> hash = Globals.detailComponents;
        if(hash.containsKey("AttendeeDetails")) {
            detailComp = hash.get("AttendeeDetails");
            numberOfTabs = qComponent.tabs.size();
            // Only a count of exactly 4 selects a layout here; for any other count this method
            // sets no content view.
            switch(numberOfTabs) {
                case 4: {
                    this.setContentView(R.layout.attendee_list_view_four_tabs);
                    break;
                }
                default: {
                    
                    break;
                }
            }
        }
        else {
            // finish does not end this method: after the debug message, setTabs and
            // setListAdpaters still run, with numberOfTabs still 0.
            finish();
            launchDetailsActivity(getIntent().getExtras(),"AttendeeDetails");            
            ActivityUtility.showDebugMessage(this,
                "No tabs set in application.xml.  Loading default AttendeeDetailsView", Toast.LENGTH_SHORT);
        }
        
        setTabs();
        setListAdpaters(numberOfTabs);
    }
    
    private void setListAdpaters(int numOfTabs) {
    }

    protected void setTabs() {
    }

    public void onTabChanged(String tabId) {
    }
    
}
