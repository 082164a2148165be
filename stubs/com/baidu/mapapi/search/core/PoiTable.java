/*
 * Replaces the map service's server-side data, so nearby and search see only these fifteen
 * entries: from the default device location six lie within 1000 m, the nearest about 160 m off,
 * while a point near the default map center in Beijing gets an empty list.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 替身的数据：百度地图检索服务背后的 POI 库，这里是一张小表（广州天河珠江新城一带、广州其他区、深圳几处，
 * 坐标 bd09ll）。GeoCoder 的反地理编码和 SuggestionSearch 的建议检索都查它。
 */
public class PoiTable {

    /** 反地理编码返回中心点这个半径（米）以内的 POI */
    public static final double NEARBY_RADIUS = 1000;
    /** 反地理编码最多返回的 POI 数 */
    public static final int NEARBY_MAX = 10;

    public static class Poi {
        public final String uid;
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final LatLng location;

        Poi(String uid, String name, String address, String city, String district, double lat, double lon) {
            this.uid = uid;
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.location = new LatLng(lat, lon);
        }
    }

    public static final List<Poi> POIS = new ArrayList<Poi>();

    static {
        add("gz_tianhe_001", "高德置地广场", "广州市天河区珠江东路13号", "广州市", "天河区", 23.1283, 113.3318);
        add("gz_tianhe_002", "花城广场", "广州市天河区花城大道", "广州市", "天河区", 23.1247, 113.3300);
        add("gz_tianhe_003", "广州图书馆", "广州市天河区珠江东路4号", "广州市", "天河区", 23.1215, 113.3283);
        add("gz_tianhe_004", "广州大剧院", "广州市天河区珠江西路1号", "广州市", "天河区", 23.1200, 113.3260);
        add("gz_tianhe_005", "广东省博物馆", "广州市天河区珠江东路2号", "广州市", "天河区", 23.1195, 113.3316);
        add("gz_tianhe_006", "太古汇", "广州市天河区天河路383号", "广州市", "天河区", 23.1352, 113.3340);
        add("gz_tianhe_007", "正佳广场", "广州市天河区天河路228号", "广州市", "天河区", 23.1360, 113.3285);
        add("gz_tianhe_008", "天河城", "广州市天河区天河路208号", "广州市", "天河区", 23.1366, 113.3255);
        add("gz_tianhe_009", "广州东站", "广州市天河区东站路1号", "广州市", "天河区", 23.1510, 113.3256);
        add("gz_haizhu_001", "广州塔", "广州市海珠区阅江西路222号", "广州市", "海珠区", 23.1066, 113.3245);
        add("gz_yuexiu_001", "广州火车站", "广州市越秀区环市西路159号", "广州市", "越秀区", 23.1493, 113.2579);
        add("gz_yuexiu_002", "北京路步行街", "广州市越秀区北京路", "广州市", "越秀区", 23.1253, 113.2689);
        add("sz_longhua_001", "深圳北站", "深圳市龙华区致远中路28号", "深圳市", "龙华区", 22.6096, 114.0293);
        add("sz_nanshan_001", "世界之窗", "深圳市南山区深南大道9037号", "深圳市", "南山区", 22.5404, 113.9735);
        add("sz_nanshan_002", "深圳湾公园", "深圳市南山区滨海大道", "深圳市", "南山区", 22.5180, 113.9470);
    }

    private static void add(String uid, String name, String address, String city, String district, double lat, double lon) {
        POIS.add(new Poi(uid, name, address, city, district, lat, lon));
    }

    /** 中心点 NEARBY_RADIUS 以内的 POI，最近的在前，最多 NEARBY_MAX 个 */
    public static List<PoiInfo> nearby(final LatLng center) {
        List<Poi> near = new ArrayList<Poi>();
        for (Poi poi : POIS) {
            if (DistanceUtil.getDistance(center, poi.location) <= NEARBY_RADIUS) {
                near.add(poi);
            }
        }
        Collections.sort(near, new Comparator<Poi>() {
            @Override
            public int compare(Poi a, Poi b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
            }
        });
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (Poi poi : near.subList(0, Math.min(near.size(), NEARBY_MAX))) {
            PoiInfo info = new PoiInfo();
            info.uid = poi.uid;
            info.name = poi.name;
            info.address = poi.address;
            info.location = poi.location;
            list.add(info);
        }
        return list;
    }

    /** 名称含关键字、在该城市（"广州市" 或 "广州"）的 POI，按表中顺序；city 为 null 时不限城市 */
    public static List<Poi> search(String keyword, String city) {
        List<Poi> list = new ArrayList<Poi>();
        for (Poi poi : POIS) {
            if (poi.name.contains(keyword) && (city == null || poi.city.startsWith(city))) {
                list.add(poi);
            }
        }
        return list;
    }
}
