// The reminder endpoints of the API stand-in (see ApiStandIn): a pet's own reminders
// (UserPetReminder, "UserPetReminderId") with list, one, create, update and delete, and the pet's
// vet reminders, which a vet's system fills: a run or test puts them in with
// seed(userId, "pets/<petId>/vetreminders", "UserPetReminderId", json).
package com.renroria.stub;

final class RemindersApi {

    private RemindersApi() {
    }

    static void routes(ApiStandIn api) {
        api.collection("/users/{userId}/pets/{petId}/reminders", "UserPetReminderId");
        api.route("GET", "/users/{userId}/pets/{petId}/vetReminders", false,
                c -> ApiStandIn.data(api.list(c.userId, "pets/" + c.id("petId") + "/vetreminders")));
    }
}
