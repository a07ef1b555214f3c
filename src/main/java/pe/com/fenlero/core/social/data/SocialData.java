/*
 * All fields are final and set once in the constructor, so an instance never changes after it is
 * built.
 */
package pe.com.fenlero.core.social.data;

import pe.com.fenlero.core.social.enums.Social;

/** The account a social network handed back: e-mail, names and the token that proves the sign-in. */
public class SocialData {

    private final Social social;
    /**
     * Can be null, such as when Facebook returns no e-mail.
     */
    private final String email;
    /**
     * For Google this is the ID token; for Facebook it holds the access token instead.
     */
    private final String idToken;
    private final String firstName;
    private final String lastName;

    public SocialData(Social social, String email, String idToken, String firstName, String lastName) {
        this.social = social;
        this.email = email;
        this.idToken = idToken;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Social getSocial() {
        return social;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
