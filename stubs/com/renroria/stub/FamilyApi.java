// The family endpoints of the API stand-in (see ApiStandIn): one link per pair of accounts, kept
// once for both and answered to each side as UserFamily reads it. A link names only the other
// account: "To" on the inviter's list, "From" on the invitee's. An invite to an email that no
// account has yet joins the account that later has that email.
package com.renroria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class FamilyApi {

    static final String ID = "UserFamilyId";
    // the stand-in's own keys of a link: the two accounts (0 while the invitee has no account)
    static final String FROM_ID = "FromUserId";
    static final String TO_ID = "ToUserId";
    static final String TO_EMAIL = "ToEmailAddress";
    static final String ACCEPTED = "Accepted";
    static final String RELATIONSHIP = "Relationship";
    static final String FROM_VISIBILITY = "FromPetVisibility";
    static final String TO_VISIBILITY = "ToPetVisibility";

    private FamilyApi() {
    }

    static void routes(ApiStandIn api) {
        api.route("GET", "/users/{userId}/family", false, c -> ApiStandIn.data(list(api, c.userId)));
        api.route("GET", "/users/{userId}/family/{userFamilyId}", false, c -> shown(api, link(api, c), c.userId));
        api.route("POST", "/users/{userId}/family", false, c -> invite(api, c));
        api.route("PUT", "/users/{userId}/family/{userFamilyId}", false, c -> update(api, c));
        api.route("DELETE", "/users/{userId}/family/{userFamilyId}", false, c -> {
            links(api).remove(link(api, c));
            return null;
        });
    }

    /** Every link, of all accounts. */
    private static JsonArray links(ApiStandIn api) {
        return api.list("family");
    }

    /** The user's links, as the user sees them. */
    private static JsonArray list(ApiStandIn api, int userId) {
        JsonArray shown = new JsonArray();
        for (JsonElement link : links(api)) {
            if (side(api, link.getAsJsonObject(), userId) != null) {
                shown.add(shown(api, link.getAsJsonObject(), userId));
            }
        }
        return shown;
    }

    /** FROM_ID or TO_ID: the user's side of the link, or null. Joins an invitee by email. */
    private static String side(ApiStandIn api, JsonObject link, int userId) {
        if (link.get(FROM_ID).getAsInt() == userId) {
            return FROM_ID;
        }
        if (link.get(TO_ID).getAsInt() == 0
                && ApiStandIn.text(link, TO_EMAIL).equalsIgnoreCase(ApiStandIn.text(api.users.get(userId), ApiStandIn.EMAIL))) {
            link.addProperty(TO_ID, userId);
        }
        return link.get(TO_ID).getAsInt() == userId ? TO_ID : null;
    }

    /** The link with the call's id, if it is the caller's; 404 otherwise. */
    private static JsonObject link(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        JsonObject link = ApiStandIn.find(links(api), ID, c.id("userFamilyId"));
        if (side(api, link, c.userId) == null) {
            throw new ApiStandIn.Reply(404, "No family member " + c.id("userFamilyId"));
        }
        return link;
    }

    /** The link as UserFamily, for one side: the other account under "To" or "From". */
    private static JsonObject shown(ApiStandIn api, JsonObject link, int userId) {
        JsonObject family = new JsonObject();
        for (String key : new String[]{ID, ACCEPTED, RELATIONSHIP, FROM_VISIBILITY, TO_VISIBILITY, "DateEntered", "DateAccepted"}) {
            if (link.has(key)) {
                family.add(key, link.get(key).deepCopy());
            }
        }
        boolean inviter = FROM_ID.equals(side(api, link, userId));
        int other = link.get(inviter ? TO_ID : FROM_ID).getAsInt();
        JsonObject user = new JsonObject();
        user.addProperty(ApiStandIn.USER_ID, other);
        JsonObject account = api.users.get(other);
        String name = account == null ? "" : (ApiStandIn.text(account, "FirstName") + " " + ApiStandIn.text(account, "LastName")).trim();
        user.addProperty("Name", name.isEmpty() ? ApiStandIn.text(link, TO_EMAIL) : name);
        user.addProperty(ApiStandIn.EMAIL, account == null ? ApiStandIn.text(link, TO_EMAIL) : ApiStandIn.text(account, ApiStandIn.EMAIL));
        family.add(inviter ? "To" : "From", user);
        return family;
    }

    /** A FamilyInvite: EmailAddress, Relationship, FromPetVisibility. */
    private static JsonElement invite(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        JsonObject invite = c.object();
        String email = ApiStandIn.text(invite, ApiStandIn.EMAIL);
        if (email.isEmpty()) {
            throw new ApiStandIn.Reply(400, "An email address is required");
        }
        if (email.equalsIgnoreCase(ApiStandIn.text(api.users.get(c.userId), ApiStandIn.EMAIL))) {
            throw new ApiStandIn.Reply(400, "You can't invite yourself");
        }
        int to = 0;
        for (JsonObject user : api.users.values()) {
            if (email.equalsIgnoreCase(ApiStandIn.text(user, ApiStandIn.EMAIL))) {
                to = user.get(ApiStandIn.USER_ID).getAsInt();
            }
        }
        for (JsonElement shown : list(api, c.userId)) {
            JsonObject other = shown.getAsJsonObject().has("To") ? shown.getAsJsonObject().getAsJsonObject("To")
                    : shown.getAsJsonObject().getAsJsonObject("From");
            if (email.equalsIgnoreCase(ApiStandIn.text(other, ApiStandIn.EMAIL))) {
                throw new ApiStandIn.Reply(409, "This person is already in your family");
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty(FROM_ID, c.userId);
        link.addProperty(TO_ID, to);
        link.addProperty(TO_EMAIL, email);
        link.addProperty(ACCEPTED, false);
        link.add(RELATIONSHIP, invite.get(RELATIONSHIP));
        if (invite.has(FROM_VISIBILITY)) {
            link.add(FROM_VISIBILITY, invite.get(FROM_VISIBILITY).deepCopy());
        }
        link.addProperty("DateEntered", now());
        api.add(links(api), c.userId, ID, link);
        return shown(api, link, c.userId);
    }

    /**
     * A UserFamily: the relationship, the caller's own side's pet visibility, and from the
     * invitee alone, Accepted.
     */
    private static JsonElement update(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        JsonObject link = link(api, c);
        JsonObject changes = c.object();
        boolean inviter = FROM_ID.equals(side(api, link, c.userId));
        if (changes.has(RELATIONSHIP)) {
            link.add(RELATIONSHIP, changes.get(RELATIONSHIP));
        }
        String visibility = inviter ? FROM_VISIBILITY : TO_VISIBILITY;
        if (changes.has(visibility)) {
            link.add(visibility, changes.get(visibility).deepCopy());
        }
        if (!inviter && changes.has(ACCEPTED) && changes.get(ACCEPTED).getAsBoolean() && !link.get(ACCEPTED).getAsBoolean()) {
            link.addProperty(ACCEPTED, true);
            link.addProperty("DateAccepted", now());
        }
        return shown(api, link, c.userId);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
