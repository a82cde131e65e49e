/*
 * Builds a searchable city picker made of sections: hot cities, a grid of provinces, then one
 * section per province. The sections are shown as rows of city grids, next to a side list labelled
 * from the province data and a button for the device's current city. Loading is a chain: the
 * constructor starts a location lookup and the hot-city request. The hot-city callback inserts
 * section 0 and calls initProvinces, which gets the province section (message 34, inserted at
 * index 1) and then each province's cities, which are appended and shown through message 22.
 * mHandler moves each result onto its own looper and refreshes the adapters. The section list and
 * the province list are static, so a later instance starts from what an earlier one loaded, and a
 * choice goes to the caller's handler as message 25 carrying a CityModelInfo.
 */
package com.mivelin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.easemob.util.HanziToPinyin;
import com.mivelin.R;
import com.mivelin.serverapi.AreaListRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表类，
 * 包含热门城市和省列表展开
 */
public class ProvGroupedCityHotListView {
    private ArrayList<CityUtils.CityModelInfo> mCities;
    private Context mContext;
    private SearchView mSearch;
    private ListView mIndicator;
    private ListView mContent;
    /**
     * Caller's handler; each pick (current-city button, a city cell, or a province without
     * subareas) is posted to it as message 25 with a CityModelInfo as obj.
     */
    private Handler mCBHandler;
    private IndicatorAdapter indicatorAdapter;
    private CitiesListAdapter citiesListAdapter;
    /**
     * When true, the adapter hides the first section of whatever list it shows, and the province
     * row moves from displayed position 1 to 0.
     */
    private Boolean selectCityOnly = false;
    /**
     * Full section list shared by every instance: index 0 is the hot-city section, index 1 the
     * province section, and indexes 2 and up hold one CITY section per province in the order their
     * requests complete.
     */
    private static ArrayList<CitiesItemContent> citiesItemContents = new ArrayList<CitiesItemContent>();
    /**
     * Search results, rebuilt from citiesItemContents on each query change; matching sections are
     * shared, but partial matches get new sections holding only the matching cities.
     */
    private static ArrayList<CitiesItemContent> filteredCities = new ArrayList<CitiesItemContent>();
    private int itemIdxHotCity = 0;
    /**
     * Displayed row whose grid lists provinces; getView compares it with the row position to
     * choose between jumping to a province and picking a city.
     */
    private int itemIdxProvince = 1;
    private View root;
    private Button roamCurrentCity;
    private BDLocation deviceLocation;
    private String currentCity;
    /**
     * Province list taken from the message 34 section; initProvinces reuses it when non-empty
     * instead of fetching again, and IndicatorAdapter counts from it.
     */
    private static ArrayList<CityUtils.CityModelInfo> provinces;
    /**
     * Runnable that asks LocationUtils for the device position and passes mHandler, whose case 9
     * expects a BDLocation; it runs at construction and on each my-location click.
     */
    private Thread mLocateHelper = new Thread(){
        public void run(){
            // A looper is prepared and looped here only when Looper.getMainLooper() returns null;
            // otherwise the request is made with no looper set up on this thread.
            if (Looper.getMainLooper() == null) {
                Looper.prepare();
            }
            LocationUtils.requestDeviceLocation(mContext, mHandler, root,
                    new LocationUtils.FHLocationListener(mContext, mHandler));
            if (Looper.getMainLooper() == null) {
                Looper.loop();
            }
        }
    };
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that builds this
     * view; all adapter updates below happen on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                // Device position: it is stored for mLocationNameGetter, which reads its latitude
                // and longitude, so it must be set before that runnable starts.
                case 9:
                    deviceLocation = (BDLocation) msg.obj;
                    TThreadPool.executeDirectly(mLocationNameGetter);
                    break;
                // Reverse-geocode result: the city name becomes both the button text and its tag,
                // and the click listener reports the tag, so a click before this point sends
                // nothing.
                case 14:
                    ReverseGeoCodeResult result = (ReverseGeoCodeResult)msg.obj;
                    currentCity = result.getAddressDetail().city;
                    roamCurrentCity.setText(currentCity);
                    roamCurrentCity.setTag(currentCity);
                    break;
                // Either a single province's cities were appended (22) or the cities were already
                // loaded (24); in both cases the adapter is pointed at the live section list.
                case 22:
                case 24:
                    citiesListAdapter.update(citiesItemContents);
                    break;
                // Province section: any older province section at index 1 is replaced rather than
                // added twice, and the province list is kept for the indicator and the city fetch.
                case 34:
                    CitiesItemContent td = (CitiesItemContent)msg.obj;
                    provinces = td.infos;
                    CitiesItemContent gd = null;
                    // The size check keeps get(1) in range; with only the hot section present, gd
                    // stays null and the new section is simply inserted.
                    if(citiesItemContents.size() > 1){
                        gd = citiesItemContents.get(1);
                    }
                    if(gd!= null && gd.type == CitiesItemContent.CITIES_TYPE_PROVINCE){
                        citiesItemContents.remove(1);
                    }
                    // add(1, ...) needs at least one section already present; onLoadHotCityDone
                    // inserts the hot section before initProvinces can lead here.
                    citiesItemContents.add(1, td);
                    // fall through to load the cities of each province
                case 23:
                    // More than two sections means per-province city sections already exist, so
                    // only a refresh is posted; with two or fewer, every province's cities are
                    // fetched.
                    if(citiesItemContents!=null && citiesItemContents.size()>2){
                        mHandler.sendMessage(mHandler.obtainMessage(24));
                    }else{
                        TThreadPool.executeDirectly(mCitiesFetcher);
                    }
                    // Runs on both the 34 and the 23 paths, so the side list picks up a new
                    // provinces value right away.
                    indicatorAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs after message 9 and sends the reverse-geocode request for deviceLocation with mHandler,
     * whose case 14 expects a ReverseGeoCodeResult.
     */
    private Thread mLocationNameGetter = new Thread(){
        public void run(){
            if (Looper.getMainLooper() == null) {
                Looper.prepare();
            }
            LocationUtils.getLocationAddress(mContext, mHandler,
                    deviceLocation.getLatitude(), deviceLocation.getLongitude());
            if (Looper.getMainLooper() == null) {
                Looper.loop();
            }
        }
    };

    /**
     * Keeps only the hot and province sections, then requests each province's cities; both get(0)
     * and get(1) must exist, and provinces must be non-null.
     */
    private Thread mCitiesFetcher = new Thread(){
        public void run(){
            final ArrayList<CitiesItemContent> planCities = new ArrayList<CitiesItemContent>();
            planCities.add(citiesItemContents.get(0));
            planCities.add(citiesItemContents.get(1));
            // Empties the old list object before the static field is switched to the two-section
            // copy; an adapter still holding that old object sees it empty until the next update.
            citiesItemContents.removeAll(citiesItemContents);
            citiesItemContents = planCities;
            // One request per province, each with its own listener that captures info, so every
            // reply is labelled with the province that asked for it.
            for(final CityUtils.CityModelInfo info : provinces){
                CityUtils.getProvinceCitiesList(mContext, mHandler, info, new ServerAccessListener() {
                    @Override
                    public void onUserRegisterDone(int retCode, String retMsg, JSONObject object) {
                    }

                    @Override
                    public void onUserLoginDone(int retCode, String retMsg, JSONObject object) {
                    }

                    @Override
                    public void onLoadUserInfoDone(int retCode, String retMsg, JSONObject object) {
                    }

                    @Override
                    public void onLoadPhotoDetailDone(int status, String msg, JSONObject obj) {
                    }

                    @Override
                    public void onAddFavoriteDone(int status, String msg, JSONObject obj) {
                    }

                    @Override
                    public void onAddCommentDone(int status, String msg, JSONObject obj) {
                    }

                    @Override
                    public void onLoadShareMeDetailDone(int status, String msg, JSONObject obj) {
                    }

                    @Override
                    public void onUploadAlbumPhotosDone(int status, String msg, JSONObject obj) {
                    }

                    @Override
                    public void onLoadEMUserInfoDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onDeleteFriendDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onModifyMineDataDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onAuthenticateIDDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onDeleteNotificationDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onDeleteNotificationsDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onModifyPasswordDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onSubmitFeedbackDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onReportBadContentDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onDeleteShareMeDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onDeletePhotosDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onUpdateFriendMarkDone(int status, String msg, JSONObject obj) {

                    }

                    @Override
                    public void onGetVersionInfoDone(int retCode, String retMsg, JSONObject obj) {

                    }

                    @Override
                    public void onFindbackPwdDone(int retCode, String retMsg, JSONObject obj) {
                    }

                    @Override
                    public void onLoadNearbyUserDone(int status, String msg, JSONArray data) {
                    }

                    @Override
                    public void onLoadShareMeListDone(int status, String msg, JSONArray array) {
                    }

                    @Override
                    public void onAddNewShareMeDone(int status, String msg, JSONObject object) {
                    }

                    @Override
                    public void onAddFriendDone(int status, String msg, JSONObject object) {
                    }

                    @Override
                    public void onLoadFriendLstDone(int status, String msg, JSONArray data) {

                    }

                    @Override
                    public void onLoadUserAlbumListDone(int status, String msg, JSONArray albums) {
                    }

                    @Override
                    public void onLoadRoammedCityUsersDone(int status, String msg, JSONArray data) {

                    }

                    @Override
                    public void onLoadProvinceListDone(int status, String msg, JSONArray data) {

                    }

                    @Override
                    public void onLoadCitiesListDone(int status, String msg, JSONArray data) {
                        // Only onLoadCitiesListDone acts in this listener; on failure the message
                        // is logged and no section is added for that province.
                        if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status){
                            LogUtils.info(LogUtils.NET_TAG, data.toString());
                            Gson gson = new Gson();
                            ArrayList<CityUtils.CityModelInfo> infos = new ArrayList<CityUtils.CityModelInfo>();
                            // Elements that fail to read as JSON objects are skipped after the
                            // stack trace, so a section can hold fewer cities than the reply
                            // array.
                            for(int i = 0;i<data.length();i++){
                                try {
                                    JSONObject json = data.getJSONObject(i);
                                    CityUtils.CityModelInfo ai = gson.fromJson(json.toString(), CityUtils.CityModelInfo.class);
                                    // Each city records its owning province here; getProvinceName
                                    // later reads this field to fill the province of a picked
                                    // city.
                                    ai.province = info.name;
                                    ai.echoMySelf();
                                    infos.add(ai);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Appended at the end, so section order after index 1 follows callback
                            // arrival; message 22 then redisplays the whole list once per province
                            // reply.
                            CitiesItemContent td = new CitiesItemContent(CitiesItemContent.CITIES_TYPE_CITY, info.name, infos);
                            citiesItemContents.add(td);
                            LogUtils.info(LogUtils.USER_TAG, info.name + citiesItemContents.size());
                            mHandler.sendMessage(mHandler.obtainMessage(22));
                        }else{
                            LogUtils.info(LogUtils.NET_TAG, msg);
                        }
                    }

                    @Override
                    public void onLoadHotCityDone(int status, String msg, JSONArray data) {

                    }

                    @Override
                    public void onLoadNotificationsDone(int status, String msg, JSONArray object, int refreshType) {

                    }

                    @Override
                    public void onGetNotificationCountDone(int status, String msg, JSONArray counts) {
                    }

                    @Override
                    public void onGetBadReasonsDone(int status, String msg, JSONArray data) {
                    }

                    @Override
                    public void onGetGenderTagsDone(int status, String msg, JSONArray data) {
                    }

                    @Override
                    public void onGetRecommendedUserDone(int status, String msg, JSONArray data) {
                    }

                    @Override
                    public void onGetLoveTagsDone(int status, String msg, JSONArray data) {
                    }
                });
            }
        }
    };

    /**
     * Requests the country's province list with mHandler; case 34 is where a CitiesItemContent of
     * provinces is taken in and placed at index 1.
     */
    private Thread mProvinceFetcher = new Thread(){
        public void run(){
            CityUtils.getCountryProvincesList(mContext, mHandler, "china", "0");
        }
    };

    /**
     * Started from the constructor; the reply goes to serverAccessListener, whose
     * onLoadHotCityDone begins the province and city chain.
     */
    private Thread mHotCityFetcher = new Thread(){
        public void run(){
            AreaListRequest.requestHotCitiesList(mContext, serverAccessListener);
        }
    };

    /**
     * Of all these callbacks, only onLoadHotCityDone does anything; a failed hot-city reply leaves
     * the list unchanged and does not start the province load.
     */
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {
        @Override
        public void onUserRegisterDone(int retCode, String retMsg, JSONObject object) {

        }

        @Override
        public void onUserLoginDone(int retCode, String retMsg, JSONObject object) {

        }

        @Override
        public void onLoadUserInfoDone(int retCode, String retMsg, JSONObject object) {

        }

        @Override
        public void onLoadPhotoDetailDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onAddFavoriteDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onAddCommentDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onLoadShareMeDetailDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onUploadAlbumPhotosDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onLoadEMUserInfoDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onDeleteFriendDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onModifyMineDataDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onAuthenticateIDDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onDeleteNotificationDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onDeleteNotificationsDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onModifyPasswordDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onSubmitFeedbackDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onReportBadContentDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onDeleteShareMeDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onDeletePhotosDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onUpdateFriendMarkDone(int status, String msg, JSONObject obj) {

        }

        @Override
        public void onGetVersionInfoDone(int retCode, String retMsg, JSONObject obj) {

        }

        @Override
        public void onFindbackPwdDone(int retCode, String retMsg, JSONObject obj) {

        }

        @Override
        public void onLoadNearbyUserDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onLoadShareMeListDone(int status, String msg, JSONArray array) {

        }

        @Override
        public void onAddNewShareMeDone(int status, String msg, JSONObject object) {

        }

        @Override
        public void onAddFriendDone(int status, String msg, JSONObject object) {

        }

        @Override
        public void onLoadFriendLstDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onLoadUserAlbumListDone(int status, String msg, JSONArray albums) {

        }

        @Override
        public void onLoadRoammedCityUsersDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onLoadProvinceListDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onLoadCitiesListDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onLoadHotCityDone(int status, String msg, JSONArray data) {
            if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status){
                Gson gson = new Gson();
                ArrayList<CityUtils.CityModelInfo> infos = new ArrayList<CityUtils.CityModelInfo>();
                // Drops the previous section at index 0, assumed to be the hot section, so a
                // repeated reply replaces it instead of stacking new copies at the front.
                if(citiesItemContents.size()>0)
                    citiesItemContents.remove(0);
                for(int i = 0; i<data.length(); i++){
                    try {
                        JSONObject json = data.getJSONObject(i);
                        CityUtils.CityModelInfo ai = gson.fromJson(json.toString(), CityUtils.CityModelInfo.class);
                        // Every hot city is labelled with the hot-city string in place of a real
                        // province, which is why getProvinceName skips the hot section when
                        // resolving provinces.
                        ai.province = mContext.getResources().getString(R.string.hot_city);
                        infos.add(ai);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                CitiesItemContent td = new CitiesItemContent(CitiesItemContent.CITIES_TYPE_HOT,
                        mContext.getResources().getString(R.string.hot_city), infos);
                citiesItemContents.add(0, td);
                // Hot cities go first because case 34 inserts at index 1 and mCitiesFetcher reads
                // indexes 0 and 1.
                initProvinces();
            }
        }

        @Override
        public void onLoadNotificationsDone(int status, String msg, JSONArray object, int refreshType) {

        }

        @Override
        public void onGetNotificationCountDone(int status, String msg, JSONArray counts) {

        }

        @Override
        public void onGetBadReasonsDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onGetGenderTagsDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onGetRecommendedUserDone(int status, String msg, JSONArray data) {

        }

        @Override
        public void onGetLoveTagsDone(int status, String msg, JSONArray data) {

        }
    };

    /**
     * The view argument must contain the citylst_withhot_currentcity Button and the
     * citylst_my_location ImageButton; construction also starts the location request and the
     * hot-city request.
     */
    public ProvGroupedCityHotListView(Context context, Handler handler, SearchView search,
                                      ListView indicator, ListView content, View view, Boolean selectCityOnly){
        mContext = context;
        mSearch = search;
        mIndicator = indicator;
        mContent = content;
        mCBHandler = handler;
        root = view;
        this.selectCityOnly = selectCityOnly;
        // With section 0 hidden in this mode, the province section is displayed at row 0 rather
        // than row 1.
        if(selectCityOnly){
            itemIdxProvince = 0;
        }
        indicatorAdapter = new IndicatorAdapter();
        mIndicator.setAdapter(indicatorAdapter);

        // The adapter starts from a shallow clone of whatever the static list already holds, so a
        // second instance can show cached sections before any reply arrives.
        citiesListAdapter = new CitiesListAdapter();
        mContent.setAdapter(citiesListAdapter);

        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Runs on every keystroke; the shared result list is emptied first so results from
                // the previous query do not carry over.
                filteredCities.removeAll(filteredCities);
                // An empty query restores the full live list rather than filtering it.
                if(s.length() == 0){
                    citiesListAdapter.update(citiesItemContents);
                }else{
                    // A section whose title matches is kept whole; the test is a plain substring,
                    // then a case-insensitive substring, then against the title's initials.
                    for(CitiesItemContent c : citiesItemContents){
                        if (c.province.contains(s)){
                            filteredCities.add(c);
                        }else if(c.province.toLowerCase().contains(s.toLowerCase())){
                            filteredCities.add(c);
                        }else{
                            // Initials come from getChineseFirstLetter; if the tokens were PINYIN
                            // with targets "BEI" and "JING", this gives "BJ", which the query "bj"
                            // matches after lowercasing.
                            String firstLettes = getChineseFirstLetter(c.province);
                            if(firstLettes.toLowerCase().contains(s.toLowerCase())){
                                filteredCities.add(c);
                            }else{
                                //search for city
                                ArrayList<CityUtils.CityModelInfo> infos = new ArrayList<CityUtils.CityModelInfo>();
                                CitiesItemContent cc;
                                Boolean matchProvince = false;
                                for(CityUtils.CityModelInfo info : c.infos){
                                    if(info.name.contains(s)){
                                        infos.add(info);
                                        matchProvince = true;
                                    }else if(info.name.toLowerCase().contains(s.toLowerCase())){
                                        infos.add(info);
                                        matchProvince = true;
                                    }else{
                                        firstLettes = getChineseFirstLetter(info.name);
                                        if(firstLettes.toLowerCase().contains(s.toLowerCase())){
                                            infos.add(info);
                                            matchProvince = true;
                                        }
                                    }
                                }
                                // A section is added only when at least one city matched; it keeps
                                // the original type and title, so the grid still shows under its
                                // province heading.
                                if(matchProvince){
                                    cc = new CitiesItemContent(c.type, c.province, infos);
                                    filteredCities.add(cc);
                                }
                            }
                        }
                    }
                    citiesListAdapter.update(filteredCities);
                }
                return true;
            }
        };
        // Shows the field expanded with a submit button; submitting only returns true, since all
        // filtering happens on text change.
        mSearch.setIconifiedByDefault(false);
        mSearch.setOnQueryTextListener(listener);
        mSearch.setSubmitButtonEnabled(true);
        mSearch.setQueryHint(mContext.getResources().getString(R.string.city_hint));

        roamCurrentCity = (Button)root.findViewById(R.id.citylst_withhot_currentcity);
        roamCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by mHandler case 14, so the button reports a city only after
                // a reverse geocode has succeeded; the info carries a name but no province.
                if(v.getTag()!=null) {
                    String city = (String)v.getTag();
                    CityUtils.CityModelInfo info = new CityUtils.CityModelInfo();
                    info.name = city;
                    mCBHandler.sendMessage(mCBHandler.obtainMessage(25, info));
                }
            }
        });
        ImageButton btn = (ImageButton)root.findViewById(R.id.citylst_my_location);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TThreadPool.executeDirectly(mLocateHelper);
            }
        });
        // Both start at once: location only fills the current-city button, while the hot-city
        // fetch starts the section chain.
        TThreadPool.executeDirectly(mLocateHelper);
        TThreadPool.executeDirectly(mHotCityFetcher);
    }

    /**
     * Builds initials from HanziToPinyin tokens: the first letter of the pinyin for PINYIN tokens,
     * otherwise the first character of the source text.
     */
    private String getChineseFirstLetter(String s){
        String fl = "";
        ArrayList<HanziToPinyin.Token> t = HanziToPinyin.getInstance().get(s);
        for(HanziToPinyin.Token token : t){
            if(HanziToPinyin.Token.PINYIN == token.type){
                fl += token.target.substring(0, 1);
            }else{
                fl += token.source.substring(0, 1);
            }
        }
        return fl;
    }

    /**
     * Cached provinces go straight to message 23, which either redisplays or fetches cities;
     * otherwise provinces are fetched and arrive as message 34, which falls through to 23.
     */
    private void initProvinces(){
        if(provinces!=null && provinces.size()>0){
            mHandler.sendMessage(mHandler.obtainMessage(23));
        }else{
            TThreadPool.executeDirectly(mProvinceFetcher);
        }
    }

    /**
     * Finds a city's province by name in every section except the one titled with this literal,
     * and returns the given name when no city matches.
     */
    private String getProvinceName(String name){
        String province = name;
        for(CitiesItemContent c : citiesItemContents){
            if(!c.province.equals("热门城市")){
                for(CityUtils.CityModelInfo city : c.infos){
                    if(city.name.equals(name)){
                        if (city.province != null) {
                            province = city.province;
                        }
                        // Returns at the first city with that name even if its province is null,
                        // in which case the name itself comes back.
                        return province;
                    }
                }
            }
        }
        return province;
    }

    /**
     * One displayed row: a title plus the entries for its grid; a PROVINCE section lists provinces
     * as entries, a CITY or HOT section lists cities.
     */
    public static class CitiesItemContent{
        public static final int CITIES_TYPE_PROVINCE = 0;
        public static final int CITIES_TYPE_CITY = 1;
        public static final int CITIES_TYPE_HOT = 2;
        public int type;
        public ArrayList<CityUtils.CityModelInfo> infos;
        /**
         * Row title: a province name for CITY sections, the hot-city string for the hot section;
         * search and getProvinceIdx both match against it.
         */
        public String province;
        public CitiesItemContent(int type, String province, ArrayList<CityUtils.CityModelInfo> infos){
            this.type = type;
            this.infos = infos;
            this.province = province;
        }
    }

    /**
     * Grid adapter for one section's entries, each drawn as a centred, padded TextView showing
     * only the entry's name.
     */
    public static class CitiesGridAdapter extends BaseAdapter{
        private ArrayList<CityUtils.CityModelInfo> infos;
        private Context mContext;
        public CitiesGridAdapter(Context context, ArrayList<CityUtils.CityModelInfo> infos){
            this.infos = infos;
            this.mContext = context;
        }
        @Override
        public int getCount() {
            // A section with null entries shows an empty grid instead of failing.
            return infos == null ? 0 : infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void update(ArrayList<CityUtils.CityModelInfo> infos){
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Recycled cells are reused as TextViews; all styling is reapplied each time, so a
                // reused cell keeps nothing from its earlier entry.
                convertView = new TextView(mContext);
            }
            TextView v = (TextView)convertView;
            CityUtils.CityModelInfo info = infos.get(position);
            v.setGravity(Gravity.CENTER);
            v.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.city_list_content_margin),
                    mContext.getResources().getDimensionPixelSize(R.dimen.city_list_content_margin),
                    mContext.getResources().getDimensionPixelSize(R.dimen.city_list_content_margin),
                    mContext.getResources().getDimensionPixelSize(R.dimen.city_list_content_margin));
            v.setBackgroundResource(R.drawable.bordless_roundcorner_frame);
            v.setText(info.name);
            return convertView;
        }
    }

    /**
     * Shows one row per section, each with its own grid; it holds whichever list was last passed
     * to update, either the live list or the search results.
     */
    class CitiesListAdapter extends BaseAdapter{
        private ArrayList<CitiesItemContent> contents;
        CitiesListAdapter(){
            // Starts from a shallow snapshot; after the first update it holds the list object
            // itself, so later changes appear on the next notify.
            this.contents = (ArrayList<CitiesItemContent>)citiesItemContents.clone();
        }

        @Override
        public int getCount() {
            if(contents == null){
                return 0;
            }
            // In select-city-only mode the count is one lower and getView reads position + 1, so
            // the first section of the current list is never shown.
            return selectCityOnly ? contents.size()-1 : contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        public void update(ArrayList<CitiesItemContent> contents){
            this.contents = contents;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Searches the full live list, not the displayed one, for a section titled with the given
         * name; returns 0 when none matches.
         */
        private int getProvinceIdx(String province){
            for(int i = 0;i<citiesItemContents.size();i++){
                CitiesItemContent content = citiesItemContents.get(i);
                LogUtils.info(LogUtils.USER_TAG, content.province + " - " + province);
                if(province.equals(content.province)){
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.citylst_item, null);
            }
            // The grid adapter is rebuilt on every bind and kept as the row's tag; the section is
            // stored on the grid so click handlers read it from the clicked grid.
            GridView citiesGrid = (GridView)convertView.findViewById(R.id.citylst_cities);
            CitiesItemContent item = contents.get(position);
            if(selectCityOnly) {
                item = contents.get(position + 1);
            }
            TextView title = (TextView)convertView.findViewById(R.id.citylst_title);
            title.setText(item.province);
            CitiesGridAdapter adapter = new CitiesGridAdapter(mContext, item.infos);
            citiesGrid.setAdapter(adapter);
            convertView.setTag(adapter);
            citiesGrid.setTag(item);
            // position is the displayed row, so this matches row 1 normally and row 0 in
            // select-city-only mode, both being the province section.
            if(itemIdxProvince == position){
                citiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CitiesItemContent item = (CitiesItemContent) parent.getTag();
                        ArrayList<CityUtils.CityModelInfo> infos = item.infos;
                        CityUtils.CityModelInfo info = infos.get(position);
                        // A province with subareas scrolls to its own section; one without is
                        // reported as a pick, like a city.
                        if(CityUtils.isSubareaAvailable(info.name)){
                            // Converts the full-list index to a displayed row: in select-city-only
                            // mode the first section is hidden, so a section at full index 5 shows
                            // at row 4.
                            mContent.setSelection(getProvinceIdx(info.name) - (1 == itemIdxProvince ? 0 : 1));
                        }else{
                            info.province = getProvinceName(info.name);
                            mCBHandler.sendMessage(mCBHandler.obtainMessage(25,
                                    info));
                        }
                    }
                });
            }else {
                citiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CitiesItemContent item = (CitiesItemContent)parent.getTag();
                        ArrayList<CityUtils.CityModelInfo> infos = item.infos;
                        CityUtils.CityModelInfo info = infos.get(position);
                        // Fills the province on the shared model object before reporting it, so
                        // the caller gets a province name, or the city name when none is found.
                        info.province = getProvinceName(info.name);
                        mCBHandler.sendMessage(mCBHandler.obtainMessage(25,
                                infos.get(position)));
                        // Only the button text changes here; its tag still holds the geocoded
                        // city, so the button keeps reporting that city when clicked.
                        roamCurrentCity.setText(infos.get(position).name);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Side list driven by provinces: the first two rows always get fixed labels and the rest show
     * the province at the same index.
     */
    class IndicatorAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Empty until a province section has arrived through message 34.
            return provinces == null ? 0 : provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = new TextView(mContext);
            }
            TextView v = (TextView)convertView;
            v.setGravity(Gravity.CENTER);
            // Rows 0 and 1 take the hot-cities and all-provinces labels instead of the names of
            // provinces 0 and 1, so those two names never appear here.
            if(position == 0){
                v.setText(R.string.hot_cities);
            }else if(1 == position){
                v.setText(R.string.all_provinces);
            }else{
                v.setText(provinces.get(position).name);
            }
            v.setTextColor(mContext.getResources().getColor(R.color.blue));
            return convertView;
        }
    }
}
