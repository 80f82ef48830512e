package accountdetails;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

/**
 * What the account details show for one account: its service, the address of the account's own
 * web page (empty when the service has none: then its password is changed in the app), and the
 * user info the server gave. The details' controls read it when clicked.
 */
public final class ProfileState {
    public final Service service;
    public final String account;
    public final UserInfo userInfo;

    public ProfileState(Service service, String account, UserInfo userInfo) {
        this.service = service;
        this.account = account;
        this.userInfo = userInfo;
    }
}
