/*
 * Receives Firebase instance-ID token refresh callbacks, reads the current token from
 * FirebaseInstanceId, logs it and hands it to sendRegistrationToServer, which only logs it again.
 */
package com.games.gp.sdks.fcm;

import com.games.gp.sdks.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.e("Refreshed token: " + refreshedToken);

    	sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
        Logger.e("sendRegistrationToServer token = " + token);
    }
}
