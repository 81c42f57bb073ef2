/*
 * Shows the logged-in attendee's settings screen and writes edits back to the local record and the
 * server. onCreate builds mAttendee from the user's attendee id, then calls setupActivity to look
 * up views, styleViews to format them and bindContents to fill values and wire listeners; the last
 * two dereference fields set by the first, so that order must hold. Saving copies the views into
 * mAttendee, saves it locally, then posts it through SettingsModule; on success it mirrors the
 * values into User and closes the screen. A photo tap leads to the gallery or camera, and the
 * result is handed to "PhotoUploadDetails". While resumed, a local broadcast reloads the profile
 * photo URL.
 */
package com.dralatix.conference;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PhotosModule;
import com.dralatix.webservice.module.SettingsModule;

import java.io.File;
import java.util.ArrayList;

/**
 * Relies on the QMActivity hooks setupActivity, styleViews and bindContents, and on the inherited
 * rightMiddleBarButton, which this screen keeps hidden.
 */
public class SettingsActivity extends QMActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * These dialog ids share one id space with DIALOG_PHOTO_UPLOAD (0) in onCreateDialog, so they
     * must stay distinct from it.
     */
    public static final int DIALOG_LOGOUT = 347;
    public static final int DIALOG_PROGRESS_LOGOUT = 348;
    /**
     * Order matters: the photo dialog's click index 0 opens the gallery and index 1 opens the
     * camera.
     */
    private static final String[] UPLOAD_OPTIONS = {"Choose from Gallery", "Capture a photo"};
    /**
     * Holds the "Saving..." dialog; the save click assigns it before saveSettings, and the web
     * service callbacks dismiss it.
     */
    private ProgressDialog dialog = null;

    private View settingsPreferenceLayout;
    private View settingsButtonLayout;
    private TextView attendeeNameTextView;
    private TextView welcomeTextLine1TextView;
    private TextView welcomeTextLine2TextView;
    private TextView receivingMessagesLabelTextView;
    private TextView showEmailLabelTextView;
    private TextView showPhoneLabelTextView;
    private TextView twitterLabelTextView;
    private TextView linkedInLabelTextView;
    private TextView aribaExchangeLabelTextView;
    private TextView sectionHeaderTextView;
    private ImageView profileImageView;
    private AQuery aq;
    private EditText twitterUsername;
    private EditText linkedInUrl;
    private EditText aribaExchangeUsername;
    private CheckBox receiveMessagesCheckBox;
    private CheckBox displayEmailCheckBox;
    private CheckBox displayPhoneCheckBox;
    private Attendee mAttendee;
    /**
     * The four %s take the attendee id and the email, phone and message flags, for example
     * "attendeeId=42&allowEmail=1&allowPhone=0&allowMessage=1".
     */
    private final static String SETTINGS_URL_PARAMS =
            "attendeeId=%s&allowEmail=%s&allowPhone=%s&allowMessage=%s";
    /**
     * Id of the managed dialog that offers the two UPLOAD_OPTIONS.
     */
    private static final int DIALOG_PHOTO_UPLOAD = 0;
    /**
     * The request codes route results in onActivityResult, so they must differ from each other.
     */
    private static final int ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 1;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
    /**
     * Set when the camera is chosen and read back in onActivityResult. When it is null, that
     * method rebuilds the same file URI.
     */
    private Uri outputFileUri = null;
    public static final String ACTION_PROFILE_PHOTO_REFRESH = "profile_photo_refresh";
    /**
     * Any broadcast that matches ACTION_PROFILE_PHOTO_REFRESH triggers a fresh URL fetch; the
     * intent's contents are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setProfileImage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // The Attendee is loaded once per activity instance, so bindContents shows the values
        // stored when the screen opened.
        String attendeeId = User.getUserAttendeeId();
        mAttendee = new Attendee(attendeeId);
        setupActivity();
        styleViews();
        bindContents();
        // The bar button is hidden again in onResume because it can become visible after the
        // activity is paused.
        rightMiddleBarButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rightMiddleBarButton.setVisibility(View.GONE);
        // Registered here and unregistered in onPause, so the photo refreshes only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(ACTION_PROFILE_PHOTO_REFRESH));
    }

    /**
     * Saves locally first, and any exception there is only printed. The network save therefore
     * always goes ahead, and both stores read the same mAttendee values.
     */
    private void saveSettings(String urlParams) {
        try {
            mAttendee.save();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // The callbacks may arrive off the main thread, which is why the dialog is dismissed
        // through runOnUiThread.
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
                try {
                    // User.setUserSettings takes the flags in email, message, phone order, while
                    // SettingsModule.saveSettings below takes email, phone, message. Keep each
                    // call's own order when editing.
                    User.setUserSettings(
                            mAttendee.getInt("allowEmail"),
                            mAttendee.getInt("allowMessage"),
                            mAttendee.getInt("allowPhone"),
                            mAttendee.getString("twitterUsername"),
                            mAttendee.getString("linkedInUrl"),
                            mAttendee.getString("aribaExchangeUsername"));
                    // The screen closes only after the settings are mirrored into User. If that
                    // step throws, the screen stays open, but the dialog is still dismissed below.
                    finish();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after finish() has been requested; dismissing the dialog here keeps
                        // it from outliving the closing screen.
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle extras) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        };

        // The web service result reaches cb, which is the only place the progress dialog is
        // closed.
        WebService ws = new JSONRPCWebService(cb);
        SettingsModule.saveSettings(ws, mAttendee.getInt("allowEmail"),
                mAttendee.getInt("allowPhone"),
                mAttendee.getInt("allowMessage"),
                mAttendee.getString("twitterUsername"),
                mAttendee.getString("linkedInUrl"),
                mAttendee.getString("aribaExchangeUsername"));
    }

    @Override
    protected void bindContents() {
        //set title
        setTitle(getResources().getString(R.string.settingsTitle));

        //attendee name
        attendeeNameTextView.setText(User.getUserName());
        // Appends the app's short name to the layout's text. bindContents runs once from onCreate,
        // so the name is added only once.
        welcomeTextLine2TextView.setText(welcomeTextLine2TextView.getText().toString() + " " + Globals.APPLICATION.APP_SHORT_NAME);

        final String url = User.getUserProfileImageUrl();
        // AQuery loads the URL with memory and file caching, target width 0 and the default
        // attendee drawable as fallback, and shows R.id.progressBar while the image loads.
        aq.id(profileImageView).progress(R.id.progressBar).image(url, true, true, 0, R.drawable.image_attendee_default);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.showDialog(DIALOG_PHOTO_UPLOAD);
            }
        });
        // The flags are stored as 0/1 ints (see the save click) and read back as booleans for the
        // checkboxes.
        receiveMessagesCheckBox.setChecked(mAttendee.getBoolean("allowMessage"));
        displayEmailCheckBox.setChecked(mAttendee.getBoolean("allowEmail"));
        displayPhoneCheckBox.setChecked(mAttendee.getBoolean("allowPhone"));

        String twitter = mAttendee.getString("twitterUsername");
        // Prefixes "@" only to a non-empty handle that lacks it: "jane" becomes "@jane", while
        // "@jane" and "" stay unchanged.
        if (!TextUtility.isEmpty(twitter) && !twitter.startsWith("@")) {
            twitter = "@" + twitter;
        }

        twitterUsername.setText(twitter);
        linkedInUrl.setText(mAttendee.getString("linkedInUrl"));

        aribaExchangeUsername.setText(mAttendee.getString("aribaExchangeUsername"));

        Button saveButton = (Button) findViewById(R.id.settingsSaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and mAttendee is left untouched.
                if (Globals.isOnline(SettingsActivity.this)) {
                    dialog = ActivityUtility.getProgressDialog(SettingsActivity.this, true, "", "Saving...");
                    dialog.show();
                    // Checkbox states are stored as 1 or 0, which is the form getInt returns for
                    // the server call.
                    mAttendee.setValue("allowMessage", receiveMessagesCheckBox.isChecked() ? 1 : 0);
                    mAttendee.setValue("allowEmail", displayEmailCheckBox.isChecked() ? 1 : 0);
                    mAttendee.setValue("allowPhone", displayPhoneCheckBox.isChecked() ? 1 : 0);

                    String twitter = twitterUsername.getText().toString();
                    // Applies the same "@" rule as on load, so the saved handle is always prefixed
                    // unless it is empty.
                    if (!TextUtility.isEmpty(twitter) && !twitter.startsWith("@")) {
                        twitter = "@" + twitter;
                    }

                    mAttendee.setValue("twitterUsername", twitter);
                    mAttendee.setValue("linkedInUrl", linkedInUrl.getText().toString());
                    mAttendee.setValue("aribaExchangeUsername", aribaExchangeUsername.getText().toString());

                    String attendeeId = User.getUserAttendeeId();
                    // Filled from the values just stored, for example attendee "42" with email
                    // checked, phone unchecked and messages checked gives
                    // allowEmail=1&allowPhone=0&allowMessage=1.
                    String urlParams = String.format(SETTINGS_URL_PARAMS, attendeeId,
                            mAttendee.getInt("allowEmail"),
                            mAttendee.getInt("allowPhone"),
                            mAttendee.getInt("allowMessage"));
                    saveSettings(urlParams);
                } else {
                    String msg = getResources().getString(R.string.missing_required_internet_prefix) + " save your settings";
                    ActivityUtility.showShortToastMessage(SettingsActivity.this, msg);
                }
            }
        });


        Button logOutButton = (Button) findViewById(R.id.settingsLogOutButton);

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // default log-out
                ProgressDialog dialog = ActivityUtility.getProgressDialog(SettingsActivity.this, true, "", "Logging Out...");
                // Logging out inside onShow makes the "Logging Out..." dialog appear before the
                // blocking logout and relaunch run.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        User.logout(SettingsActivity.this);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above "ApplicationStart" when
                        // it is already in the stack.
                        SettingsActivity.this.launchDetailsActivity(new Bundle(), "ApplicationStart",
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // not a managed dialog, so it is dismissed here before this screen closes
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Show or hide the messages, email and phone settings according to the configuration
        RelativeLayout receiveMessagesBox = (RelativeLayout)findViewById(R.id.messageSettings);
        RelativeLayout showEmailBox = (RelativeLayout)findViewById(R.id.showEmailSettings);
        RelativeLayout showPhoneBox = (RelativeLayout)findViewById(R.id.showPhoneSettings);
        // The messages row needs both the settings flag and a messaging type other than none; the
        // email and phone rows each need only their own flag.
        if (Globals.SETTINGS.SETTINGS_RECEIVE_MESSAGES &&
                Globals.SETTINGS.MESSAGING_TYPE_OPTION != Message.MESSAGING_TYPE.none) {
            receiveMessagesBox.setVisibility(View.VISIBLE);
        } else {
            receiveMessagesBox.setVisibility(View.GONE);
        }

        if (Globals.SETTINGS.SETTINGS_SHOW_EMAIL) {
            showEmailBox.setVisibility(View.VISIBLE);
        } else {
            showEmailBox.setVisibility(View.GONE);
        }

        if (Globals.SETTINGS.SETTINGS_SHOW_PHONE) {
            showPhoneBox.setVisibility(View.VISIBLE);
        } else {
            showPhoneBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void styleViews() {
        //attendee name
        attendeeNameTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        // Heading texts use the default size plus 2 and the primary color; the labels below use
        // the default size and the secondary color.
        TextUtility.setTextSize(attendeeNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        attendeeNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //welcome text line 1
        welcomeTextLine1TextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(welcomeTextLine1TextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        welcomeTextLine1TextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //welcome text line 2
        welcomeTextLine2TextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(welcomeTextLine2TextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        welcomeTextLine2TextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //section title
        sectionHeaderTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(sectionHeaderTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        sectionHeaderTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //receiving messages label
        receivingMessagesLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(receivingMessagesLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        receivingMessagesLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //show email label
        showEmailLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(showEmailLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        showEmailLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //show phone label
        showPhoneLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(showPhoneLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        showPhoneLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //twitter label
        twitterLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(twitterLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        twitterLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //linked in label
        linkedInLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(linkedInLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        linkedInLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //ariba exchange label
        aribaExchangeLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(aribaExchangeLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        aribaExchangeLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    /**
     * Uses the managed progress dialog. It is reached only through the right middle bar button,
     * which this screen hides.
     */
    private void handleLogoutAction() {
        showDialog(DIALOG_PROGRESS_LOGOUT);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_PHOTO_UPLOAD:
                dialog = ActivityUtility.getAlertDialogBuilder(this).setTitle("Upload photo").setItems(UPLOAD_OPTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the index into UPLOAD_OPTIONS that the user tapped.
                        switch (i) {
                            case 0: {
                                // The gallery returns the chosen image's content URI in the result
                                // intent's data.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                startActivityForResult(photoPickerIntent, ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
                                break;
                            }
                            case 1: {
                                Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to a fixed file at the root of external
                                // storage, so each capture overwrites the previous one.
                                File file = new File(Environment.getExternalStorageDirectory(), "profilePic.jpg");
                                outputFileUri = Uri.fromFile(file);
                                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureImageIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                                break;
                            }
                        }
                    }
                }).create();
                break;
            case DIALOG_LOGOUT:
                // The empty message leaves only the title and the two buttons. Cancel does nothing
                // beyond the dialog's default dismissal.
                dialog = ActivityUtility.getAlertDialogBuilder(this).setTitle("Logout").setMessage("").setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        User.logout(SettingsActivity.this);
                        SettingsActivity.this.launchDetailsActivity(new Bundle(), "ApplicationStart",
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();
                break;
            case DIALOG_PROGRESS_LOGOUT:
                dialog = ActivityUtility.getProgressDialog(this, true, "", "Logging Out...");
                // As with the save screen's logout button, logout waits until the dialog is on
                // screen.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        User.logout(SettingsActivity.this);
                        SettingsActivity.this.launchDetailsActivity(new Bundle(), "ApplicationStart",
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The AQuery instance is bound to this activity and is shared by bindContents and
        // setProfileImage.
        aq = new AQuery(this);
        settingsPreferenceLayout = findViewById(R.id.settingsSectionLayout);
        settingsButtonLayout = findViewById(R.id.settingsButtons);

        attendeeNameTextView = (TextView)findViewById(R.id.settingsName);
        welcomeTextLine1TextView = (TextView)findViewById(R.id.settingsWelcomeLine1);
        welcomeTextLine2TextView = (TextView)findViewById(R.id.settingsWelcomeLine2);

        receivingMessagesLabelTextView = (TextView)findViewById(R.id.settingsReceiveMessagesLabel);
        showEmailLabelTextView = (TextView)findViewById(R.id.showEmailLabel);
        showPhoneLabelTextView = (TextView)findViewById(R.id.showPhoneLabel);
        twitterLabelTextView = (TextView)findViewById(R.id.twitterLabel);
        linkedInLabelTextView = (TextView)findViewById(R.id.linkedInLabel);
        aribaExchangeLabelTextView = (TextView)findViewById(R.id.aribaExchangeLabel);

        profileImageView = (ImageView)findViewById(R.id.settingsPhoto);
        twitterUsername = (EditText) findViewById(R.id.twitterUsername);
        linkedInUrl = (EditText) findViewById(R.id.linkedInUrl);
        aribaExchangeUsername = (EditText) findViewById(R.id.aribaExchangeUsername);

        receiveMessagesCheckBox = (CheckBox) findViewById(R.id.settingsMessageCheckBox);
        displayEmailCheckBox = (CheckBox) findViewById(R.id.settingsEmailCheckBox);
        displayPhoneCheckBox = (CheckBox) findViewById(R.id.settingsPhoneCheckBox);
        // Every view field is looked up here, so styleViews and bindContents must run after this
        // method.
        sectionHeaderTextView = (TextView)findViewById(R.id.sectionHeaderTextView);
    }

    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        // Shows the managed logout progress dialog.
        handleLogoutAction();
    }
    @Override
    public void onCenterMiddleBarButtonClick(Context c, String title) {
        // Launches the nested event screen with an empty argument.
        NestedEvent.launchNested(SettingsActivity.this, "");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Results other than RESULT_OK, and unknown request codes, are ignored.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case ACTIVITY_SELECT_IMAGE_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {

                    // The content URI string is passed on as the photo path; the upload screen
                    // receives a URI, not a file system path.
                    Uri selectedImage = imageReturnedIntent.getData();
                    Bundle extras = new Bundle();
                    String filePath = selectedImage.toString();
                    extras.putString(QMBundleKeys.PHOTO_IMAGE_PATH, filePath);
                    extras.putString("activity_title", "Profile Photo Upload");
                    extras.putBoolean("isProfilePhoto", true);
                    launchDetailsActivity(extras, "PhotoUploadDetails");
                }
                break;
            }
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    Bundle extras = new Bundle();

                    // Fall back to the file the camera was asked to write to
                    if (outputFileUri == null || imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
                        File file = new File(Environment.getExternalStorageDirectory(), "profilePic.jpg");
                        outputFileUri = Uri.fromFile(file);
                    }

                    extras.putString(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri.toString());
                    extras.putString("activity_title", "Profile Photo Upload");
                    extras.putBoolean("isProfilePhoto", true);
                    // PHOTO_CAMERA marks camera captures so the upload screen can tell them apart
                    // from gallery picks.
                    extras.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                    launchDetailsActivity(extras, "PhotoUploadDetails");
                }
                break;
            }
        }

    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, which keeps the registration balanced with the one in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Asks PhotosModule for the attendee's current photo URL. The reply's "photoContriUrl" extra
     * replaces both the displayed image and the URL stored in User, and failures are ignored.
     */
    private void setProfileImage() {
        WebServiceCallback callback = new WebServiceCallback() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
                final String imageUrl = extras.getString("photoContriUrl");

                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both steps run on the main thread, so the view and the stored URL are
                        // updated together.
                        aq.id(profileImageView).progress(R.id.progressBar).image(imageUrl, true, true, 0, R.drawable.image_attendee_default);
                        User.setUserProfileImageUrl(imageUrl);
                    }
                });

            }

            @Override
            public void webServiceFail(String message, Bundle extras) {

            }
        };
        WebService webService = new JSONRPCWebService(callback);
        PhotosModule.getAttendeePhotoUrl(webService);
    }

    @Override
    protected void onDestroy() {
        // mAttendee can only be null if onCreate failed before creating it, so the check guards
        // that path.
        if(mAttendee != null){
            mAttendee.invalidate();
        }
        super.onDestroy();
    }
}
