/*
 * Robolectric tests for the maps list and the interactive map screen, served by a local test
 * server. setUp loads configuration, starts the server, fixes the screen width and saves four maps
 * and three landmarks as rows. open starts the map activity and polls until its web view loads a
 * page or its message leaves the loading text. page then reads back the HTML file the screen
 * wrote. The tests check list order and navigation, the generated image map and its scaling, and
 * how download, decode and write failures are handled.
 */
package com.dralatix.conference.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.testsupport.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMapTest {

	/** A 96 x 96 image the stand-in server serves. */
	private static final String IMAGE = "/files/photos/alice.png";

	@Before
	public void setUp() throws Exception {
		Globals.context = RuntimeEnvironment.getApplication();
		Globals.loadConfiguration(Globals.context);
		TestServer.start();
		// The generated page scales every map image to this width, and the expected sizes and
		// coordinates below are worked out from 64.
		Globals.CUSTOM.SCREEN_WIDTH = 64;
		// The flag starts false so that the failure tests can show that a failed map sets it back
		// to true.
		Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND = false;
		// Maps are saved out of sort order, so the list test shows that ordering follows
		// sortOrder: M1 (order 1) comes first.
		map("M2", "Hall B", IMAGE, 2);
		map("M1", "Hall A", IMAGE, 1);
		map("M3", "Unreachable", null, 3);
		map("M4", "Not found", "/files/maps/none.png", 4);
		landmark("L1", "M1", "exhibitors", "X1", 48, 30, 10);
		// L2 has no tableId, so it should produce no clickable area. L3 belongs to M2, so M1's
		// page gets exactly one area, from L1.
		landmark("L2", "M1", "events", null, 10, 10, 5);
		landmark("L3", "M2", "events", "E1", 20, 20, 5);
	}

	private static void map(String id, String title, String path, int order) throws Exception {
		new ActiveRecord(new JSONObject().put("mapId", id).put("title", title)
				.put("imageURL", path == null ? "http://127.0.0.1:9/map.png" : TestServer.baseUrl() + path).put("sortOrder", order), Map.TABLE_NAME).save();
	}

	private static void landmark(String id, String mapId, String table, String tableId, int x, int y, int r)
			throws Exception {
		new ActiveRecord(new JSONObject().put("landmarkId", id).put("mapId", mapId).put("tableReference", table)
				.put("tableId", tableId == null ? JSONObject.NULL : tableId).put("x", x).put("y", y).put("radius", r),
				Landmark.TABLE_NAME).save();
	}

	private static InteractiveMapActivity open(String mapId) throws InterruptedException {
		Intent intent = new Intent(Globals.context, InteractiveMapActivity.class).putExtra(QMBundleKeys.OBJECT_ID, mapId);
		InteractiveMapActivity activity = Robolectric.buildActivity(InteractiveMapActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.interactiveMapWebView);
		TextView message = (TextView) activity.findViewById(R.id.interactiveMapMessage);
		String loading = activity.getString(R.string.InteractiveMap_loading);
		// Polls up to 200 times at 25 ms, about five seconds in total. Each pass idles the main
		// looper so that callbacks posted by background work can run. The loop stops once a URL is
		// loaded or the message has changed.
		for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null
				&& loading.contentEquals(message.getText()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	private static String page(InteractiveMapActivity activity, String mapId) throws Exception {
		File page = new File(new Map(mapId).getMapHTMLFilePathName(activity));
		return new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mapsListShowsEveryMapAndTapOpensItsInteractiveMap() {
		MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// All four maps are listed, including the two whose images can never be shown.
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// Row 0 is Hall A because M1 has sortOrder 1, even though M2 was saved first.
		assertEquals("Hall A", ((TextView) first.findViewById(R.id.venuesRowTitle)).getText().toString());
		ShadowLooper.idleMainLooper(); // a list without sections shows no empty header bar
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.headerTextView).getVisibility());

		// Tapping row 0 should start the interactive map screen with M1's id as the object id
		// extra.
		list.performItemClick(first, 0, list.getAdapter().getItemId(0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InteractiveMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("M1", next.getStringExtra(QMBundleKeys.OBJECT_ID));
	}

	@Test
	public void interactiveMapShowsTheDownloadedImageWithOneScaledAreaPerLinkedLandmark() throws Exception {
		InteractiveMapActivity activity = open("M1");
		Map map = new Map("M1");
		File page = new File(map.getMapHTMLFilePathName(activity));
		assertEquals("file://" + page.getAbsolutePath(),
				shadowOf((WebView) activity.findViewById(R.id.interactiveMapWebView)).getLastLoadedUrl());
		assertTrue(new File(map.getMapImageFilePathName(activity)).length() > 0);

		String html = page(activity, "M1");
		assertTrue(html.startsWith("<!DOCTYPE html>"));
		// 96 x 96 shown 64 wide: ratio 66, height 63; L1 (48, 30, r 10) scales to 25,13,38,26.
		assertTrue(html, html.contains("<img src=\"" + map.getMapImageFilePathName(activity)
				+ "\" border=\"0\" width=\"64\" height=\"63\" usemap=\"#Map\" />"));
		assertTrue(html, html.contains("<area id=\"exhibitors_X1\" shape=\"rect\" coords=\"25,13,38,26\""
				+ " href=\"http://exhibitors_X1\" alt=\"10\" />"));
		// Splitting on the tag yields one more piece than there are areas, so subtracting one
		// counts them. Only L1 is both on M1 and linked.
		assertEquals(1, html.split("<area ").length - 1);
		assertTrue(html.trim().endsWith("</html>"));
	}

	@Test
	public void mapWhoseImageCannotBeDownloadedOrDecodedOrWhosePageCannotBeWrittenShowsAMessage() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a 404 page is no image
		for (String mapId : new String[]{"M3", "M4"}) {
			InteractiveMapActivity activity = open(mapId);
			TextView message = (TextView) activity.findViewById(R.id.interactiveMapMessage);
			assertEquals(mapId, activity.getString(R.string.InteractiveMap_failed), message.getText().toString());
			assertNull(shadowOf((WebView) activity.findViewById(R.id.interactiveMapWebView)).getLastLoadedUrl());
			// A failed map leaves no page file behind and loads nothing into the web view.
			assertFalse(new File(new Map(mapId).getMapHTMLFilePathName(activity)).exists());
			assertTrue(Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND);
		}

		// a folder stands where M1's page goes, so the page cannot be written
		assertTrue(new File(new Map("M1").getMapHTMLFilePathName(Globals.context), "page").mkdirs());
		// Resets the flag so that the assertion at the end proves this write failure set it again.
		Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND = false;
		InteractiveMapActivity activity = open("M1");
		assertEquals(activity.getString(R.string.InteractiveMap_failed),
				((TextView) activity.findViewById(R.id.interactiveMapMessage)).getText().toString());
		assertTrue(Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND);
	}

	@Test
	public void smallImageIsScaledUpKeepingItsShape() throws Exception {
		// At width 192 the 96 x 96 image is shown at ratio 200, so its height is 192. L3 at (20,
		// 20) with radius 5 becomes centre (40, 40), half-size 10, giving coords 30,30,50,50.
		Globals.CUSTOM.SCREEN_WIDTH = 192;
		String html = page(open("M2"), "M2");
		assertTrue(html, html.contains("width=\"192\" height=\"192\""));
		assertTrue(html, html.contains("coords=\"30,30,50,50\""));
	}
}
