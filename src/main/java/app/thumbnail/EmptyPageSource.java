/*
 * RadioData implementation that declares no members of its own.
 */
package app.thumbnail;

import radiomodel.RadioData;

public final class EmptyPageSource implements RadioData {

}
