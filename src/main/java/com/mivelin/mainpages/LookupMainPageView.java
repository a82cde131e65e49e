/*
 * Builds the lookup main page: a pull-to-refresh list with two header rows and a body of top hot
 * datings. The first header is a three-page recommendation banner and the second holds shortcut
 * buttons. The constructor inflates the layout and wires the headers and adapters. It then
 * registers a praise-count broadcast receiver and starts the first dating fetch, and each
 * pull-down repeats that fetch. A background thread rotates the banner every three seconds and
 * reloads its images periodically, posting every view change to the UI thread through root.post.
 * finalizeReceiver unregisters the receiver and ends that loop.
 */
package com.mivelin.mainpages;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.CommonPagerAdapter;
import com.mivelin.adapter.DatingListAdapter;
import com.mivelin.adapter.LookupItemAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.fhforum.FHForumActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.DatingItemInfo;
import com.mivelin.user.DatingListActivity;
import com.mivelin.user.NewShareMeActivity;
import com.mivelin.user.RecommendDataInfo;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.ShareMeListActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.ScaleAnimUtils;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-click listener for the dating list and as the click listener for the title
 * forward button, which initTitleBar hides.
 */
public class LookupMainPageView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mLookUpList;
	private LookupItemAdapter mLookUpAdapter;
    private Context mContext;
	private UserInformation userInfo;

	private DatingListAdapter mTopDatingAdapter;
    private ArrayList<DatingItemInfo> mDatingInfos;

	private ArrayList<ShareMeInfo> mCurShareMeList;
	private FHInfoReceiver infoReceiver;

	private ViewPager recomendationPager;
	private ArrayList<View> views;

	/**
	 * Index of the indicator enlarged last. It starts at 0 because the first indicator is checked
	 * at setup, so the first page change shrinks that one back.
	 */
	private int lastCheckedPage = 0;

	private LoadMoreListViewContainer loadMoreContainer;
	private PtrClassicFrameLayout bodyContainer;
	private ImageView progressView;

	/**
	 * Set by finalizeReceiver. The banner thread checks it once per three-second cycle, so the
	 * thread may run one more cycle after it is set.
	 */
	private Boolean quit = false;

	/**
	 * The cutoff is tested after each add, so indexes 0 through 20 are kept, at most 21 items.
	 */
	private static final int TOP_DATINGS = 20;

	private View root;

	/**
	 * Filled on the network callback and read in a runnable posted to the UI thread. Each
	 * successful reload empties it and refills it.
	 */
	private ArrayList<RecommendDataInfo> recommends = new ArrayList<>();
    /**
     * Created when the view is constructed, so its messages run on that thread. Message codes
     * without a case here are dropped.
     */
    private Handler mHandler = new Handler() {
        YesNoDialog.YesNoParams p = null;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // yes button of a confirm dialog
                case MainEvent.MSG_YESNO_YES:
					// Each dialog case overwrites the shared params field before reading it.
					p = (YesNoDialog.YesNoParams) msg.obj;
					processYesClick(p.yesParam);
					break;
				// no button of a confirm dialog
				case MainEvent.MSG_YESNO_NO:
					p = (YesNoDialog.YesNoParams) msg.obj;
					processNoClick(p.noParam);
					break;
                case 41:
                    // Shows the login hint over this page's root view and hands it this handler.
                    LoginInteceptor.popupLoginHint(mContext, mHandler, root);
                    break;
				// refresh finished
				case 63:
					// Does the same two steps as the dating fetch callback: it hides the centre
					// progress image and closes the pull-to-refresh header.
					progressView.setVisibility(GONE);
					bodyContainer.refreshComplete();
					break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by all three banner pages. A page's tag holds the URL set by the recommendation
     * loader, and a page with no tag yet opens nothing.
     */
    private OnClickListener mRecommendPageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
			String url = (String) v.getTag();

			Intent intent = new Intent("android.intent.action.VIEW");
			if (null != url) {
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);
			}
        }
    };

	/**
	 * Started once from initializeRecomendationHeader on TThreadPool. It loops until quit is set.
	 */
	private Thread mRecommendDataUpdater = new Thread() {
		@Override
		public void run() {
			ServerAccessManager mMgr = new ServerAccessManager();
			mMgr.setOnGetRecommendDataDoneListener(new ServerAccessManager.OnGetRecommendDataDoneListener() {
				@Override
				public void onGetRecommendDataDone(int result, String hint, JSONArray array) {
					// On a failed result the previous recommendations and images stay in place.
					if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {

						RecommendDataInfo p;
						Gson gson = new Gson();
						// Calling removeAll with the list itself empties it, so a reload replaces
						// the entries instead of appending to them.
						recommends.removeAll(recommends);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj;
							try {
								obj = array.getJSONObject(i);
								p = gson.fromJson(obj.toString(), RecommendDataInfo.class);
								recommends.add(p);
							} catch (JSONException e) {
								// A malformed entry is skipped and the rest are still parsed.
								e.printStackTrace();
							}
						}

						root.post(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < recommends.size(); i++) {
									// Pages wrap with i % 3, so later entries overwrite earlier
									// pages. For example, entry 3 lands on page 0 and replaces
									// entry 0's image and URL.
									PictureUtils.advancedSetViewNetImage(mContext, recommends.get(i).file_path, (ImageView)views.get(i % 3));
									views.get(i % 3).setTag(recommends.get(i).url);
								}
							}
						});
					}
				}
			});

			// rotate the pager every 3 seconds, reload the data every 10 minutes
			int i = 0;
			// Milliseconds since the last data request. A value of 0 triggers a request, so the
			// first pass requests at once.
			long msec = 0;
			do {
				if (0 == msec) {
					MiscRequest.getRecomendedData(mContext, mMgr);
				}

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop carries on.
					e.printStackTrace();
				}

				// Captured as a final copy because i changes before the posted runnable runs.
				final int index = i;
				root.post(new Runnable() {
					@Override
					public void run() {

						recomendationPager.setCurrentItem(index);
					}
				});

				i += 1;
				// Cycles 0, 1, 2, 0 to match the three banner pages.
				i = i % 3;
				msec += 3000;
				// After 200 cycles of 3000 ms the counter reaches 600000 and resets to 0, so the
				// next pass requests the data again.
				if (msec >= 10 * 60 * 1000) {
					msec = 0;
				}

			} while (quit != true);
		}
	};

	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Allows a pull only when the list is at its very top: the first row is visible and
			// its top edge is not above the list.
			return (mLookUpList.getFirstVisiblePosition() == 0 && mLookUpList.getChildAt(0).getTop() >= 0);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Starts a fresh fetch. Its callback hides the progress image and ends the refresh.
			startDatingFetcher();

			mHandler.sendMessage(mHandler.obtainMessage(38));
		}
	};

    public LookupMainPageView(Context context) {
        super(context);
        mContext = context;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
		// Inflated without a parent, then added as this layout's only child. initTitleBar and
		// initView look up ids through this view, so root must be added first.
		root = LayoutInflater.from(mContext).inflate(R.layout.main_lookup_page, null);
        addView(root);

		// May be null. The launch methods then pass "0" for both uid and username.
		userInfo = UserInformation.fetchMe(mContext);

        initTitleBar();

        initView();

		initUserContainer();

		initInfoReceiver();

		// Runs last because its callback uses progressView, bodyContainer and mTopDatingAdapter,
		// all set in initView.
		startDatingFetcher();
    }

	/**
	 * Requests page 1 of the hot dating list with a new ServerAccessManager on every call and
	 * gives the parsed items to the list adapter.
	 */
	private void startDatingFetcher() {
		ServerAccessManager mMgr = new ServerAccessManager();
		mMgr.setOnGetDatingListDoneListener(new ServerAccessManager.OnGetDatingListDoneListener() {
			@Override
			public void onGetDatingListDone(int result, String hint, JSONArray array) {
				// Ends the progress display whether the request succeeded or failed.
				progressView.setVisibility(GONE);
				bodyContainer.refreshComplete();
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
					ArrayList<DatingItemInfo> infos = new ArrayList<DatingItemInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj;
						try {
							obj = array.getJSONObject(i);
							DatingItemInfo info = new DatingItemInfo(obj);
							infos.add(info);
						} catch (JSONException e) {
							// An entry that fails to parse is skipped, but it still counts toward
							// the TOP_DATINGS cutoff.
							e.printStackTrace();
						}
						if (i >= TOP_DATINGS) {
							break;
						}
					}
					final ArrayList<DatingItemInfo> finalInfos = infos;
					// The adapter update and the field swap run together on the UI thread.
					root.post(new Runnable() {
						@Override
						public void run() {
							mTopDatingAdapter.update(finalInfos);
							mDatingInfos = finalInfos;
						}
					});
				} else {
					// On failure the list keeps its old contents and the server hint is shown.
					MessageHintToast.showHint(mContext, hint);
				}
			}
		});
		DatingRequest.getDatingHotList(mContext, 1, mMgr);
	}

	private void initInfoReceiver() {
		// register receiver to update shareme info when praise count is updated
		infoReceiver = new FHInfoReceiver();
		IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
		infoReceiver.setOnShareMePraiseCountUpdatedListener(new FHInfoReceiver.OnShareMePraiseUpdatedListener() {
			@Override
			public void onShareMePraiseUpdated(String shareme_id, int praise_count) {
				// Updates only the first item whose ID matches.
				for (ShareMeInfo info : mCurShareMeList) {
					if (info.getID().equals(shareme_id)) {
						info.setShareMePraiseCount(String.valueOf(praise_count));
						info.setPraised(this.equals(info.isPraised()) ? "0" : "1");
						break;
					}
				}
				// Sends the whole list as message 40 whether or not any ID matched.
				mHandler.sendMessage(mHandler.obtainMessage(40, mCurShareMeList));
			}
		});
		mContext.registerReceiver(infoReceiver, filter);
	}

	/**
	 * Setting quit lets the banner thread finish its current cycle and then exit.
	 */
	public void finalizeReceiver() {
		if (null != infoReceiver) {
			mContext.unregisterReceiver(infoReceiver);
		}
		quit = true;
	}

	private void initUserContainer() {
		// Starts empty. The praise listener updates only items already in this list.
		mCurShareMeList = new ArrayList<ShareMeInfo>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, DatingDetailActivity.class);
		DatingItemInfo info = (DatingItemInfo) mTopDatingAdapter.getItem(position);
		if (null != info) {
			intent.putExtra("pass_id", info.getID());
			intent.putExtra("pass_uid", info.getUID());
			intent.putExtra("pass_username", info.getUsername());
			mContext.startActivity(intent);
		}
	}

	/**
	 * Only the GPS-setting request has an action, and it opens the device location settings. Any
	 * other parameter does nothing.
	 */
	private void processNoClick(int noParam) {
		switch (noParam) {
			case MainEvent.MSG_YESNO_P_SETGPS:
				// open the setting ui of device location service
				Intent intentDevice = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intentDevice);
				break;
			default:
				break;
		}
	}

	/**
	 * Only the network-setting request has an action, and it opens the system settings screen.
	 */
	private void processYesClick(int yesParam) {
		switch (yesParam) {
			case MainEvent.MSG_YESNO_P_SETNET:
				// open the system settings ui
				Intent intentApp = new Intent(Settings.ACTION_SETTINGS);
				mContext.startActivity(intentApp);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds exactly three image pages that show a placeholder drawable until the loader replaces
	 * it. This count matches the updater's % 3 paging and the three indicators.
	 */
	private void initializeRecomendationHeader(View root) {
		views = new ArrayList<View>();
		ImageView view1 = new ImageView(mContext);
		view1.setImageResource(R.drawable.login_hint_bg);

		view1.setScaleType(ImageView.ScaleType.FIT_XY);
		views.add(view1);
		view1.setOnClickListener(mRecommendPageClickListener);
		ImageView view2 = new ImageView(mContext);
		view2.setImageResource(R.drawable.login_hint_bg);

		view2.setScaleType(ImageView.ScaleType.FIT_XY);
		views.add(view2);
		view2.setOnClickListener(mRecommendPageClickListener);
		ImageView view3 = new ImageView(mContext);
		view3.setImageResource(R.drawable.login_hint_bg);

		view3.setScaleType(ImageView.ScaleType.FIT_XY);
		views.add(view3);
		view3.setOnClickListener(mRecommendPageClickListener);
		recomendationPager = (ViewPager)root.findViewById(R.id.recomendation_pager);
		CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(views);
		recomendationPager.setAdapter(pagerAdapter);

		// Started only after the pager and the page views exist, because the updater uses both.
		TThreadPool.execute(mRecommendDataUpdater);

		final RadioGroup rg = (RadioGroup)root.findViewById(R.id.recomendation_indicator);
		// One LayoutParams object is shared by all three indicators.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.lookup_recomendation_indicator_size), mContext.getResources().getDimensionPixelSize(R.dimen.lookup_recomendation_indicator_size));
		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.lookup_recomendation_indicator_margin);
		lp.setMargins(margin, margin, margin, margin);
		rg.setOrientation(LinearLayout.HORIZONTAL);

		RadioButton indicator1 = new RadioButton(mContext);
		indicator1.setLayoutParams(lp);
		// A transparent button drawable hides the radio circle, so only the selector background
		// shows the checked state.
		indicator1.setButtonDrawable(R.color.transparent);
		indicator1.setBackgroundResource(R.drawable.page_indicator_selector);
		indicator1.setChecked(true);
		rg.addView(indicator1);

		RadioButton indicator2 = new RadioButton(mContext);
		indicator2.setLayoutParams(lp);
		indicator2.setButtonDrawable(R.color.transparent);
		indicator2.setBackgroundResource(R.drawable.page_indicator_selector);
		rg.addView(indicator2);

		RadioButton indicator3 = new RadioButton(mContext);
		indicator3.setLayoutParams(lp);
		indicator3.setButtonDrawable(R.color.transparent);
		indicator3.setBackgroundResource(R.drawable.page_indicator_selector);
		rg.addView(indicator3);

		recomendationPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				rg.check(rg.getChildAt(position).getId());

				if(-1 != lastCheckedPage){
					// Over 100 ms the previous indicator shrinks from 1.2 back to 1.0 while the
					// new one grows from 1.0 to 1.2.
					ScaleAnimUtils.scale(rg.getChildAt(lastCheckedPage), 1.2f, 1.0f, 1.2f, 1.0f, 100);
				}
				ScaleAnimUtils.scale(rg.getChildAt(position),1.0f,1.2f,1.0f,1.2f,100);

				lastCheckedPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Each of the four shortcut buttons launches its own screen.
	 */
	private void initializeFuncBtnHeader(View root) {
		ImageButton btn = (ImageButton)root.findViewById(R.id.lookup_funcforum);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchForumActivity();
			}
		});
		ImageButton btn1 = (ImageButton)root.findViewById(R.id.lookup_funcshareme);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchShareMeListActivity();
			}
		});
		ImageButton btn2 = (ImageButton)root.findViewById(R.id.lookup_funcdating);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchDatingListActivity();
			}
		});
		ImageButton btn3 = (ImageButton)root.findViewById(R.id.lookup_people);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchCityListActivity();
			}
		});
	}

	private void launchCityListActivity() {
		Intent intent = new Intent(mContext, CitySelectionActivity.class);
		mContext.startActivity(intent);
	}

	private void launchForumActivity() {
		Intent intent = new Intent(mContext, FHForumActivity.class);
		mContext.startActivity(intent);
	}

	private void launchShareMeListActivity() {
		Intent intent = new Intent(mContext, ShareMeListActivity.class);
		// Passes "0" for both extras when no user is loaded.
		intent.putExtra("pass_uid", (null == userInfo ? "0" : userInfo.getUid()));
		intent.putExtra("pass_username", null == userInfo ? "0" : userInfo.getUsername());
		mContext.startActivity(intent);
	}

	private void launchDatingListActivity() {
		Intent intent = new Intent(mContext, DatingListActivity.class);
		intent.putExtra("pass_uid", (null == userInfo ? "0" : userInfo.getUid()));
		intent.putExtra("pass_username", null == userInfo ? "0" : userInfo.getUsername());
		mContext.startActivity(intent);
	}

    private void initView() {
		mLookUpList = (ListView) this.findViewById(R.id.lookup_list);

		// new a header for recomendation
		RelativeLayout recomendationHeader = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recomendation_header, null);
		initializeRecomendationHeader(recomendationHeader);
        // Both headers are added before setAdapter, which older platform versions require.
        mLookUpList.addHeaderView(recomendationHeader);

		// new a header for functions
		RelativeLayout funcHeader = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.lookup_functions, null);
		TextView btn = (TextView)funcHeader.findViewById(R.id.lookup_viewall);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchDatingListActivity();
			}
		});
		initializeFuncBtnHeader(funcHeader);
        mLookUpList.addHeaderView(funcHeader);

        mLookUpAdapter= new LookupItemAdapter(mContext, mHandler, 2, root);

		mTopDatingAdapter = new DatingListAdapter(mContext, mHandler, MainActivity.getInstance(), null, userInfo, 2);

		mLookUpList.setAdapter(mTopDatingAdapter);
		mLookUpList.setOnItemClickListener(this);

		bodyContainer = (PtrClassicFrameLayout)root.findViewById(R.id.lookup_container);
		// Sets this view as the key under which the refresh header tracks its last update time.
		bodyContainer.setLastUpdateTimeRelateObject(this);
		bodyContainer.setPtrHandler(ptrHandler);

		progressView = (ImageView)root.findViewById(R.id.progress_bar);

    }

    /**
     * The forward button gets its text and click handling but stays hidden.
     */
    private void initTitleBar() {
		TextView title_op = (TextView)findViewById(R.id.title_forward_btn);
		title_op.setText(R.string.shareme_new_share);
		title_op.setFocusable(true);
		title_op.setClickable(true);
		title_op.setOnClickListener(this);
		title_op.setVisibility(GONE);

        TextView title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText(R.string.main_lookup_title);

        ImageButton title_back_btn = (ImageButton)findViewById(R.id.title_back_btn);
		title_back_btn.setVisibility(GONE);
    }

    public void updatePageView(Boolean forceSyncInfo) {
		// Loads the user only if none is loaded yet. An existing user object is kept.
		if (userInfo == null) {
			userInfo = UserInformation.fetchMe(mContext);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_forward_btn:
				Intent intent = new Intent(mContext, NewShareMeActivity.class);
				mContext.startActivity(intent);
				break;
		}
	}
}
