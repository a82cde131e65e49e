/*
 * Collects a new dating post (place, time, duration, plan and photos), checks each field in turn,
 * then gets the device coordinates, turns them into an address and sends everything to the server.
 * Photos are chosen in a separate activity. Its result comes back through onActivityResult and
 * reaches the grid through a handler message. Submission is a chain of callbacks: the coordinate
 * listener registers the address listener, which builds the request and registers the completion
 * listener. The isUploading flag and the progress dialog cover the whole chain and are cleared in
 * the server completion callback, which on success opens the user's own dating list and closes
 * this screen.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.adapter.PhotoGridAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.FHDatePicker;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.netaccessparams.AddNewDatingParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class NewDatingActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
	/**
	 * Upper bound on photos per post, passed both to the grid adapter and to the photo picker.
	 */
	public static int PHOTONUM_MAX_ADDED = 3;

	private View 			root;
	/**
	 * Current photo selection; onActivityResult replaces the whole list. It must be non-empty to
	 * submit and is sent as is in the request.
	 */
	private ArrayList<String> photoPathList;

	private EditText 		contentView;
	private EditText 		travelLineView;
	private TextView 		timeView;
	private EditText 		durationView;
	private GridView		photoGrid;
	private PhotoGridAdapter photoAdapter;
	private TextView		photosHint;

	private UserInformation	userInfo;

	/**
	 * Blocks a second submission while the location, address and server chain is running.
	 */
	private Boolean isUploading = false;

	/**
	 * Message 41 is sent by postNewDating when not logged in. MSG_YESNO_YES opens the
	 * login/register screen. Message 64 carries the new photo list from onActivityResult.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 41:
				LoginInteceptor.popupLoginHint(
                        getApplicationContext(), mHandler, root);
				break;
            case MainEvent.MSG_YESNO_YES:
                Intent intent;
                intent = new Intent(NewDatingActivity.this,
                        LoginRegisterHintActivity.class);
                startActivity(intent);
                break;
			case 64:
                // Shadows the field but holds the same list object that onActivityResult just
                // stored there.
                ArrayList<String> photoPathList =
                        (ArrayList<String>) msg.obj;

                photoAdapter.update(photoPathList, photoPathList, true);

                // The hint text is visible only while no photo is selected.
                if (photoPathList.size() > 0) {
                    photosHint.setVisibility(View.GONE);
                } else {
                    photosHint.setVisibility(View.VISIBLE);
                }
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_newdating);

		//get a root view point
		root = findViewById(android.R.id.content).getRootView();

		//Get user inforamtion
		userInfo = UserInformation.fetchMe(this);

		// Must exist before initView, because the adapter is built on this list.
		photoPathList = new ArrayList<String>();

		initExtraData();
		initView();
		initTitleBar();
	}

	private void initTitleBar() {
		//Set title;
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(R.string.newdating);

		TextView forward;

		//find forward button and set it's text tag
		forward = (TextView)findViewById(R.id.title_forward_btn);
		forward.setText(R.string.dispatch);
		forward.setOnClickListener(this);

		//find back button
		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}

	private void initView() {
        photoGrid = (GridView)findViewById(R.id.dating_photos);
        // The same list is handed in for all three list arguments, and the grid is capped at
        // PHOTONUM_MAX_ADDED entries.
        photoAdapter = new PhotoGridAdapter(this, photoPathList,
                photoPathList, photoPathList, false,
                false, true, PHOTONUM_MAX_ADDED,
                R.color.white, R.layout.photo_item4);

        photoGrid.setAdapter(photoAdapter);

        photoGrid.setOnItemClickListener(this);

        photoGrid.setOnItemLongClickListener(this);

		// Tapping the time field opens the date picker; the chosen date ends up in this view's
		// text and tag.
		timeView = (TextView)findViewById(R.id.dating_time);
		timeView.setOnClickListener(this);

		durationView = (EditText)findViewById(R.id.dating_duration);

		travelLineView = (EditText)findViewById(R.id.dating_place);

		contentView = (EditText)findViewById(R.id.dating_plan);

		photosHint = (TextView)findViewById(R.id.dating_photohint);
	}

	private void initExtraData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_forward_btn:
			postNewDating();
			break;
		case R.id.dating_time:
			setTravelTime();
			break;
		default:
			break;
		}
	}


	private void postNewDating() {
		// 1. login check
		if (PreferenceUtils.isLoggedIn()== false) {
			mHandler.sendMessage(mHandler.obtainMessage(41));
			return;
		}

		//Get travel line
		String place = travelLineView.getEditableText().toString();
		if (TextUtils.isEmpty(place)) {
			MessageHintToast.showHint(this, R.string.place_empty);
			return;
		}

		//Get travel time
		final String time = timeView.getTag() == null ? "" : String.valueOf(timeView.getTag());
		if (TextUtils.isEmpty(time)) {
			MessageHintToast.showHint(this, R.string.time_empty);
			return;
		}

		//Get travel duration
		final String duration = durationView.getEditableText().toString();
		if (TextUtils.isEmpty(duration)) {
			MessageHintToast.showHint(this, R.string.duration_empty);
			return;
		}

		//Get travel plan
		final String plan = contentView.getEditableText().toString();
		if (TextUtils.isEmpty(plan)) {
			MessageHintToast.showHint(this, R.string.plan_empty);
			return;
		}

		//Get travel photos
		if (photoPathList.size() == 0) {
			MessageHintToast.showHint(this, R.string.select_photo_hint);
			return;
		}

		//When there is submission running
		if (isUploading) {
			MessageHintToast.showHint(this, R.string.submitting);
			return;
		}

		//show progress dialog
		final FHProgressDialog progressDialog = new FHProgressDialog(this,
				getResources().getString(R.string.submitting));
		progressDialog.showAtLocation(root, Gravity.CENTER, 0 ,0);

		//Get the location information;
		final LocationUtilsV2 lu = new LocationUtilsV2();

		//waiting for the submission;
		isUploading = true;

		// Once coordinates arrive, resolve the address and then submit
		lu.setOnCoordUpdatedListener(
				new LocationUtilsV2.OnCoordUpdatedListener() {
					@Override
					public void onCoordUpdated(
							final BDLocation location) {
						LogUtils.info(LogUtils.USER_TAG,
								"Get location done");
						// Get reverse address information;
						lu.setOnLocationAddressGotListener(
								new LocationUtilsV2.OnLocationAddressGotListener() {
									@Override
									public void onLocationAddressGot(
											ReverseGeoCodeResult result) {
										String address = "";

										// The province is put in front only when CityUtils allows
										// it for this city; otherwise the address is just city
										// followed by district.
										if (CityUtils.isSubareaAvailable(
                                                result.getAddressDetail().city)) {
                                            address += result.getAddressDetail().province;
										}

										address += result.getAddressDetail().city;
										address += result.getAddressDetail().district;

										// Post new dating request
										AddNewDatingParams p =
												new AddNewDatingParams(
														userInfo.getUid(), time, duration,
														plan, location.getLongitude(),
														location.getLatitude(),
														address, photoPathList, place);

										// Access server;
										ServerAccessManager manager = new ServerAccessManager();
										manager.setOnAddNewDatingDoneListener(
												new ServerAccessManager.OnAddNewDatingDoneListener() {

													@Override
													public void onAddNewDatingDone(
															int status,
															String msg,
															JSONObject responseObject) {
														progressDialog.dismiss();
														isUploading = false;
														// A failed post shows the reason and stays on this screen.
														if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS != status) {
															MessageHintToast.showHint(NewDatingActivity.this, msg);
															return;
														}

														//Go to user dating list
														Intent intent = new Intent(
																NewDatingActivity.this,
																DatingListActivity.class);
														// These extras tell the list screen to show this
														// user's datings; "0" stands in for uid and name
														// when userInfo is null.
														intent.putExtra("dating_type", DatingRequest.DATING_TYPE_USER);
														intent.putExtra("pass_uid",
																(userInfo == null) ? "0" : userInfo.getUid());
														intent.putExtra("pass_username",
																(userInfo == null) ? "0" : userInfo.getUsername());

														startActivity(intent);

														finish();
													}
												});

										// Detaches the address listener before posting, once its
										// result has been used.
										lu.setOnLocationAddressGotListener(null);

										DatingRequest.postNewDating(getApplicationContext(), p, manager);
									}
								});

						// Clears the coordinate listener once the first fix is handled, before
						// starting the reverse address lookup for that fix.
						lu.setOnCoordUpdatedListener(null);

						lu.getLocationAddress(getApplicationContext(),
								mHandler, location.getLatitude(),
								location.getLongitude());
					}
				});

		// Everything above only registers callbacks; this call starts the chain.
		lu.requestDeviceLocation(getApplicationContext(), mHandler, root);
	}

	/**
	 * The picker reports twice: the string callback sets the shown text, and the numeric callback
	 * stores the timestamp in the tag that postNewDating reads.
	 */
	private void setTravelTime() {
		FHDatePicker picker = new FHDatePicker(this, null, true);
		picker.setOnDateSetDoneListener(new FHDatePicker.OnDateSetDoneListener() {
			@Override
			public void onDateSetDone(String date) {
				timeView.setText(date);
			}

			@Override
			public void onDateSetDone(int year, int month, int day) {
				// getInstance holds the current moment and set(year, month, day) changes only the
				// date fields, so the time of day stays now. For example, picking a day at 14:05
				// gives that day at 14:05. Dividing the millis by 1000 stores whole epoch seconds
				// as a Long tag.
				Calendar c = Calendar.getInstance();
				c.set(year, month, day);
				LogUtils.info(LogUtils.USER_TAG, c.getTime().toString());
				timeView.setTag(c.getTime().getTime()/1000);
			}
		});

		picker.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

    @Override
    public void onItemClick(AdapterView<?> view, View itemView,
                            int position, long id) {
        // The last grid cell is treated as the add cell and opens the picker with preview false;
        // any other cell passes preview true.
        if (position == view.getCount() - 1) {
            selectPhotos(false, position);
        } else {
            selectPhotos(true, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
        // Only an OK result for the photo request that carries data is taken; anything else keeps
        // the previous selection.
        if (resultCode == Activity.RESULT_OK
                && requestCode == CommonParams.RETCODE_PHOTOPATHLST
                && data != null) {

            photoPathList =
                    data.getStringArrayListExtra("photo_path");

            // The grid and hint are updated through the handler, which reads the list from
            // msg.obj.
            mHandler.sendMessage(mHandler.obtainMessage(
                    64,
                    photoPathList));
        }
    }

    /**
     * Returns false, so a long press is not consumed.
     */
    public boolean onItemLongClick(AdapterView<?> view, View itemView,
                                   int position, long id) {
        return false;
    }

    /**
     * The picker allows taking photos and multiple selection but not adding photos, and it is
     * capped at PHOTONUM_MAX_ADDED.
     */
    private void selectPhotos(Boolean preview, int idx) {
        Intent intent = new Intent(this, PhotoSelectionActivity.class);
        intent.putExtra("multi_selection", true);
        intent.putExtra("allow_take_photo", true);
        intent.putExtra("allow_add_photo", false);

        intent.putExtra("max_photos", PHOTONUM_MAX_ADDED);
        // Passes the current selection so the picker starts from it; its result comes back with
        // request code RETCODE_PHOTOPATHLST.
        intent.putExtra("selected_photo_pathlst", photoPathList);
        intent.putExtra("bg_color_id", R.color.bg_light);
        startActivityForResult(intent, CommonParams.RETCODE_PHOTOPATHLST);
    }
}
