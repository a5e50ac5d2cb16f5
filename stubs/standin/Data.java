// Stand-in for the app's own charging-service server (which can't be had here): the contents
// of data.json (accounts, service points, piles, car types, notices, weather), read with Gson.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

final class Data {
    static final class Account {
        String phone, password, carType;
    }

    static final class Point {
        int id;
        String name, introduction, address, pos; // pos is "lat,lng"
    }

    static final class Pile {
        String id;
        int point;       // service point id
        double powerKw;
        double price;    // yuan per kWh
        double limitKwh; // a session ends (FINISHED) when it reaches this
    }

    static final class Notice {
        String title, time; // time is "yyyy-MM-dd HH:mm"
    }

    String versionMin, versionCur, downloadUrl;
    Account account;
    List<Point> servicePoints;
    List<Pile> piles;
    JsonArray carTypes;
    List<Notice> notices;
    Map<String, JsonObject> weather;

    static Data load(File file) {
        Data d;
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file, e);
        }
        if (d == null || d.account == null || d.servicePoints == null || d.piles == null
                || d.carTypes == null || d.notices == null || d.weather == null || d.versionMin == null) {
            throw new IllegalArgumentException(file + ": a required section is missing");
        }
        for (Pile p : d.piles) {
            if (d.point(p.point) == null || p.powerKw <= 0 || p.limitKwh <= 0) {
                throw new IllegalArgumentException(file + ": bad pile " + p.id);
            }
        }
        for (Notice n : d.notices) {
            noticeMillis(n); // fail early on a badly written time
        }
        return d;
    }

    static long noticeMillis(Notice n) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            return f.parse(n.time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad notice time: " + n.time, e);
        }
    }

    Point point(int id) {
        for (Point p : servicePoints) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Pile pile(String id) {
        for (Pile p : piles) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The shown name (dataDictValue) of a brand or sub-type key, or null if no such key. */
    String carTypeName(String key) {
        if (key == null) {
            return null;
        }
        for (JsonElement b : carTypes) {
            JsonObject brand = b.getAsJsonObject();
            if (key.equals(brand.get("key").getAsString())) {
                return brand.getAsJsonObject("value").get("dataDictValue").getAsString();
            }
            if (brand.has("sub")) {
                for (JsonElement s : brand.getAsJsonArray("sub")) {
                    JsonObject sub = s.getAsJsonObject();
                    if (key.equals(sub.get("key").getAsString())) {
                        return sub.getAsJsonObject("value").get("dataDictValue").getAsString();
                    }
                }
            }
        }
        return null;
    }
}
