/*
 * Robolectric tests of the document viewer and the video player, driven through their intents.
 * Each document test opens DocumentViewer and checks the toast shown, whether the activity
 * finishes, and which ACTION_VIEW intent it starts for a local copy in the DralaTix folder of
 * external storage. The video tests fire VideoPlayActivity's completion listener and check the
 * result code or the next screen. setUp loads the global configuration and stores the install
 * value that appears in downloaded file names.
 */
package com.dralatix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.VideoView;

import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.testsupport.TestServer;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewerAndVideoTest {

	/** A file the stand-in server serves, and where it lies. */
	private static final String DOC = "/files/photos/bob.png";
	/**
	 * A path relative to the working directory of the test run; the downloaded copy is compared
	 * byte for byte with this file.
	 */
	private static final File DOC_SOURCE = new File("stubs/server" + DOC);

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Globals.context = app;
		Globals.loadConfiguration(app);
		// The copy's name embeds this stored value, so fixing it makes the expected name in the
		// download test predictable.
		QMSharedPreferenceUtility.putStringSharedPreferences(app, "dateApplicationInstall", "1700000000000");
	}

	private DocumentViewer openDocument(Intent intent) {
		return Robolectric.buildActivity(DocumentViewer.class, intent).setup().get();
	}

	private DocumentViewer openUrl(String url) {
		return openDocument(new Intent(app, DocumentViewer.class).putExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url));
	}

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "DralaTix");
	}

	/**
	 * Checks that the started intent views the local file itself, through a file URI.
	 */
	private void assertOpens(Intent opened, File file) {
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(file), opened.getData());
	}

	@Test
	public void documentIsDownloadedOnceThenOpenedFromTheCopy() throws Exception {
		// The expected copy name joins the file name, the app name, AribaLive and the stored
		// value, with spaces and dots turned into underscores; for example, "bob.png X" becomes
		// "bob_png_X".
		String name = ("bob.png " + app.getString(R.string.AppName) + " AribaLive 1700000000000").replace(" ", "_").replace(".", "_");
		File copy = new File(folder(), name);

		DocumentViewer first = openUrl(TestServer.baseUrl() + DOC);
		assertTrue(first.isFinishing());
		assertEquals("Start Downloading", ShadowToast.getTextOfLatestToast());
		Intent opened = null;
		// The download runs off the main thread. The test polls up to 400 times at 25 ms
		// intervals, about 10 s, idling the main looper each time so that posted work can start
		// the viewer intent.
		for (int i = 0; i < 400 && opened == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
			opened = shadowOf(app).getNextStartedActivity();
		}
		assertOpens(opened, copy);
		assertArrayEquals(Files.readAllBytes(DOC_SOURCE.toPath()), Files.readAllBytes(copy.toPath()));
		// Exactly one entry: the download left nothing else in the folder.
		assertEquals(1, folder().list().length);

		// The second open must find the copy. Its intent is already started once setup returns,
		// and no further toast, such as Start Downloading, appears.
		int toasts = ShadowToast.shownToastCount();
		DocumentViewer second = openUrl(TestServer.baseUrl() + DOC);
		assertOpens(shadowOf(app).getNextStartedActivity(), copy);
		assertTrue(second.isFinishing());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void offlineWithoutACopyOnlySaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		DocumentViewer viewer = openUrl("127.0.0.1:9/files/guide.pdf");
		assertEquals(app.getString(R.string.missing_required_internet), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void assetArgumentIsCopiedOutAndOpened() throws Exception {
		// The asset name comes from the configured DocumentViewer component, so the test follows
		// the configuration instead of naming a file.
		String asset = Globals.detailComponents.get("DocumentViewer").getArgument("Asset");
		DocumentViewer viewer = openDocument(new Intent(app, DocumentViewer.class)
				.putExtra(QMBundleKeys.COMPONENT_KEY, "DocumentViewer"));
		File copy = new File(folder(), asset);
		assertOpens(shadowOf(app).getNextStartedActivity(), copy);
		assertTrue(viewer.isFinishing());
		byte[] shipped = new byte[(int) copy.length()];
		// The equality also confirms that the asset and the copy have the same length, since read
		// returns the number of bytes it filled.
		assertEquals(shipped.length, app.getAssets().open(asset).read(shipped));
		assertArrayEquals(shipped, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void withNoUrlAndNoConfiguredComponentItOnlySaysSo() {
		// The component is removed so that the viewer has neither a URL nor a configured asset. It
		// is put back in finally because Globals is shared with the other tests.
		QMDetailComponent configured = Globals.detailComponents.remove("DocumentViewer");
		try {
			DocumentViewer viewer = openDocument(new Intent(app, DocumentViewer.class).putExtra("activity_title", "Guide"));
			assertEquals("No document URL given.", ShadowToast.getTextOfLatestToast());
			// Unlike the other document cases, the viewer stays open after the toast.
			assertFalse(viewer.isFinishing());
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			Globals.detailComponents.put("DocumentViewer", configured);
		}
	}

	private VideoPlayActivity playVideo(Bundle extras) {
		Intent intent = new Intent(app, VideoPlayActivity.class).putExtras(extras);
		return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
	}

	@Test
	public void videoPlaysTheGivenUriAndReturnsOk() {
		VideoPlayActivity activity = playVideo(VideoPlayActivity.prepareBundle("http://127.0.0.1/intro.mp4"));
		VideoView video = (VideoView) activity.findViewById(R.id.VideoView);
		assertEquals("http://127.0.0.1/intro.mp4", shadowOf(video).getVideoURIString());
		// Fires the completion listener directly to simulate the end of playback.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void rawVideoAfterPasswordResetOpensTheHome() {
		Bundle extras = new Bundle();
		// Passes a raw resource id instead of a URI string; the player builds an android.resource
		// URI from the package name and the id.
		extras.putInt(QMBundleKeys.VIDEOS_URI, R.raw.map);
		extras.putBoolean(QMBundleKeys.VIDEOS_AFTER_RESET_PWD, true);
		VideoPlayActivity activity = playVideo(extras);
		VideoView video = (VideoView) activity.findViewById(R.id.VideoView);
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.map, shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(app).getNextStartedActivity();
		// After a password reset, completion opens the MainEventHome component's configured
		// activity and records that the intro video was seen.
		assertEquals(Globals.detailComponents.get("MainEventHome").activityClass, home.getComponent().getClassName());
		assertTrue(QMSharedPreferenceUtility.getBooleanSharedPreferences(app, "hasViewedIntroVideo", false));
	}
}
