/*
 * Wraps the Baidu location client, geocoder and driving route search for screens that implement
 * OnLoactionListener. Each request's arguments are copied into a list and handed back with its
 * result, so one listener can tell replies apart. Location requests queue their arguments in
 * mPending; the next fix answers all of them at once and is stored in the static lastLocate, which
 * all instances share and which stands in for failed fixes. Instances come from newInstance, are
 * tracked in a static list so destoryInstance can stop them all, and follow their owner's
 * onResume, onStop and onDestroy.
 */
package com.selritra.soj.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selritra.common.bean.LocateBaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 百度定位、地理编码与路线规划。每个页面一个实例，随页面的生命周期启停；
 * 结果经 OnLoactionListener 回到页面，附带请求时传入的参数（第一个一般为请求码）。
 * 最近一次定位结果为所有实例共享。
 */
public class BDLocationUtil {
	/** 传入此参数时，定位失败不以上次的位置代替。 */
	public static final String LOC_NODEFAULT = "loc_nodefaut";

	public enum Direction {
		EAST, WEST, SOUTH, NORTH
	}

	public interface OnLoactionListener {
		void onBDLocationSuccess(LocateBaseInfo locateBaseInfo, List<Object> objs);

		void onBDLocationFaild(List<Object> objs);
	}

	public interface OnDirectionListener {
		void onDirectionSuccess(Direction direction);

		void onDirectionFaild();
	}

	/**
	 * Guarded by the class lock in newInstance, destoryInstance and onDestroy.
	 */
	private static final List<BDLocationUtil> instances = new ArrayList<BDLocationUtil>();
	private static LocateBaseInfo lastLocate;

	private final LocationClient mLocationClient;
	private OnLoactionListener mListener;
	private OnDirectionListener mDirectionListener;
	/**
	 * One entry per outstanding reqeusetLocation call, holding that call's arguments.
	 */
	private final List<List<Object>> mPending = new ArrayList<List<Object>>();
	private GeoCoder mGeoCoder;
	private RoutePlanSearch mRoutePlanSearch;

	private BDLocationUtil(Context context, OnLoactionListener listener) {
		mListener = listener;
		// The application context keeps the client from holding the screen.
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		// Coordinates come back in Baidu's bd09ll system, which is also what the map search calls
		// below take.
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onLocation(location);
			}
		});
		// Locating begins as soon as the instance exists.
		mLocationClient.start();
	}

	public static synchronized BDLocationUtil newInstance(Context context, OnLoactionListener listener) {
		BDLocationUtil util = new BDLocationUtil(context, listener);
		instances.add(util);
		return util;
	}

	/** 退出应用时停止全部定位。 */
	public static synchronized void destoryInstance() {
		// Iterates a copy because each onDestroy removes itself from instances.
		for (BDLocationUtil util : new ArrayList<BDLocationUtil>(instances))
			util.onDestroy();
		instances.clear();
	}

	/** 最近一次定位到的位置，还没有定位过时为 null。 */
	public LocateBaseInfo getLocateBaseInfo() {
		return lastLocate;
	}

	public void setOnLoactionListener(OnLoactionListener listener) {
		mListener = listener;
	}

	public void setOnDirectionListener(OnDirectionListener listener) {
		mDirectionListener = listener;
	}

	/**
	 * 请求一次定位，objs 原样回传。
	 */
	public void reqeusetLocation(Object... objs) {
		// Copied into an ArrayList because Arrays.asList is fixed-size and the list may later be
		// extended, as routePlane does.
		List<Object> params = new ArrayList<Object>(Arrays.asList(objs));
		// Restarts the client in case onStop stopped it.
		mLocationClient.start();
		mPending.add(params);
		// A non-zero return means the client did not take the request, so it is dequeued and
		// answered at once through the failure path.
		if (mLocationClient.requestLocation() != 0) {
			mPending.remove(params);
			locationFaild(params);
		}
	}

	private void onLocation(BDLocation location) {
		// Snapshot then clear, so a request made from inside a callback waits for the next fix
		// instead of being answered now or changing the list being looped over.
		List<List<Object>> requests = new ArrayList<List<Object>>(mPending);
		mPending.clear();
		if (location == null) {
			// Each queued request goes through locationFaild, so it may still get lastLocate.
			for (List<Object> params : requests)
				locationFaild(params);
			return;
		}
		LocateBaseInfo info = new LocateBaseInfo();
		info.lat = location.getLatitude();
		info.lng = location.getLongitude();
		info.province = nonNull(location.getProvince());
		info.city = nonNull(location.getCity());
		info.district = nonNull(location.getDistrict());
		info.street = nonNull(location.getStreet());
		info.street_number = nonNull(location.getStreetNumber());
		// Must run before lastLocate is replaced, since it compares the old fix with the new one.
		notifyDirection(lastLocate, info);
		lastLocate = info;
		for (List<Object> params : requests) {
			// With nothing queued, a fix only updates lastLocate and the direction.
			if (mListener != null)
				mListener.onBDLocationSuccess(info, params);
		}
	}

	/** 失败时，除非指定 LOC_NODEFAULT，以上次的位置作为结果。 */
	private void locationFaild(List<Object> params) {
		if (mListener == null)
			return;
		// Example: args ("1", LOC_NODEFAULT) failing after an earlier fix still get
		// onBDLocationFaild; args ("1") get onBDLocationSuccess with that earlier fix.
		if (lastLocate != null && !params.contains(LOC_NODEFAULT))
			mListener.onBDLocationSuccess(lastLocate, params);
		else
			mListener.onBDLocationFaild(params);
	}

	/** 由前后两次定位得出行进方向。 */
	private void notifyDirection(LocateBaseInfo from, LocateBaseInfo to) {
		if (mDirectionListener == null)
			return;
		// No earlier fix, or an identical one, gives no direction.
		if (from == null || (from.lat == to.lat && from.lng == to.lng)) {
			mDirectionListener.onDirectionFaild();
			return;
		}
		double dLat = to.lat - from.lat;
		// Scales longitude by cos(latitude) so both deltas compare as ground distance. At 60°, a
		// move of 0.002 longitude and 0.0015 latitude gives dLng 0.001, less than 0.0015, so
		// NORTH.
		double dLng = (to.lng - from.lng) * Math.cos(Math.toRadians(to.lat));
		Direction d;
		// Equal magnitudes resolve to EAST or WEST.
		if (Math.abs(dLng) >= Math.abs(dLat))
			d = dLng > 0 ? Direction.EAST : Direction.WEST;
		else
			d = dLat > 0 ? Direction.NORTH : Direction.SOUTH;
		mDirectionListener.onDirectionSuccess(d);
	}

	/**
	 * 坐标转地址，结果不改变当前位置。
	 */
	public void reverseGeoCode(double lat, double lng, final Object... objs) {
		// Each call makes its own GeoCoder; only the newest is kept in mGeoCoder for onDestroy.
		getGeoCoder(new GeoResult() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				List<Object> params = new ArrayList<Object>(Arrays.asList(objs));
				// Failure goes straight to onBDLocationFaild, without the lastLocate fallback.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (mListener != null)
						mListener.onBDLocationFaild(params);
					return;
				}
				LocateBaseInfo info = new LocateBaseInfo();
				info.lat = result.getLocation().latitude;
				info.lng = result.getLocation().longitude;
				ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
				info.province = nonNull(ac.province);
				info.city = nonNull(ac.city);
				info.district = nonNull(ac.district);
				info.street = nonNull(ac.street);
				info.street_number = nonNull(ac.streetNumber);
				if (mListener != null)
					mListener.onBDLocationSuccess(info, params);
			}
		}).reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
	}

	/**
	 * 地址转坐标。
	 */
	public void geocode(final String address) {
		getGeoCoder(new GeoResult() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// An empty list is passed back, so the caller cannot attach a request code; only
				// lat, lng and street are filled.
				List<Object> params = new ArrayList<Object>();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (mListener != null)
						mListener.onBDLocationFaild(params);
					return;
				}
				LocateBaseInfo info = new LocateBaseInfo();
				info.lat = result.getLocation().latitude;
				info.lng = result.getLocation().longitude;
				info.street = nonNull(address);
				if (mListener != null)
					mListener.onBDLocationSuccess(info, params);
			}
		}).geocode(new GeoCodeOption().city("").address(address));
	}

	/**
	 * 驾车路线规划：结果附在 objs 之后（DrivingRouteResult），与当前位置一起回传。
	 */
	public void routePlane(LatLng start, LatLng end, final Object[] objs) {
		final RoutePlanSearch search = RoutePlanSearch.newInstance();
		// Only the newest search is tracked for onDestroy.
		mRoutePlanSearch = search;
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// Destroyed once its answer arrives; the field is cleared only if it still points
				// here, so a newer search stays tracked.
				search.destroy();
				if (mRoutePlanSearch == search)
					mRoutePlanSearch = null;
				List<Object> params = new ArrayList<Object>(Arrays.asList(objs));
				if (mListener == null)
					return;
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					mListener.onBDLocationFaild(params);
				} else {
					// The route is appended after the caller's arguments, at index objs.length,
					// and reported with lastLocate, which is null before any fix.
					params.add(result);
					mListener.onBDLocationSuccess(lastLocate, params);
				}
			}
		});
		search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start))
				.to(PlanNode.withLocation(end)));
	}

	/**
	 * Each wrapped callback releases the coder before forwarding, so the coder is destroyed
	 * whatever the listener does.
	 */
	private GeoCoder getGeoCoder(final OnGetGeoCoderResultListener listener) {
		final GeoCoder coder = GeoCoder.newInstance();
		mGeoCoder = coder;
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				releaseGeoCoder(coder);
				listener.onGetGeoCodeResult(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				releaseGeoCoder(coder);
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return coder;
	}

	private void releaseGeoCoder(GeoCoder coder) {
		coder.destroy();
		if (mGeoCoder == coder)
			mGeoCoder = null;
	}

	/**
	 * Empty defaults let callers override only the callback they need.
	 */
	private abstract static class GeoResult implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}
	}

	// ---------------- lifecycle ----------------
	public void onResume(OnLoactionListener listener) {
		// Replaces the listener and restarts locating.
		mListener = listener;
		mLocationClient.start();
	}

	public void onPause() {
	}

	public void onStop() {
		// Queued requests are dropped without any callback.
		mLocationClient.stop();
		mPending.clear();
	}

	public void onDestroy() {
		mLocationClient.stop();
		mPending.clear();
		mListener = null;
		mDirectionListener = null;
		// Only the newest coder and route search are destroyed here.
		if (mGeoCoder != null)
			mGeoCoder.destroy();
		if (mRoutePlanSearch != null)
			mRoutePlanSearch.destroy();
		synchronized (BDLocationUtil.class) {
			instances.remove(this);
		}
	}

	// ---------------- address text ----------------
	/** 省市区街道门牌。 */
	public static String generateAddress(LocateBaseInfo locate) {
		// Parts are joined with no separator and null or empty ones skipped, so missing parts
		// leave no gaps.
		return join(locate.province, locate.city, locate.district, locate.street, locate.street_number);
	}

	/** 简短的位置描述：区、街道、门牌（都没有时为完整地址）。 */
	public static String generateAddressDesc(LocateBaseInfo locate) {
		String desc = join(locate.district, locate.street, locate.street_number);
		// Falls back to the full address when district, street and number are all empty.
		return TextUtils.isEmpty(desc) ? generateAddress(locate) : desc;
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (!TextUtils.isEmpty(p))
				sb.append(p);
		}
		return sb.toString();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
