package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The endpoints of the app's AppRequestBuilder, answered from the seed catalogue and the state.
 * Every answer is computed from the request: the city or location, the filters, the paging and the
 * session's user. Part of the replacement backend (stubs/server), not of the app.
 */
class Api {

    /** An error answer: the code goes to the app's ErrorHanderFactory, the message is shown. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: merged params ("" and "null" already dropped), base URL, session. */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        String host, sid, setCookie;
        State.User user;
        Double lat, lng;

        String str(String k) {
            return params.get(k);
        }

        Double dbl(String k) {
            try {
                return params.containsKey(k) ? Double.valueOf(params.get(k)) : null;
            } catch (NumberFormatException e) {
                throw new ApiError("prminv", "Invalid value for " + k + ": " + params.get(k));
            }
        }

        int integer(String k, int def) {
            Double d = dbl(k);
            return d == null ? def : d.intValue();
        }

        boolean bool(String k) {
            return "true".equalsIgnoreCase(params.get(k)) || "1".equals(params.get(k));
        }

        Set<String> csv(String k) {
            return Api.csv(params.get(k));
        }
    }

    private static final int PAGE = 20;
    private final Seed seed;
    private final State state;

    Api(Seed seed, State state) {
        this.seed = seed;
        this.state = state;
    }

    /** Routes a request by its path; the result becomes the envelope's data. */
    Object handle(String path, Req r) {
        r.user = state.userOf(r.sid);
        r.lat = r.dbl("lat");
        r.lng = r.dbl("lng");
        if (r.lat == null || r.lng == null)
            r.lat = r.lng = null;
        String[] p = path.split("/");
        switch (path) {
            case "/app/static/data/sync": return staticData(r);
            case "/app/sync": return sync(r);
            case "/offers/near/me": return offersNearMe(r);
            case "/me/liked/offers": return likedOffers(r);
            case "/me/login/fb": return login(r);
            case "/me/profile/update": return profileUpdate(r);
            case "/me/profile/primary/sync": return mediaSyncCancel(r);
            case "/me/at/shop/place": return checkIn(r);
            case "/app/report/problem": return report(r);
            case "/follow/brands/and/sd": return followAll(r);
            case "/shop/place": return shopPlace(r);
            case "/shop/places/near/me": return shopPlacesNearMe(r);
            default:
        }
        if (p.length == 4 && path.startsWith("/offer/details/"))
            return offerDetails(r, p[3]);
        if (p.length == 5 && (path.startsWith("/offer/like/") || path.startsWith("/offer/fav/")))
            return likeOrSave(r, p[2].equals("like"), p[3], flag(p[4]));
        if (p.length == 5 && path.startsWith("/follow/brand/"))
            return follow(r, true, p[3], flag(p[4]));
        if (p.length == 6 && path.startsWith("/follow/shopping/destination/"))
            return follow(r, false, p[4], flag(p[5]));
        throw new ApiError("nf404", "Unknown service " + path);
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> staticData(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> cities = new ArrayList<>();
        for (Seed.City c : seed.cities)
            cities.add(map("title", c.title, "cityCode", c.cityCode, "region", c.region));
        List<Object> cats = new ArrayList<>();
        for (Seed.Category c : seed.categories)
            cats.add(map("_id", c._id, "title", c.title, "catCode", c.catCode, "scCode", c.scCode, "image", abs(r, c.image),
                    "header", c.header, "filter", c.filter, "prefs", c.prefs, "enabled", c.enabled, "isSelected", false));
        m.put("cities", cities);
        m.put("categories", cats);
        return m;
    }

    private Object sync(Req r) {
        final Seed.City city = city(r, "city");
        if (city == null)
            throw new ApiError("ctyinv", "Please choose a city");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("offers", offerPage(r, city, csv(null), csv(null), csv(null), csv(null), 0, 0, PAGE));
        List<Object> stores = new ArrayList<>();
        Set<String> brandCodes = new LinkedHashSet<>();
        for (Seed.Store s : sortStores(new ArrayList<>(seed.stores), s -> seed.cityOf(s) == city, r)) {
            stores.add(storeJson(s, r));
            brandCodes.add(s.brandCode);
        }
        List<Object> brands = new ArrayList<>();
        for (Seed.Brand b : seed.brands)
            if (brandCodes.contains(b.brandCode))
                brands.add(brandJson(b, r));
        List<Object> sds = new ArrayList<>();
        for (Seed.ShopPlace sp : shopPlaces(r, city, 0))
            sds.add(sdJson(sp, r, false));
        m.put("stores", stores);
        m.put("brands", brands);
        m.put("sdArray", sds);
        m.put("profile", r.user == null ? null : profileJson(r.user, r));
        m.putAll(staticData(r));
        // A forced-update prompt is asked for by the system property brilenia.server.popup (its text).
        String popup = System.getProperty("brilenia.server.popup");
        m.put("showPopup", popup != null);
        m.put("popupText", popup);
        m.put("isCancelable", true);
        return m;
    }

    private Object offersNearMe(Req r) {
        return offerPage(r, city(r, "city"), r.csv("catId"), r.csv("brandId"), r.csv("sdId"), r.csv("storeId"),
                r.integer("sort", 0), r.integer("skip", 0), r.integer("count", PAGE));
    }

    private Object offerDetails(Req r, String code) {
        Seed.Offer o = offer(code);
        Seed.City found = seed.city(r.str("city"));
        final Seed.City city = found == null && r.lat != null ? seed.nearestCity(r.lat, r.lng) : found;
        final String region = r.str("region");
        List<Seed.Store> scope = storesOf(o, s -> city != null ? seed.cityOf(s) == city
                : region == null || region.equalsIgnoreCase(seed.cityOf(s).region), r);
        if (scope.isEmpty())
            scope = storesOf(o, s -> true, r);
        return offerJson(o, scope, r, true);
    }

    private Object likeOrSave(Req r, boolean like, String code, boolean on) {
        State.User u = needUser(r);
        offer(code);
        Map<String, Long> timeByCode = like ? u.likes : u.saves;
        if (on)
            timeByCode.putIfAbsent(code, System.currentTimeMillis());
        else
            timeByCode.remove(code);
        state.save();
        return code;
    }

    private Object likedOffers(Req r) {
        final State.User u = needUser(r);
        Seed.City found = seed.city(r.str("city"));
        final Seed.City city = found == null && r.lat != null ? seed.nearestCity(r.lat, r.lng) : found;
        Set<String> both = new LinkedHashSet<>(u.likes.keySet());
        both.addAll(u.saves.keySet());
        List<String> codes = new ArrayList<>(both);
        codes.removeIf(c -> !seed.offerByCode.containsKey(c));
        codes.sort(Comparator.comparingLong((String c) -> -Math.max(time(u.likes, c), time(u.saves, c))).thenComparing(c -> c));
        List<Object> page = new ArrayList<>();
        int skip = r.integer("currentOffersCount", 0), count = r.integer("offersCount", PAGE);
        for (String c : codes.subList(Math.min(skip, codes.size()), Math.min(skip + count, codes.size()))) {
            Seed.Offer o = seed.offerByCode.get(c);
            List<Seed.Store> scope = storesOf(o, s -> city == null || seed.cityOf(s) == city, r);
            page.add(offerJson(o, scope.isEmpty() ? storesOf(o, s -> true, r) : scope, r, false));
        }
        return page;
    }

    private Object login(Req r) {
        String token = r.str("accessToken");
        if (token == null)
            throw new ApiError("fbinv", "Facebook sign-in failed: no access token");
        State.User u = state.userByToken(token);
        if (u == null) {
            u = newUser(token);
            state.users.put(u._id, u);
        }
        if (r.str("did") != null)
            device(r.str("did"), u, r);
        String sid = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sid, u._id);
        r.setCookie = "brsid=" + sid + "; Path=/; HttpOnly";
        state.save();
        return profileJson(u, r);
    }

    private Object profileUpdate(Req r) {
        int updated = 0;
        if (r.str("did") != null) {
            device(r.str("did"), r.user, r);
            updated++;
        }
        if (r.user != null) {
            if (r.lat != null) {
                r.user.lat = r.lat;
                r.user.lng = r.lng;
            }
            if (r.str("cityCode") != null)
                r.user.cityCode = r.str("cityCode");
            updated++;
        }
        state.save();
        return updated;
    }

    private Object mediaSyncCancel(Req r) {
        State.User u = needUser(r);
        Double key = r.dbl("key");
        if (key == null)
            throw new ApiError("keyinv", "No media key given");
        u.mediaKey = key.longValue();
        state.save();
        return String.valueOf(u.mediaKey);
    }

    private Object checkIn(Req r) {
        String did = r.str("did"), userId = r.user == null ? null : r.user._id;
        Set<String> codes = r.csv("sdCode");
        codes.retainAll(seed.sdByCode.keySet());
        if (codes.isEmpty())
            throw new ApiError("sdinv", "Unknown shop place " + r.str("sdCode"));
        long now = System.currentTimeMillis();
        int recorded = 0;
        for (String code : codes) {
            boolean repeat = false;
            for (State.CheckIn c : state.checkIns)
                repeat |= c.sdCode.equals(code) && eq(c.did, did) && eq(c.userId, userId) && now - c.time < 60 * 60 * 1000;
            if (repeat)
                continue;
            State.CheckIn c = new State.CheckIn();
            c.did = did;
            c.userId = userId;
            c.sdCode = code;
            c.time = now;
            state.checkIns.add(c);
            recorded++;
        }
        state.save();
        return recorded;
    }

    private Object report(Req r) {
        State.User u = needUser(r);
        if (r.str("userId") != null && !r.str("userId").equals(u._id))
            throw new ApiError("usrinv", "A problem can only be reported by the signed-in user");
        State.Report rep = new State.Report();
        rep._id = "r" + (state.reports.size() + 1);
        rep.userId = u._id;
        rep.addInfo = r.str("addInfo");
        rep.createdAt = System.currentTimeMillis();
        String data = r.str("problemData");
        if (data != null) {
            JsonElement e;
            try {
                e = JsonParser.parseString(data);
            } catch (JsonParseException ex) {
                e = new JsonPrimitive(data);
            }
            rep.problemData = e;
        }
        state.reports.add(rep);
        state.save();
        return rep._id;
    }

    private Object followAll(Req r) {
        State.User u = needUser(r);
        Set<String> brands = r.csv("brandCodes"), sds = r.csv("sdCodes");
        for (String b : brands)
            brand(b);
        for (String sd : sds)
            shopPlace(sd);
        if (r.bool("clearBrands") || !brands.isEmpty()) {
            u.brands.clear();
            u.brands.addAll(brands);
        }
        if (r.bool("clearSD") || !sds.isEmpty()) {
            u.sds.clear();
            u.sds.addAll(sds);
        }
        state.save();
        return "ok";
    }

    private Object follow(Req r, boolean isBrand, String code, boolean on) {
        State.User u = needUser(r);
        if (isBrand)
            brand(code);
        else
            shopPlace(code);
        Set<String> set = isBrand ? u.brands : u.sds;
        if (on)
            set.add(code);
        else
            set.remove(code);
        state.save();
        return code;
    }

    private Object shopPlace(Req r) {
        if (r.str("sdCode") == null)
            throw new ApiError("sdinv", "No shop place given");
        return sdJson(shopPlace(r.str("sdCode")), r, true);
    }

    private Object shopPlacesNearMe(Req r) {
        List<Seed.ShopPlace> list = shopPlaces(r, city(r, "cityCode"), r.integer("sort", 0));
        int skip = r.integer("skip", 0), count = r.integer("count", PAGE);
        List<Object> page = new ArrayList<>();
        for (Seed.ShopPlace sp : list.subList(Math.min(skip, list.size()), Math.min(skip + count, list.size())))
            page.add(sdJson(sp, r, false));
        return page;
    }

    // ---------------------------------------------------------------- queries

    /**
     * Active offers in the city (all cities when null) that pass the filters: any of the codes
     * inside a group, every non-empty group. Each offer is shown through its nearest (else first)
     * store among the stores in scope. Sort 1 = popularity, 2 = expiring soon, else nearest when
     * the request has a location, else newest; offerCode breaks ties so pages line up.
     */
    private List<Object> offerPage(Req r, final Seed.City city, Set<String> cats, Set<String> brands, final Set<String> sds,
                                   final Set<String> stores, int sort, int skip, int count) {
        final Map<Seed.Offer, List<Seed.Store>> scopes = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (Seed.Offer o : seed.offers) {
            if (o.expiryAt < now || (!brands.isEmpty() && !brands.contains(o.brandCode))
                    || (!cats.isEmpty() && Collections.disjoint(cats, csv(o.categories))))
                continue;
            List<Seed.Store> scope = storesOf(o, s -> (city == null || seed.cityOf(s) == city)
                    && (sds.isEmpty() || sds.contains(s.sdCode)) && (stores.isEmpty() || stores.contains(s.storeCode)), r);
            if (!scope.isEmpty())
                scopes.put(o, scope);
        }
        List<Seed.Offer> hits = new ArrayList<>(scopes.keySet());
        Comparator<Seed.Offer> order;
        if (sort == 1)
            order = Comparator.comparingInt(o -> -likeCount(o));
        else if (sort == 2)
            order = Comparator.comparingLong(o -> o.expiryAt);
        else if (r.lat != null)
            order = Comparator.comparingDouble(o -> km(r, seed.sdByCode.get(scopes.get(o).get(0).sdCode)));
        else
            order = Comparator.comparingLong(o -> -o.createdAt);
        hits.sort(order.thenComparing(o -> o.offerCode));
        List<Object> page = new ArrayList<>();
        for (Seed.Offer o : hits.subList(Math.min(skip, hits.size()), Math.min(skip + count, hits.size())))
            page.add(offerJson(o, scopes.get(o), r, false));
        return page;
    }

    /** The offer's stores that pass keep, nearest first when the request has a location. */
    private List<Seed.Store> storesOf(Seed.Offer o, Predicate<Seed.Store> keep, Req r) {
        List<Seed.Store> list = new ArrayList<>();
        for (String code : o.stores)
            list.add(seed.storeByCode.get(code));
        return sortStores(list, keep, r);
    }

    private List<Seed.Store> sortStores(List<Seed.Store> list, Predicate<Seed.Store> keep, final Req r) {
        list.removeIf(keep.negate());
        list.sort(Comparator.comparingDouble((Seed.Store s) -> r.lat == null ? 0 : km(r, seed.sdByCode.get(s.sdCode)))
                .thenComparing(s -> s.storeCode));
        return list;
    }

    /** Shop places of the city (all when null); sort 1 = most offers, else nearest, else by title. */
    private List<Seed.ShopPlace> shopPlaces(final Req r, Seed.City city, int sort) {
        List<Seed.ShopPlace> list = new ArrayList<>();
        for (Seed.ShopPlace sp : seed.shopPlaces)
            if (city == null || sp.cityCode.equals(city.cityCode))
                list.add(sp);
        Comparator<Seed.ShopPlace> order;
        if (sort == 1)
            order = Comparator.comparingInt(sp -> -offerCount(sp));
        else if (r.lat != null)
            order = Comparator.comparingDouble(sp -> km(r, sp));
        else
            order = Comparator.comparing(sp -> sp.title);
        list.sort(order.thenComparing(sp -> sp.sdCode));
        return list;
    }

    /** The city named by param (code or title), else the one nearest the request's location. */
    private Seed.City city(Req r, String param) {
        Seed.City c = seed.city(r.str(param));
        if (c == null && r.lat != null)
            c = seed.nearestCity(r.lat, r.lng);
        if (c == null && r.str(param) != null)
            throw new ApiError("ctyinv", "Brilenia is not available in " + r.str(param) + " yet");
        return c;
    }

    private int likeCount(Seed.Offer o) {
        int n = o.likeCount;
        for (State.User u : state.users.values())
            if (u.likes.containsKey(o.offerCode))
                n++;
        return n;
    }

    private int offerCount(Seed.ShopPlace sp) {
        int n = 0;
        long now = System.currentTimeMillis();
        for (Seed.Offer o : seed.offers) {
            boolean here = false;
            for (String code : o.stores)
                here |= seed.storeByCode.get(code).sdCode.equals(sp.sdCode);
            if (here && o.expiryAt >= now)
                n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> offerJson(Seed.Offer o, List<Seed.Store> scope, Req r, boolean withStores) {
        Seed.Store s = scope.get(0);
        Seed.ShopPlace sp = seed.sdByCode.get(s.sdCode);
        ZoneId zone = ZoneId.systemDefault();
        LocalDate expiry = Instant.ofEpochMilli(o.expiryAt).atZone(zone).toLocalDate();
        long days = ChronoUnit.DAYS.between(LocalDate.now(zone), expiry);
        Map<String, Object> m = map("_id", o._id, "offerCode", o.offerCode, "title", o.title, "desc", o.desc, "tnc", o.tnc,
                "image", abs(r, o.image), "expiry", "Valid till " + expiry.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)),
                "expiresInDays", days <= 0 ? "Expires today" : days == 1 ? "Expires tomorrow" : "Expires in " + days + " days",
                "likeCount", likeCount(o), "isLiked", r.user != null && r.user.likes.containsKey(o.offerCode),
                "isFav", r.user != null && r.user.saves.containsKey(o.offerCode), "brandCode", o.brandCode,
                "categories", o.categories, "sdCode", s.sdCode, "storeCode", s.storeCode, "storeCount", scope.size(),
                "distance", distance(r, sp), "brand", brandJson(seed.brandByCode.get(o.brandCode), r), "store", storeJson(s, r),
                "loc", loc(sp));
        if (withStores) {
            List<Object> stores = new ArrayList<>();
            for (Seed.Store st : scope)
                stores.add(storeJson(st, r));
            m.put("stores", stores);
        }
        return m;
    }

    private Map<String, Object> storeJson(Seed.Store s, Req r) {
        Seed.ShopPlace sp = seed.sdByCode.get(s.sdCode);
        return map("_id", s._id, "storeCode", s.storeCode, "title", s.title, "level", s.level, "contact", s.contact,
                "brandCode", s.brandCode, "sdCode", s.sdCode, "isSelected", false, "distance", distance(r, sp), "loc", loc(sp),
                "sd", map("_id", sp._id, "sdCode", sp.sdCode, "title", sp.title, "address", sp.address, "image", abs(r, sp.image)));
    }

    private Map<String, Object> sdJson(Seed.ShopPlace sp, Req r, boolean withStores) {
        Map<String, Object> m = map("_id", sp._id, "sdCode", sp.sdCode, "title", sp.title, "address", sp.address,
                "image", abs(r, sp.image), "radius", sp.radius, "distance", distance(r, sp), "offerCount", offerCount(sp),
                "isFollowing", r.user != null && r.user.sds.contains(sp.sdCode), "isSelected", false,
                "shopPlaceCityCode", sp.cityCode, "loc", loc(sp));
        if (withStores) {
            List<Object> stores = new ArrayList<>();
            for (Seed.Store s : sortStores(new ArrayList<>(seed.stores), s -> s.sdCode.equals(sp.sdCode), r))
                stores.add(storeJson(s, r));
            m.put("stores", stores);
        }
        return m;
    }

    private Map<String, Object> brandJson(Seed.Brand b, Req r) {
        return map("_id", b._id, "brandCode", b.brandCode, "title", b.title, "image", abs(r, b.image),
                "isFollowing", r.user != null && r.user.brands.contains(b.brandCode), "isSelected", false);
    }

    private Map<String, Object> profileJson(State.User u, Req r) {
        int likes = 0;
        for (String code : u.likes.keySet())
            if (seed.offerByCode.containsKey(code))
                likes++;
        return map("_id", u._id, "name", u.name, "email", u.email, "gender", u.gender, "displayPic", abs(r, u.displayPic),
                "offerLikeCount", likes, "sdFollowCount", u.sds.size(), "brandFollowCount", u.brands.size(), "storeFollowCount", 0);
    }

    private static Map<String, Object> loc(Seed.ShopPlace sp) {
        return map("type", "Point", "coordinates", new double[]{sp.lng, sp.lat}, "lat", sp.lat, "lng", sp.lng, "address", sp.address);
    }

    // ---------------------------------------------------------------- helpers

    /** A user for a token never seen: the seed's user for it, else one made up from the token. */
    private State.User newUser(String token) {
        State.User u = new State.User();
        u._id = String.format("u%08x", token.hashCode());
        while (state.users.containsKey(u._id))
            u._id += "x";
        u.token = token;
        for (Seed.User s : seed.users)
            if (token.equals(s.token)) {
                u.name = s.name;
                u.email = s.email;
                u.gender = s.gender;
                u.displayPic = s.displayPic;
            }
        if (u.name == null) {
            String[][] names = {{"Asha Verma", "female"}, {"Rohan Mehta", "male"}, {"Priya Nair", "female"}, {"Kabir Singh", "male"}};
            String[] n = names[Math.abs(token.hashCode() % names.length)];
            u.name = n[0];
            u.gender = n[1];
            u.email = n[0].toLowerCase(Locale.ENGLISH).replace(' ', '.') + "." + u._id + "@example.com";
            u.displayPic = "/img/user/" + n[1] + ".png";
        }
        return u;
    }

    private void device(String did, State.User u, Req r) {
        State.Device d = state.devices.get(did);
        if (d == null) {
            d = new State.Device();
            d.did = did;
            state.devices.put(did, d);
        }
        if (u != null)
            d.userId = u._id;
        if (r.str("pt") != null)
            d.pt = r.integer("pt", 1);
        if (r.lat != null) {
            d.lat = r.lat;
            d.lng = r.lng;
        }
        if (r.str("cityCode") != null)
            d.cityCode = r.str("cityCode");
        d.updatedAt = System.currentTimeMillis();
    }

    private State.User needUser(Req r) {
        if (r.user == null)
            throw new ApiError("sinv0123", "You are not logged in. Please login");
        return r.user;
    }

    private Seed.Offer offer(String code) {
        Seed.Offer o = seed.offerByCode.get(code);
        if (o == null)
            throw new ApiError("ofinv", "This offer is not available any more");
        return o;
    }

    private Seed.Brand brand(String code) {
        Seed.Brand b = seed.brandByCode.get(code);
        if (b == null)
            throw new ApiError("brinv", "Unknown brand " + code);
        return b;
    }

    private Seed.ShopPlace shopPlace(String code) {
        Seed.ShopPlace sp = seed.sdByCode.get(code);
        if (sp == null)
            throw new ApiError("sdinv", "Unknown shop place " + code);
        return sp;
    }

    private static boolean flag(String s) {
        if (!s.equals("1") && !s.equals("0"))
            throw new ApiError("prminv", "Expected 1 or 0, got " + s);
        return s.equals("1");
    }

    private static double km(Req r, Seed.ShopPlace sp) {
        return Seed.km(r.lat, r.lng, sp.lat, sp.lng);
    }

    /** Distance in km rounded to 2 decimals, or null without a location. */
    private static Double distance(Req r, Seed.ShopPlace sp) {
        return r.lat == null ? null : Math.round(km(r, sp) * 100) / 100.0;
    }

    private static long time(Map<String, Long> timeByCode, String code) {
        Long t = timeByCode.get(code);
        return t == null ? 0 : t;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String abs(Req r, String path) {
        return path == null ? null : r.host + path;
    }

    static Set<String> csv(String s) {
        Set<String> set = new LinkedHashSet<>();
        if (s != null)
            for (String part : s.split(","))
                if (!part.trim().isEmpty())
                    set.add(part.trim());
        return set;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
