/*
 * HTTP result contract: success or error, each with a tag and payload.
 */
package com.ixbelia.gazhi.callback;

public interface HttpActionHandle {
    public void handleActionSuccess(String tag, Object object);
    public void handleActionError(String tag, Object object);

}
