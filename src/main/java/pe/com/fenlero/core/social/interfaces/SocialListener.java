/*
 * SocialCore reports each sign-in result here, tagged with its network; the error text can be
 * empty.
 */
package pe.com.fenlero.core.social.interfaces;

import pe.com.fenlero.core.social.data.SocialData;
import pe.com.fenlero.core.social.enums.Social;

public interface SocialListener {

    void socialSuccess(Social social, SocialData socialData);

    void socialError(Social social, String error);
}
