package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue of the stub server, read from data/seed.json: cities, categories, brands, shop
 * places, stores and offers. Offer dates are kept in the seed as days from now and turned into
 * times when the seed is loaded. Part of the replacement backend (stubs/server), not of the app.
 */
class Seed {

    static final long DAY = 24L * 60 * 60 * 1000;

    static class City {
        String title, cityCode, region;
        double lat, lng;
    }

    static class Category {
        String _id, title, catCode, scCode, image;
        Boolean header, filter, prefs, enabled;
    }

    static class Brand {
        String _id, brandCode, title, image;
    }

    static class ShopPlace {
        String _id, sdCode, title, address, image, cityCode;
        double lat, lng;
        float radius;
    }

    static class Store {
        String _id, storeCode, title, level, contact, sdCode, brandCode;
    }

    static class Offer {
        String _id, offerCode, title, desc, tnc, image, brandCode, categories;
        List<String> stores = new ArrayList<>();
        int expiresInDays, addedDaysAgo, likeCount;
        transient long expiryAt, createdAt;
    }

    /** A Facebook user known by its access token; unknown tokens get a generated user. */
    static class User {
        String token, name, email, gender, displayPic;
    }

    List<City> cities = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    List<ShopPlace> shopPlaces = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<Offer> offers = new ArrayList<>();
    List<User> users = new ArrayList<>();

    transient Map<String, Brand> brandByCode = new LinkedHashMap<>();
    transient Map<String, ShopPlace> sdByCode = new LinkedHashMap<>();
    transient Map<String, Store> storeByCode = new LinkedHashMap<>();
    transient Map<String, Offer> offerByCode = new LinkedHashMap<>();

    /**
     * Reads seed.json from the data folder and dates the offers: an offer expires at the end of
     * the day expiresInDays from today and was added addedDaysAgo days before now.
     */
    static Seed load(File dataDir) throws IOException {
        Seed seed;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        seed.brandByCode = new LinkedHashMap<>();
        seed.sdByCode = new LinkedHashMap<>();
        seed.storeByCode = new LinkedHashMap<>();
        seed.offerByCode = new LinkedHashMap<>();
        for (Brand b : seed.brands) seed.brandByCode.put(b.brandCode, b);
        for (ShopPlace sp : seed.shopPlaces) seed.sdByCode.put(sp.sdCode, sp);
        for (Store s : seed.stores) seed.storeByCode.put(s.storeCode, s);
        long now = System.currentTimeMillis();
        long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Offer o : seed.offers) {
            o.expiryAt = startOfToday + (o.expiresInDays + 1) * DAY - 1;
            o.createdAt = now - o.addedDaysAgo * DAY;
            seed.offerByCode.put(o.offerCode, o);
        }
        return seed;
    }

    /** The city of a store, through its shop place. */
    City cityOf(Store s) {
        return city(sdByCode.get(s.sdCode).cityCode);
    }

    /** The city with this code or title (case ignored), or null. */
    City city(String codeOrTitle) {
        if (codeOrTitle == null)
            return null;
        for (City c : cities)
            if (c.cityCode.equalsIgnoreCase(codeOrTitle.trim()) || c.title.equalsIgnoreCase(codeOrTitle.trim()))
                return c;
        return null;
    }

    /** The city whose centre is nearest to lat/lng. */
    City nearestCity(double lat, double lng) {
        City best = null;
        for (City c : cities)
            if (best == null || km(lat, lng, c.lat, c.lng) < km(lat, lng, best.lat, best.lng))
                best = c;
        return best;
    }

    /** Haversine distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
