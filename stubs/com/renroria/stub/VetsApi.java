// The vet endpoints of the API stand-in (see ApiStandIn): the directory of vets that
// /veterinarians searches, the suggestions that SearchVets gives before a custom vet is made, the
// "no pets found" notes and the records requests. The directory is filled as a vet directory
// would be, by the run or test (addVet), in the JSON of the app's Vet model; the user's own vets
// are ApiStandIn's generic collection /users/{userId}/vets.
package com.renroria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class VetsApi {

    // the directory's list in ApiStandIn.lists, and the Vet model's keys
    static final String DIRECTORY = "veterinarians";
    static final String PRACTICE_ID = "PracticeId";
    static final String LATITUDE = "Latitude";
    static final String LONGITUDE = "Longitude";
    static final String ZIP = "ZipCode";
    static final String PRACTICE_TYPE = "PracticeType";
    static final double EARTH_RADIUS_METERS = 6371000;

    private VetsApi() {
    }

    static void routes(ApiStandIn api) {
        api.route("GET", "/veterinarians", false, c -> ApiStandIn.data(search(api, c)));
        api.route("POST", "/users/{userId}/SearchVets", false, c -> ApiStandIn.data(suggestions(api, c.object())));
        api.route("POST", "/users/{userId}/nopetsfound", false, c -> {
            api.add(c.userId, "nopetsfound", "NoPetsFoundId", c.object().deepCopy());
            return null;
        });
        api.route("POST", "/users/{userId}/recordrequests", false, c -> {
            JsonElement practice = c.object().get(PRACTICE_ID);
            if ((practice == null || practice.getAsInt() <= 0) && ApiStandIn.text(c.object(), ApiStandIn.EMAIL).isEmpty()) {
                throw new ApiStandIn.Reply(400, "A practice or the practice's email address is required");
            }
            return api.add(c.userId, "recordrequests", "RecordRequestId", c.object().deepCopy());
        });
    }

    /** Puts a vet in the directory, as a vet directory would; answers it with its PracticeId. */
    public static JsonObject addVet(ApiStandIn api, String json) {
        synchronized (api) {
            JsonObject vet = JsonParser.parseString(json).getAsJsonObject();
            JsonArray vets = api.list(DIRECTORY);
            if (!vet.has(PRACTICE_ID)) {
                int id = 1;
                for (JsonElement other : vets) {
                    id = Math.max(id, other.getAsJsonObject().get(PRACTICE_ID).getAsInt() + 1);
                }
                vet.addProperty(PRACTICE_ID, id);
            }
            vets.add(vet);
            return vet;
        }
    }

    /** What the user's records requests hold, for a run to look at. */
    public static JsonArray recordRequests(ApiStandIn api, int userId) {
        synchronized (api) {
            return api.list(userId, "recordrequests").deepCopy();
        }
    }

    /**
     * The directory's vets that match every query value sent: a bounding box (westLongitude,
     * eastLongitude, northLatitude, southLatitude), a point (latitude, longitude) or a zip code
     * (whose point is the middle of the directory's vets there), a radius in meters around that
     * point (a zip code without one matches that zip code alone), a name (part of the practice's
     * or the vet's name, any case), a practice type (practice). Nearest first when there is a
     * point, at most $top.
     */
    static JsonArray search(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : api.list(DIRECTORY)) {
            found.add(element.getAsJsonObject());
        }
        double[] point = null;
        if (c.query.containsKey("westLongitude")) {
            double west = number(c, "westLongitude");
            double east = number(c, "eastLongitude");
            double north = number(c, "northLatitude");
            double south = number(c, "southLatitude");
            found.removeIf(vet -> {
                double lat = vet.get(LATITUDE).getAsDouble();
                double lng = vet.get(LONGITUDE).getAsDouble();
                boolean inLongitude = west <= east ? lng >= west && lng <= east : lng >= west || lng <= east;
                return lat < south || lat > north || !inLongitude;
            });
            point = new double[]{(north + south) / 2, west <= east ? (west + east) / 2 : (west + east + 360) / 2};
        }
        if (c.query.containsKey("latitude")) {
            point = new double[]{number(c, "latitude"), number(c, "longitude")};
        }
        String zip = c.query.get("zipCode");
        if (zip != null && !zip.trim().isEmpty()) {
            List<JsonObject> inZip = new ArrayList<>(found);
            inZip.removeIf(vet -> !zip.trim().equalsIgnoreCase(ApiStandIn.text(vet, ZIP)));
            if (!c.query.containsKey("radius")) {
                found = inZip;
            } else if (inZip.isEmpty()) {
                found.clear();
            } else {
                point = new double[2];
                for (JsonObject vet : inZip) {
                    point[0] += vet.get(LATITUDE).getAsDouble() / inZip.size();
                    point[1] += vet.get(LONGITUDE).getAsDouble() / inZip.size();
                }
            }
        }
        if (point != null && c.query.containsKey("radius")) {
            double radius = number(c, "radius");
            double[] from = point;
            found.removeIf(vet -> meters(from, vet) > radius);
        }
        String name = c.query.get("name");
        if (name != null && !name.trim().isEmpty()) {
            String part = name.trim().toLowerCase(Locale.US);
            found.removeIf(vet -> !names(vet).contains(part));
        }
        if (c.query.containsKey("practice") && c.id("?practice") > 0) {
            int type = c.id("?practice");
            found.removeIf(vet -> !vet.has(PRACTICE_TYPE) || vet.get(PRACTICE_TYPE).getAsInt() != type);
        }
        if (point != null) {
            double[] from = point;
            found.sort(Comparator.comparingDouble(vet -> meters(from, vet)));
        }
        int top = c.query.containsKey("$top") ? c.id("?$top") : found.size();
        JsonArray answer = new JsonArray();
        for (JsonObject vet : found.subList(0, Math.min(Math.max(top, 0), found.size()))) {
            answer.add(vet.deepCopy());
        }
        return answer;
    }

    /**
     * The directory's vets that may be the one the user is about to add (a UserVet): the same
     * phone number or email address, or one name within the other. In the UserVet's JSON.
     */
    static JsonArray suggestions(ApiStandIn api, JsonObject entered) {
        String name = ApiStandIn.text(entered, "Name").toLowerCase(Locale.US);
        String phone = digits(ApiStandIn.text(entered, "Phone1"));
        String email = ApiStandIn.text(entered, ApiStandIn.EMAIL);
        JsonArray answer = new JsonArray();
        for (JsonElement element : api.list(DIRECTORY)) {
            JsonObject vet = element.getAsJsonObject();
            String vetName = ApiStandIn.text(vet, "PracticeName").toLowerCase(Locale.US);
            boolean sameName = !name.isEmpty() && !vetName.isEmpty() && (vetName.contains(name) || name.contains(vetName));
            boolean samePhone = !phone.isEmpty() && phone.equals(digits(ApiStandIn.text(vet, "Number1")));
            boolean sameEmail = !email.isEmpty() && email.equalsIgnoreCase(ApiStandIn.text(vet, ApiStandIn.EMAIL));
            if (sameName || samePhone || sameEmail) {
                answer.add(asUserVet(vet));
            }
        }
        return answer;
    }

    /** A directory vet in the keys of the UserVet model. */
    static JsonObject asUserVet(JsonObject vet) {
        JsonObject userVet = vet.deepCopy();
        userVet.addProperty("Id", vet.get(PRACTICE_ID).getAsInt());
        userVet.addProperty("Name", ApiStandIn.text(vet, "PracticeName"));
        userVet.addProperty("Zip", ApiStandIn.text(vet, ZIP));
        userVet.addProperty("Phone1", ApiStandIn.text(vet, "Number1"));
        if (vet.has(PRACTICE_TYPE)) {
            userVet.add("PracticeTypeId", vet.get(PRACTICE_TYPE));
        }
        return userVet;
    }

    private static String names(JsonObject vet) {
        return (ApiStandIn.text(vet, "PracticeName") + " " + ApiStandIn.text(vet, "Name") + " "
                + ApiStandIn.text(vet, "FirstName") + " " + ApiStandIn.text(vet, "LastName")).toLowerCase(Locale.US);
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    private static double number(ApiStandIn.Call c, String name) throws ApiStandIn.Reply {
        try {
            return Double.parseDouble(c.query.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ApiStandIn.Reply(400, "Not a number: " + name);
        }
    }

    /** The great-circle distance from the point to the vet. */
    private static double meters(double[] point, JsonObject vet) {
        double lat1 = Math.toRadians(point[0]);
        double lat2 = Math.toRadians(vet.get(LATITUDE).getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(vet.get(LONGITUDE).getAsDouble() - point[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }
}
