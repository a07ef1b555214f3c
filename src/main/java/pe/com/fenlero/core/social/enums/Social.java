package pe.com.fenlero.core.social.enums;

/** The social networks an account can sign in with; toString() is the name. */
public enum Social {
    /**
     * Tags each SocialData and each listener call with its origin.
     */
    GOOGLE, FACEBOOK
}
