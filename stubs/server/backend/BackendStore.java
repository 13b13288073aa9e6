// Stand-in for the app's backend (the PHP service at https://<name>.example/app/...): the in-memory store and the
// rule behind every endpoint the app calls. Replies are JSON objects of strings only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class BackendStore {

    /** One request: path, merged query/form/multipart text parameters, multipart file parts. */
    static final class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Req(String method, String path) { this.method = method; this.path = path; }
    }

    /** One uploaded file part. */
    static final class Part {
        final String filename, type;
        final byte[] data;
        Part(String filename, String type, byte[] data) { this.filename = filename; this.type = type; this.data = data; }
    }

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String MARKET_URL = "https://listings.example//app/v1/uploads/market/";
    static final String MARKET_DIR = "/app/v1/uploads/market/";
    static final String VIDEO_URL = "https://media-api.example/app/video_talks/uploads/";
    static final String VIDEO_DIR = "/app/video_talks/uploads/";

    // Posted fields of each resource; every row holds every key, "" when not posted.
    static final String[] USER = {"name", "fcm_token", "app_version", "latitude", "longitude", "address", "state_name", "country_code"};
    static final String[] DEVICE = {"device_id", "user_name", "app_version", "country", "referrer"};
    static final String[] OTP = {"phone_no", "msg_id", "type", "sender_id", "msg", "sim"};
    static final String[] PROFESSIONAL = {"user_id", "name", "phone", "latitude", "longitude", "category", "calling_no", "tag_line",
            "extra_info", "status", "subscription", "package", "amount", "referral", "coupon", "country"};
    static final String[] BUSINESS = {"user_id", "name", "phone", "latitude", "longitude", "category", "calling_no", "tag_line",
            "extra_info", "status", "subscription", "package", "amount", "referral", "coupon", "country", "link", "description"};
    static final String[] JOBSEEKER = {"user_id", "name", "phone", "latitude", "longitude", "category", "calling_no", "experience",
            "highest_qualification", "description", "status", "subscription", "package", "amount", "referral", "coupon", "country"};
    static final String[] JOB_PROVIDER = {"user_id", "name", "phone", "company", "type", "address", "contact_person", "designation",
            "subscription", "contact_phone", "email", "website", "latitude", "longitude"};
    static final String[] MARKET = {"user_id", "title", "description", "name", "phone", "category", "extra_info", "status", "verified",
            "deleted", "price", "latitude", "longitude", "coupon_code", "country", "youtube_link", "button_name", "button_link"};
    static final String[] TALK = {"title", "description", "button_name", "button_link", "active", "latitude", "longitude", "name",
            "phone", "user_id", "category"};
    static final String[] CONTACT = {"listing_id", "customer_name", "customer_phone", "customer_userid", "customer_latitude",
            "customer_longitude", "customer_address", "contact_mode", "contacted_time"};
    static final String[] PAYMENT = {"listing_id", "transaction_id", "payment_date", "expiry_date"};
    static final String[] TV = {"device_id", "area_code", "tv_name", "user_id", "user_name", "user_phone", "latitude", "longitude",
            "pin_code", "state_name", "address", "fcm_token"};
    static final String[] COUPON = {"coupon_code", "market_amount", "market_button", "professional_amount", "professional_button",
            "business_amount", "business_button"};

    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Map<String, String> home = new LinkedHashMap<>();

    /** Empty store plus the seeded data of data.json (home_screen, pricing, coupons, app_versions, tvs, tv_ads, tv_plays, talk_videos). */
    BackendStore(JsonObject data) {
        for (String t : new String[]{"users", "devices", "otp_requests", "professionals", "businesses", "jobseekers", "job_providers",
                "market", "talk_videos", "contacts", "payments", "tvs", "tv_ads", "tv_plays", "pricing", "coupons", "app_versions"}) {
            tables.put(t, new ArrayList<>());
        }
        home.putAll(strings(data.getAsJsonObject("home_screen")));
        for (String t : new String[]{"pricing", "coupons", "app_versions"}) {
            for (JsonElement e : array(data, t)) table(t).add(strings(e.getAsJsonObject()));
        }
        for (JsonElement e : array(data, "tvs")) {
            Map<String, String> tv = fill(TV, strings(e.getAsJsonObject()));
            tv.put("id", seq("tvs"));
            table("tvs").add(tv);
        }
        for (JsonElement e : array(data, "tv_ads")) {
            Map<String, String> in = strings(e.getAsJsonObject());
            table("tv_ads").add(row("id", seq("tv_ads"), "user_id", get(in, "user_id"), "title", get(in, "title"),
                    "video_link", get(in, "video_link")));
        }
        for (JsonElement e : array(data, "tv_plays")) {
            // "day" counts days back from today ("0" = today) so seeded plays always have a today and a past.
            Map<String, String> in = strings(e.getAsJsonObject());
            String time = get(in, "played_time");
            if (time.isEmpty()) {
                time = LocalDate.now().minusDays((long) num(get(in, "day"))).format(DAY) + " " + get(in, "time");
            }
            recordPlay(get(in, "device_id"), get(in, "video_url"), time);
        }
        for (JsonElement e : array(data, "talk_videos")) {
            Map<String, String> v = fill(TALK, strings(e.getAsJsonObject()));
            v.put("id", seq("talk_videos"));
            v.put("video_link", get(strings(e.getAsJsonObject()), "video_link"));
            if (v.get("active").isEmpty()) v.put("active", "1");
            v.put("created_at", now());
            table("talk_videos").add(v);
        }
    }

    // ------------------------------------------------------------------ test-facing methods

    /** The last OTP request for this phone_no: phone_no, msg_id (the OTP), type, sender_id, msg, sim, created_at; or null. */
    public synchronized Map<String, String> lastOtpRequest(String phone) {
        Map<String, String> last = null;
        for (Map<String, String> o : table("otp_requests")) if (o.get("phone_no").equals(phone)) last = o;
        return last == null ? null : new LinkedHashMap<>(last);
    }

    /** The OTP (msg_id) last sent to this phone_no, or null. */
    public synchronized String lastOtp(String phone) {
        Map<String, String> o = lastOtpRequest(phone);
        return o == null ? null : o.get("msg_id");
    }

    /** Admin approval of the user's job-provider application: my_subscriptions then says job_provider "1". */
    public synchronized boolean approveJobProvider(String userId) {
        Map<String, String> jp = find("job_providers", "user_id", userId);
        if (jp == null) return false;
        jp.put("approved", "1");
        return true;
    }

    /** A TV device's play event (what POST /app/tv/tv_play.php records); played_time "" means now. */
    public synchronized void recordPlay(String deviceId, String videoUrl, String playedTime) {
        table("tv_plays").add(row("id", seq("tv_plays"), "tv_id", deviceId, "video_url", videoUrl,
                "played_time", playedTime == null || playedTime.isEmpty() ? now() : playedTime));
    }

    /** A copy of a table's rows: users, devices, otp_requests, professionals, businesses, jobseekers, job_providers,
     *  market, talk_videos, contacts, payments, tvs, tv_ads, tv_plays, pricing, coupons, app_versions. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** A stored file (market image, talk video) by its path, e.g. /app/v1/uploads/market/market_3_1.jpg; or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ------------------------------------------------------------------ session, account, referral, version

    JsonObject login(Req r) {
        String phone = param(r, "phone"), name = param(r, "name");
        if (phone.isEmpty() || name.isEmpty()) return fail("Name and phone are required");
        Map<String, String> u = find("users", "phone", phone);
        if (u == null) {
            String id = seq("users");
            u = row("user_id", id, "phone", phone, "referral_id", "REF" + id, "created_at", now());
            table("users").add(u);
        }
        u.putAll(fill(USER, r.params));
        u.put("last_login", now());
        return ok("user_id", u.get("user_id"), "referral_id", u.get("referral_id"));
    }

    JsonObject subscriptions(Req r) {
        String uid = param(r, "user_id");
        List<Map<String, String>> blood = new ArrayList<>();
        boolean professional = false;
        for (Map<String, String> p : mine("professionals", uid)) {
            if (p.get("category").equalsIgnoreCase("Blood Donor")) blood.add(p);
            else if (p.get("subscription").equals("active")) professional = true;
        }
        Map<String, String> jp = uid.isEmpty() ? null : find("job_providers", "user_id", uid);
        JsonObject o = ok("job_provider", jp == null ? "0" : jp.get("approved").equals("1") ? "1" : "2",
                "blood_donor", flag(!blood.isEmpty()), "job_seeker", flag(!mine("jobseekers", uid).isEmpty()),
                "professional_listing", flag(professional));
        o.add("professional_results", arr(blood, null));
        return o;
    }

    JsonObject sendOtp(Req r) {
        if (param(r, "phone_no").isEmpty()) {
            JsonObject o = fail("phone_no is required");
            o.addProperty("status", "Failed");
            o.addProperty("details", "phone_no is required");
            return o;
        }
        Map<String, String> o = fill(OTP, r.params);
        String id = seq("otp_requests");
        o.put("id", id);
        o.put("created_at", now());
        table("otp_requests").add(o);
        System.out.println("[backend] OTP for " + o.get("phone_no") + ": " + o.get("msg_id"));
        return ok("status", "Success", "details", id);
    }

    JsonObject registerDevice(Req r) {
        // One registration per device: a re-install or a retried POST does not count the referral again.
        String device = param(r, "device_id");
        Map<String, String> d = device.isEmpty() ? null : find("devices", "device_id", device);
        if (d == null) {
            d = fill(DEVICE, r.params);
            d.put("id", seq("devices"));
            d.put("created_at", now());
            table("devices").add(d);
        } else {
            for (String k : new String[]{"user_name", "app_version", "country"}) d.put(k, param(r, k));
        }
        return ok();
    }

    JsonObject wallet(Req r) {
        String uid = param(r, "user_id");
        Map<String, String> u = uid.isEmpty() ? null : find("users", "user_id", uid);
        int n = 0;
        if (u != null) for (Map<String, String> d : table("devices")) if (d.get("referrer").equals(u.get("referral_id"))) n++;
        JsonObject o = ok();
        o.add("user_data", arr(List.of(row("user_id", uid, "referrals", String.valueOf(n))), null));
        return o;
    }

    JsonObject appVersion(Req r) {
        Map<String, String> row = best("app_versions", r, "country");
        return ok("version_code", get(row, "version_code"), "priority", get(row, "priority"));
    }

    // ------------------------------------------------------------------ home cards, Town Talk

    JsonObject home(Req r) {
        JsonObject o = ok();
        o.remove("result");
        home.forEach(o::addProperty);
        return o;
    }

    JsonObject videosList(Req r) {
        List<Map<String, String>> active = new ArrayList<>();
        for (Map<String, String> t : table("talk_videos")) if (t.get("active").equals("1")) active.add(t);
        active.sort(newestFirst("id"));
        JsonObject o = ok();
        o.add("video_results", arr(active, null));
        return o;
    }

    /** The profile photo (base64 JPEG), served back at /app/v1/uploads/profile/<user_id>.jpg. */
    JsonObject uploadProfile(Req r) {
        String user = r.params.getOrDefault("user_id", "");
        if (user.isEmpty() || r.params.getOrDefault("image", "").isEmpty()) return fail("user_id and image are required");
        files.put("/app/v1/uploads/profile/" + user + ".jpg", java.util.Base64.getMimeDecoder().decode(r.params.get("image")));
        return ok();
    }

    JsonObject uploadVideo(Req r) {
        Part f = r.files.get("video_file");
        if (f == null || f.data.length == 0) return fail("video_file is required");
        Map<String, String> t = fill(TALK, r.params);
        for (String k : TALK) if (t.get(k).equals(k)) t.put(k, "");   // the client sends its field names as placeholders
        for (String k : new String[]{"latitude", "longitude"}) if (!isNumber(t.get(k))) t.put(k, "");
        if (t.get("active").isEmpty()) t.put("active", "1");
        String id = seq("talk_videos");
        String name = "talk_" + id + ext(f.filename, ".mp4");
        files.put(VIDEO_DIR + name, f.data);
        t.put("id", id);
        t.put("video_link", VIDEO_URL + name);
        t.put("created_at", now());
        table("talk_videos").add(t);
        return ok("video_link", t.get("video_link"));
    }

    // ------------------------------------------------------------------ pricing, coupons, payments

    JsonObject pricing(Req r) {
        JsonObject o = ok();
        best("pricing", r, "country", "state_name", "user_id").forEach(o::addProperty);
        return o;
    }

    JsonObject coupons(Req r) {
        String country = param(r, "country");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : table("coupons")) {
            if (country.isEmpty() || get(c, "country").isEmpty() || get(c, "country").equalsIgnoreCase(country)) list.add(fill(COUPON, c));
        }
        JsonObject o = ok();
        o.add("results", arr(list, null));
        return o;
    }

    JsonObject confirmProfessional(Req r) {
        return confirm(r, "professional", find("professionals", "tc_professionals_id", param(r, "listing_id")));
    }

    JsonObject confirmBusiness(Req r) {
        // PendingPaymentActivity sends every non-professional listing here, job seekers included (ids are unique across kinds).
        Map<String, String> b = find("businesses", "tc_business_id", param(r, "listing_id"));
        if (b != null) return confirm(r, "business", b);
        return confirm(r, "job_seeker", find("jobseekers", "tc_jobseekers_id", param(r, "listing_id")));
    }

    JsonObject confirmMarket(Req r) {
        Map<String, String> m = find("market", "tc_market_id", param(r, "listing_id"));
        if (m != null) m.put("status", "active");
        return confirm(r, "market", m);
    }

    JsonObject confirm(Req r, String type, Map<String, String> listing) {
        if (listing == null) return fail("Listing not found");
        listing.put("subscription", "active");
        for (String k : new String[]{"transaction_id", "payment_date", "expiry_date"}) listing.put(k, param(r, k));
        Map<String, String> pay = fill(PAYMENT, r.params);
        pay.put("id", seq("payments"));
        pay.put("listing_type", type);
        pay.put("amount", listing.containsKey("price") ? listing.get("price") : listing.get("amount"));
        pay.put("received_at", now());
        table("payments").add(pay);
        return ok();
    }

    // ------------------------------------------------------------------ professionals, businesses, job seekers

    JsonObject addProfessional(Req r) {
        return ok("listing_id", add("professionals", "tc_professionals_id", fill(PROFESSIONAL, r.params)));
    }

    JsonObject addBusiness(Req r) {
        Map<String, String> b = fill(BUSINESS, r.params);
        Map<String, String> owner = find("users", "user_id", b.get("user_id"));
        b.put("address", owner == null ? "" : owner.get("address"));   // not posted: the owner's last known address
        return ok("listing_id", add("businesses", "tc_business_id", b));
    }

    JsonObject addJobseeker(Req r) {
        return ok("listing_id", add("jobseekers", "tc_jobseekers_id", fill(JOBSEEKER, r.params)));
    }

    String add(String table, String idKey, Map<String, String> row) {
        if (row.get("amount").equalsIgnoreCase("Free")) row.put("amount", "0");
        String id = seq("listing");
        row.put(idKey, id);
        row.put("views", "0");
        row.put("profile_image", "");
        for (String k : new String[]{"transaction_id", "payment_date", "expiry_date"}) row.put(k, "");
        row.put("created_date", now());
        table(table).add(row);
        return id;
    }

    JsonObject professionalListing(Req r) { return nearby(r, "professionals", BackendStore::visible, null); }
    JsonObject businessListing(Req r) { return nearby(r, "businesses", BackendStore::visible, null); }
    JsonObject jobseekerListing(Req r) { return nearby(r, "jobseekers", BackendStore::visible, null); }

    JsonObject searchProfessional(Req r) {
        return nearby(r, "professionals", visibleMatching(param(r, "search_category"), "category", "name", "tag_line", "extra_info"), null);
    }

    JsonObject searchBusiness(Req r) {
        return nearby(r, "businesses", visibleMatching(param(r, "search_name"), "name", "category", "tag_line"), null);
    }

    JsonObject searchJobseeker(Req r) {
        return nearby(r, "jobseekers", visibleMatching(param(r, "search_category"), "category", "description", "experience"), null);
    }

    JsonObject professionalViews(Req r) { return countView(r, "professionals", "tc_professionals_id", "Professional"); }
    JsonObject jobseekerViews(Req r) { return countView(r, "jobseekers", "tc_jobseekers_id", "Job Seeker"); }

    JsonObject professionalStatus(Req r) { return setStatus(r, find("professionals", "tc_professionals_id", param(r, "listing_id"))); }
    JsonObject businessStatus(Req r) { return setStatus(r, find("businesses", "tc_business_id", param(r, "listing_id"))); }
    JsonObject jobseekerStatus(Req r) { return setStatus(r, find("jobseekers", "tc_jobseekers_id", param(r, "listing_id"))); }

    JsonObject professionalLocation(Req r) { return setLocation(r, find("professionals", "tc_professionals_id", param(r, "listing_id"))); }
    JsonObject businessLocation(Req r) { return setLocation(r, find("businesses", "tc_business_id", param(r, "listing_id"))); }
    JsonObject jobseekerLocation(Req r) { return setLocation(r, find("jobseekers", "tc_jobseekers_id", param(r, "listing_id"))); }

    JsonObject setStatus(Req r, Map<String, String> listing) {
        String status = param(r, "status");
        if (listing == null) return fail("Listing not found");
        if (!status.equals("active") && !status.equals("inactive")) return fail("Status must be active or inactive");
        listing.put("status", status);
        return ok();
    }

    JsonObject setLocation(Req r, Map<String, String> listing) {
        if (listing == null) return fail("Listing not found");
        if (!isNumber(param(r, "latitude")) || !isNumber(param(r, "longitude"))) return fail("Location not available");
        listing.put("latitude", param(r, "latitude"));
        listing.put("longitude", param(r, "longitude"));
        return ok();
    }

    JsonObject addJobProvider(Req r) {
        String uid = param(r, "user_id");
        if (uid.isEmpty()) return fail("Please login to apply");
        Map<String, String> jp = find("job_providers", "user_id", uid);
        if (jp == null) {
            jp = row("id", seq("job_providers"), "approved", "0", "created_at", now());
            table("job_providers").add(jp);
        }
        jp.putAll(fill(JOB_PROVIDER, r.params));   // a new application keeps an earlier approval
        return ok();
    }

    JsonObject approveJobProvider(Req r) {
        return approveJobProvider(param(r, "user_id")) ? ok() : fail("No job provider application for this user");
    }

    JsonObject myListing(Req r) {
        String uid = param(r, "user_id");
        List<Map<String, String>> pro = mine("professionals", uid), biz = mine("businesses", uid), job = mine("jobseekers", uid);
        JsonObject o = ok("professional", flag(!pro.isEmpty()), "business", flag(!biz.isEmpty()), "job_seekers", flag(!job.isEmpty()));
        o.add("professional_results", arr(pro, null));
        o.add("business_results", arr(biz, null));
        o.add("jobseeker_results", arr(job, null));
        return o;
    }

    // ------------------------------------------------------------------ Town Wall (market posts)

    JsonObject addMarket(Req r) {
        Map<String, String> m = fill(MARKET, r.params);
        for (String k : new String[]{"title", "description", "extra_info", "coupon_code"}) m.put(k, m.get(k).replace("''", "'"));
        if (m.get("price").equalsIgnoreCase("Free")) m.put("price", "0");
        String id = seq("listing");
        for (int i = 1; i <= 5; i++) {
            Part f = r.files.get("image" + i);
            String url = "";
            if (f != null && f.data.length > 0) {
                String name = "market_" + id + "_" + i + ext(f.filename, ".jpg");
                files.put(MARKET_DIR + name, f.data);
                url = MARKET_URL + name;
            }
            m.put("market_image" + i, url);
        }
        m.put("tc_market_id", id);
        m.put("status", "pending");   // public after confirm_market
        m.put("subscription", "pending");
        m.put("contactable", "1");
        m.put("views", "0");
        m.put("profile_image", "");
        for (String k : new String[]{"transaction_id", "payment_date", "expiry_date"}) m.put(k, "");
        m.put("created_date", now());
        table("market").add(m);
        return ok("listing_id", id);
    }

    JsonObject marketListing(Req r) {
        int page = Math.max(1, (int) num(param(r, "page")));
        return nearby(r, "market", m -> m.get("status").equals("active"), page);
    }

    JsonObject searchMarket(Req r) {
        String q = param(r, "search_category");
        return nearby(r, "market", m -> m.get("status").equals("active") && matches(m, q, "category", "title", "description", "extra_info"), null);
    }

    JsonObject myMarketListing(Req r) {
        List<Map<String, String>> list = mine("market", param(r, "user_id"));
        JsonObject o = ok();
        o.add("results", arr(list, "0"));
        return o;
    }

    JsonObject updateMarket(Req r) {
        Map<String, String> m = find("market", "tc_market_id", param(r, "tc_market_id"));
        if (m == null) return fail("Post not found");
        for (String k : new String[]{"title", "description"}) if (r.params.containsKey(k)) m.put(k, param(r, k));
        return ok();
    }

    JsonObject deleteMarket(Req r) {
        Map<String, String> m = find("market", "tc_market_id", param(r, "tc_market_id"));
        if (m == null) return fail("Post not found");
        table("market").remove(m);
        for (int i = 1; i <= 5; i++) {
            String url = m.get("market_image" + i);
            if (url.startsWith(MARKET_URL)) files.remove(MARKET_DIR + url.substring(MARKET_URL.length()));
        }
        return ok();
    }

    JsonObject marketViews(Req r) { return countView(r, "market", "tc_market_id", "Town Wall"); }

    // ------------------------------------------------------------------ Town TV, and the TV device's play events

    JsonObject tvRegister(Req r) {
        String device = param(r, "device_id"), uid = param(r, "user_id");
        if (device.isEmpty()) return fail("Invalid TV code");
        Map<String, String> tv = find("tvs", "device_id", device);
        if (tv != null && !tv.get("user_id").isEmpty() && !tv.get("user_id").equals(uid)) {
            return fail("This TV is already registered to another user");
        }
        if (tv == null) {
            tv = row("id", seq("tvs"));
            table("tvs").add(tv);
        }
        tv.putAll(fill(TV, r.params));
        return ok("id", tv.get("id"));
    }

    JsonObject myTv(Req r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> tv : mine("tvs", param(r, "user_id"))) {
            int credits = 0;
            String last = "";
            for (Map<String, String> p : table("tv_plays")) {
                if (!p.get("tv_id").equals(tv.get("device_id"))) continue;
                credits++;
                if (p.get("played_time").compareTo(last) > 0) last = p.get("played_time");
            }
            list.add(row("id", tv.get("id"), "device_id", tv.get("device_id"), "tv_name", tv.get("tv_name"),
                    "viewed_credits", String.valueOf(credits), "last_viewed", last));
        }
        list.sort(Comparator.comparingInt(t -> (int) num(t.get("id"))));
        JsonObject o = ok();
        o.add("tv_results", arr(list, null));
        return o;
    }

    JsonObject myAds(Req r) {
        List<Map<String, String>> list = mine("tv_ads", param(r, "user_id"));
        JsonObject o = ok();
        o.add("tv_results", arr(list, null));
        return o;
    }

    JsonObject myAdViews(Req r) {
        List<Map<String, String>> plays = adPlays(r), today = new ArrayList<>();
        String day = LocalDate.now().format(DAY);
        for (Map<String, String> p : plays) if (p.get("played_time").startsWith(day)) today.add(p);
        List<Map<String, String>> todayList = perTv(today), totalList = perTv(plays);
        JsonObject o = ok("total_views", String.valueOf(plays.size()), "today_views", String.valueOf(today.size()),
                "today_played_shops", String.valueOf(todayList.size()), "total_played_shops", String.valueOf(totalList.size()));
        o.add("today_played_list", arr(todayList, null));
        o.add("total_played_list", arr(totalList, null));
        return o;
    }

    JsonObject tvUsers(Req r) {
        Set<String> devices = new LinkedHashSet<>();
        for (Map<String, String> p : adPlays(r)) devices.add(p.get("tv_id"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> tv : table("tvs")) if (devices.contains(tv.get("device_id"))) list.add(tvRow(tv));
        JsonObject o = ok();
        o.add("tv_results", arr(list, null));
        return o;
    }

    JsonObject tvDetail(Req r) {
        Map<String, String> tv = find("tvs", "id", param(r, "id"));
        JsonObject o = tv == null ? fail("TV not found") : ok();
        o.add("tv_results", arr(tv == null ? List.of() : List.of(tvRow(tv)), null));
        return o;
    }

    JsonObject tvAdViews(Req r) {
        String device = param(r, "tv_id"), url = param(r, "video_url"), day = param(r, "played_date");
        if (day.isEmpty()) day = LocalDate.now().format(DAY);
        int total = 0;
        List<Map<String, String>> onDay = new ArrayList<>();
        for (Map<String, String> p : table("tv_plays")) {
            if (!p.get("tv_id").equals(device) || !p.get("video_url").equals(url)) continue;
            total++;
            if (p.get("played_time").startsWith(day)) onDay.add(row("played_time", p.get("played_time")));
        }
        onDay.sort(Comparator.comparing(p -> p.get("played_time")));
        JsonObject o = ok("total_views", String.valueOf(total), "today_views", String.valueOf(onDay.size()));
        o.add("today_played_list", arr(onDay, null));
        return o;
    }

    JsonObject tvPlay(Req r) {
        if (param(r, "device_id").isEmpty() || param(r, "video_url").isEmpty()) return fail("device_id and video_url are required");
        recordPlay(param(r, "device_id"), param(r, "video_url"), param(r, "played_time"));
        return ok();
    }

    /** Plays of video_url when user_id owns a TV ad with that video_link; none otherwise. */
    List<Map<String, String>> adPlays(Req r) {
        String url = param(r, "video_url");
        List<Map<String, String>> out = new ArrayList<>();
        boolean owned = false;
        for (Map<String, String> ad : mine("tv_ads", param(r, "user_id"))) owned |= ad.get("video_link").equals(url);
        if (owned) for (Map<String, String> p : table("tv_plays")) if (p.get("video_url").equals(url)) out.add(p);
        return out;
    }

    /** One element per distinct TV (the latest play on it): id, video_url, tv_id (= the TV's device_id). */
    static List<Map<String, String>> perTv(List<Map<String, String>> plays) {
        Map<String, Map<String, String>> byTv = new LinkedHashMap<>();
        for (Map<String, String> p : plays) {
            Map<String, String> seen = byTv.get(p.get("tv_id"));
            if (seen == null || p.get("played_time").compareTo(seen.get("played_time")) >= 0) byTv.put(p.get("tv_id"), p);
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : byTv.values()) out.add(row("id", p.get("id"), "video_url", p.get("video_url"), "tv_id", p.get("tv_id")));
        return out;
    }

    static Map<String, String> tvRow(Map<String, String> tv) {
        return row("id", tv.get("id"), "device_id", tv.get("device_id"), "tv_name", tv.get("tv_name"),
                "latitude", isNumber(tv.get("latitude")) ? tv.get("latitude") : "0", "longitude",
                isNumber(tv.get("longitude")) ? tv.get("longitude") : "0", "address", tv.get("address"));
    }

    // ------------------------------------------------------------------ shared rules

    /** Public rows near the query point (haversine km as "distance"), nearest first then newest; page = 10 a page or null. */
    JsonObject nearby(Req r, String table, Predicate<Map<String, String>> keep, Integer page) {
        double lat = num(param(r, "latitude")), lng = num(param(r, "longitude"));
        String idKey = idKey(table);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (!keep.test(row)) continue;
            Map<String, String> c = new LinkedHashMap<>(row);
            c.put("distance", String.format(java.util.Locale.US, "%.4f", km(lat, lng, num(row.get("latitude")), num(row.get("longitude")))));
            list.add(c);
        }
        list.sort(Comparator.<Map<String, String>>comparingDouble(c -> num(c.get("distance"))).thenComparing(newestFirst(idKey)));
        if (page != null) {
            int from = (page - 1) * 10;
            if (page > 1 && from >= list.size()) {
                JsonObject o = ok();
                o.addProperty("message", "No more posts");
                o.add("results", new JsonArray());
                return o;
            }
            list = list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size()));
        }
        JsonObject o = ok();
        o.add("results", arr(list, null));
        return o;
    }

    static boolean visible(Map<String, String> row) {
        return row.get("status").equals("active") && row.get("subscription").equals("active");
    }

    static Predicate<Map<String, String>> visibleMatching(String q, String... fields) {
        return row -> visible(row) && matches(row, q, fields);
    }

    static boolean matches(Map<String, String> row, String q, String... fields) {
        String needle = q.trim().toLowerCase(java.util.Locale.ROOT);
        for (String f : fields) if (get(row, f).toLowerCase(java.util.Locale.ROOT).contains(needle)) return true;
        return false;
    }

    /** views += 1 on the listing and one contact-log row; provider fields come from the stored listing. */
    JsonObject countView(Req r, String table, String idKey, String type) {
        Map<String, String> listing = find(table, idKey, param(r, "listing_id"));
        if (listing == null) return fail("Listing not found");
        listing.put("views", String.valueOf((int) num(listing.get("views")) + 1));
        Map<String, String> log = fill(CONTACT, r.params);
        log.put("id", seq("contacts"));
        log.put("listing_type", type);
        log.put("provider_name", listing.get("name"));
        log.put("provider_phone", listing.get("phone"));
        log.put("provider_userid", listing.get("user_id"));
        log.put("provider_subscription", get(listing, "subscription"));
        log.put("listing_category", listing.get("category"));
        log.put("received_at", now());
        table("contacts").add(log);
        return ok();
    }

    /** The row whose non-empty key fields all equal the request's (case-insensitive), preferring the most specific. */
    Map<String, String> best(String table, Req r, String... keys) {
        Map<String, String> best = new LinkedHashMap<>();
        int bestScore = -1;
        rows:
        for (Map<String, String> row : table(table)) {
            int score = 0;
            for (String k : keys) {
                if (get(row, k).isEmpty()) continue;
                if (!get(row, k).equalsIgnoreCase(param(r, k))) continue rows;
                score++;
            }
            if (score > bestScore) { best = row; bestScore = score; }
        }
        Map<String, String> out = new LinkedHashMap<>(best);
        for (String k : keys) out.remove(k);
        return out;
    }

    List<Map<String, String>> mine(String table, String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        if (userId.isEmpty()) return out;
        for (Map<String, String> row : table(table)) if (row.get("user_id").equals(userId)) out.add(row);
        String idKey = idKey(table);
        if (idKey != null) out.sort(newestFirst(idKey));
        return out;
    }

    static String idKey(String table) {
        switch (table) {
            case "professionals": return "tc_professionals_id";
            case "businesses": return "tc_business_id";
            case "jobseekers": return "tc_jobseekers_id";
            case "market": return "tc_market_id";
            case "users": return "user_id";
            default: return "id";
        }
    }

    // ------------------------------------------------------------------ helpers

    List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name);
        return t;
    }

    Map<String, String> find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> row : table(table)) if (value.equals(row.get(key))) return row;
        return null;
    }

    /** Next id of a sequence ("listing" is shared by professionals, businesses, job seekers and market posts). */
    String seq(String name) {
        int n = counters.merge(name, 1, Integer::sum);
        return String.valueOf(n);
    }

    /** A request value; missing, "null" (String.valueOf(null) on the client) -> "". */
    static String param(Req r, String key) {
        String s = r.params.get(key);
        return s == null || s.equals("null") ? "" : s;
    }

    static String get(Map<String, String> row, String key) {
        String s = row.get(key);
        return s == null ? "" : s;
    }

    static Map<String, String> fill(String[] keys, Map<String, String> in) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            String s = in.get(k);
            out.put(k, s == null || s.equals("null") ? "" : s);
        }
        return out;
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static JsonObject ok(String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("message", "Success");
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("message", message);
        return o;
    }

    /** Rows as a JSON array of string objects; distance != null sets every row's "distance". */
    static JsonArray arr(Collection<Map<String, String>> rows, String distance) {
        JsonArray a = new JsonArray();
        for (Map<String, String> row : rows) {
            JsonObject o = new JsonObject();
            row.forEach((k, val) -> o.addProperty(k, val == null ? "" : val));
            if (distance != null) o.addProperty("distance", distance);
            a.add(o);
        }
        return a;
    }

    static Comparator<Map<String, String>> newestFirst(String idKey) {
        return Comparator.comparingDouble((Map<String, String> m) -> num(get(m, idKey))).reversed();
    }

    static String flag(boolean b) { return b ? "1" : "0"; }

    static String now() { return LocalDateTime.now().format(TS); }

    static double num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean isNumber(String s) {
        try {
            return s != null && Double.isFinite(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static String ext(String filename, String fallback) {
        if (filename == null) return fallback;
        int dot = filename.lastIndexOf('.');
        String e = dot < 0 ? "" : filename.substring(dot).toLowerCase(java.util.Locale.ROOT);
        return e.matches("\\.[a-z0-9]{1,5}") ? e : fallback;
    }

    static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        return m;
    }

    static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }
}
