/*
 * Lets the user preview one photo and upload it with a caption. The photo comes from the launching
 * intent, either as a path or URI or as raw bytes. bindContents decodes and shows the bitmap, and
 * turns it by the angle BitmapDrawableUtility reports. The title-bar button opens the optional
 * disclaimer and then the confirm dialog. Confirming while online maps the on-screen turn into
 * uploadRotation and calls the web service, whose success bundle carries the upload address under
 * photoContriUrl. That success starts PhotoUploadAsync with the serialized bitmap and finishes the
 * activity, and onDestroy recycles the bitmap.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.GalleryActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PhotosModule;

import java.util.ArrayList;

@TargetApi(11)
public class PhotoUploadActivity extends QMActivity {

	private static final String TAG = PhotoUploadActivity.class
			.getSimpleName();

	/**
	 * Ids for the managed dialogs built in onCreateDialog; each must differ from the others so
	 * showDialog and dismissDialog reach the right one.
	 */
	private static final int DIALOG_DISCLAIMER = 986,
			DIALOG_CONFIRM = 987,
			DIALOG_SETTING_UP_UPLOAD_CONNECTION = 988, DIALOG_ERROR = 989;

	private Bundle bundle;
	protected ImageView imageView;
	protected Button cancelButton;
	protected EditText captionView;
	/**
	 * Decoded in bindContents, serialized for upload in contributePhoto and recycled in onDestroy;
	 * stays null when decoding fails, which leads to DIALOG_ERROR.
	 */
	protected Bitmap yourSelectedImage = null; 
	private static String ROTATION_0 = "0";
	private static String ROTATION_1 = "90";
	private static String ROTATION_2 = "180";
	private static String ROTATION_3 = "270";
	
	/**
	 * Current on-screen turn in degrees, kept as a string; rotateImage animates from it and adds
	 * to it, and setRotationImage reads it.
	 */
	private String rotation = "0";
	/** The rotation sent with the upload, mapped from rotation by setRotationImage. */
	private String uploadRotation = "0";
	protected byte[] imageBytes;
	/**
	 * When set, the caption field is hidden and the attendee-photo web call is used instead of the
	 * gallery one.
	 */
	private boolean isProfilePhoto = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);

		// Read before setupActivity and bindContents because bindContents takes the image and
		// isProfilePhoto from it; with no bundle only a debug message shows here, and bindContents
		// then finds no image and opens DIALOG_ERROR.
		bundle = getIntent().getExtras();
		if (bundle == null) {
			ActivityUtility
					.showDebugMessage(this, "ERROR No bundle in intent");
		} else {
			isProfilePhoto = bundle.getBoolean("isProfilePhoto");
		}

		// Order matters: bindContents uses the views that setupActivity finds.
		setupActivity();
		bindContents();
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton
				.setBackgroundResource(R.drawable.button_camera);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The disclaimer appears only when the component argument enables it and the user
				// has not yet agreed; false is passed as the fallback, so otherwise the button
				// goes straight to confirmation.
				boolean showDisclaimer = TextUtility.parseString(qComponent.getArgument("showDisclaimer"), false);

				if (showDisclaimer && !User.getUserHadSeenPhotoUploadDisclaimer()) {
					showDialog(DIALOG_DISCLAIMER);
				} else {
					showDialog(DIALOG_CONFIRM);
				}


			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate on each start, so this send drawable replaces the camera
		// one set there while the click handler stays the same.
		rightMiddleBarButton.setVisibility(View.VISIBLE);

		rightMiddleBarButton
				.setBackgroundResource(R.drawable.button_send);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dralatix.qmactivity.QMActivity#setupActivity()
	 * Inherited from QMActivity
	 * Finds views
	 */
	@Override
	protected void setupActivity() {
		super.setupActivity();
		imageView = (ImageView) findViewById(R.id.imageView);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		captionView = (EditText) findViewById(R.id.captionView);
		imageView.setAdjustViewBounds(true);
		// Caps the preview at a quarter of the window height and half its width, keeping aspect
		// ratio through adjustViewBounds; a 1280x720 window gives at most 320 high and 360 wide.
		imageView.setMaxHeight(ActivityUtility.getWindowHeight(this) / 4);
		imageView.setMaxWidth(ActivityUtility.getWindowWidth(this) / 2);

	}

	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// A plain query, closed below: a managed cursor would be requeried after that close when
		// the activity restarts. A DATA value of null makes bindContents fall back to the raw URI
		// path.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imagePath = cursor.getString(column_index);

		// manually close the cursor
		cursor.close();
		return imagePath;
	}

	private void contributePhoto() {
		// Both outcomes post their work to the UI thread, where dialogs, toasts and the async task
		// are handled.
		WebServiceCallback callback = new WebServiceCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> models,
					final Bundle bundle) {
				final String comments = captionView.getText().toString();
				// Caption and bytes are copied into finals before finish() below, because
				// finishing leads to onDestroy recycling the bitmap.
				final byte[] photoBytes = GalleryActivity.serializeBitmap(yourSelectedImage);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The upload address comes from the web-service reply bundle, which this
						// parameter shadows, not from the activity's intent bundle.
						PhotoUploadAsync photo = new PhotoUploadAsync(
								PhotoUploadActivity.this, photoBytes, comments,
								bundle.getString("photoContriUrl"),
								uploadRotation);
						photo.execute();
						// dismissDialog throws IllegalArgumentException when no dialog with this
						// id was shown, so that case is only logged.
						try {
							dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

				});

				// Runs after posting, not inside the runnable; the posted code needs only the
				// copied bytes and caption.
				finish();

			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityUtility
								.showLongToastMessage(
										PhotoUploadActivity.this,
										"Unable to upload photo at this moment. Please try again later.");

						try {
							dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						
					}
				});
			}
		};
		
		WebService webService = new JSONRPCWebService(callback);
		// Profile photos go through the attendee-photo call; both calls report to the same
		// callback.
		if (isProfilePhoto) {
			PhotosModule.contributeAttendeePhoto(webService);
		} else {
			PhotosModule.contributePhoto(webService);
		}
		// The callback dismisses this dialog on either outcome, and its Close button hides it
		// without stopping the request.
		showDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
	}

	/*
	 * (non-Javadoc)
	 * @see com.dralatix.qmactivity.QMActivity#bindContents()
	 * Inherited from QMActivity
	 * Sets listeners and prepare bitmap to show on screen
	 */
	@Override
	protected void bindContents() {

		// Profile photos carry no caption, so the field is hidden.
		if (isProfilePhoto) {
			captionView.setVisibility(View.GONE);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Stays 0 for images passed as bytes, so those are shown unturned.
		int angle = 0;
		if (bundle != null && bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_PATH)) {
			String path = bundle.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
			boolean photoCamera = bundle.getBoolean(QMBundleKeys.PHOTO_CAMERA);
			Uri uri = Uri.parse(path);
			int imageUploadingSamplingRate = 1;
			boolean outOfMemory;

			// Decodes at sample size 1, then 2, 3 and so on: each OutOfMemoryError raises the
			// sample size and loops, so a photo too large at full size is retried at a smaller
			// scale.
			do {
				outOfMemory = false;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = imageUploadingSamplingRate;
				

					String filemanagerstring = uri.getPath();
					String selectedImagePath = null;
					// Gallery picks are resolved to a file path through MediaStore; camera shots,
					// or a URI whose DATA value is null, fall back to the URI's own path.
					if (!photoCamera) {
						selectedImagePath = getPath(uri);
					}
					String filePath = null;
					if (selectedImagePath != null) {
						filePath = selectedImagePath;
					} else if (filemanagerstring != null) {
						filePath = filemanagerstring;
					}
					yourSelectedImage = null;
					yourSelectedImage = BitmapFactory.decodeFile(filePath,
							options);
				
					// Angle that BitmapDrawableUtility reports for this URI, truncated to whole
					// degrees for rotateImage.
					float rotation = BitmapDrawableUtility.rotationForImage(this, uri);
					angle = (int) rotation;
				} catch (OutOfMemoryError e) {
					// Decoded again at the next sample size.
					++imageUploadingSamplingRate;
					outOfMemory = true;
				}
			} while (outOfMemory);

		} else if (bundle != null && bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_BYTES)) {
			byte[] bytes = bundle
					.getByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES);
			yourSelectedImage = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);

		}

		if (yourSelectedImage != null) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Only do this on Honeycomb or later
				imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			imageView.setImageBitmap(yourSelectedImage);
			// Turning the preview also sets rotation, which later decides uploadRotation.
			rotateImage(angle);

		} else {
			// Reached for a missing bundle, a missing key or a failed decode; its Ok button
			// finishes the activity.
			showDialog(DIALOG_ERROR);
		}
	}

	@Override
	protected void styleViews() {
		
	}
	
	
	private void rotateImage(int degrees){
		try {
		// Animates around the view's centre from the current turn to current plus degrees;
		// rotation "90" with degrees 90 runs from 90 to 180.
		final RotateAnimation rotateAnimation = new RotateAnimation(Integer.parseInt(rotation),
																	Integer.parseInt(rotation)+degrees,
																	Animation.RELATIVE_TO_SELF, 0.5f,
																	Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(100);
		// Keeps the end angle after the 100 ms animation so the preview stays turned; the bitmap
		// itself is not rotated.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Updated before the animation starts; a total of 360 is stored as "0", so 270 plus 90
		// gives "0".
		rotation = "" + (Integer.parseInt(rotation)+degrees);
		if (rotation.contains("360")) {
			rotation = "0";
		}
		imageView.startAnimation(rotateAnimation);
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
	}

	// need to override the onCreateDialog method
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds each id's dialog here on first use and shows the same instance on
		// later calls.
		switch (id) {
		case DIALOG_DISCLAIMER:
			AlertDialog.Builder disclaimerBuilder = ActivityUtility.getAlertDialogBuilder(this);
			disclaimerBuilder.setMessage(TextUtility.getTextFromResource(this, R.string.Photo_uploadDisclaimer))
			.setCancelable(false)
			.setTitle("Disclaimer")
			.setPositiveButton("Agree",
					new DialogInterface.OnClickListener() {
						public void onClick(
								final DialogInterface _dialog,
								final int id) {
							// Agreeing is remembered so later taps skip the disclaimer, and
							// confirmation is shown at once.
							User.setUserHadSeenPhotoUploadDisclaimer(true);
							showDialog(DIALOG_CONFIRM);

						}
					})
			.setNegativeButton("Disagree",
					new DialogInterface.OnClickListener() {
						public void onClick(
								final DialogInterface dialog,
								final int id) {
							dialog.cancel();
						}
					});
			
			return disclaimerBuilder.create();
		case DIALOG_CONFIRM:
			AlertDialog.Builder confirmBuilder = ActivityUtility.getAlertDialogBuilder(this);
			confirmBuilder
					.setMessage("Are you sure you want to upload?")
					.setCancelable(false)
					.setTitle("Confirm")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface _dialog,
										final int id) {
									// Offline, only a toast appears and the screen stays open for
									// another try; setRotationImage must run before
									// contributePhoto because the success callback reads
									// uploadRotation.
									if (Globals.isOnline(PhotoUploadActivity.this)) {
										 setRotationImage();
										 contributePhoto();
									} else {
										ActivityUtility.showShortToastMessage(PhotoUploadActivity.this, getResources().getString(R.string.missing_required_internet));
									}
									
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
			return confirmBuilder.create();
		case DIALOG_SETTING_UP_UPLOAD_CONNECTION:
			ProgressDialog progressDialog = ActivityUtility.getProgressDialog(
					this, true, "Uploading", "Uploading your picture");
			progressDialog.setButton("Close",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							runOnUiThread(new Runnable() {
								public void run() {
									dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
								}
							});
						}
					});
			return progressDialog;

		case DIALOG_ERROR:
			AlertDialog.Builder errorBuilder = ActivityUtility.getAlertDialogBuilder(this);
			errorBuilder
					.setMessage("This image could not be found in the device")
					.setCancelable(false)
					.setTitle("Error image")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface _dialog,
										final int id) {
									// Ends the screen, since there is no image to upload.
									finish();
									_dialog.dismiss();
								}
							});
			return errorBuilder.create();
		default:
			return super.onCreateDialog(id);
		}
	}
	
	
	
	
	/**
	 * Sets the rotation image depending the user rotation
	 */
	private void setRotationImage(){
		
		// Maps the on-screen turn to the value sent with the upload. A clockwise 90 (or -270)
		// becomes "270", and -90 (or 270) becomes "90". The on-screen turn stays as it is, so a
		// retry after a failed upload maps the same turn again.
		if (rotation.equals("0")) {
			uploadRotation = ROTATION_0;
		} else if (rotation.equals("-90") || rotation.equals("270")) {
			uploadRotation = ROTATION_1;
		} else if (rotation.equals("-180") || rotation.equals("180")) {
			uploadRotation = ROTATION_2;
		} else if (rotation.equals("90") || rotation.equals("-270")) {
			uploadRotation = ROTATION_3;
		}else{
			uploadRotation = "0";
		}
		
		
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		if (yourSelectedImage != null) {
			// Frees the preview bitmap's pixel memory; the upload path serializes it before
			// calling finish.
			yourSelectedImage.recycle();
		}
	}

}
