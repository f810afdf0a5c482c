package placelist;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN DATA: the list of places both map stand-ins search (the VietBanDo server stand-in in
 * stubs/vietbando and the Google Places stand-in in stubs/com/google/android/gms/location/places).
 * A place matches when every word of the query is found in its name or address, ignoring case
 * and Vietnamese accents.
 */
public class PlaceList {

    /** name, address, latitude, longitude */
    public static final Object[][] PLACES = {
            {"Chợ Bến Thành", "Lê Lợi, Quận 1, Hồ Chí Minh", 10.772500, 106.698000},
            {"Sân bay Tân Sơn Nhất", "Trường Sơn, Tân Bình, Hồ Chí Minh", 10.818500, 106.658800},
            {"Bến xe Miền Đông", "Đinh Bộ Lĩnh, Bình Thạnh, Hồ Chí Minh", 10.815000, 106.710900},
            {"Nhà thờ Đức Bà", "Công xã Paris, Quận 1, Hồ Chí Minh", 10.779800, 106.699000},
            {"Bệnh viện Chợ Rẫy", "Nguyễn Chí Thanh, Quận 5, Hồ Chí Minh", 10.757800, 106.659500},
            {"Hồ Hoàn Kiếm", "Đinh Tiên Hoàng, Hoàn Kiếm, Hà Nội", 21.028800, 105.852200},
            {"Sân bay Nội Bài", "Phú Minh, Sóc Sơn, Hà Nội", 21.218700, 105.804200},
            {"Ga Hà Nội", "Lê Duẩn, Đống Đa, Hà Nội", 21.024400, 105.841100},
            {"Chợ Hàn", "Trần Phú, Hải Châu, Đà Nẵng", 16.068300, 108.224400},
            {"Bãi Sau", "Thùy Vân, Vũng Tàu, Bà Rịa - Vũng Tàu", 10.340000, 107.097000},
    };

    public static List<Object[]> find(String query) {
        List<Object[]> found = new ArrayList<>();
        String[] words = fold(query).trim().split("\\s+");
        for (Object[] place : PLACES) {
            String text = fold(place[0] + " " + place[1]);
            boolean all = true;
            for (String w : words) {
                if (!text.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(place);
            }
        }
        return found;
    }

    private static String fold(String s) {
        String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").replace('đ', 'd');
    }
}
