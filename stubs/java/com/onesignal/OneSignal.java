/*
 * Stand-in for the OneSignal push SDK (com.onesignal), a service that is not rebuilt here: hands
 * the handler a player id made once per run of the app, and no push token.
 * Written for this project; only the members the app calls.
 */
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    private static final String PLAYER_ID = UUID.randomUUID().toString();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(PLAYER_ID, null);
    }
}
