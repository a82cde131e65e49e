/*
 * Fetches a country's provinces and a province's cities and hands the results to a caller's
 * Handler as Messages. The synchronous variants take the XML that
 * AreaListRequest.requestAreaListSync returns directly and turn it into CityInfo lists with a pull
 * parser, posting code 21 for provinces and 22 for cities. The listener-based variants start a
 * request and receive JSON later. For provinces, the listener converts each element to a
 * CityModelInfo with Gson and posts code 34. A province CityInfo from parseCountryProvincesXML
 * carries exactly the two fields that the synchronous getProvinceCitiesList reads back from its
 * prov argument.
 */
package com.mivelin.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivelin.R;
import com.mivelin.serverapi.AreaListRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.view.ProvGroupedCityHotListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityUtils {

	/**
	 * Both XML parsers collect only elements named by LABEL_PROVINCE, so province and city entries
	 * share one element name and differ only in which name attribute is read from them.
	 */
	private static final String LABEL_PROVINCENAME = "quName";
	private static final String LABEL_PYNAME = "pyName";
	private static final String LABEL_PROVINCE = "city";

	private static final String LABEL_CITYNAME = "cityname";
	/**
	 * Coordinates are kept as the raw attribute strings, with no numeric parsing, and are null
	 * when the attribute is absent.
	 */
	public static final String LABEL_CITYX = "cityX";
	public static final String LABEL_CITYY = "cityY";

	public static final String COUNTRY_CHINA = "china";
	public static final String COUNTRY_CHINA_CODE = "0";

	/**
	 * Gson fills these fields by matching their names to keys of each JSON object, so renaming a
	 * field changes which key it reads and leaves it null when no key matches.
	 */
	public static class CityModelInfo {
		public String id;
		public String name;
		public String level;
		public String province;
		public String upid;
		
		public void echoMySelf() {
			LogUtils.info(LogUtils.USER_TAG, 
				"    id==>" + this.id + "\n" +
				"    name==>" + this.name + "\n" +
				"    level==>" + this.level + "\n" +
				"    province==>" + this.province + "\n" + 
				"    upid==>" + this.upid);
		}
		
	}

	/**
	 * Built from XML attributes; XmlPullParser.getAttributeValue returns null for a missing
	 * attribute, so any field here may be null.
	 */
	public static class CityInfo {
		public String cityName;
		public String cityPyName;
		public String cityX;
		public String cityY;
		public String province;

		public CityInfo(String cityName, String cityPyName, String cityX, String cityY, String prov) {
			this.cityName = cityName;
			this.cityPyName = cityPyName;
			this.cityX = cityX;
			this.cityY = cityY;
			this.province = prov;
		}
		
		/**
		 * Unlike CityModelInfo.echoMySelf, this log line leaves out province.
		 */
		public void echoMySelf() {
			LogUtils.info(LogUtils.USER_TAG, 
				"    cityName==>" + this.cityName + "\n" +
				"    cityPyName==>" + this.cityPyName + "\n" +
				"    cityX==>" + this.cityX + "\n" +
				"    cityY==>" + this.cityY);
		}
	}

	/**
	 * Returns false only for an exact match of the four listed names, each with and without the 市
	 * suffix; any other value, including null (str.equals(null) is false), gives true. The result
	 * is a boxed Boolean.
	 */
	public static Boolean isSubareaAvailable(String prov) {
		final String[] noSubProvs = { "北京", "上海", "上海市", "北京市" };
		Boolean ret = true;
		for (String str : noSubProvs) {
			if (str.equals(prov)) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Entries whose cityPyName is one of the three listed names return at once with no message and
	 * no log, so a caller waiting on message 22 gets nothing for them. Every parsed city takes
	 * prov.province as its province, not a value from the XML.
	 */
	public static void getProvinceCitiesList(
			Context context, Handler handler,
			final CityInfo prov) {
		final String[] noSubProvs = { "xisha", "nanshadao", "diaoyudao" };
		for (String str : noSubProvs) {
			if (str.equals(prov.cityPyName)) {
				return;
			}
		}
		// The response is converted with toString() here, while getCountryProvincesList casts it
		// to String.
		Object resp = AreaListRequest.requestAreaListSync(prov.cityPyName);
		if (resp != null) {
			ArrayList<CityInfo> newList = parseProvinceCitiesXML(
					resp.toString(), prov.province);
			final CitiesListObject obj = new CitiesListObject(prov,
					newList);
			// The parent entry and its child list travel together in one CitiesListObject as the
			// message obj under code 22, processed on the handler's own thread; a failed request
			// only logs and posts nothing.
			handler.sendMessage(handler.obtainMessage(
					22, obj));
		} else {
			LogUtils.err(LogUtils.NET_TAG, "Can't get cities for "
					+ prov);
		}
	}

	/**
	 * Only the province id and name are passed on; the result comes back through srvListener, and
	 * handler takes no part.
	 */
	public static void getProvinceCitiesList(Context context,
		Handler handler, final CityModelInfo province, ServerAccessListener srvListener) {
		AreaListRequest.requestCitiesList(context, province.id, province.name, srvListener);
	}

	/**
	 * Pairs a parent entry with its children so one Message obj can carry both; the list is stored
	 * as given, not copied.
	 */
	public static class CitiesModelListObject {
		public CityModelInfo province;
		public ArrayList<CityModelInfo> infos;

		public CitiesModelListObject(CityModelInfo prov,
				ArrayList<CityModelInfo> infosList) {
			this.province = prov;
			this.infos = infosList;
		}
	}

	public static class CitiesListObject {
		public CityInfo province;
		public ArrayList<CityInfo> infos;

		public CitiesListObject(CityInfo prov, ArrayList<CityInfo> infosList) {
			this.province = prov;
			this.infos = infosList;
		}
	}

	/**
	 * Collects one CityInfo per matching start tag, in document order. On an
	 * XmlPullParserException or IOException it returns the entries read before the error, so
	 * malformed or empty input gives a partial or empty list, never null.
	 */
	public static ArrayList<CityInfo> parseProvinceCitiesXML(
			String cities,
			String provName) {

		ArrayList<CityInfo> strList = new ArrayList<CityInfo>();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			// Read before setInput, so outerDepth is 0, and end tags report depth 1 or more; in
			// effect the loop runs until END_DOCUMENT and collects matching tags at any nesting
			// depth.
			int outerDepth = xmlParser.getDepth();
			xmlParser.setInput(new StringReader(cities));
			int type;
			loop: do {
				type = xmlParser.next();
				if ((type == XmlPullParser.END_TAG
						&& xmlParser.getDepth() <= outerDepth)
						|| type == XmlPullParser.END_DOCUMENT) {
					break loop;
				} else if (XmlPullParser.START_TAG == type) {
					String tagName = xmlParser.getName();
					// Only the cityname, pyName, cityX and cityY attributes are read; any child
					// content of the element is passed over by later next() calls.
					if (LABEL_PROVINCE.equals(tagName)) {
						CityInfo info = new CityInfo(
								xmlParser.getAttributeValue(null, LABEL_CITYNAME),
								xmlParser.getAttributeValue(null, LABEL_PYNAME),
								xmlParser.getAttributeValue(null, LABEL_CITYX),
								xmlParser.getAttributeValue(null, LABEL_CITYY),
								provName);
						strList.add(info);
						info.echoMySelf();
					} else {
						;
					}
				} else {
					;
				}
			} while (true);
		} catch (XmlPullParserException e) {
			// The exception is printed and not rethrown, so callers cannot tell a partial list
			// from a complete one.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strList;
	}

	/**
	 * Walks the XML as parseProvinceCitiesXML does but reads quName into both cityName and
	 * province and leaves the coordinates null; for example, <city quName="A" pyName="a"/> gives
	 * CityInfo("A", "a", null, null, "A").
	 */
	public static ArrayList<CityInfo> parseCountryProvincesXML(String provinces) {
		ArrayList<CityInfo> strList = new ArrayList<CityInfo>();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			int outerDepth = xmlParser.getDepth();
			xmlParser.setInput(new StringReader(provinces));
			int type;
			loop: do {
				type = xmlParser.next();
				if ((type == XmlPullParser.END_TAG
						&& xmlParser.getDepth() <= outerDepth)
						|| type == XmlPullParser.END_DOCUMENT) {
					break loop;
				} else if (XmlPullParser.START_TAG == type) {
					String tagName = xmlParser.getName();
					if (LABEL_PROVINCE.equals(tagName)) {
						CityInfo info = new CityInfo(
								xmlParser.getAttributeValue(null, LABEL_PROVINCENAME),
								xmlParser.getAttributeValue(null, LABEL_PYNAME),
								null,
								null,
								xmlParser.getAttributeValue(null, LABEL_PROVINCENAME));
						strList.add(info);
						info.echoMySelf();
					} else {
						;
					}
				} else {
					;
				}
			} while (true);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strList;
	}

	public static void getCountryProvincesList(Context context,
			Handler mHandler, final String country) {
		Object resp = AreaListRequest.requestAreaListSync(country);
		if (resp != null) {
			// The response must be a String here, since it is cast rather than converted; an empty
			// parse still posts an empty list.
			ArrayList<CityInfo> newList = parseCountryProvincesXML((String) resp);
			mHandler.sendMessage(mHandler.obtainMessage(
					21, newList));
		} else {
			LogUtils.err(LogUtils.NET_TAG, "Can't get provinces for "
					+ country);
		}

	}

	/**
	 * Only onLoadProvinceListDone in this listener does anything; every other callback has an
	 * empty body. The context is captured and used when the callback runs, so it must still be
	 * able to resolve resources then.
	 */
	public static void getCountryProvincesList(Context context, Handler handler,
		String country, String countryHzCode) {

		ServerAccessListener osl = new ServerAccessListener(){
					
			@Override
			public void onUserRegisterDone(int errCode, String msgT, JSONObject msgO) {}

			@Override
			public void onUserLoginDone(int errCode, String msgT, JSONObject msgO) {}

			@Override
			public void onLoadUserInfoDone(int errCode, String msgT, JSONObject msgO) {}

			@Override
			public void onLoadEMUserInfoDone(int errCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onLoadNearbyUserDone(int errCode, String msgT, JSONArray msgO) {}
		
			@Override
			public void onLoadPhotoDetailDone(int errCode, String msgT, JSONObject msgO) {}

			@Override
			public void onLoadRoammedCityUsersDone(int errCode, String msgT, JSONArray msgO) {}
		
			@Override
			public void onAddFavoriteDone(int errCode, String msgT, JSONObject msgO) {}

			@Override
			public void onAddCommentDone(int errCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onAddNewShareMeDone(int errCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onAddFriendDone(int errCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onLoadShareMeListDone(int errCode, String msgT, JSONArray msgO) {}
			
			@Override
			public void onLoadShareMeDetailDone(int errCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onUploadAlbumPhotosDone(int resultCode, String msgT, JSONObject msgO) {}
			
			@Override
			public void onLoadUserAlbumListDone(int resultCode, String msgT, JSONArray msgO) {}
			
			@Override
			public void onLoadFriendLstDone(int resultCode, String msgT, JSONArray msgO){}
			
			@Override
			public void onLoadProvinceListDone(int resultCode, String msgT, JSONArray msgO) {
				// Any other result code posts no message, so the handler hears nothing about the
				// failure.
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == resultCode) {
					ArrayList<CityModelInfo> newList = new ArrayList<CityModelInfo>();
					Gson gson = new Gson();
					// Each element is re-serialized and read by Gson; an element that is not a
					// JSON object is printed and skipped, so newList can be shorter than msgO.
					for (int i=0;i<msgO.length();++i) {
						try {
							JSONObject jsonObj = msgO.getJSONObject(i);
							CityModelInfo obj = gson.fromJson(jsonObj.toString(), CityModelInfo.class);
							obj.echoMySelf();
							newList.add(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
// add all provinces
					ProvGroupedCityHotListView.CitiesItemContent citiesItem = new ProvGroupedCityHotListView.CitiesItemContent(
						0,
							context.getResources().getString(R.string.all_provinces), newList);
					// The whole list goes out as one CitiesItemContent, built just above with 0
					// and the all_provinces string resource as its first two arguments, under
					// message code 34; posting through the handler moves delivery onto the
					// handler's thread, whatever thread runs this callback.
					handler.sendMessage(handler.obtainMessage(
							34, citiesItem));
				}
				
			}
			
			@Override
			public void onLoadCitiesListDone(int resultCode, String msgT, JSONArray msgO){}

			@Override
			public void onLoadHotCityDone(int resultCode, String msgT, JSONArray msgO) {
				;
			}

			@Override
			public void onLoadNotificationsDone(int resultCode, String resultText,
					JSONArray jsonArray, int itemIndexInActivity) {
				;
			}

			@Override
			public void onGetNotificationCountDone(int resultCode, String msgT,
					JSONArray msgO) {
				;
			}

			@Override
			public void onDeleteFriendDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onModifyMineDataDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onAuthenticateIDDone(int resultCode, String msgT,
					JSONObject msgO) {
				;
			}

			@Override
			public void onDeleteNotificationDone(int resultCode,
					String msgT, JSONObject msgO) {
				;
			}

			@Override
			public void onDeleteNotificationsDone(int resultCode,
					String msgT, JSONObject msgO) {
				;
			}

			@Override
			public void onModifyPasswordDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onSubmitFeedbackDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onReportBadContentDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onDeleteShareMeDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onDeletePhotosDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onUpdateFriendMarkDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onGetVersionInfoDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

			@Override
			public void onFindbackPwdDone(int resultCode, String msgT,
					JSONObject msgO) {

			}

          @Override
          public void onGetGenderTagsDone(int resultCode, String msgT, JSONArray msgO) {
            ;
          }

          @Override
          public void onGetLoveTagsDone(int resultCode, String msgT, JSONArray msgO) {
            ;
          }

          @Override
          public void onGetRecommendedUserDone(int resultCode, String msgT, JSONArray msgO) {
            ;
          }

          @Override
          public void onGetBadReasonsDone(int resultCode, String msgT, JSONArray msgO) {
            ;
          }

		};
		// Fires the request with the code first and the country name second; the results arrive
		// only through osl.
		AreaListRequest.requestProvincesList(context, countryHzCode, country, osl);
	}

}
