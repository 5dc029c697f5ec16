// Stand-in data for the Baidu location, search and geocoding stand-ins: a small fixed list of
// places (no map server). Place search and geocoding answer from it by keyword and city; the
// location client reports the position set by the system property brandranking.location
// ("latitude,longitude", default by the Tianhe sports centre, Guangzhou) with the address of the
// nearest place.
package com.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class Places {
	/** name, province, city, district, street, number, latitude, longitude */
	static final String[][] LIST = {
			{"天河体育中心", "广东省", "广州市", "天河区", "天河路", "299号", "23.1406", "113.3259"},
			{"天河公园", "广东省", "广州市", "天河区", "员村二横路", "18号", "23.1310", "113.3660"},
			{"广州塔", "广东省", "广州市", "海珠区", "阅江西路", "222号", "23.1130", "113.3310"},
			{"越秀公园", "广东省", "广州市", "越秀区", "解放北路", "988号", "23.1450", "113.2710"},
			{"中山大学体育馆", "广东省", "广州市", "海珠区", "新港西路", "135号", "23.1000", "113.3020"},
			{"深圳湾体育中心", "广东省", "深圳市", "南山区", "滨海大道", "3001号", "22.5180", "113.9500"},
			{"莲花山公园", "广东省", "深圳市", "福田区", "红荔路", "6030号", "22.5530", "114.0620"},
			{"奥林匹克公园", "北京市", "北京市", "朝阳区", "北辰东路", "15号", "40.0020", "116.3970"},
			{"朝阳公园", "北京市", "北京市", "朝阳区", "朝阳公园南路", "1号", "39.9440", "116.4800"},
			{"工人体育场", "北京市", "北京市", "朝阳区", "工人体育场北路", "1号", "39.9300", "116.4470"}};

	public static LatLng here() {
		String[] p = System.getProperty("brandranking.location", "23.1380,113.3250").split(",");
		return new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
	}

	/** The row of the place nearest to the point. */
	public static String[] nearest(LatLng point) {
		String[] best = LIST[0];
		for (String[] p : LIST) {
			if (distance(point, at(p)) < distance(point, at(best))) {
				best = p;
			}
		}
		return best;
	}

	public static LatLng at(String[] p) {
		return new LatLng(Double.parseDouble(p[6]), Double.parseDouble(p[7]));
	}

	public static PoiInfo poi(String[] p) {
		PoiInfo i = new PoiInfo();
		i.name = p[0];
		i.city = p[2];
		i.address = p[3] + p[4] + p[5];
		i.location = at(p);
		return i;
	}

	public static String address(String[] p) {
		return p[1] + (p[1].equals(p[2]) ? "" : p[2]) + p[3] + p[4] + p[5];
	}

	/** Places in the city (any for an empty city or "中国") whose name or address holds the keyword. */
	public static List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> l = new ArrayList<PoiInfo>();
		String c = city == null ? "" : city.replace("市", "");
		for (String[] p : LIST) {
			boolean inCity = c.isEmpty() || "中国".equals(c) || p[2].contains(c);
			if (inCity && keyword != null && (p[0] + address(p)).contains(keyword)) {
				l.add(poi(p));
			}
		}
		return l;
	}

	/** Places within the radius (metres) of the point, nearest first. */
	public static List<PoiInfo> around(LatLng point, double radius) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] p : LIST) {
			if (distance(point, at(p)) <= radius) {
				int i = 0;
				while (i < rows.size() && distance(point, at(rows.get(i))) < distance(point, at(p))) {
					i++;
				}
				rows.add(i, p);
			}
		}
		List<PoiInfo> l = new ArrayList<PoiInfo>();
		for (String[] p : rows) {
			l.add(poi(p));
		}
		return l;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude);
		double df = f2 - f1, dl = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
