package common.os;

import app.threading.HandlerHolder;

/** The older screens' name of the shared main-thread handler: init() and handler are HandlerHolder's. */
public final class MainHandler extends HandlerHolder {
    private MainHandler() {
    }
}
