// The reminder endpoints of the API stand-in (see ApiStandIn): a pet's own reminders
// (UserPetReminder, "UserPetReminderId") with list, one, create, update and delete, and the pet's
// vet reminders, which a vet's system fills: a run or test puts them in with
// seed(userId, "pets/<petId>/vetreminders", "UserPetReminderId", json).
package com.renroria.stub;

import com.google.gson.JsonArray;

final class RemindersApi {

    static final String ID = "UserPetReminderId";
    static final String REMINDERS = "/users/{userId}/pets/{petId}/reminders";

    private RemindersApi() {
    }

    static void routes(ApiStandIn api) {
        // create and update answer no body: the app reads them as Callback<Void>
        api.route("GET", REMINDERS, false, c -> ApiStandIn.data(reminders(api, c)));
        api.route("POST", REMINDERS, false, c -> {
            api.add(reminders(api, c), c.userId, ID, c.object().deepCopy());
            return null;
        });
        api.route("GET", REMINDERS + "/{reminderId}", false, c -> ApiStandIn.find(reminders(api, c), ID, c.id("reminderId")));
        api.route("PUT", REMINDERS + "/{reminderId}", false, c -> {
            ApiStandIn.replace(ApiStandIn.find(reminders(api, c), ID, c.id("reminderId")), c.object(), ID);
            return null;
        });
        api.route("DELETE", REMINDERS + "/{reminderId}", false, c -> {
            reminders(api, c).remove(ApiStandIn.find(reminders(api, c), ID, c.id("reminderId")));
            return null;
        });
        api.route("GET", "/users/{userId}/pets/{petId}/vetReminders", false,
                c -> ApiStandIn.data(api.list(c.userId, "pets/" + c.id("petId") + "/vetreminders")));
    }

    /** The pet's reminders; 404 when the pet is not the user's. */
    private static JsonArray reminders(ApiStandIn api, ApiStandIn.Call c) throws ApiStandIn.Reply {
        ApiStandIn.find(api.list(c.userId, "pets"), "PetId", c.id("petId"));
        return api.list(c.userId, "pets/" + c.id("petId") + "/reminders");
    }
}
