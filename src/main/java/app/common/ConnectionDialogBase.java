/*
 * Common state for connection dialogs: the context they are built with, an optional message that
 * replaces the default text, and optional callbacks a subclass invokes.
 */
package app.common;

import android.content.Context;

public abstract class ConnectionDialogBase {
  public final Context context;
  public ResultTarget resultTarget;
  public String message;
  public ConnectedListener connectedListener;
  public FailureListener failureListener;

  public ConnectionDialogBase(Context context) {
    this.context = context;
  }

  public interface ResultTarget {
  }

  public interface ConnectedListener {
    void onConnected();
  }

  public interface FailureListener {
    void onFailed();
  }
}
