/*
 * Carries state for an authorization step: a name, an integer type, an authorize request model, an
 * open ID string and a UserItem, each exposed through a plain getter and setter with no
 * validation. Every field starts at its Java default, so type is 0 and the references are null
 * until set.
 */
package app.model;

import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.UserItem;

public class AuthorizeState {
    private String name;
    private int type;
    private AuthorizeRequestModel request;
    private String openId;
    private UserItem user;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public AuthorizeRequestModel getRequest() {
        return request;
    }

    public String getOpenId() {
        return openId;
    }

    public UserItem getUser() {
        return user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRequest(AuthorizeRequestModel request) {
        this.request = request;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUser(UserItem user) {
        this.user = user;
    }
}
