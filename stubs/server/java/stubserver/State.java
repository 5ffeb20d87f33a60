package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the stub server learns while it runs: users, sessions, likes, saves, follows, devices,
 * reports and check-ins. It is written to a JSON file after every change and read back at start,
 * so sessions survive a restart. Part of the replacement backend (stubs/server), not of the app.
 */
class State {

    static class User {
        String _id, token, name, email, gender, displayPic, cityCode;
        Double lat, lng;
        Long mediaKey;
        /** offerCode -> time of the like / save */
        Map<String, Long> likes = new LinkedHashMap<>();
        Map<String, Long> saves = new LinkedHashMap<>();
        Set<String> brands = new LinkedHashSet<>();
        Set<String> sds = new LinkedHashSet<>();
    }

    static class Device {
        String did, userId, cityCode;
        Integer pt;
        Double lat, lng;
        long updatedAt;
    }

    static class Report {
        String _id, userId, addInfo;
        JsonElement problemData;
        long createdAt;
    }

    static class CheckIn {
        String did, userId, sdCode;
        long time;
    }

    Map<String, User> users = new LinkedHashMap<>();
    /** session id -> user id */
    Map<String, String> sessions = new LinkedHashMap<>();
    Map<String, Device> devices = new LinkedHashMap<>();
    List<Report> reports = new ArrayList<>();
    List<CheckIn> checkIns = new ArrayList<>();

    private transient File file;

    /** Reads the state file, or starts empty when there is none. */
    static State load(File file) throws IOException {
        State state = null;
        if (file.isFile() && file.length() > 0)
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                state = new Gson().fromJson(in, State.class);
            }
        if (state == null)
            state = new State();
        state.file = file;
        return state;
    }

    /** Writes the whole state to its file. */
    void save() {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(this, out);
        } catch (IOException e) {
            throw new RuntimeException("cannot write state file " + file, e);
        }
    }

    /** The user the session id belongs to, or null. */
    User userOf(String sid) {
        String id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    /** The user signed in with this token, or null. */
    User userByToken(String token) {
        for (User u : users.values())
            if (token.equals(u.token))
                return u;
        return null;
    }
}
