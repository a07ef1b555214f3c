/*
 * Wires two sign-in flows to one SocialListener: signIn starts the provider's screen, and the
 * activity must pass its onActivityResult calls here for either flow to finish. Google results are
 * recognised by their request code; every other result goes to the Facebook callback manager. A
 * Facebook success then needs a second, asynchronous Graph request before the listener hears
 * anything.
 */
package pe.com.fenlero.core.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.Arrays;

import pe.com.fenlero.core.social.data.SocialData;
import pe.com.fenlero.core.social.enums.Social;
import pe.com.fenlero.core.social.interfaces.SocialListener;
import pe.com.sielibsdroid.R;

/**
 * Sign-in with Google (play-services-auth: e-mail and ID token) and Facebook (Login SDK: e-mail and
 * names from the Graph "me" request). The answer comes through the activity's onActivityResult,
 * which hands it here, and reaches the listener. It is built in a field initializer, before the
 * activity has a Context, so the SDK clients are made at the first sign-in.
 */
public class SocialCore {

    /**
     * Any activity result with this code is read as a Google answer, so the activity's other
     * requests must use different codes.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private final Activity activity;
    private final SocialListener listener;
    /**
     * Null until the first Facebook sign-in; while null, non-Google results are ignored.
     */
    private CallbackManager callbackManager;

    public SocialCore(Activity activity, SocialListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void signIn(Social social) {
        switch (social) {
            case GOOGLE:
                // The ID token needs default_web_client_id from resources; the account then
                // returns it from getIdToken.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(activity.getString(R.string.default_web_client_id))
                        .build();
                GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
                activity.startActivityForResult(client.getSignInIntent(), RC_GOOGLE_SIGN_IN);
                break;
            case FACEBOOK:
                // Created and registered once, so repeated Facebook sign-ins reuse the same
                // manager and callback.
                if (callbackManager == null) {
                    callbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            requestFacebookProfile(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            listener.socialError(Social.FACEBOOK, "cancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            listener.socialError(Social.FACEBOOK, e.getMessage());
                        }
                    });
                }
                // Logging out first drops any cached Facebook session, so each sign-in goes
                // through the login screen again.
                LoginManager.getInstance().logOut();
                // These permissions match the fields asked for in requestFacebookProfile; without
                // email the Graph answer carries no e-mail.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException for a failed or cancelled sign-in, and its message
                // goes to socialError.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                listener.socialSuccess(Social.GOOGLE, new SocialData(Social.GOOGLE, account.getEmail(),
                        account.getIdToken(), account.getGivenName(), account.getFamilyName()));
            } catch (ApiException e) {
                listener.socialError(Social.GOOGLE, e.getMessage());
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            // A null object means the Graph request failed; the listener gets its error message,
            // or an empty text when there is none.
            if (object == null) {
                listener.socialError(Social.FACEBOOK, response != null && response.getError() != null
                        ? response.getError().getErrorMessage() : "");
                return;
            }
            // The Facebook access token fills the idToken slot; a missing email becomes null,
            // while missing names become empty texts through optString.
            listener.socialSuccess(Social.FACEBOOK, new SocialData(Social.FACEBOOK, object.optString("email", null),
                    accessToken.getToken(), object.optString("first_name"), object.optString("last_name")));
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
