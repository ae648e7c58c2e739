/*
 * Answers questions about the signed-in user and family links: the current user is read from User,
 * saved through AppSettings, and compared by id with a link's sender and recipient.
 */
package com.renroria.android.utils;

import android.util.Patterns;

import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserFamily;

/**
 * Utility for User model
 *
 * @noinspection WeakerAccess
 */
public class UserUtil {

    public User getCurrentUser() {
        return User.getCurrentUser();
    }

    public void setCurrentUser(User user) {
        AppSettings.setCurrentUser(user);
    }

    public boolean isUserInvitee(UserFamily item) {
        User user = getCurrentUser();
        if (user == null) {
            return false;
        }

        ShortUser toUser = item.getToUser();
        ShortUser fromUser = item.getFromUser();

        // With no recipient set, any sender other than the current user makes the current user the
        // invitee.
        if(toUser == null){
            return fromUser != null && getCurrentUser().getUserId() != fromUser.getUserId();
        }

        return toUser != null && getCurrentUser().getUserId() == toUser.getUserId();
    }

    public boolean isUserConnected(UserFamily item) {

        return item.isAccepted();
    }

    public boolean isAcceptRequired(UserFamily item) {
        return isUserInvitee(item) && !isUserConnected(item);
    }

    /**
     * Null or empty input fails before the platform email pattern must match the whole string.
     */
    public static boolean isEmailValid(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
