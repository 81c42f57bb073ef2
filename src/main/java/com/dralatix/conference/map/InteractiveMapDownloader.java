/*
 * Downloads a map image, measures it and scales it to the screen width. It then writes an HTML
 * page holding the image plus a clickable image map, whose rectangles come from the landmark
 * records, and reports the outcome to the caller's Handler as message codes.
 * downloadInteractiveMap fixes the HTML and image paths on the instance and starts an AsyncTask.
 * doInBackground reads the raw HTML template, saves the image, computes the scaled size, appends
 * img and area tags and writes the file. The image and scaled size fields are shared across runs:
 * a decoded size replaces the defaults and seeds the next run's reset.
 */
package com.dralatix.conference.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class InteractiveMapDownloader {

	/**
	 * Values placed in Message.what for resultHandler: 3 means success, 4 means failure, and 5
	 * means a progress update whose obj holds the Integer value.
	 */
	public static final int HANLDER_DOWNLOAD_SUCCESS = 3;
	public static final int HANLDER_DOWNLOAD_FAILED =  4;
	public static final int HANLDER_DOWNLOAD_PROGRESS_UPDATE = 5;
	
	private Context ctx;
	private Handler resultHandler;
	/**
	 * Starting dimensions; each successful decode overwrites them with the real image size.
	 */
	private int mapImageSizeX = 819;
	private int mapImageSizeY = 662;
	private int mapScaledSizeWidth = mapImageSizeX;
	private int mapScaledSizeHeight = mapImageSizeY;
	
	private String pathFile = "";
	private String pathImage = "";
	private String mapFileName = "map%s.html";
	private String mapImageName = "imageMap%s.png";
	
	private File myFile = null;
	private File myImage = null;
	
	public InteractiveMapDownloader(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.resultHandler = handler;
	}
	
	/**
	 * Sets myFile and myImage. Until this runs, myImage is null, so shouldDownloadMap depends only
	 * on the global flag and the network.
	 */
	public void downloadInteractiveMap(Map map) {
		pathFile = map.getMapHTMLFilePathName(ctx);
		pathImage = map.getMapImageFilePathName(ctx);
		myFile = new File(pathFile);
		myImage = new File(pathImage);
		DownloadMapToFile downloadMapAsyncTask = new DownloadMapToFile();
		Map[] params = new Map[1];
		params[0] = map;
		downloadMapAsyncTask.execute(params);
	}
	
	/**
	 * True when the device is online and either the image file is missing or the global flag asks
	 * for a fresh download.
	 */
	public boolean shouldDownloadMap() {
		return ((myImage != null && !myImage.exists()) || Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND) && Globals.isOnline(ctx);
	}
	
	private class DownloadMapToFile extends AsyncTask<Map, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(Map... params) {
			Map qMap = params[0];

			//Reset the sizes
			mapScaledSizeWidth = mapImageSizeX;
			mapScaledSizeHeight = mapImageSizeY;
			mapScaledSizeWidth = mapImageSizeX;
			mapScaledSizeHeight = mapImageSizeY;
					

			boolean boolToReturn;

			// Is device online
			if(!Globals.isOnline(ctx)){
				// Offline returns false, which onPostExecute turns into HANLDER_DOWNLOAD_FAILED.
				boolToReturn = false;
			} else {
				if(shouldDownloadMap()) {

					String htmlContent = readMapHTMLTemplate(ctx);

					// The image is saved before any HTML is built; if the download fails, the task
					// returns at once and no HTML file is written.
					boolean downloadSuccess = saveImage(qMap.getString("imageURL"));
					if(!downloadSuccess){
						return downloadSuccess;
					}

					// inJustDecodeBounds reads only the dimensions without allocating pixels. A width
					// or height of -1 (or 0) means the file could not be decoded.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pathImage, options);

					mapImageSizeX = options.outWidth;
					mapImageSizeY = options.outHeight;

					if (mapImageSizeX <= 0 || mapImageSizeY <= 0) {
						return false;
					}
					// Integer division: a 2000-pixel image on an 800-pixel screen gives 2, so the
					// scaled width becomes 1200; a 1500-pixel image gives 1, so the width stays
					// 800.
					int mapLargeToScreenRatio = mapImageSizeX/Globals.CUSTOM.SCREEN_WIDTH;

					if (mapLargeToScreenRatio > 1) {
						mapScaledSizeWidth = (int) (Globals.CUSTOM.SCREEN_WIDTH * 1.5);
					} else {
						mapScaledSizeWidth = Globals.CUSTOM.SCREEN_WIDTH;
					}

					int ratio;
					if (mapImageSizeX < mapScaledSizeWidth) {
						// The ratio is a whole-number percentage, so the height is rounded down
						// twice. For a scaled width of 800 and an image 1600 by 1200, the ratio is
						// 50 and the height 600. For 720 over 819, the ratio is 87 and a height of
						// 662 becomes 575.
						ratio = mapScaledSizeWidth * 100 / mapImageSizeX;
						mapScaledSizeHeight = (mapImageSizeY * ratio / 100);
					} else {
						ratio = mapScaledSizeWidth * 100 / mapImageSizeX;
						mapScaledSizeHeight = (mapImageSizeY * ratio / 100);
					}

					htmlContent += "\n" + "<img src=\"" + pathImage + "\" border=\"0\" width=\"" + mapScaledSizeWidth + "\" height=\"" + mapScaledSizeHeight + "\" usemap=\"#Map\" /> \n <map name=\"Map\" id=\"Map\"> \n";

					Cursor pCursor = Landmark.getLandmarkByMapId(qMap.getString("mapId"));
					ArrayList<Landmark> landmarks = Landmark.getLandmarks(pCursor);

					for (Landmark landmark: landmarks) {
						String table = landmark.getString("tableReference");
						String tableId = landmark.getString("tableId");
						// Landmarks without both a table reference and a table id get no clickable
						// area.
						if(!TextUtils.isEmpty(table) && !TextUtils.isEmpty(tableId)){
							String name = landmark.getLandmarkMapReferenceId();

							// Landmark x, y and radius are in original image pixels; each edge is
							// multiplied by the scaled size, then divided by the image size. With
							// x=400, radius=20, a scaled width of 800 and an image width of 1600:
							// left=380*800/1600=190 and right=420*800/1600=210.
							int mLeft = (landmark.getInt("x") - landmark.getInt("radius"))*mapScaledSizeWidth/mapImageSizeX;
							int mTop = (landmark.getInt("y") - landmark.getInt("radius"))*mapScaledSizeHeight/mapImageSizeY;
							int mRight = (landmark.getInt("x") + landmark.getInt("radius"))*mapScaledSizeWidth/mapImageSizeX;
							int mBottom = (landmark.getInt("y") + landmark.getInt("radius"))*mapScaledSizeHeight/mapImageSizeY;

							// Both id and href carry the landmark's map reference id, and alt
							// carries the radius.
							htmlContent += "<area "
									+ "id=\"" + name + "\" "
									+ "shape=\"rect\" "
									+ "coords=\"" + mLeft + "," + mTop + "," + mRight + "," + mBottom + "\""
									+ " href=\"http://" + name + "\" "
									+ "alt=\"" + landmark.getInt("radius") + "\" "
									+ "/>\n"; 
						}
					}
					// The closing map, body and html tags are added after the last area.
					htmlContent += "</map> \n </body> \n </html> \n";

					boolean written = writeMapHTMLToFile(htmlContent);
					// The landmark cursor is closed after the write attempt, whether or not the
					// write succeeded.
					pCursor.close();
					if (!written) {
						return false;
					}
				} else if(!myImage.exists()){
					ActivityUtility.showShortToastMessage(ctx, ctx.getResources().getString(R.string.missing_required_internet_prefix) + " download the Map");	
				}
				// Also reached when no download was needed, in which case the existing files are
				// kept and success is reported.
				boolToReturn = true;
			}

			return boolToReturn;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A failed run sets the global flag so the next shouldDownloadMap check asks for a new
			// download; a successful run clears it.
			Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND = !result;
			Message msg = new Message();
			if(result){
				msg.what = HANLDER_DOWNLOAD_SUCCESS;
			} else {
				msg.what = HANLDER_DOWNLOAD_FAILED;
			}
			
			resultHandler.sendMessage(msg);
		}

		@Override
		  protected void onProgressUpdate(Integer... values) {
			Message progressUpdateMsg = new Message();
			progressUpdateMsg.what = HANLDER_DOWNLOAD_PROGRESS_UPDATE;
			progressUpdateMsg.obj = values[0];
			resultHandler.sendMessage(progressUpdateMsg);
		  }

		/**
		 * Reads the whole raw template, adding "\n" after each line. On an IOException it returns
		 * whatever was read up to that point.
		 */
		private String readMapHTMLTemplate(Context applicationContext) {
			InputStream inputStream = InteractiveMapDownloader.this.ctx.getResources().openRawResource(R.raw.map);
			BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			String template = "";
			try {
				while (( line = buffreader.readLine()) != null) {
					template += line + "\n";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					buffreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return template;
		}  
		

		/**
		 * 1. Create the file at the storage location given
		 * 2. Get the filewriter ready
		 * 3. Write the content provided as the param
		 * 4. Close the writer
		 * @param htmlContentToAppend
		 * @return false when the file could not be written
		 */
		public boolean writeMapHTMLToFile(String htmlContentToAppend)
		{
			// Any old HTML file is deleted first, so the page holds only the newly built content.
			if(myFile.exists()) {
				myFile.delete();
				myFile = new File(pathFile);
			}
			// The flag is cleared here, and onPostExecute sets it again from the task's result.
			Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND = false;
			
			FileWriter writer;
			try {
				myFile.createNewFile();

				writer = new FileWriter(myFile);

				BufferedWriter out = new BufferedWriter(writer);
				try {
					out.write(htmlContentToAppend);
				} finally {
					out.close();
				}
				return true;

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}
	
	
		/**
		 * Deletes any old image, fetches the URL through the shared client and request helpers,
		 * and streams the response body straight to pathImage. Returns true only when the whole
		 * body has been written and the stream closed.
		 */
		private boolean saveImage(String myUrl) {

			boolean imageSaved = false;

			OutputStream out = null;

			try {
				final Boolean isPreGingerbread = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
				if(myImage.exists()) {
					myImage.delete();
					myImage = new File(pathImage);
				}
				
				String url;
				if (isPreGingerbread && myUrl.startsWith("https")) {
					url = myUrl.replace("https", "http");
				} else {
				  url = myUrl;
				}

				HttpClient httpClient = MyDefaultHttpClient.getMyDefaultHttpClient();
				HttpUriRequest defaultHttpPost = MyDefaultHttpPost.getMyDefaultHttpPost(url);
				HttpResponse imgResponse = httpClient.execute(defaultHttpPost);
				imgResponse.getEntity().getContentLength();
				out = new FileOutputStream(pathImage);
				imgResponse.getEntity().writeTo(out);
				out.close();
				imageSaved = true;
			} catch (IOException e) {
				// MalformedURLException included: the partial image is closed and removed.
				e.printStackTrace();
				if(out != null){
					try {
						out.close();
					} catch (Exception e2) {
					}
				}
				// On an I/O failure, the partly written image is removed so that a broken file is
				// not mistaken for a finished download.
				new File(pathImage).delete();
			}

			return imageSaved;

		}
	}
	
	@SuppressWarnings("unused")
	private void trustDralaTixSecureHTTPSConnections() {
	    // Create a trust manager that delegates to the system trust store
	    try {
	    	final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	    	HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return (hostname.toLowerCase().contains("dralatix"))
							&& defaultVerifier.verify(hostname, session);
				}
			});

	    	TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    	factory.init((KeyStore) null);
	    	final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
	    	
		    // Install the delegating trust manager
		    SSLContext sc = SSLContext.getInstance("TLS");
		    sc.init(null, new X509TrustManager[] { new X509TrustManager() {
		    	
		    	@Override
		    	public void checkClientTrusted(X509Certificate[] chain, String authType)
		    			throws CertificateException {
		    		defaultTrustManager.checkClientTrusted(chain, authType);
		    	}

		    	@Override
		    	public void checkServerTrusted(X509Certificate[] chain, String authType)
		    			throws CertificateException {
		    		defaultTrustManager.checkServerTrusted(chain, authType);
		    	}

		    	@Override
		    	public X509Certificate[] getAcceptedIssuers() {
		    		return defaultTrustManager.getAcceptedIssuers();
		    	}
		    }

		    }, new SecureRandom());
		    
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } catch(Exception e){
	    	e.printStackTrace();
	    }
	}
}
