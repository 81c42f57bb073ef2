/*
 * Finds a document location in the intent extras or the launching component's settings, then shows
 * it in an external viewer app. bindContents picks the source and passes a URL to launchDocument.
 * launchDocument derives a local file name and reuses a matching file in the DralaTix folder of
 * external storage, or starts a background download when online. Bundled assets are copied to
 * external storage and opened directly. The activity finishes once a viewer or download starts,
 * and stays open when no viewer app exists or only a debug message is shown.
 */
package com.dralatix.common;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DownloadNotificationCenter;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.SearchFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Opens a document with an external viewer, downloading it first
 * when no local copy exists.
 */
public class DocumentViewer extends QMActivity implements FilenameFilter{
	
	private static final String TAG = DocumentViewer.class.getSimpleName();
	
	//Folder Name
	private static final String FOLDER_NAME = "/DralaTix/";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindContents runs right after the layout is set, so the document is resolved on each
		// onCreate.
		setContentView(R.layout.pdf_viewer);
		bindContents();
	}

	@Override
	protected void styleViews() { }

	@Override
	protected void bindContents() {
	    // Callers are expected to pass extras, since getExtras returns null for an intent that has
	    // none.
	    Bundle bundle = getIntent().getExtras();

	    // An explicit URL in the bundle takes priority over any component configuration.
	    if ( bundle.containsKey( QMBundleKeys.DOCUMENT_VIEWER_DOC_URL ) ) {
	      String docUrl = bundle.getString( QMBundleKeys.DOCUMENT_VIEWER_DOC_URL );

	      launchDocument( docUrl );
	    }
	    else if ( qComponent != null ) {
	      // The order is: a setting literal's AndroidStr value, then the component's extra text,
	      // then a bundled asset name.
	      String keyValue = Literal.getLiteralByKey( qComponent.getArgument( "SettingKey" ) ).getString( "AndroidStr" );

	      if ( !TextUtils.isEmpty( keyValue ) ) {
	        launchDocument( keyValue );
	      }
	      else if ( !TextUtils.isEmpty( qComponent.extra ) ) {
	        launchDocument( qComponent.extra );
	      }
	      else if( !TextUtils.isEmpty( qComponent.arguments.get( "Asset" ) ) ) {
	        String assetName = qComponent.arguments.get( "Asset" );

	        try {
	          // The asset is copied out and the returned path is opened as a local file, which
	          // skips launchDocument's naming and download.
	          String path = IOUtility.writeAssetToExternal( this, assetName );
	          openExistingDocument( path );
	        }
	        catch ( IOException e ) {
	          ActivityUtility.showDebugMessage( this, "Failed to load assets" );
	        }
	      }
	      else {
	        ActivityUtility.showDebugMessage( this, "No URL specified in the applicatoin.xml." );
	      }
	    } 
	    else {
	      // The key is absent in this branch, so getString yields null, which TextUtils.isEmpty
	      // treats as empty.
	      String docUrl = bundle.getString( QMBundleKeys.DOCUMENT_VIEWER_DOC_URL );

	      if ( TextUtils.isEmpty( docUrl ) ) {
	        ActivityUtility.showDebugMessage( this, "No document URL given." );
	      }
	      else {
	        launchDocument( docUrl );
	      }
	    }
	  }

	private void openExistingDocument(String docPath) {
		try {
			// finish runs only after the viewer starts; on ActivityNotFoundException the toast
			// shows and this activity stays open.
			startActivity(ActivityUtility.getOpenDocumentIntent(docPath));
			finish();
		} catch (ActivityNotFoundException e) {
			ActivityUtility.showShortToastMessage(this, "No Application Available to View Document");
		}
	}

	private void launchDocument( String docUrl ) {
	    if( !docUrl.startsWith( "http" ) ) {
	      docUrl = "http://" + docUrl;
	    }

	    File dir = Environment.getExternalStorageDirectory();

	    // filename is only the part after the last "/"
	    int lastSlashIndex = docUrl.lastIndexOf("/");
	    // If no "/" exists, the index is -1 and the whole URL is kept; a trailing "/" leaves an empty base
	    // name.
	    String docFileName = docUrl.substring(lastSlashIndex+1);
	    // App name, context name and stored install date are appended to the base name. With no
	    // stored install date the current time in milliseconds is used, so the name then differs
	    // on each call. Example: "guide.pdf" with app "Demo", context "Default" and install value
	    // "12345" gives "guide.pdf Demo Default 12345", then "guide_pdf_Demo_Default_12345" once
	    // spaces and dots become underscores, dropping the extension.
	    docFileName = docFileName+" "+getString( R.string.AppName )+" "+DatabaseInfo.getCurrentContextName( "Default" )+" "+QMSharedPreferenceUtility.getStringSharedPreferences( this, "dateApplicationInstall", Calendar.getInstance().getTimeInMillis()+"" );
	 	docFileName = docFileName.replace( " ", "_" );	
	    // no "."s in the filename
	    docFileName = docFileName.replace( ".", "_" );
	    
	    File myFile = null;
	    
	    // FOLDER_NAME begins and ends with "/", so the file name is appended straight to this path
	    // for the download target.
	    File folder = new File(dir.getPath() + FOLDER_NAME);
	    if(!folder.exists()){
	    	folder.mkdirs();
	    }
	    
	    //Look for a previously downloaded copy.
	    FilenameFilter filenameFilter = new SearchFile(docFileName);
	    // listFiles returns null when the folder is missing or unreadable, and the check below
	    // treats that as no match.
	    File[] fileList = folder.listFiles(filenameFilter);
	    
	    if(fileList != null && fileList.length != 0){
	    	// listFiles gives no ordering guarantee, so with several matches which one opens is
	    	// unspecified.
	    	myFile = fileList[0];
	    	if(fileList.length > 1){
	    		Log.e(TAG, "There are more than one file named : "+docFileName+" in the folder "+dir.getPath() + FOLDER_NAME);
	    	}
	    }
	    
	    //File is directory, delete it and download it again.
	    if(myFile != null && myFile.isDirectory()){
	    	// File.delete removes only an empty directory; once it succeeds, exists() is false and
	    	// the download path runs.
	    	myFile.delete();
	    }
	    
	    //File Exists, open it.
	    if( (myFile != null) && myFile.exists() ) {
	    	openExistingDocument(myFile.getAbsolutePath());
	    }else {
	    	// Without a network connection the activity closes with a toast instead of
	    	// downloading.
	    	if(!Globals.isOnline(this)){
	    		ActivityUtility.showShortToastMessage(this, getString(R.string.missing_required_internet));
	    		finish();
	    	} else {
	    		// The target is the folder plus the derived name, the same name a later lookup
	    		// filters on; the activity finishes without waiting for the download.
	    		DownloadNotificationCenter dl = new DownloadNotificationCenter( getApplicationContext(), true, "Downloading " + docUrl, "Downloads", docUrl, dir.getPath() + FOLDER_NAME + docFileName );
	 	      	dl.start();
	 	      	Toast.makeText(this, "Start Downloading", Toast.LENGTH_SHORT).show();
	 	      	finish();
	    	}
	    }
	}

	@Override
	public boolean accept(File dir, String filename) {
		// Rejects every name; launchDocument filters with SearchFile instead.
		return false;
	}
	
}
